/*
 * Signs a user in either with phone and password or through a third-party account (Weibo, WeChat
 * or QQ via ShareSDK), then returns the signed-in user to the caller as result code 101 with a
 * "user" extra. The phone path runs from login() through a Volley POST tagged 5, and onResponse
 * then saves the user and starts the chat-service login. The third-party path runs from
 * authorize() to the platform callback onComplete, which hands the result to handleMessage on the
 * main thread. handleMessage copies the profile into fields, downloads the avatar and sends a
 * validation GET tagged 57. onResponse either opens registration or finishes with the user,
 * depending on the returned status.
 */
package quq.missq.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.beans.ThirdValidBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.utils.MD5;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.wxapi.tpl.OnLoginListener;
import quq.missq.wxapi.tpl.UserInfo;

public class LoginActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener,android.os.Handler.Callback,PlatformActionListener {
    private EditText mPhone, mPassword;
    private TextView mForgetPassord;
    private RelativeLayout mRegister;
    private ImageView mBack;
    private RelativeLayout mLogin;
    private String phone;
    private String password = "";
    /**
     * Result code handed to setResult on every successful login, with the user in the "user"
     * extra.
     */
    private int LOGIN_SUCCSS = 101;
    private LinearLayout ll_login_weibo;
    private LinearLayout ll_login_weixin;
    private LinearLayout ll_login_qq;
    private ImageView img_login;
    private int type;

    /**
     * Message codes for the Handler built in initView; handleMessage acts only on
     * MSG_AUTH_COMPLETE, which onComplete posts.
     */
    private static final int MSG_SMSSDK_CALLBACK = 1;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE = 4;

     	/**
     	 * File name for the downloaded third-party avatar, stored under <external
     	 * storage>/<package name>/download/.
     	 */
     	private static final String PICTURE_NAME = "QQIcon.jpg";
     	/**
     	 * Created in initView on the UI thread, so messages posted from ShareSDK callback threads
     	 * are processed on the UI thread.
     	 */
     	private Handler handler;
	    private String picturePath;
private Platform platform1;

     	private OnLoginListener signupListener;
    private ProgressDialog dialog;

	// 通过socialize进行登录
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private UserInfo userInfo = new UserInfo();
private static final String TAG = "LoginActivity";
@Override
protected int getLayoutId() {
    return R.layout.login_activity;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The listeners are attached to the views that initView looks up, so this must run after those
	// views exist.
	iniListener(); 
    ShareSDK.initSDK(this);
}

    @Override
    public void initView() {
    	// The activity itself is the Handler.Callback, so posted messages end up in handleMessage
    	// below.
    	handler = new Handler(this);
        mPhone = (EditText) findViewById(R.id.phone);
        mPhone.setInputType(InputType.TYPE_CLASS_NUMBER);

        img_login = (ImageView) findViewById(R.id.img_login);

        ll_login_weibo = (LinearLayout) findViewById(R.id.ll_login_weibo);
        ll_login_weixin = (LinearLayout) findViewById(R.id.ll_login_weixin);
        ll_login_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        
        // Prefills the phone number that login() saved on the last attempt, if there was one.
        String sPhone = SharePreUtils.getString(LoginActivity.this, "phone_login", "");
        if (!TextUtils.isEmpty(sPhone)) {
        	mPhone.setText(sPhone);
        } 
        mPassword = (EditText) findViewById(R.id.password);
        
        mForgetPassord = (TextView) findViewById(R.id.forgetPassword);
        mRegister = (RelativeLayout) findViewById(R.id.register);
        mBack = (ImageView) findViewById(R.id.back);
        mLogin = (RelativeLayout) findViewById(R.id.login);
    }

    // 初始化三方登录监听事件
    private void iniListener(){
    	mForgetPassord.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        img_login.setOnClickListener(this);
        ll_login_weibo.setOnClickListener(this);
        ll_login_weixin.setOnClickListener(this);
        ll_login_qq.setOnClickListener(this);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			ToastUtils.showLongToast(activity, "aaaaaaa");
			// The UMSsoHandler is looked up by resultCode, and the Intent data is passed on before
			// the activity closes.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(resultCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			// Any RESULT_OK result, including one from RegisterActivity started with request 1,
			// closes this screen too.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		// Tapping this image area hides the keyboard for both input fields.
		case R.id.img_login:// 当点击空白区域的时候
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mPhone.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
			break;

		case R.id.forgetPassword:
			Intent intent = new Intent(this, ResetPasswordActivity1.class);
			startActivity(intent);
			break;

		case R.id.login:
			login();
			break;

		case R.id.register:
			Intent i = new Intent(this, RegisterActivity.class);
			startActivityForResult(i, 1);// activity的页面的request值
			break;

		// 通过weibo的授权登录
		case R.id.ll_login_weibo:
			// getPlatformNname records the chosen platform (0 WeChat, 1 QQ, 2 Weibo) and is later
			// sent as "type" in the validation request and passed to RegisterDataActivity.
			getPlatformNname = 2;
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		// 通过weixin的授权登录
		case R.id.ll_login_weixin:
			getPlatformNname = 0;
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			
			break;
		// 通过qq的授权登录
		case R.id.ll_login_qq:
			getPlatformNname = 1;
			// 选择使用QQ登录
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			authorize(qzone);
			

			break;
		}
	}

	/**
	 * Static helper that attaches the listener and calls authorize() only when the platform has no
	 * valid stored authorization; otherwise it does nothing further.
	 */
	public static void weibo_authorize(Context context,String platformName,PlatformActionListener platformActionListener){
		Platform platform = ShareSDK.getPlatform(context, platformName);
		platform.setPlatformActionListener(platformActionListener);
		if (platform.isValid()) {
		} else {
			platform.authorize();
		}
	}

    private void login() {
        phone = mPhone.getText().toString();
        password = mPassword.getText().toString();
        // The phone must be exactly 11 characters; for example, "1380013800" (10 digits) is
        // rejected before any request is sent.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        // Only a minimum of 6 characters is enforced here.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            showToast("请输入6到12位的密码");
            return;
        }
		// Saved before the network check, so the number is prefilled next time even if this
		// attempt never reaches the server.
		SharePreUtils.putString(LoginActivity.this, "phone_login", phone);
        
        if (Tool.netIsOk(activity)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", phone);
            // The password is sent as MD5 applied twice, and the same double hash is stored with
            // the user and used for the chat login.
            params.put("password", MD5.getMD5(MD5.getMD5(password)));
            // Request tag 5 routes the reply to the first branch of onResponse.
            VolleyTool.post(this, "https://app.shop-api.example/api/login", params, this, 5, UserBean.class);
        }
    }


    @Override
    public <T> void onResponse(T t, int what) {
        // Tag 5 is the phone/password login; tag 57 is the third-party account validation sent
        // from handleMessage.
        if (what == 5) {
            UserBean userBean = (UserBean) t;
            // A code of zero or above counts as success; a negative code shows the server message
            // and keeps the screen open.
            if (userBean.getCode() >= 0) {
                final UserBean.User user = userBean.getData();
                user.setPassword(MD5.getMD5(MD5.getMD5(password)));
                UserTools.saveUser(LoginActivity.this,user);
                // The chat login is asynchronous: the activity sets its result and finishes right
                // after starting it, without waiting for onSuccess.
                EMChatManager.getInstance().login(user.getId()+"", MD5.getMD5(MD5.getMD5(password)), new EMCallBack() {
					
					@Override
					public void onSuccess() {
						// On success, the app-wide user name (the numeric user id) and hashed
						// password are recorded and the chat nickname is updated.
						BelvaNiaApplication.getInstance().setUserName(user.getId()+"");
						BelvaNiaApplication.getInstance().setPassword(MD5.getMD5(MD5.getMD5(password)));
						EMChatManager.getInstance().updateCurrentUserNick(user.getNkname());
						Log.e("xxxxx", "sssss");
					}
					
					@Override
					public void onProgress(int progress, String status) {
						
					}
					
					@Override
					public void onError(int code, String message) {
						
					}
				});
                Intent intent = new Intent();
                intent.putExtra("user", user);
                setResult(LOGIN_SUCCSS, intent);
                finish();
                showToast("登录成功");
            } else {
                showToast(userBean.getMessage());
            }
        }else if (what == 57) {
				ThirdValidBean thirdBean = (ThirdValidBean) t;
				Log.i("TAG", "----getStatus:" + thirdBean.getData().getStatus());
				// Status 1 means no local account is linked yet, so the collected third-party
				// name, gender, icon, id and token go to RegisterDataActivity to finish sign-up.
				if (thirdBean.getData().getStatus() == 1) {
					Intent intent = new Intent();
					intent.setClass(activity, RegisterDataActivity.class);
					intent.putExtra("dsfName",dsfName);
					intent.putExtra("dsfGender",dsfGender);
					intent.putExtra("dsfIcon",dsfIcon);
					intent.putExtra("getPlatformNname",getPlatformNname+"");
					intent.putExtra("thirdid",thirdid);
					intent.putExtra("thirdtoken",thirdtoken);
					startActivity(intent);
					finish();
				} else {
					showToast(thirdBean.getMessage());
					// Any other status is treated as an existing linked account: a User is built
					// from the returned id, avatar, token and nickname, then saved and returned
					// like a normal login.
					UserBean.User user = new UserBean.User();
					user.setId(thirdBean.getData().getId());
					user.setAvatar(thirdBean.getData().getAvatar());
					user.setAcc_token(thirdBean.getData().getAcc_token());
					user.setNkname(thirdBean.getData().getNkname());
	                UserTools.saveUser(LoginActivity.this,user);
					Intent intent = new Intent();
					intent.putExtra("user", user);
					setResult(LOGIN_SUCCSS, intent);
					finish();
				}
				
			}
	}

	@Override
    public void onErrorResponse(VolleyError volleyError, int what) {

    }

   /**
    * The platform callbacks come back to this activity; with SSO off, authorization goes through
    * the SDK's own flow, and showUser(null) asks for the user's profile, which onComplete waits
    * for.
    */
   private void authorize(Platform plat) {
               plat.setPlatformActionListener(this);
               // 关闭SSO授权
               plat.SSOSetting(false);
               // 获取用户资料
               plat.showUser(null);
               // 授权
               plat.authorize();
       }

	/**
	 * Cancelling third-party authorization shows a toast and logs out both the locally saved user
	 * and the app's chat session.
	 */
	@Override
	public void onCancel(Platform paramPlatform, int paramInt) {
		Toast.makeText(activity, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		UserTools.logOut(this);
		BelvaNiaApplication.getInstance().logout(false,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action is forwarded; the platform name and result map are packed into
		// an Object[] and posted to the Handler.
		if (action == Platform.ACTION_USER_INFOR) {
				Message msg = new Message();
				msg.what = MSG_AUTH_COMPLETE;
				msg.obj = new Object[] {platform.getName(), res};
				handler.sendMessage(msg);
			}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
    	case MSG_SMSSDK_CALLBACK: {
        }break;
    	case MSG_AUTH_COMPLETE: {
    			Object[] objs = (Object[]) msg.obj;
    			String platform = (String) objs[0];
    			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
    			
    			// Profile fields are read from the platform's local store rather than from res, so
    			// they reflect what ShareSDK saved after authorization.
    			platform1 = ShareSDK.getPlatform(platform);
				dsfName = platform1.getDb().getUserName();
				dsfGender = platform1.getDb().getUserGender();
				dsfIcon = platform1.getDb().getUserIcon();
				thirdid = platform1.getDb().getUserId();
				thirdtoken = platform1.getDb().getToken();
				// The avatar download starts on a background thread and writes to picturePath,
				// which is set a few lines below.
				loadIcon(dsfIcon);
				
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String thumPicture = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ activity.getPackageName()
							+ "/download";

					File pictureParent = new File(thumPicture);
					File pictureFile = new File(pictureParent, PICTURE_NAME);

					// The parent directory and an empty file are created ahead of time so the
					// download thread has a path to write to; creation errors are only logged.
					if (!pictureParent.exists()) {
						pictureParent.mkdirs();
					}

					try {
						if (!pictureFile.exists()) {
							pictureFile.createNewFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					picturePath = pictureFile.getAbsolutePath();
					mPath = picturePath;
					Log.e("picturePath ==>>", picturePath);
				} else {
					Log.e("change user icon ==>>", "there is not sdcard!");
				}
			
				// Base parameters plus the platform user id and platform type; the reply comes
				// back to onResponse with tag 57.
				Map<String, String> params = ApiConfig.getBaseParams(2);
				
		        params.put("uid", platform1.getDb().getUserId()+"");
		        params.put("type", getPlatformNname+"");
		        VolleyTool.get(this, "http://app.shop-api.example/api/third/valid", params, LoginActivity.this, 57, ThirdValidBean.class);
    			
            }break;
		}
		
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

	@Override
	public void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable) {
		// Authorization errors only show a toast; no state is cleared here, unlike onCancel.
		Toast.makeText(activity, R.string.auth_error, Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Third-party profile fields filled in handleMessage and read when the tag-57 reply arrives.
	 */
	private String dsfName,dsfGender,dsfIcon,thirdid,thirdtoken;
    private String mPath = "";
	private int getPlatformNname = -1;
	/**
	 * Public entry point that only initializes ShareSDK with the given context.
	 */
	public void show(Context context) {
			// 初始化ShareSDK
			initSDK(context);
	}

	/** 初始化ShareSDK */
	private void initSDK(Context context) {
			ShareSDK.initSDK(context);
	}
	
	public void loadIcon(final String dsfIcon) {
		// Network and file I/O run off the UI thread; the URL is opened, decoded into a Bitmap and
		// written as JPEG at quality 100.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL picUrl = new URL(dsfIcon);
					Bitmap bitmap = BitmapFactory.decodeStream(picUrl.openStream());

					FileOutputStream b = null;

					try {
						b = new FileOutputStream(picturePath);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// The stream is flushed and closed in finally, whether or not the JPEG
						// write succeeded.
						try {
							b.flush();
							b.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
