/*
 * Hosts a tabbed ViewPager of fragments from AdapterHomeActivity, with a TabPageIndicator kept in
 * step with it. When a page is selected, PageListener clears the user-visible hint on the
 * previously shown fragment and sets it on the new one. If that throws, it returns the pager and
 * indicator to the first tab. The back icon finishes the activity and the top-left image opens the
 * application's sliding menu.
 */
package quq.missq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quq.missq.BaseTabFragmentActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.adapter.fragment.AdapterHomeActivity;
import quq.missq.views.tabpage.TabPageIndicator;

public class ActivityQueenActivity extends BaseTabFragmentActivity implements View.OnClickListener
{
	Activity activity;
	private long exitTime = 0;
	private RelativeLayout re_content_with_imageView;
	private TabPageIndicator indicator;
	/**
	 * Static, so the pager of the most recently created instance stays reachable through the class
	 * itself.
	 */
	public static ViewPager quqHomeViewPager;
	private AdapterHomeActivity adapter;
	private int currentItem;
	private ImageView home_top_left_image; // 侧拉
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_daily);
		activity = this;
		initView();
	}

	public void initView()
	{
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		notification_image = findViewById(R.id.notification_image);
		re_content_with_imageView = (RelativeLayout) findViewById(R.id.title_bar);
		re_content_with_imageView.setVisibility(View.GONE);
		currentItem = 0;
		((TextView) findViewById(R.id.home_top_left_title)).setText("女神活动");
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		home_top_left_image.setOnClickListener(this);
		back.setOnClickListener(this);
		quqHomeViewPager = (ViewPager) findViewById(R.id.quqHomeViewPager);
		// ViewPager raises any limit below 1 to 1, so the neighbouring pages are still created and
		// kept.
		quqHomeViewPager.setOffscreenPageLimit(0);
		adapter = new AdapterHomeActivity(getSupportFragmentManager(), activity);
		quqHomeViewPager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(quqHomeViewPager);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
		// With a single tab there is nothing to switch between, so the tab strip is hidden.
		if (adapter.getCount() == 1)
		{
			indicator.setVisibility(View.GONE);
		}
		quqHomeViewPager.setOnPageChangeListener(new PageListener());
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.home_top_left_image:
				BelvaNiaApplication.getMySlidingMenu().showMenu();
				break;
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			try
			{
				// currentItem starts at 0 in initView, so the first move away from tab 0 turns off
				// tab 0's fragment.
				if (currentItem != position)
				{// 去掉前一条的播放
					adapter.getItem(currentItem).setUserVisibleHint(false);
				}
				currentItem = position;
				adapter.getItem(currentItem).setUserVisibleHint(true);
				indicator.setCurrentItem(currentItem);
			} catch (Exception e)
			{
				// 出现异常时回到第一页
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				quqHomeViewPager.setCurrentItem(currentItem);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
