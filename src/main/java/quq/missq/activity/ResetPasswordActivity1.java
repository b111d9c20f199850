/*
 * Runs the first step of password reset: the user enters an 11-character phone number, requests an
 * SMS code, then submits that code for checking. getCode and verify send requests through
 * VolleyTool with this activity as listener and the request ids 8 and 51, and onResponse routes
 * each reply by that id. A successful send starts a one-second Timer whose MyTimerTask counts the
 * shared time field down in the visible label. A successful verify passes the phone and the token
 * from the reply's data field to ResetPaswordActivity2 and closes this screen; the progress dialog
 * opened before each request is closed in both response callbacks.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

/*
 * 重置密码页面
 */
public class ResetPasswordActivity1 extends BaseActivity implements
		View.OnClickListener ,VolleyTool.HTTPListener{
	private ImageView mBack;
	private EditText mPhone;//手机号
	private EditText mCode;//验证码
	private RelativeLayout mGetCode;//获取验证码布局
	private TextView mTime;//60秒倒计时
	private TextView mNextStep;//下一步
	//倒计时
	private Timer timer;
	private TextView tv_code;//获取验证码
	private ProgressDialog dialog;//进度条
	private  ImageView mGetCodeIcon;
	private ImageView img_reset_pwd;
	
	private static final int RESET_PASSWORD = 0;
	
	private String phone;
	private String code = "";
	/**
	 * Incremented before every code request and sent as the channal parameter, so the first
	 * request sends 1, the second 2, and so on; it is not reset while this activity lives.
	 */
	int channal =0;
	/**
	 * Seconds left in the resend countdown; starts at 60, is decremented once per tick on the UI
	 * thread and set back to 60 when the countdown ends.
	 */
	private int time = 60;
	@Override
	protected int getLayoutId() {
		return R.layout.reset_password_activity1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initListener dereferences the views assigned in initView, so those views must already be
		// found when super.onCreate returns.
		initListener();
	}
	@Override
	public void initView() {
		tv_code=(TextView) findViewById(R.id.tv_code);

		mPhone = (EditText) findViewById(R.id.phone);
		
		mPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		mCode = (EditText) findViewById(R.id.checkCode);
		mGetCode = (RelativeLayout) findViewById(R.id.getCode);
		mGetCodeIcon = (ImageView) findViewById(R.id.getCodeIcon);
		mTime = (TextView) findViewById(R.id.time);
		mNextStep = (TextView) findViewById(R.id.nextStep);
		mBack = (ImageView) findViewById(R.id.back);
		img_reset_pwd=(ImageView) findViewById(R.id.img_reset_pwd);
		
	}
	private void initListener(){
		mGetCode.setOnClickListener(this);
		mNextStep.setOnClickListener(this);
		mBack.setOnClickListener(this);
		img_reset_pwd.setOnClickListener(this);
		mCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the Done action or an Enter key on the code field so the key does
                // nothing further; any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.getCode://获取验证码
			getCode();
			break;
		case R.id.nextStep://下一步
			verify();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.img_reset_pwd:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the code field's window token, so the keyboard is hidden for this activity's
			// window.
			imm.hideSoftInputFromWindow(mCode.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}
	/*
	 * 获取验证码(图片变为字显示)
	 */
	private void getCode(){
		phone = mPhone.getText().toString();
		// Only a non-empty, exactly 11-character entry is sent; a 10-character entry shows the
		// toast. When the network check fails nothing is shown and no request is made.
		if ((!TextUtils.isEmpty(phone)) && phone.length() == 11){
			if(Tool.netIsOk(activity)){
				channal ++;
				// The dialog cannot be cancelled by the user; it is closed in onResponse or
				// onErrorResponse.
				dialog = ProgressDialog.show(this,"提示","发送中。。。",false,false);
				Map<String,String> params = new HashMap<String,String>();
				params.put("mobile",phone);
				params.put("type", "1");
				params.put("channal", channal+"");
				// The reply comes back to onResponse with type 8.
				VolleyTool.get(this,"https://app.schoolapp.example/api/sms_get",params,this,8,null);
			}
		}else{
			showToast("请输入正确的手机号");
		}
	}
	/*在验证码正确后跳到修改密码页面
	 */
	private void verify(){
		code = mCode.getText().toString();
		if(TextUtils.isEmpty(code)){
			showToast("请输入验证码");
		}else{
			if(Tool.netIsOk(activity)){
				Map<String,String> params = new HashMap<String, String>();
				// phone is the number stored by the last getCode call, not the field's current
				// text; if no code was requested it is still null here.
				params.put("mobile",phone);
				params.put("code",code);
				params.put("type","1");
				dialog = ProgressDialog.show(this,"提示","验证中。。。",false,false);
				// The reply comes back to onResponse with type 51 and is handled by verifyCode.
				VolleyTool.post(this,"https://app.schoolapp.example/api/sms_verify",params,this,51,null);
			}
		}
	}
	/**
	 * A non-negative code means the SMS code was accepted; the data string is forwarded as the
	 * code extra, which ResetPaswordActivity2 sends back as verifyToken. A negative code shows the
	 * server message; a reply lacking any of the three keys throws JSONException, only the stack
	 * trace is printed, and the user stays on this screen.
	 */
	private void verifyCode(String response){
		try {
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			String msg = json.getString("message");
			String data = json.getString("data");
			if(code >= 0){
				Intent intent = new Intent();
				intent.putExtra("phone", phone);
				intent.putExtra("code", data);
				intent.setClass(this, ResetPaswordActivity2.class);
				startActivity(intent);
				finish();
			}else{
				showToast(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 倒计时
	 */
	private class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			runOnUiThread(new Runnable(){
				public void run(){
					time--;
					if(time >= 0){
						mTime.setText(time+"");
					}else{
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
	@Override
	public <T> void onResponse(T response, int type) {
		
		switch (type){
		case R.id.back:
			finish();
			break;
		case 8:
			try {
				JSONObject json = new JSONObject(response.toString());
				int code = json.getInt("code");
				String msg = json.getString("message");
				if(code >= 0){
					mGetCodeIcon.setVisibility(View.GONE);
					mTime.setVisibility(View.VISIBLE);
					tv_code.setVisibility(View.GONE);

					// Cancelling any earlier timer keeps a second task from decrementing time
					// alongside the new one, which would make the countdown run twice as fast.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// First tick after one second, then one every second.
					timer.schedule(new MyTimerTask(), 1000, 1000);
					
					showToast("验证码发送成功，请注意查收");
				}else{
					showToast(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 51:
			verifyCode(response.toString());
			break;
		}
		// Runs after every branch, so the dialog closes even when the reply fails to parse or
		// verifyCode has already called finish.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	public void onErrorResponse(VolleyError volleyError, int what) {
		// Failures only close the dialog; no message is shown and the countdown is not started.
		if(dialog!= null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
