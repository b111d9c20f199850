/*
 * Runs the first step of phone registration: the user asks for an SMS code for an 11-character
 * number, then submits the code with a password of at least six characters. getCode sends request
 * 8 and, on success, starts a once-a-second countdown in MyTimerTask. register sends request 7,
 * and verifyCode passes the returned verify token, phone and password to RegisterDataActivity.
 * When that screen returns RESULT_OK, this one does the same and finishes.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, VolleyTool.HTTPListener {

	private EditText mPassword, mCode, mPhone;
	private RelativeLayout mGetCode, mRegister;
	private ImageView mBack, mGetCodeIcon, img_register;
	private TextView mTime, mRegist, tv_code;
	private Timer timer;
	/**
	 * Countdown seconds shown after a code is sent; reset to 60 when the countdown ends.
	 */
	private int time = 60;

	/**
	 * Request code for RegisterDataActivity, checked in onActivityResult.
	 */
	private static final int REGISTER = 0;

	private ProgressDialog dialog;
	private String password = "";

	@Override
	protected int getLayoutId() {

		return R.layout.register_activity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initListener dereferences the view fields, so it has to run after initView has assigned
		// them.
		this.initListener();
	}

	@Override
	public void initView() {
		mPhone = (EditText) findViewById(R.id.phone);
		mPassword = (EditText) findViewById(R.id.password);
		mCode = (EditText) findViewById(R.id.checkCode);
		mGetCode = (RelativeLayout) findViewById(R.id.getCode);
		mGetCodeIcon = (ImageView) findViewById(R.id.getCodeIcon);
		mTime = (TextView) findViewById(R.id.time);
		mRegister = (RelativeLayout) findViewById(R.id.register);
		mBack = (ImageView) findViewById(R.id.back);
		mRegist = (TextView) findViewById(R.id.regist);
		tv_code = (TextView) findViewById(R.id.tv_code);
		img_register = (ImageView) findViewById(R.id.img_register);
	}

	private void initListener() {
		mGetCode.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mRegist.setOnClickListener(this);
		img_register.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();

			break;

		case R.id.register:
			register();
			break;
		case R.id.img_register:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Tapping the background image hides the keyboard for whichever of the three fields
			// holds it.
			imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPhone.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mCode.getWindowToken(), 0);
			break;
		case R.id.getCode:
			getCode();
			break;
		case R.id.regist:

			startActivity(new Intent(this, AgreementActivity.class));

			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void getCode() {
		phone = mPhone.getText().toString();

		// Only the length of 11 is checked, not that every character is a digit.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			if (Tool.netIsOk(activity)) {
				// channal goes up by one for each code request and is sent with it.
				channal++;
				dialog = ProgressDialog.show(this, "提示", "发送中。。。", false, false);
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);

				params.put("type", "0");// 类型 0注册

				params.put("channal", channal + "");
				VolleyTool.get(this, "http://app.demohost.example/api/sms_get", params, this,
						8, null);
			}
		} else {

			showToast("请输入正确的手机号");

		}

	}

	// 注册
	private void register() {
		String authcode = mCode.getText().toString();
		if (TextUtils.isEmpty(authcode)) {
			showToast("请输入验证码");
		} else {

			password = mPassword.getText().toString();
			// Only the minimum length of six is enforced here.
			if (!TextUtils.isEmpty(password) && password.length() >= 6) {
				if (Tool.netIsOk(activity)) {
					HashMap<String, String> params = new HashMap<String, String>();
					// phone is the number saved by the last getCode call, not the field's current
					// text; it is null if no code was requested.
					params.put("mobile", phone);
					params.put("code", authcode);
					params.put("type", "0");// 0注册

					dialog = ProgressDialog.show(this, "提示", "验证中。。。", false,
							false);
					VolleyTool.post(this, "http://app.demohost.example/api/sms_verify", params, this,
							7, null);
				}
			} else {

				showToast("请输入6-12位的密码");

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful registration further on is passed back to this screen's caller.
		if (requestCode == REGISTER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private String phone;
	int channal = 0;

	@Override
	public <T> void onResponse(T response, int requestCode) {
		switch (requestCode) {
		case 8:
			try {
				JSONObject obj = new JSONObject(response.toString());
				// A code of zero or above means the SMS was sent. The get-code button is swapped
				// for the countdown, any running timer is cancelled, and a new one ticks every
				// 1000 ms after a 1000 ms delay.
				if (obj.getInt("code") >= 0) {
					mGetCodeIcon.setVisibility(View.GONE);
					tv_code.setVisibility(View.GONE);
					mTime.setVisibility(View.VISIBLE);
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new MyTimerTask(), 1000, 1000);
					showToast("验证码发送成功，请注意查收");
				} else {
					showToast(obj.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			verifyCode(response.toString());
			break;

		default:
			break;
		}
		// Runs after every branch, including a JSON parse failure, so the dialog is closed
		// whatever the reply.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void verifyCode(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			String message = obj.getString("message");
			if (code >= 0) {
				Intent intent = new Intent();
				// On success the data field holds the verify token the next screen needs.
				String verifyToken = obj.getString("data");
				intent.setClass(RegisterActivity.this,
						RegisterDataActivity.class);
				intent.putExtra("verify_token", verifyToken);
				intent.putExtra("phoneNumber", phone);
				intent.putExtra("password", password);
				startActivityForResult(intent, REGISTER);
			} else {
				showToast(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// The timer ticks on a background thread, so the view updates are posted to the UI
			// thread. Starting from 60, the label shows 59 down to 0 over 60 ticks. The 61st tick
			// sees -1, resets to 60, restores the get-code button and cancels the timer.
			runOnUiThread(new Runnable() {
				public void run() {
					time--;
					if (time >= 0) {
						mTime.setText(new StringBuilder(String.valueOf(time))
								.toString());
					} else {
						time = 60;
						mGetCodeIcon.setVisibility(View.VISIBLE);
						tv_code.setVisibility(View.VISIBLE);
						mTime.setVisibility(View.GONE);
						timer.cancel();
					}
				}
			});
		}
	}

}
