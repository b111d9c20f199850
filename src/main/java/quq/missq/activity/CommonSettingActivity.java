/*
 * Shows a general settings screen that opens the message settings and displays and clears the
 * app's stored cache. Measuring the cache size and clearing it both run on background threads.
 * Their results reach the screen only through the handler, as message codes 4, 5 and 6, so that
 * the label is updated on the main thread. The label text itself works as state: a tap on clear
 * does nothing more when the label already reads "0.0M".
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;

/**
 * 通用界面
 */
public class CommonSettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_setting1;
	private Intent intent;
	private TextView caceh_clear;

	@Override
	public void initView() {
		findViewById(R.id.tv_delete).setVisibility(View.GONE);
		findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText(StringConfig.STRING_COMMEN_SETTING);

		rl_setting1 = (RelativeLayout) findViewById(R.id.rl_setting1);
		rl_setting1.setOnClickListener(this);
		findViewById(R.id.clear_cache_layout).setOnClickListener(this);

		caceh_clear = (TextView) findViewById(R.id.caceh_clear);
		new Thread(new Runnable() {
			public void run() {
				// Adds up the values ImageUtil.floatTwo returns for the internal files directory
				// and the cache directory. The field is written on this worker thread and read in
				// handler case 6 after the message is sent.
				cacheSize = ImageUtil.floatTwo(activity.getFilesDir().getAbsolutePath()) + ImageUtil.floatTwo(activity.getCacheDir().getAbsolutePath());

				Tool.SendMessage(handler, 6);
			}
		}).start();

	}

	
	
	/**
	 * Stays 0.0 until the size worker finishes and posts message 6.
	 */
	float cacheSize = 0.0f;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.rl_setting1:
			intent = new Intent();
			intent.setClass(this, MessageSettingActivity.class);
			startActivity(intent);
			AppUtils.setAcitiityAnimation(activity, 0);
			break;
		case R.id.clear_cache_layout:
			ToastUtils.showToast(activity, "缓存清理中...");
			// Compares the label text, which case 5 sets to exactly "0.0M" after a successful
			// clear, so a second tap skips the work.
			if ("0.0M".equals(caceh_clear.getText().toString())) {
				ToastUtils.showToast(activity, "已经清除缓存");
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							// Any exception thrown while clearing turns into message 4, and the
							// label keeps its old size.
							Tool.cleanAllCache(activity);
							Tool.SendMessage(handler, 5);
						} catch (Exception e) {
							Tool.SendMessage(handler, 4);
						}
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread during activity construction, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:// 清除失败
				ToastUtils.showToast(activity, "清除缓存失败,稍后重试");
				break;
			case 5:// 清除成功
				ToastUtils.showToast(activity, "清除缓存成功");
				caceh_clear.setText("0.0M");
				break;
			case 6:// 显示缓存大小
				// The summed size is formatted by ImageUtil.floatOne and shown with an "M" suffix.
				caceh_clear.setText(ImageUtil.floatOne(cacheSize) + "M");
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_commonsetting;
	}
}
