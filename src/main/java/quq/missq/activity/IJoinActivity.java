/*
 * Shows two pages that can be swiped in a ViewPager, each backed by a fragment. A row of two tab
 * labels sits above them. A tap on a label and a swipe both reach changeTabTextStyle, which keeps
 * the selected label highlighted. onCreate has to run initView before initData, because initData
 * reads the label views into tabTexts.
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
import quq.missq.fragment.IJoinCommentFragment;
import quq.missq.fragment.IJoinZanFragment;

public class IJoinActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager mViewPager;
	
	private TextView mBigShoot;
	
	private TextView mTopic;
	
	private ImageView mBack;
	
	private ListFragmentAdapter adapter;
	
	private ArrayList<Fragment> fragments;
	
	/**
	 * Index i here matches pager position i, so tabTexts.get(position) is the label of that page.
	 */
	private ArrayList<TextView>	tabTexts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_join_activity);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mBigShoot = (TextView) findViewById(R.id.bigShoot);
		mTopic = (TextView) findViewById(R.id.topic);
		mBack = (ImageView) findViewById(R.id.back);
	}

	private void initData() {
		tabTexts = new ArrayList<TextView>();
		tabTexts.add(mBigShoot);
		tabTexts.add(mTopic);
		adapter = new ListFragmentAdapter(getSupportFragmentManager());
		fragments = new ArrayList<Fragment>();
		// Fragment order sets the pages: position 0 goes with the bigShoot label and position 1
		// with the topic label.
		fragments.add(new IJoinCommentFragment());
		fragments.add(new IJoinZanFragment());
		adapter.setData(fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		changeTabTextStyle(0);
	}


	private void initListener() {
		mBack.setOnClickListener(this);
		mBigShoot.setOnClickListener(this);
		mTopic.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeTabTextStyle(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bigShoot:
			// The label is restyled right away instead of waiting for a page-change callback.
			mViewPager.setCurrentItem(0);
			changeTabTextStyle(0);
			break;
		case R.id.topic:
			mViewPager.setCurrentItem(1);
			changeTabTextStyle(1);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 改变Tab文本的样式.
	 */
	private void changeTabTextStyle(int position) {
		// Selected label becomes 15 and black, and every other label becomes 14 and dark gray;
		// position must be 0 or 1 here.
		TextView curTv = tabTexts.get(position);
		curTv.setTextSize(15);
		curTv.setTextColor(getResources().getColor(android.R.color.black));
		
		for(int i =0;i<tabTexts.size();i++){
			if(i != position){
				TextView otherTv = tabTexts.get(i);
				otherTv.setTextSize(14);
				otherTv.setTextColor(getResources().getColor(android.R.color.darker_gray));
			}
		}
	}

}
