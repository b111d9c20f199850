/*
 * Settings screen: its layout comes from getLayoutId, and initView and initData are its overrides
 * of BaseTabActivity. initView reads the saved user and wires the row click listeners. It hides
 * the password and phone rows for third-party logins and starts a worker thread that measures the
 * files and cache directories. Worker threads report to handler by message code: 6 shows the
 * measured size, 5 marks a finished cache clear, 4 a failed one. onClick opens the screen for each
 * row, or calls goOtherActvity for rows that need a saved user when none exists.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quq.missq.BaseTabActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;

/**
 * 设置页
 */
public class ActivityQueenSetting extends BaseTabActivity implements View.OnClickListener {

    /**
     * Read once in initView. Null means no saved user: initData then blanks the ID, and the
     * message, password and phone rows call goOtherActvity instead of opening a screen.
     */
    private UserBean.User user;
    private ImageView home_top_left_image;
    private TextView tv_setting_id;
    private Intent intent;
    private RelativeLayout rl_setting7, rl_setting8;

    private TextView caceh_clear;
    /**
     * Written by the measuring thread and read on the main thread only after message 6 arrives, so
     * the label never shows it before the sum is done.
     */
    float cacheSize = 0f;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_setting_layout;
    }

    @Override
    public void initView() {

        user = UserTools.getUser(this);
        notification_image = findViewById(R.id.notification_image);

        findViewById(R.id.indicator).setVisibility(View.GONE);
        findViewById(R.id.home_top_left_sure).setVisibility(View.GONE);

        home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
        home_top_left_image.setOnClickListener(this);

        TextView home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
        home_top_left_title.setText("常用设置");

        tv_setting_id = (TextView) findViewById(R.id.tv_setting_id);// 女神号

        findViewById(R.id.rl_setting1).setOnClickListener(this);
        findViewById(R.id.rl_setting3).setOnClickListener(this);
        findViewById(R.id.rl_setting4).setOnClickListener(this);
        findViewById(R.id.rl_setting5).setOnClickListener(this);
        findViewById(R.id.clear_cache_layout).setOnClickListener(this);
        rl_setting7 = (RelativeLayout) findViewById(R.id.rl_setting7);
        rl_setting8 = (RelativeLayout) findViewById(R.id.rl_setting8);

        // getIsThird() == 1 marks a third-party login. The rows are only hidden; their click
        // listeners below are still attached.
        if (user != null && user.getIsThird() == 1) {
            // 第三方登录的不能显示修改密码
            rl_setting7.setVisibility(View.GONE);
            // 第三方登录的不能显示修改手机号
            rl_setting8.setVisibility(View.GONE);
        }

        rl_setting7.setOnClickListener(this);
        rl_setting8.setOnClickListener(this);

        caceh_clear = (TextView) findViewById(R.id.caceh_clear);

        // Directory sizes are measured off the main thread, and code 6 hands the result to handler
        // so the label is changed on the thread that owns the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: if the files directory gives 1.25 and the cache directory 3.5,
                // cacheSize is 4.75, and message 6 shows floatOne(4.75) followed by M.
                cacheSize = ImageUtil.floatTwo(activity.getFilesDir()
                        .getAbsolutePath())
                        + ImageUtil.floatTwo(activity.getCacheDir()
                        .getAbsolutePath());
                Tool.SendMessage(handler, 6);
            }
        }).start();
    }

    @Override
    public void initData() {
        // The empty-string prefix turns the numeric id into text.
        if (user != null) {
            // 设置女神号
            tv_setting_id.setText("" + user.getId());
        } else {
            tv_setting_id.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent on each click means extras from an earlier click, such as userId, do not
        // carry over to the next screen.
        intent = new Intent();

        switch (v.getId()) {
            case R.id.rl_setting1:// 系统消息设置
                if (user != null) {
                    intent = new Intent();
                    intent.setClass(this, MessageSettingActivity.class);
                    startActivity(intent);
                    AppUtils.setAcitiityAnimation(activity, 0);
                } else {
                    goOtherActvity();
                }

                break;
            case R.id.clear_cache_layout:// 清除缓存
                ToastUtils.showToast(activity, "缓存清理中...");
                // The decision reads the label text. After a successful clear, message 5 sets
                // exactly 0.0M, so a second tap only shows the already-cleared toast. Before
                // message 6 arrives the label still holds its layout text, so a clear is started.
                if ("0.0M".equals(caceh_clear.getText()
                        .toString())) {
                    ToastUtils.showToast(activity, "已经清除缓存");
                } else {
                    // Clearing runs on a worker thread. Success posts code 5 and any exception
                    // posts code 4, and both are handled on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Tool.cleanAllCache(activity);
                                Tool.SendMessage(handler, 5);
                            } catch (Exception e) {
                                Tool.SendMessage(handler, 4);
                            }
                        }
                    }).start();
                }

                break;
            case R.id.rl_setting7:// 修改密码
                if (user != null) {
                    // Only the password screen receives the userId extra; the phone screen below
                    // is started with no extras.
                    intent.putExtra("userId", user.getId());
                    intent.setClass(this, SettingUpdataPwdActivity.class);
                    startActivity(intent);
                    AppUtils.setAcitiityAnimation(activity, 0);
                } else {
                    goOtherActvity();
                }

                break;
            case R.id.rl_setting8:// 修改手机号
                if (user != null) {
                    intent.setClass(this, SettingUpdataPhoneActivity.class);
                    startActivity(intent);
                    AppUtils.setAcitiityAnimation(activity, 0);
                } else {
                    goOtherActvity();
                }

                break;
            case R.id.rl_setting3:// 关于我们
                intent.setClass(this, AboutUSActivity.class);
                startActivity(intent);
                AppUtils.setAcitiityAnimation(activity, 0);
                break;

            case R.id.rl_setting4:// 意见反馈
                intent.setClass(this, IdeaFeedBackActivity.class);
                startActivity(intent);
                AppUtils.setAcitiityAnimation(activity, 0);
                break;

            case R.id.rl_setting5:// 常见问题
                intent.setClass(activity, ActivityQueenActivityWeb.class);
                intent.putExtra("url", "http://app.sample-host.example//app/help");
                intent.putExtra("title", StringConfig.LINK_COMMEN_QUESTION);
                activity.startActivity(intent);
                AppUtils.setAcitiityAnimation(activity, 0);
                break;
            case R.id.home_top_left_image:// 个人中心
                // Opens the app-wide sliding menu held by BelvaNiaApplication.
                BelvaNiaApplication.getMySlidingMenu()
                        .showMenu();
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed to Tool.ExitApp with the previous press time, and the time it returns is
        // stored for the next press. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitTime = Tool.ExitApp(activity, exitTime);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The handler is created during field initialisation on the main thread, so handleMessage runs
     * there and may update caceh_clear. Codes other than 4, 5 and 6 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    ToastUtils.showToast(activity, "清除缓存失败,稍后重试");
                    break;
                case 5:
                    ToastUtils.showToast(activity, "清除缓存成功");
                    caceh_clear.setText("0.0M");
                    break;
                case 6:
                    caceh_clear.setText(ImageUtil.floatOne(cacheSize) + "M");
                    break;
            }
        }
    };

}
