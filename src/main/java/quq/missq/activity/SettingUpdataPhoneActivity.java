/*
 * Asks the logged-in user to re-enter their password before changing the bound phone number.
 * initData shows the phone stored under "phone_login" and wires the listeners. The Next button and
 * focus loss on the password field both call verify, which sends the access token and hashed
 * password as a request tagged with code 50. onResponse parses the JSON reply: a non-negative code
 * moves on to SettingUpdataPhoneVerifyActivity, and anything else toasts the server message.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.utils.AppUtils;
import quq.missq.utils.MD5;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class SettingUpdataPhoneActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

	private Button btn_setting_next;
	private ImageView home_top_left_image;
	private TextView home_top_left_title;
	private TextView tv_phonenum;
	private EditText et_phonecurrent_pwd;
	private ProgressDialog dialog;
	private String sPhone;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_updata_phone;
	}

	@Override
	public void initView() {
		super.initView();
		home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		btn_setting_next = (Button) findViewById(R.id.btn_setting_next);
		et_phonecurrent_pwd = (EditText) findViewById(R.id.et_phonecurrent_pwd);
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		// Input type 3 is the phone-number class, so the password field gets a numeric dial-pad
		// keyboard.
		et_phonecurrent_pwd.setInputType(3);

	}

	@Override
	public void initData() {
		super.initData();
		home_top_left_title.setText("更换手机号");
		sPhone = SharePreUtils.getString(this, "phone_login", "");
		tv_phonenum.setText(sPhone);
		btn_setting_next.setOnClickListener(this);
		home_top_left_image.setOnClickListener(this);

		et_phonecurrent_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_phonecurrent_pwd.getWindowToken(), 0);
					// Leaving the field also checks the password, but without the empty-text check
					// that the Next button applies.
					verify();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_next:

			if ("".equals(et_phonecurrent_pwd.getText().toString())) {
				showToast("密码不能为空");
				return;
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			verify();

			break;
		case R.id.home_top_left_image:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 验证密码是否输入正确
	 */
	private void verify() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("acc_token", UserTools.getUser(this).getAcc_token() + "");
			// The password is MD5-hashed twice before it is sent.
			params.put("password", MD5.getMD5(MD5.getMD5(et_phonecurrent_pwd.getText().toString())));
			// Request code 50 links this call to the matching branch in onResponse.
			VolleyTool.get(this, "https://app.service.example/api/uc/check_password", params, this, 50, null);
	
	}


	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (50 == requestCode) {
			try {
				JSONObject obj = new JSONObject(t.toString());
				int code = obj.getInt("code");
				// Any code of zero or above counts as success. This screen is finished before the
				// next one starts, so going back skips it.
				if (code >= 0) {
					 finish();
					 Intent intent = new Intent();
					 intent.setClass(activity, SettingUpdataPhoneVerifyActivity.class);
					 startActivity(intent);
					 AppUtils.setAcitiityAnimation(activity, 0);
				} else {
					String message = obj.getString("message");
					showToast(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The dialog is closed only if one exists and is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * A failed request leaves the screen unchanged, so the user can press Next again to retry.
	 */
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

	}

}
