/*
 * Shows the current user's goddess-certification review status and sends them to the application
 * form. onCreate, and again every onResume through onResume(boolean), runs initView and then
 * initData. initView reads the "tags" and "requestCode" extras and binds the views. initData posts
 * the logged-in user's access token to the server and switches which status panel is visible from
 * the reply. The reply is parsed into the applyBean field, and each of the three apply buttons
 * passes that field to ActivityQueenGoddessApply. When tags is not -1, the top-left image and the
 * back key open the sliding menu or go to the app-exit path; otherwise they close this screen.
 */
package quq.missq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseTabFragmentActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.beans.ApplyBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;

/**
 * 女神申请认证
 */
public class ActivityQueenGoddessIdentification extends BaseTabFragmentActivity implements View.OnClickListener{

	/** 打印日志标识 */
	private static final String TAG = "ActivityQueenGoddessIdentification";
	
	/** 标志 */
	private int tags = -1;
	/**
	 * Overwritten in initView from the "requestCode" extra, which defaults to 2 when the extra is
	 * missing.
	 */
	private int requestCode = 2;
	/** 上次点击的时间 */
	private long exitTime = 0;
	/**
	 * Used as the context for launching the apply screen and for Tool.ExitApp.
	 */
	private Activity activity;//当前Activity
	//自定义控件
	/** 顶部返回 */
	private ImageView home_top_left_image;
	
	/** 认证图标 */
	private ImageView img_check;
	/** 认证等待布局 */
	private LinearLayout ic_check_waiting;
	/**
	 * Shown only when the returned status is 1, together with the review comment in
	 * tv_check_pass_reason.
	 */
	private LinearLayout ic_check_pass;
	/**
	 * Shown only when the returned status is 2.
	 */
	private LinearLayout ic_check_adopt;
	/** 认证未开始布局 */
	private LinearLayout ic_check_noapply;
	/**
	 * Shown only when the reply's data status is -1. This is separate from a top-level code of -1,
	 * which shows ic_check_noapply instead.
	 */
	private LinearLayout ic_check_undone;
	/** 审核意见 */
	private TextView tv_check_pass_reason;
	
	/** 申请下一步按钮 */
	private Button btn_apply_next;
	/** 再次申请下一步按钮 */
	private Button btn_apply_again_next;
	/** 再次申请按钮 */
	private Button btn_apply_again;
	
	/** 顶部标题 */
	private TextView home_top_left_title;

	/** 申请Bean对象 */
	private ApplyBean applyBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goddess_apply_identification);
		activity = this;
		initView();
		initData();
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		// Registers this instance with the application object so other code can reach it.
		BelvaNiaApplication.setmActivityIdentification(this);//设置当前activity
		// notification_image is a field inherited from BaseTabFragmentActivity.
		notification_image = (View) findViewById(R.id.notification_image);
		// A value of -1 means the extra was absent. Any other value puts the screen in menu mode,
		// changing the top-left icon, its click action and the back key.
		tags = getIntent().getIntExtra("tags", -1);
		requestCode = getIntent().getIntExtra("requestCode", 2);
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		img_check = (ImageView) findViewById(R.id.img_check);
		ic_check_waiting = (LinearLayout) findViewById(R.id.ic_check_waiting);
		ic_check_pass = (LinearLayout) findViewById(R.id.ic_check_pass);
		ic_check_adopt = (LinearLayout) findViewById(R.id.ic_check_adopt);
		ic_check_noapply = (LinearLayout) findViewById(R.id.ic_check_noapply);
		ic_check_undone = (LinearLayout) findViewById(R.id.ic_check_undone);
		tv_check_pass_reason = (TextView) findViewById(R.id.tv_check_pass_reason);
		
		btn_apply_next = (Button) findViewById(R.id.btn_apply_next);
		btn_apply_again_next = (Button) findViewById(R.id.btn_apply_again_next);
		btn_apply_again = (Button) findViewById(R.id.btn_apply_again);
		
		home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		home_top_left_title.setVisibility(View.VISIBLE);
		home_top_left_title.setText("申请认证");
		
		// Menu mode gets the home-menu icon, and plain mode gets a back arrow; the matching click
		// handler is set later in initData.
		if (tags != -1) {
			home_top_left_image.setBackgroundResource(R.drawable.base_home_left_btn);
		} else {
			home_top_left_image.setBackgroundResource(R.drawable.top_back);
		}
		initListener();
	}
	
	/**
	 * 设置监听器
	 */
	private void initListener(){
		btn_apply_next.setOnClickListener(this);
		btn_apply_again_next.setOnClickListener(this);
		btn_apply_again.setOnClickListener(this);
	}

	/**
	 * Delegates to onResume(true), which rebuilds the views and fetches the status again, for
	 * example after returning from the apply screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onResume(true);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		//设置申请认证页面当前用户信息
		UserBean.User user = UserTools.getUser(this);
		// Starts from the shared base parameters. The user's acc_token is added only when someone
		// is logged in.
		Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
		// With no logged-in user, no request is sent and the top-left image always opens the menu,
		// whatever tags holds.
		if(user!=null){
			params.put("acc_token", user.getAcc_token());
			home_top_left_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(tags != -1){
						//显示菜单界面
						BelvaNiaApplication.getMySlidingMenu().showMenu();
					}else{
						finish();
					}
				}
			});
			// The reply is handled in httpSuccess below. Only code and data.status are used to
			// pick which panel to show.
			ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(params, null, "http://api.host.example/api/apply/detail", new HttpRequest.HttpRequestListener() {
				@Override
				public void httpSuccess(String message) {
					try {
						JSONObject obj = new JSONObject(message);
						// getInt throws JSONException when "code" is missing or not a number, and
						// that ends in the catch below with no view change.
						int code = obj.getInt("code");
						// The value is discarded, but getString still throws if "message" is
						// missing, so such a reply is handled like malformed JSON.
						obj.getString("message");
						if(code == -1){
							//未开始申请
							img_check.setImageResource(R.drawable.img_check_waitin);
							ic_check_noapply.setVisibility(View.VISIBLE);
							ic_check_waiting.setVisibility(View.GONE);
							ic_check_pass.setVisibility(View.GONE);
							ic_check_adopt.setVisibility(View.GONE);
						}else{
							// For any code other than -1, the whole reply is mapped onto
							// ApplyBean. data.status then selects a panel: 0 waiting, 1 pass with
							// comment, 2 adopt, -1 undone. Any other status leaves the panels as
							// they were.
							Gson gson = new Gson();
							applyBean = gson.fromJson(message, ApplyBean.class);
							//等待审核
							if(applyBean.getData().getStatus() == 0){
								img_check.setImageResource(R.drawable.img_check_waitin);
								ic_check_noapply.setVisibility(View.GONE);
								ic_check_waiting.setVisibility(View.VISIBLE);
								ic_check_pass.setVisibility(View.GONE);
								ic_check_adopt.setVisibility(View.GONE);
								ic_check_undone.setVisibility(View.GONE);
							}else if(applyBean.getData().getStatus() == 1){
								img_check.setImageResource(R.drawable.img_check_pass);
								ic_check_noapply.setVisibility(View.GONE);
								ic_check_waiting.setVisibility(View.GONE);
								ic_check_adopt.setVisibility(View.GONE);
								ic_check_pass.setVisibility(View.VISIBLE);
								ic_check_undone.setVisibility(View.GONE);
								tv_check_pass_reason.setText(applyBean.getData().getComment());
							}else if(applyBean.getData().getStatus() == 2){
								img_check.setImageResource(R.drawable.img_check_adopt);
								ic_check_noapply.setVisibility(View.GONE);
								ic_check_adopt.setVisibility(View.VISIBLE);
								ic_check_waiting.setVisibility(View.GONE);
								ic_check_pass.setVisibility(View.GONE);
								ic_check_undone.setVisibility(View.GONE);
								
							}else if(applyBean.getData().getStatus() == -1){
								img_check.setImageResource(R.drawable.img_check_waitin);
								ic_check_noapply.setVisibility(View.GONE);
								ic_check_adopt.setVisibility(View.GONE);
								ic_check_waiting.setVisibility(View.GONE);
								ic_check_pass.setVisibility(View.GONE);
								ic_check_undone.setVisibility(View.VISIBLE);
								
							}
						}
					} catch (JSONException e) {
						// Parse failures are only printed, so the previously shown panel stays.
						e.printStackTrace();
					}
				}
				// Network failures are ignored, leaving the current panels unchanged.
				@Override
				public void httpError() {
					
				}
			}, "");
			imageUploadAsyncTask.execute();
		}else{
			home_top_left_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BelvaNiaApplication.getMySlidingMenu().showMenu();
				}
			});
		}
	}
	
	/**
	 * 跳转到申请界面
	 */
	private void IntentApply(){
		// applyBean is still null if no status reply has been parsed, for example when the code
		// was -1, so the extra then carries null.
		Intent intent = new Intent();
		Bundle bundle_apply = new Bundle();
		bundle_apply.putSerializable("applybean", applyBean);
		intent.putExtras(bundle_apply);
		intent.setClass(activity, ActivityQueenGoddessApply.class);
		startActivity(intent);
		// Applies the transition animation chosen by index 0 right after the new screen is
		// started.
		AppUtils.setAcitiityAnimation(activity, 0);
	}
	
	/**
	 * 再次打开设置
	 * 
	 * @param fromActivity
	 */
	public void onResume(boolean fromActivity) {
		this.initView();
		this.initData();
	}

	/**
	 * Only the back key is handled here, and it is always consumed. In menu mode it calls
	 * Tool.ExitApp with the stored time and keeps the time it returns for the next press;
	 * otherwise the screen simply closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (tags != -1) {
			exitTime = Tool.ExitApp(activity, exitTime);
		} else {
			finish();
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// All three buttons lead to the same apply screen with the same applyBean; the button ids
		// only differ in which panel shows them.
		switch(v.getId()){
			case R.id.btn_apply_next://申请认证
				IntentApply();
				break;
			case R.id.btn_apply_again_next://再次申请认证
				IntentApply();
				break;
			case R.id.btn_apply_again://重新申请认证
				IntentApply();
				break;
		}
	}
}
