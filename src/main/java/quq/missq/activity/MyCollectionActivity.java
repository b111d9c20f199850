/*
 * Shows the user's collections as two swipeable pages, one for "big shoot" items and one for
 * topics, with two text tabs above them. initView finds the views, initData builds the parallel
 * tab list and fragment list and binds them to the pager, and initListener wires the tabs, back
 * button and page changes. Both tab clicks and swipes end in changeTabTextStyle, which highlights
 * the tab at the selected index and greys the rest.
 */
package quq.missq.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import android.support.v4.app.FragmentActivity;
import quq.missq.R;
import quq.missq.adapter.ListFragmentAdapter;
import quq.missq.fragment.CollectionBigShootFragment;
import quq.missq.fragment.CollectionTopicFragment;
import quq.missq.utils.MLog;
import quq.missq.utils.UserTools;

/**收藏界面*/
public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager mViewPager;
	private TextView mBigShoot;//大神
	private TextView mTopic;//话题
	private ListFragmentAdapter adapter;
	private ImageView mBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_activity);
		// initData reads the views found here, so initView must run first.
		initView();
		initData();
		// Listeners are attached only after initData has set the first tab's style, so the
		// setCurrentItem(0) call there fires no page callback.
		initListener();
		// getUser is called twice, once for the null check and once more to log the access token.
		if(UserTools.getUser(this)!=null){
			MLog.e("token", UserTools.getUser(this).getAcc_token());
		}
		
	}
	private void initView(){
		mViewPager=(ViewPager) findViewById(R.id.viewPager);
		mBigShoot=(TextView) findViewById(R.id.bigShoot);
		mTopic=(TextView) findViewById(R.id.topic);
		mBack=(ImageView) findViewById(R.id.back);
	}
	private void initData(){
		// Tabs and fragments are added in the same order, so index 0 is the big-shoot tab and page
		// and index 1 is the topic tab and page; any new tab must be added to both lists at the
		// same index.
		tabTexts=new ArrayList<>();
		tabTexts.add(mBigShoot);
		tabTexts.add(mTopic);
		adapter=new ListFragmentAdapter(getSupportFragmentManager());
		fragments = new ArrayList<>();
		fragments.add(new CollectionBigShootFragment());
		fragments.add(new CollectionTopicFragment());
		adapter.setData(fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		// The style is applied directly because no page-change listener is registered yet.
		changeTabTextStyle(0);
	}
	private void initListener(){
		mBack.setOnClickListener(this);
		mBigShoot.setOnClickListener(this);
		mTopic.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			// Keeps the tab highlight in step with swipes as well as clicks.
			changeTabTextStyle(position);	
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	/**
	 * Tab views in page order, indexed by pager position in changeTabTextStyle.
	 */
	private ArrayList<TextView> tabTexts;
	private ArrayList<Fragment> fragments;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bigShoot:
			// setCurrentItem also fires onPageSelected when the page changes, so the style is set
			// twice; this is harmless.
			mViewPager.setCurrentItem(0);
			changeTabTextStyle(0);
			break;
		case R.id.topic:
			mViewPager.setCurrentItem(1);
			changeTabTextStyle(1);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		
	}
	/** 改变tab标签的样式 */
	private void changeTabTextStyle(int position) {
		// position must be a valid index into tabTexts. The selected tab gets size 15 in black,
		// and every other tab gets size 14 in dark grey.
		TextView curTv = tabTexts.get(position);
		curTv.setTextSize(15);
		curTv.setTextColor(getResources().getColor(android.R.color.black));
		for (int i = 0; i < tabTexts.size(); i++) {
			if (i != position) {
				TextView otherTv = tabTexts.get(i);
				otherTv.setTextSize(14);
				otherTv.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
			}
		}
	}
}
