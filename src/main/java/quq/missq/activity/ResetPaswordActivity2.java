/*
 * Second step of password reset: takes the new password, hashes it, and posts it with the phone
 * and verify token that ResetPasswordActivity1 put in the launching intent. The request uses an
 * anonymous listener with request id 9; success shows a toast and moves to LoginActivity, while a
 * negative code shows the server message and keeps the user here.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import quq.missq.utils.MD5;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.VolleyTool;

/**
 * 输入新密码页面
 */
public class ResetPaswordActivity2 extends BaseActivity implements View.OnClickListener{
	private ImageView mBack;
	private EditText mPassword;//密码输入框
	private TextView mComplete;//完成
	private String password = "";//密码
	
	private ProgressDialog dialog;
	private String phone;
	private String code;
	
	@Override
	protected int getLayoutId() {
		return R.layout.reset_password_activity2;
	}
	

	@Override
	public void initView() {

		mPassword = (EditText) findViewById(R.id.password);
		mComplete = (TextView) findViewById(R.id.complete);
		mBack = (ImageView) findViewById(R.id.back);
		mComplete.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
		// Both extras are read once here, and onClick relies on them being set before the user
		// presses complete.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.complete) {
			password = mPassword.getText().toString();
			// An empty field stops here with a toast; any other length is accepted.
			if(TextUtils.isEmpty(password)){
				showToast("密码不能为空");
			}else{
				Map<String, String> params = new HashMap<String, String>();
				// The plain text is run through MD5 twice and the result overwrites the password
				// field, so the request carries only the hash of the hash.
				password = MD5.getMD5(MD5.getMD5(password));
				params.put("password", password);
				params.put("verifyToken", code+"");
				params.put("mobile", phone);
				dialog = ProgressDialog.show(this, "提示", "发送中...", false, false);
				VolleyTool.post(this, "https://app.schoolapp.example/api/forget_password", params, new VolleyTool.HTTPListener() {
					@Override
					public <T> void onResponse(T response, int type) {
						
						// Closing the dialog before parsing makes sure it goes away even if the
						// reply throws JSONException.
						if (dialog != null) {
							dialog.dismiss();
						}
						try {
							JSONObject json = new JSONObject(response.toString());
							int code = json.getInt("code");
							String msg = json.getString("message");
							// A non-negative code counts as success; the activity is finished so
							// back does not return to the password form.
							if(code >= 0){
								ToastUtils.showToast(activity, "密码修改成功");
								Intent intent = new Intent();
								intent.setClass(activity, LoginActivity.class);
								startActivity(intent);
								activity.finish();
							}else{
								
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onErrorResponse(VolleyError volleyError, int what) {
						if(dialog!= null){
							dialog.dismiss();
						}
					}
				}, 9, null);
			
			}
		}
		// Checked separately from complete; the back button only closes this screen.
		if (v.getId() == R.id.back) {
			finish();
		}
	}
	

}
