/*
 * Shows a tabbed hot-topic screen: a ViewPager filled by AdapterHomeHotTopic, with a
 * TabPageIndicator kept on the same page. The "id" intent extra picks one of two modes. With 1 the
 * screen acts as a pushed page: a back image finishes it and the notification image stays hidden.
 * Otherwise the left image opens the application's sliding menu, and the back key goes through
 * Tool.ExitApp. Tapping the header text opens ActivityTopicSearchActivity in its hot-topic mode,
 * and PageListener keeps currentItem and each fragment's user-visible hint in step with the
 * selected page.
 */
package quq.missq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import quq.missq.BaseTabFragmentActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.adapter.fragment.AdapterHomeHotTopic;
import quq.missq.utils.Tool;
import quq.missq.views.tabpage.TabPageIndicator;

public class ActivityTopicHotActivity extends BaseTabFragmentActivity implements View.OnClickListener {
	private static final String TAG = "ActivityTopicHotActivity";

	/**
	 * Static, so it can be reached without this instance; initView reassigns it each time the
	 * activity is created.
	 */
	public static ViewPager quqHomeViewPager;

	private TabPageIndicator indicator;

	private ImageView home_top_left_image;

	private TextView home_top_left_content;

	private ImageView img_back_text;

	private Button btn_top;
	private AdapterHomeHotTopic adapter;

	Activity activity;

	/**
	 * Index of the page whose fragment was last marked visible; PageListener reads it to hide that
	 * fragment before it marks the new one visible.
	 */
	private int currentItem;

	/**
	 * Last back-press time, passed to Tool.ExitApp and replaced by what it returns.
	 */
	private long exitTime = 0;
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_topic);
		activity = this;
		initView();
	}
	public void initView() {
		// Gives -1 when the extra is absent, which takes the menu-mode branch below.
		id=getIntent().getIntExtra("id",-1);
		notification_image=findViewById(R.id.notification_image);
		currentItem = 0;
		TextView title_tv=(TextView)findViewById(R.id.home_top_left_title);
		title_tv.setText("话题频道");
		home_top_left_image=(ImageView)findViewById(R.id.home_top_left_image);
		home_top_left_content=(TextView)findViewById(R.id.home_top_left_content);
		home_top_left_content.setVisibility(View.VISIBLE);
		home_top_left_image.setOnClickListener(this);
		img_back_text=(ImageView)findViewById(R.id.img_back_text);
		//2.get the view pager
		quqHomeViewPager = (ViewPager) findViewById(R.id.quqHomeViewPager);
		quqHomeViewPager.setOffscreenPageLimit(0);
		//3.get the fragment manager
		adapter= new AdapterHomeHotTopic(getSupportFragmentManager(),activity);
		quqHomeViewPager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(quqHomeViewPager);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
		indicator.setVisibility(View.VISIBLE);
		// Page selections reach PageListener, which updates the fragments' visibility hints and
		// the indicator.
		quqHomeViewPager.setOnPageChangeListener(new PageListener());
		
		
		// Mode 1 hides the menu and notification images and shows a back image that just finishes
		// this screen.
		if(id==1){
			notification_image.setVisibility(View.GONE);
			home_top_left_image.setVisibility(View.GONE);
			img_back_text.setVisibility(View.VISIBLE);
			img_back_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			img_back_text.setVisibility(View.GONE);
			home_top_left_image.setVisibility(View.VISIBLE);
		}
		
		
		home_top_left_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With type 1 and allTopic 1, the search screen requests hot topics, adds no tag
				// header and hides its create button.
				int type=1;
				Intent intent=new Intent();
				intent.putExtra("type",type);
				intent.putExtra("allTopic",1);
				intent.putExtra("baseTagName", "热门内容");
				intent.setClass(activity,ActivityTopicSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_top_left_image:
			// Only the menu image is handled here; the other views have their own anonymous
			// listeners.
			BelvaNiaApplication.getMySlidingMenu().showMenu();
			break;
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

	@Override
	public void setNotificationVisiable(boolean visiable) {
		super.setNotificationVisiable(visiable);
		// The base class applies the requested visibility first; mode 1 then forces the image
		// hidden again.
		if(id==1){
			notification_image.setVisibility(View.GONE);
		}
	}
	/**
	 * ViewPager 页面滑动监听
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
			// Example: moving from page 0 to page 2 sets page 0's hint to false, stores 2 and sets
			// page 2's hint to true. If any step throws, the catch resets the pager and the
			// indicator to page 0.
			try{
				if(currentItem!=arg0){
					adapter.getItem(currentItem).setUserVisibleHint(false);
				}
				currentItem = arg0;
				adapter.getItem(currentItem).setUserVisibleHint(true);
				indicator.setCurrentItem(currentItem);
			}catch(Exception e){
				currentItem =0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				quqHomeViewPager.setCurrentItem(currentItem);
			}
			
		}

	}

	/**
	 * Only back is consumed. Back either closes this screen (id 1) or goes through the exit check,
	 * which keeps the last press time in exitTime.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(id==1){
				finish();
			}else{
				exitTime = Tool.ExitApp(activity, exitTime);
			}
			return true;
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
