/*
 * Changes the signed-in user's phone number in two steps: tapping the verify image requests an SMS
 * code for the typed number (request code 8), and the next button submits that number with the
 * typed code and the access token (request code 51). onResponse routes both replies by request
 * code. A successful send hides the request widgets and starts a per-second countdown that
 * restores them when it ends. A successful update clears the stored login phone, logs the user out
 * and opens the login screen. The shared ProgressDialog is dismissed after every reply or error.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.utils.AppUtils;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class SettingUpdataPhoneVerifyActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

	private ImageView home_top_left_image;
	private ImageView img_setting_verify;
	private Button btn_setting_next;
	private EditText et_phonecurrent_pwd;
	private TextView tv_setting_sec;
	private EditText tv_phonenum;
	private TextView home_top_left_title;
	private Timer timer;
	private String code = "";
	/**
	 * Set only in getCode; verify sends whatever was stored here, so a number must be entered and
	 * a code requested before the next button can carry a valid mobile.
	 */
	private String phone;
	private ProgressDialog dialog;
	private ImageView img_xiaohuiji;
	private TextView tv_verify;
	/**
	 * Seconds left in the countdown. MyTimerTask decrements before showing, so the first tick
	 * shows 59 and the last shows 0; on the tick that reaches -1 it is reset to 60 for the next
	 * request.
	 */
	private int time = 60;
	/**
	 * Incremented before each send request, so the first request sends "1", the second "2", and so
	 * on for the life of this screen.
	 */
	int channal = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_updata_phone_verify;
	}

	@Override
	public void initView() {
		super.initView();
		img_setting_verify = (ImageView) findViewById(R.id.img_setting_verify);
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		tv_verify = (TextView) findViewById(R.id.tv_verify);
		home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		tv_phonenum = (EditText) findViewById(R.id.tv_phonenum);
		tv_setting_sec = (TextView) findViewById(R.id.tv_setting_sec);
		et_phonecurrent_pwd = (EditText) findViewById(R.id.et_phonecurrent_pwd);
		btn_setting_next = (Button) findViewById(R.id.btn_setting_next);

		img_xiaohuiji = (ImageView) findViewById(R.id.img_xiaohuiji);

	}

	@Override
	public void initData() {
		super.initData();
		home_top_left_title.setText("更换手机号");

		home_top_left_image.setOnClickListener(this);
		img_setting_verify.setOnClickListener(this);
		btn_setting_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_next:

			verify();

			break;
		case R.id.img_setting_verify:
			getCode();

			break;
		case R.id.home_top_left_image:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		/**
		 * 1：验证手机号 2：判断网络状态 3：获取验证码，倒计时
		 */
		phone = tv_phonenum.getText().toString();
		// Only emptiness and a length of exactly 11 characters are checked; the characters
		// themselves are not validated here.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			if (Tool.netIsOk(activity)) {
				channal++;
				// Neither indeterminate-off nor cancelable, so the user waits until onResponse or
				// onErrorResponse dismisses it.
				dialog = ProgressDialog.show(this, "提示", "发送中。。。", false, false);
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("type", "0");
				params.put("channal", channal + "");
				// Request code 8 sends the reply to the first case of onResponse.
				VolleyTool.get(this, "http://app.service.example/api/sms_get", params, this, 8, null);
			}

		} else {
			showToast("请输入正确的手机号");
		}

	}

	/**
	 * 验证码验证
	 */
	private void verify() {
		code = et_phonecurrent_pwd.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
		} else {
			/**
			 * 验证码验证
			 * 
			 */
			if (Tool.netIsOk(activity)) {
				dialog = ProgressDialog.show(this, "提示", "验证中。。。", false, false);
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("acc_token", UserTools.getUser(this).getAcc_token() + "");
				params1.put("mobile", phone);
				params1.put("code", code);
				// Request code 51 sends the reply to verifyCode through onResponse.
				VolleyTool.get(this, "http://app.service.example/api/uc/update_mobile", params1, this, 51, null);
			}
		}
	}

	/**
	 * 验证码验证成功则跳转页面
	 * 
	 * @param result
	 */
	private void verifyCode(String result) {
		int code;
		try {
			JSONObject obj = new JSONObject(result);
			code = obj.getInt("code");
			String message = obj.getString("message");
			// Any non-negative code counts as success; a negative code only shows the server's
			// message.
			if (code >= 0) {
				showToast(message);
				finish();
				
				// Blanking the saved login phone and clearing the local user means the login
				// screen opened below starts without the old account.
				SharePreUtils.putString(this, "phone_login", "");
				UserTools.logOut(activity);
				BelvaNiaApplication.getInstance().logout(false, new EMCallBack() {
					
					@Override
					public void onSuccess() {
					}
					
					@Override
					public void onProgress(int progress, String status) {
					}
					
					@Override
					public void onError(int errorCode, String errorMessage) {
					}
				});
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				activity.startActivity(intent);
				AppUtils.setAcitiityAnimation(activity, 0);

			} else {
				showToast(message);
			}
			Log.i("asdasdasd", "code:" + code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private class MyTimerTask extends TimerTask {

		public void run() {
			// TimerTask runs on the Timer's own thread, so the counter and the views are changed
			// on the UI thread instead.
			runOnUiThread(new Runnable() {
				public void run() {
					time -= 1;
					if (time >= 0) {
						tv_setting_sec.setText(time + "");
					} else {
						time = 60;
						// 倒计时结束，隐藏倒计时，重新显示获取验证码按钮
						tv_setting_sec.setVisibility(View.GONE);
						img_setting_verify.setVisibility(View.VISIBLE);
						tv_verify.setVisibility(View.VISIBLE);
						img_xiaohuiji.setVisibility(View.VISIBLE);
						// Stops further ticks; a later successful send creates a fresh Timer.
						timer.cancel();
					}
				}
			});
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		switch (requestCode) {
		case 8:
			try {
				JSONObject obj = new JSONObject(t.toString());
				String message = obj.getString("message");
				int code = obj.getInt("code");
				if (code >= 0) {
					// 验证码发送成功后，隐藏验证码提示，显示验证码倒计时
					img_setting_verify.setVisibility(View.GONE);
					tv_verify.setVisibility(View.GONE);
					img_xiaohuiji.setVisibility(View.GONE);
					tv_setting_sec.setVisibility(View.VISIBLE);
					// Cancelling any earlier timer keeps two tasks from decrementing the same
					// counter.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// First tick after one second, then one per second.
					timer.schedule(new MyTimerTask(), 1000, 1000);
					showToast("验证码发送成功，请注意查收");
				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 51:
			verifyCode(t.toString());
			break;

		default:
			break;
		}
		// Reached after both cases, including when the reply fails to parse, so the dialog never
		// stays up after a reply.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		showToast("网络请求失败，请稍后重试");
	}

}
