/*
 * Shows one goddess's profile from a UserBean.User passed in the "user" extra, and links it to
 * that user's home page. initView reads the extra and binds the views, and getLayoutId supplies
 * the layout. initData fills the name, title, school and description, loads the background image,
 * and makes both the content area and the info label call goddessIntent. goddessIntent sends
 * visitors who are not logged in to the login screen instead.
 */
package quq.missq.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.GoddessBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

/**
 * 女神信息
 */
public class ActivityQueenGoddessInfo extends BaseActivity implements View.OnClickListener{

	/** 姓名 */
	private TextView tv_goddess_name;
	/** 信息 */
	private TextView tv_goddess_info;
	/** 介绍 */
	private TextView tv_goddess_introduce;
	/** 学校 */
	private TextView tv_goddess_school;
	/** 内容 */
	private TextView tv_goddess_content;
	/** 背景图片 */
	private ImageView img_goddess_bg;
	/**返回按钮 */
	private ImageView back;
	/** 内容布局 */
	private LinearLayout ll_goddess_content;
	
	/** 更多信息数据列表集合 */
	private ArrayList<GoddessBean.Goddess> results;
	/** 用户对象 */
	private UserBean.User user;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_goddess_info;
	}
	
	@Override
	public void initView() {
		super.initView();
		// May be null, in which case initData leaves every view unfilled and attaches no click
		// listeners.
		user = (UserBean.User) getIntent().getSerializableExtra("user");
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tv_goddess_name = (TextView) findViewById(R.id.tv_goddess_name);
		tv_goddess_introduce = (TextView) findViewById(R.id.tv_goddess_introduce);
		tv_goddess_school = (TextView) findViewById(R.id.tv_goddess_school);
		tv_goddess_content = (TextView) findViewById(R.id.tv_goddess_content);
		img_goddess_bg = (ImageView) findViewById(R.id.img_goddess_bg);
		tv_goddess_info = (TextView) findViewById(R.id.tv_goddess_info);
		ll_goddess_content = (LinearLayout) findViewById(R.id.ll_goddess_content);
	}
	
	@Override
	public void initData() {
		super.initData();
		if(user != null){
			tv_goddess_name.setText(user.getNkname());
			tv_goddess_introduce.setText(user.getTitle());
			tv_goddess_school.setText(user.getSchool());
			tv_goddess_content.setText(user.getDescription());
			// An empty negative path uses the bundled background. A non-empty path is fetched with
			// Volley from the server. A null path sets no image at all.
			if("".equals(user.getNegative())){
				img_goddess_bg.setImageResource(R.drawable.img_goddess_bg);
			}else if(user.getNegative() != null && !user.getNegative().isEmpty()){
				VolleyTool.getImageLoader().get("http://api.host.example/" + user.getNegative(),new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a failed download, the bundled default background is decoded and
						// shown instead.
						img_goddess_bg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.img_goddess_bg));
					}
					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						// Volley may call this first with a null bitmap when the image is not
						// cached, so only a real bitmap replaces the current image.
						if (imageContainer != null && imageContainer.getBitmap() != null) {
							img_goddess_bg.setImageBitmap(imageContainer.getBitmap());
						}
					}
				});
			}
			ll_goddess_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goddessIntent();
					
				}
			});
			tv_goddess_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goddessIntent();
				}
			});
		}
	}
	
	/**
	 * 跳转到个人主页
	 */
	private void goddessIntent(){
		// The check uses the stored logged-in user, not the displayed user. Without a login, the
		// home page is not opened.
		UserBean.User u1 = UserTools.getUser(this);
		if(u1 == null){
			Intent intent = new Intent();
			intent.setClass(ActivityQueenGoddessInfo.this, LoginActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(ActivityQueenGoddessInfo.this, MyHomeInformationActivity.class);
			// uid and username describe the displayed goddess, while userAuth is always passed as
			// 0 here.
			intent.putExtra("uid", user.getId());
			intent.putExtra("username", user.getNkname());
			intent.putExtra("userAuth", 0);
			// Reuses an existing home-page instance in the task and clears the screens above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The transition animation is set before the home page is started, unlike the apply
			// screen, which sets it afterwards.
			AppUtils.setAcitiityAnimation(ActivityQueenGoddessInfo.this, 0);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
		}
	}
	
}
