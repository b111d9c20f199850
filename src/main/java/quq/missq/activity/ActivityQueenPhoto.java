/*
 * Hosts the photo channel, a ViewPager of fragments from AdapterHomePhoto linked to a
 * TabPageIndicator. The "type" extra picks the starting tab, and the "id" extra picks between a
 * child-screen mode and a top-level mode. In child-screen mode (id 1), a back-text image and the
 * back key close the screen. In any other mode, the top-left image opens the sliding menu and the
 * back key goes to Tool.ExitApp. PageListener tracks currentItem and flips the fragments'
 * user-visible hints as pages change, and the pager is shared through a static field and the
 * application object.
 */
package quq.missq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import quq.missq.BaseTabFragmentActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.adapter.fragment.AdapterHomePhoto;
import quq.missq.utils.Tool;
import quq.missq.views.tabpage.TabPageIndicator;

/**
 * 写真频道
 */
public class ActivityQueenPhoto extends BaseTabFragmentActivity implements
		View.OnClickListener {
	/** Fragment类实现 */
	private AdapterHomePhoto adapter;
	/** 容器类 */
	public static ViewPager quqHomeViewPager;
	/** 容器头类 */
	private TabPageIndicator indicator;
	/** 当前的布局对象 */
	Activity activity;
	/**
	 * 上次点击的时间
	 */
	private long exitTime = 0;
	/**
	 * 当前页卡编号
	 */
	private int currentItem;
	/**
	 * 顶部左侧按钮
	 */
	private ImageView home_top_left_image;

	/**
	 * 界面标志类别
	 */
	private int id;
	/**
	 * Read from the "type" extra and used only to choose the starting tab in initView.
	 */
	private int type;
	/**
	 * 返回的字
	 */
	private ImageView img_back_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_topic);
		activity = this;
		initView();
	}

	/**
	 * 初始化
	 */
	public void initView() {
		this.id = getIntent().getIntExtra("id", -1);
		this.type = getIntent().getIntExtra("type", -1);
		notification_image = findViewById(R.id.notification_image);
		currentItem = 0;
		TextView home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		home_top_left_title.setText("写真频道");
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		home_top_left_image.setOnClickListener(this);
		img_back_text = (ImageView) findViewById(R.id.img_back_text);
		quqHomeViewPager = (ViewPager) findViewById(R.id.quqHomeViewPager);
		// ViewPager raises limits below 1 up to 1, so neighbouring pages are still kept alive.
		quqHomeViewPager.setOffscreenPageLimit(0);
		adapter = new AdapterHomePhoto(getSupportFragmentManager(), activity);
		quqHomeViewPager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(quqHomeViewPager);
		// Maps type to a tab: 2 opens tab 1, 3 opens tab 2, and any other value, including a
		// missing extra (-1), opens tab 0.
		if (type == 2) {
			indicator.setCurrentItem(1);
		} else if (type == 3) {
			indicator.setCurrentItem(2);
		} else {
			indicator.setCurrentItem(0);
		}
		indicator.notifyDataSetChanged();
		indicator.setVisibility(View.VISIBLE);
		quqHomeViewPager.setOnPageChangeListener(new PageListener());

		// Publishes the pager to the application object so other code can reach it.
		BelvaNiaApplication.setQuqHomeViewPager(quqHomeViewPager);
		// id 1 marks the child-screen mode; any other value, including a missing extra, keeps the
		// menu button.
		if (id == 1) {
			home_top_left_image.setVisibility(View.GONE);
			img_back_text.setVisibility(View.VISIBLE);
			img_back_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			img_back_text.setVisibility(View.GONE);
			home_top_left_image.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_top_left_image:
			BelvaNiaApplication.getMySlidingMenu().showMenu();
			break;
		}
	}

	/**
	 * 容器类监听
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			try {
				if (currentItem != arg0) {
					adapter.getItem(currentItem).setUserVisibleHint(false);
				}
				currentItem = arg0;
				adapter.getItem(currentItem).setUserVisibleHint(true);
				indicator.setCurrentItem(currentItem);
			} catch (Exception e) {
				// If any step throws, everything is reset to the first tab: the indicator is
				// refreshed and the pager is moved back as well.
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				quqHomeViewPager.setCurrentItem(currentItem);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Back is always consumed. It closes child-screen mode, and otherwise passes the last press
	 * time to Tool.ExitApp and keeps the time it returns.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (id == 1) {
				finish();
			} else {
				exitTime = Tool.ExitApp(activity, exitTime);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An incoming intent carrying FLAG_ACTIVITY_CLEAR_TOP makes this already-running instance
		// close itself.
		int flags = intent.getFlags();

		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}
}
