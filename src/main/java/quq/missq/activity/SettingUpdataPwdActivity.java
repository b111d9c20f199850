/*
 * Changes the signed-in user's password. The form is checked locally, then the current and new
 * passwords, each hashed twice with MD5, are sent with the access token through
 * ImageUploadAsyncTask. The reply is handled in httpRequestListener. Inline error labels, whether
 * set by the local checks or by the server's wrong-password reply, are hidden as soon as the user
 * edits a related field. On success the screen closes.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.MD5;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.UserTools;

public class SettingUpdataPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_phonenum;
	private Button btn_setting_next;
	private ImageView home_top_left_image;
	private TextView home_top_left_title;
	private EditText et_oldpasswd;
	private EditText et_newPasswd;
	private EditText et_phonecurrent_pwd;
	private TextView tv_please_input_correctpwd;
	private TextView tv_samepwd_isnotnewpwd;
	private ProgressDialog dialog;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_updata_pwd;
	}

	@Override
	public void initView() {
		super.initView();
		home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		btn_setting_next = (Button) findViewById(R.id.btn_setting_next);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		tv_samepwd_isnotnewpwd = (TextView) findViewById(R.id.tv_samepwd_isnotnewpwd);
		et_oldpasswd = (EditText) findViewById(R.id.et_oldpasswd);
		et_newPasswd = (EditText) findViewById(R.id.et_newPasswd);
		et_phonecurrent_pwd = (EditText) findViewById(R.id.et_phonecurrent_pwd);
		tv_please_input_correctpwd = (TextView) findViewById(R.id.tv_please_input_correctpwd);

		home_top_left_title.setText("修改密码");
		
		// Called from initView so the click listeners are attached only after the views are found.
		initListener();
		
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		home_top_left_image.setOnClickListener(this);
		btn_setting_next.setOnClickListener(this);
		
	}
	

	@Override
	public void initData() {
		super.initData();
		// Shows the saved login phone, or an empty label when none is stored; the phone-change
		// screen blanks this key after a successful change.
		String sPhone = SharePreUtils.getString(this, "phone_login", "");
		tv_phonenum.setText(sPhone);
		
		//监听EditText改变时的事件
		et_phonecurrent_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any edit of the current-password field hides the wrong-password label shown by
				// httpSuccess.
				tv_please_input_correctpwd.setVisibility(View.GONE);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		et_oldpasswd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				tv_samepwd_isnotnewpwd.setVisibility(View.GONE);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_newPasswd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				tv_samepwd_isnotnewpwd.setVisibility(View.GONE);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_next:
			isUpdata();
			break;
		case R.id.home_top_left_image:
			finish();
			break;

		default:
				break;
		}

	}

	/**
	 * 判断密码是否为空
	 */
	private void isUpdata() {
			// By the checks and messages below, et_newPasswd acts as the confirmation entry,
			// et_oldpasswd as the new password and et_phonecurrent_pwd as the current password.
			// Only the confirmation is tested for emptiness; once it matches, the new password is
			// non-empty too. The current password may still be empty.
			String oknewpwd = et_newPasswd.getText().toString();
			String newpwd = et_oldpasswd.getText().toString();
			String currentpwd = et_phonecurrent_pwd.getText().toString();
			if ("".equals(oknewpwd)) {
				tv_samepwd_isnotnewpwd.setVisibility(View.VISIBLE);
				tv_samepwd_isnotnewpwd.setText("请输入确认密码");
			} else if (!oknewpwd.equals(newpwd)) {
				// 提示确认密码和新密码不一致
				tv_samepwd_isnotnewpwd.setVisibility(View.VISIBLE);
				tv_samepwd_isnotnewpwd.setText("确认密码与新密码不一致");
			} else if (currentpwd.equals(newpwd)) {
				// 提示不可用旧密码作为新密码
				tv_samepwd_isnotnewpwd.setVisibility(View.VISIBLE);
				tv_samepwd_isnotnewpwd.setText("请勿使用旧密码作为新密码");

			} else {
				// This overload leaves the dialog cancelable; both listener callbacks dismiss it.
				dialog = ProgressDialog.show(this, "提示", "正在更新用户信息，请稍候");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("acc_token", UserTools.getUser(this).getAcc_token() + "");
				// Each value is MD5-hashed twice, so the server must compare against the same
				// double hash.
				params.put("oldPasswd", MD5.getMD5(MD5.getMD5(et_phonecurrent_pwd.getText().toString())));
				// Read from the confirmation entry, which the checks above proved equal to the
				// new-password entry.
				params.put("newPasswd", MD5.getMD5(MD5.getMD5(et_newPasswd.getText().toString())));
				// The request goes out with null as its second argument, and the reply arrives in
				// httpRequestListener.
				ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(params, null,
						"http://app.service.example/api/uc/update_passwd", httpRequestListener, "files");
				imageUploadAsyncTask.execute();
			}
	}

	/**
	 * Built when the activity is constructed, so it exists before isUpdata can pass it to the
	 * task.
	 */
	private HttpRequest.HttpRequestListener httpRequestListener = new HttpRequest.HttpRequestListener() {

		@Override
		public void httpSuccess(String msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			int code;
			try {
				JSONObject obj = new JSONObject(msg);
				code = obj.getInt("code");
				String message = obj.getString("message");
				if (code >= 0) {
					showToast(message);
					finish();
				} else {
					// Only this exact server message shows the label; any other negative code
					// leaves the screen unchanged.
					if("原密码输入错误".equals(message)){
					tv_please_input_correctpwd.setVisibility(View.VISIBLE);
					tv_please_input_correctpwd.setText("请输入正确的密码");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void httpError() {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("发布失败，请重试");
		}
	};

}
