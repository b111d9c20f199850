/*
 * Followed-content screen: a ViewPager of fragments supplied by AdapterHomeMySubscripe, with a
 * TabPageIndicator above it. onCreate sets the layout, builds the pager and registers this
 * instance with BelvaNiaApplication. PageListener keeps currentItem in step with the selected
 * page. It moves setUserVisibleHint from the old fragment to the new one, so only the shown
 * fragment is marked visible. Back presses are sent to Tool.ExitApp with the stored time.
 */
package quq.missq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import quq.missq.BaseTabFragmentActivity;
import quq.missq.FansTool;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.adapter.fragment.AdapterHomeMySubscripe;
import quq.missq.utils.Tool;
import quq.missq.views.tabpage.TabPageIndicator;

/**
 * 女神订阅页面
 */
public class ActivityQueenSubscribe extends BaseTabFragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initView, which passes it to the adapter.
     */
    Activity activity;

    private ImageView home_top_left_image;
    /**
     * Static, so it is reachable without an instance. It is reassigned each time initView runs.
     */
    public static ViewPager quqHomeViewPager;

    private TabPageIndicator indicator;

    /**
     * Index of the page whose fragment currently has the visible hint. It starts at 0 to match
     * indicator.setCurrentItem(0).
     */
    private int currentItem;
    private AdapterHomeMySubscripe adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_daily);
        activity = this;
        initView();
        BelvaNiaApplication.setmActivityQueenSubscribe(this);
    }

    public void initView() {
        notification_image = findViewById(R.id.notification_image);
        currentItem = 0;

        TextView home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
        home_top_left_title.setText("我的关注");

        home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
        home_top_left_image.setOnClickListener(this);

        quqHomeViewPager = (ViewPager) findViewById(R.id.quqHomeViewPager);
        quqHomeViewPager.setOffscreenPageLimit(0);
        adapter = new AdapterHomeMySubscripe(getSupportFragmentManager(), activity);// 适配器
        quqHomeViewPager.setAdapter(adapter);// 设置适配器
        indicator = (TabPageIndicator) findViewById(R.id.indicator);// 拿到导航条
        indicator.setViewPager(quqHomeViewPager);// 设置导航条的viewpager
        indicator.setCurrentItem(0);// 设置导航条是第几个item

        // The indicator is hidden when there is a single tab, or when getCount throws.
        try {
            if (adapter.getCount() == 1) {
                indicator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            indicator.setVisibility(View.GONE);
        }
        indicator.notifyDataSetChanged();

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

    /**
     * This overload is separate from the lifecycle onResume(). It calls onResume on the first
     * page's fragment, whichever page is shown, and then refreshes the fan count. It needs
     * initView to have run first, because adapter is used without a check.
     */
    public void onResume(boolean fromActivity) {
        adapter.getItem(0)
                .onResume();
        FansTool.getFanNumber(activity);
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
                // Example: moving from page 0 to page 2 hides fragment 0, stores 2 and shows
                // fragment 2. Reselecting the current page skips the hide step.
                if (currentItem != arg0) {
                    adapter.getItem(currentItem)
                            .setUserVisibleHint(false);// 设置当前可见Fragment 为不可见状态
                }
                currentItem = arg0;// 设置当前页为显示的那一页
                adapter.getItem(currentItem)
                        .setUserVisibleHint(true);// 设置当前可见Fragment 可见
                indicator.setCurrentItem(currentItem);// 设置指示条的位置
            } catch (Exception e) {// 出错时回到第一页
                currentItem = 0; // 让页码回到第一页
                indicator.setCurrentItem(currentItem); // 让指示条回到第一条目
                indicator.notifyDataSetChanged();// 刷新数据
                quqHomeViewPager.setCurrentItem(currentItem); // 让ViewPager回到第一页
            }
        }
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitTime = Tool.ExitApp(activity, exitTime);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
