/*
 * Home screen with a tabbed CustomViewPager of AdapterHomeDaily fragments and a matching
 * TabPageIndicator. initView publishes the pager to BelvaNiaApplication so other code can reach
 * it. Selecting a page moves the user-visible hint from the old fragment to the new one, and any
 * exception during that switch falls back to the first tab. The back key goes to Tool.ExitApp
 * instead of closing, and the top-left image opens the sliding menu.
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
import quq.missq.adapter.fragment.AdapterHomeDaily;
import quq.missq.utils.Tool;
import quq.missq.views.CustomViewPager;
import quq.missq.views.tabpage.TabPageIndicator;

public class ActivityQueenDaily extends BaseTabFragmentActivity implements View.OnClickListener
{
	Activity activity;
	private long exitTime = 0;
	private TabPageIndicator indicator;
	/**
	 * This same instance is stored in BelvaNiaApplication by initView.
	 */
	public CustomViewPager quqHomeViewPager;
	private AdapterHomeDaily adapter;
	private int currentItem;
	private ImageView home_top_left_image; // 侧拉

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
		notification_image=findViewById(R.id.notification_image);
		currentItem = 0;
		((TextView) findViewById(R.id.home_top_left_title)).setText("首页精选");
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		home_top_left_image.setOnClickListener(this);
		quqHomeViewPager = (CustomViewPager) findViewById(R.id.quqHomeViewPager);
		// ViewPager raises any limit below 1 to 1, so the neighbouring pages are still created and
		// kept.
		quqHomeViewPager.setOffscreenPageLimit(0);
		adapter = new AdapterHomeDaily(getSupportFragmentManager(), activity);
		quqHomeViewPager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(quqHomeViewPager);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
		quqHomeViewPager.setOnPageChangeListener(new PageListener());
		// Registered only after the adapter and page listener are attached, so code that reads it
		// from the application gets a fully configured pager.
		BelvaNiaApplication.setQuqHomeViewPager(quqHomeViewPager);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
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
				// currentItem starts at 0, so the first move away from tab 0 turns off tab 0's
				// fragment.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The value Tool.ExitApp returns replaces exitTime and is passed back in on the next
			// back press.
			exitTime=Tool.ExitApp(activity, exitTime);
			return true;
		}
		// Back is consumed above, so it never closes the activity directly.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

}
