/*
 * Hosts a tabbed ViewPager of ranking fragments supplied by AdapterHomeRanking, linked to a
 * TabPageIndicator that is hidden when there is only one page. currentItem tracks the selected
 * page. On each page change, the previous fragment is told it is no longer visible and the new one
 * that it is. If that throws, pager and indicator both reset to page 0. The top-left ranking
 * button opens ActivityQueenActivity.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.fragment.AdapterHomeRanking;
import quq.missq.views.tabpage.TabPageIndicator;

public class ActivityQueenRanking extends  BaseActivity  implements View.OnClickListener{
    private int currentItem;
	private TabPageIndicator indicator;
	private AdapterHomeRanking adapter;
	/**
	 * Public and static, so it can be reached without an instance; it holds the pager from the
	 * most recent initView call.
	 */
	public static ViewPager quqHomeViewPager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_daily;
	}

	@Override
	public void initView() {
         currentItem=0;
  		findViewById(R.id.home_top_left_ranking).setVisibility(View.VISIBLE);
		findViewById(R.id.home_top_left_ranking).setOnClickListener(this);
		((TextView) findViewById(R.id.home_top_left_title)).setText("MissQ女神");
		quqHomeViewPager = (ViewPager) findViewById(R.id.quqHomeViewPager);
		// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
		quqHomeViewPager.setOffscreenPageLimit(0);
		adapter = new AdapterHomeRanking(getSupportFragmentManager(),
				ActivityQueenRanking.this);
		quqHomeViewPager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(quqHomeViewPager);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
	    // A single page needs no tabs, so the indicator is removed from view.
	    if(adapter.getCount()==1){
	    	indicator.setVisibility(View.GONE);
	    }	
		quqHomeViewPager.setOnPageChangeListener(new PageListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_top_left_ranking:
			Intent activity_intent=new Intent();
			activity_intent.setClass(activity, ActivityQueenActivity.class);
			startActivity(activity_intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: moving from page 0 to 2 sends false to fragment 0 and true to fragment 2,
			// then the indicator follows. Reselecting the same page only resends true. Any
			// exception resets currentItem, the indicator and the pager to page 0.
			try {
				if (currentItem != arg0) {
					adapter.getItem(currentItem).setUserVisibleHint(false);
				}
				currentItem = arg0;
				adapter.getItem(currentItem).setUserVisibleHint(true);
				indicator.setCurrentItem(currentItem);
			} catch (Exception e) {
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				quqHomeViewPager.setCurrentItem(currentItem);
			}
		}
	}

}
