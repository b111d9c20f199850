/*
 * Splash screen that requests a boot-image config when it starts. On error it opens
 * HomeTabActivity at once. On success the parsed bean goes to a Handler, which picks an image URL,
 * displays it, waits one second, fades the layout in over two seconds and then opens
 * HomeTabActivity. The Handler's what codes split these steps: 1 carries the bean, 2 starts the
 * fade, and 0 jumps straight to the home screen.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import quq.missq.BaseActivity;
import quq.missq.HomeTabActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.beans.BootImageBean;
import quq.missq.utils.ShareUtils;
import quq.missq.utils.VolleyTool;

public class WelcomeActivity extends BaseActivity implements VolleyTool.HTTPListener {
	private RelativeLayout rl_welcome_bg;// 欢迎界面背景图
	private ImageView netImage;
	private int Boot_IMAGE = 27;
	private String url;// 图片地址
	private BootImageBean bean;
	private ImageView bg_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.welcome;
	}

	@Override
	public void initView() {
		rl_welcome_bg = (RelativeLayout) findViewById(R.id.rl_welcome_bg);
		netImage = (ImageView) findViewById(R.id.net_image);
		bg_image = (ImageView) findViewById(R.id.bg_image);
		// 动画执行
		VolleyTool.get1(this, "http://app.sample-host.example/api/config", null, this, Boot_IMAGE, BootImageBean.class);// 取开屏图，回来后淡入再跳转
		ShareUtils.initShareSDK(this); // 初始化sharesdk
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * view work below runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(WelcomeActivity.this,
						HomeTabActivity.class);
				startActivity(intent);// 开始跳转
				finish();
				break;
			case 1:
				bean = (BootImageBean) msg.obj;
				// The first non-null size wins, in this fixed order. If the bean is null or has no
				// sizes, url keeps its earlier value, which starts as null.
				if (bean != null) {
					if (bean.bootImages.boot_640x960 != null) {
						url = bean.bootImages.boot_640x960;
					} else if (bean.bootImages.boot_640x1136 != null) {
						url = bean.bootImages.boot_640x1136;
					} else if (bean.bootImages.boot_1242x2208 != null) {
						url = bean.bootImages.boot_1242x2208;
					} else if (bean.bootImages.boot_750x1334 != null) {
						url = bean.bootImages.boot_750x1334;
					}
				}
				ImageLoader.getInstance().displayImage(url, netImage,
						BelvaNiaApplication.pager_options);
				// Gives the image loader one second before the fade starts.
				mHandler.sendEmptyMessageDelayed(2, 1000);

				break;
			case 2:
				/******************* 图片淡入效果 **************************/
				AlphaAnimation pic_alphaAnimation = new AlphaAnimation(0.01f,
						1f);
				pic_alphaAnimation.setFillAfter(true);
				pic_alphaAnimation.setDuration(2000);
				pic_alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The placeholder image is swapped for the network image as the fade
						// begins.
						netImage.setVisibility(View.VISIBLE);
						bg_image.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Navigation waits for the fade to end, which is about three seconds after
						// the reply.
						Intent intent = new Intent(WelcomeActivity.this,
								HomeTabActivity.class);
						startActivity(intent);// 开始跳转
						finish();

					}
				});
				rl_welcome_bg.startAnimation(pic_alphaAnimation);

				break;
			default:
				break;
			}
		}
	};

	@Override
	public <T> void onResponse(T t, int requestCode) {
		bean = (BootImageBean) t;
		// Message.obtain takes a message from the pool, and posting it moves the UI work onto the
		// Handler's thread.
		Message message = Message.obtain();
		message.what = 1;
		message.obj = bean;
		mHandler.sendMessage(message);
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// On failure the boot image is skipped and the home screen opens at once.
		Intent intent = new Intent(WelcomeActivity.this, HomeTabActivity.class);
		startActivity(intent);// 开始跳转
		finish();
	}
}
