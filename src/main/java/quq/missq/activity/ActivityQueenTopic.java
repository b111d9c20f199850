/*
 * Home picks screen: a ViewPager filled by AdapterHomeDaily with a TabPageIndicator, built
 * directly on FragmentActivity. onCreate sets the layout and calls initView, which connects the
 * pager, adapter and indicator. PageListener tracks currentItem and moves the visible hint from
 * the old fragment to the new one. On any exception it falls back to page 0. Back presses are sent
 * to Tool.ExitApp with the stored exitTime.
 */
package quq.missq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.adapter.fragment.AdapterHomeDaily;
import quq.missq.utils.Tool;
import quq.missq.views.tabpage.TabPageIndicator;

/**
 * 专题页面
 */

public class ActivityQueenTopic extends FragmentActivity implements View.OnClickListener {

    Activity activity;

    private ImageView home_top_left_image;
    /**
     * Static, and it shares only its name with the field in ActivityQueenSubscribe: each class
     * holds its own pager.
     */
    public static ViewPager quqHomeViewPager;

    private TabPageIndicator topic_indicator;

    /**
     * Reset to 0 in initView. Unlike the subscribe screen, the indicator is not set to item 0
     * explicitly here.
     */
    private int currentItem;
    private AdapterHomeDaily adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_daily);
        activity = this;
        initView();
    }

    public void initView() {
        currentItem = 0;

        TextView home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
        home_top_left_title.setText("首页精选");

        home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
        home_top_left_image.setOnClickListener(this);

        quqHomeViewPager = (ViewPager) findViewById(R.id.quqHomeViewPager);
        quqHomeViewPager.setOffscreenPageLimit(0);
        adapter = new AdapterHomeDaily(getSupportFragmentManager(), activity);// 适配器
        quqHomeViewPager.setAdapter(adapter);// 设置适配器

        topic_indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator stays visible here, with no single-tab check.
        topic_indicator.setViewPager(quqHomeViewPager);
        // The listener is attached after the indicator. onPageSelected then moves the indicator
        // itself.
        quqHomeViewPager.setOnPageChangeListener(new PageListener());// 设置viewpager的ViewPager.OnPageChangeListener()

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {// 获得相应控件的ID

            case R.id.home_top_left_image:// 个人中心
                BelvaNiaApplication.getMySlidingMenu()
                        .showMenu();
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
                // Example: going from page 1 to page 0 hides fragment 1 and shows fragment 0.
                // Selecting the current page again only re-marks it visible.
                if (currentItem != arg0) {
                    adapter.getItem(currentItem)
                            .setUserVisibleHint(false);// 设置当前可见Fragment 为不可见状态

                }
                currentItem = arg0;// 设置当前页为显示的那一页
                adapter.getItem(currentItem)
                        .setUserVisibleHint(true);// 设置当前可见Fragment 可见
                topic_indicator.setCurrentItem(currentItem);// 设置指示条的位置
            } catch (Exception e) {// 出错时回到第一页
                currentItem = 0; // 让页码回到第一页
                topic_indicator.setCurrentItem(currentItem); // 让指示条回到第一条目
                topic_indicator.notifyDataSetChanged();// 刷新数据
                quqHomeViewPager.setCurrentItem(currentItem); // 让ViewPager回到第一页

            }
        }
    }

    /**
     * Holds the value Tool.ExitApp returned on the previous back press, or 0 before the first
     * press.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches the default handling; other keys still do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitTime = Tool.ExitApp(activity, exitTime);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
