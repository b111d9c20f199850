/*
 * Builds the app's main screen: a sliding-menu activity whose content is a TabHost of embedded
 * activities, one tab for each MenuApp from Constants.getAllMenus(), with a RadioGroup of buttons
 * serving as the tab bar. onCreate wires things in a fixed order: the sliding menus and their
 * fragments, then the LocalActivityManager that hosts the tab activities, then the radio buttons,
 * then the tabs. Buttons and tabs are both keyed by menu name, so checking a button selects the
 * tab with the same tag. onCreate also registers two chat broadcast receivers, which onDestroy
 * releases. Resume, pause and destroy are passed on to the hosted tab activities.
 */
package quq.missq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.belvania.slidemenu.SlidingMenu;
import com.belvania.slidemenu.app.SlidingFragmentActivity;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.activity.ActivityQueenActivity;
import quq.missq.activity.ActivityQueenDaily;
import quq.missq.activity.ActivityQueenGoddessIdentification;
import quq.missq.activity.ActivityQueenPhoto;
import quq.missq.activity.ActivityQueenSetting;
import quq.missq.activity.ActivityQueenSign;
import quq.missq.activity.ActivityQueenSubscribe;
import quq.missq.activity.ActivityTopicHotActivity;
import quq.missq.beans.ApplyBean;
import quq.missq.beans.BootImageBean;
import quq.missq.beans.MenuApp;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.fragment.NewLeftFragment;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.ShareUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewNotificationListenerHelp;

/**
 * Implements VolleyTool.HTTPListener so the config request started in onCreate reports back
 * through onResponse and onErrorResponse, tagged with Boot_IMAGE as its request code.
 */
public class HomeTabActivity extends SlidingFragmentActivity implements
        VolleyTool.HTTPListener {
    /**
     * Default display of the application's window manager; initGroupAndMenus divides its width
     * evenly among the tab buttons.
     */
    private Display display;
    private TabHost mTabHost;
    /**
     * Owns the activities embedded in the tabs; it is created and given dispatchCreate before
     * mTabHost.setup, and later gets the resume, pause and destroy calls.
     */
    private LocalActivityManager mLocalActivityManager;
    /** 主界面开屏广告 */
    private int Boot_IMAGE = 27;
    /**
     * Static and reassigned on every onCreate, so it points at the group of the most recently
     * created instance and is null before the first one.
     */
    public static RadioGroup radioGroup;
    /**
     * Order of this list sets both the button order and the tab order; index 0 is the tab shown at
     * start.
     */
    List<MenuApp> mMenus;
    protected Fragment mFrag;
    private Activity activity;
    private UserBean.User user;
    private BootImageBean bean;

    private ApplyBean applyBean;

    /**
     * Holds the code from the apply-detail reply in initData; the requestCode parameter of
     * onResponse is a different value that shadows it.
     */
    private int requestCode;
    private int userAuth;

    /**
     * Stores a title resource id; the system builds activities through the no-argument constructor
     * below.
     */
    public HomeTabActivity(int titleRes) {
        mTitleRes = titleRes;

    }

    public HomeTabActivity() {
    }

    /**
     * Handles new-message broadcasts from the chat SDK; it is registered with priority 3 and
     * aborts the broadcast so lower-priority receivers of the ordered broadcast never see it.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborting first means lower-priority receivers are skipped even if a later line
            // throws, for example when getMessage finds no message and returns null.
            abortBroadcast();
            // 消息id
            String msgId = intent.getStringExtra("msgid");
            // 发消息的人的username(userid)
            String username = intent.getStringExtra("from");
            // 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            EMChatManager.getInstance().getConversation(username);
            Tool.SystemOut(username);
            // 如果是群聊消息，获取到group id
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                username = message.getTo();
            }
            if (!username.equals(username)) {
                return;
            }

        }
    }

    private NewMessageBroadcastReceiver msgReceiver;

    /**
     * Handles chat command messages: it reads the action from the CmdMessageBody and logs the
     * message's "ext" string attribute.
     */
    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = intent
                    .getParcelableExtra("message");
            // 获取透传动作
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String action = cmdMsgBody.action;
            String jsonArray = "";
            try {
                // Throws EaseMobException when the attribute is absent; jsonArray then stays ""
                // and an empty string is logged.
                jsonArray = message.getStringAttribute("ext");
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            Log.e("xxxxxxxxxxx", jsonArray);
        }
    };
    int count = 0;
    private int mTitleRes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs asynchronously; the reply comes back through onResponse, parsed as BootImageBean,
        // with request code Boot_IMAGE (27).
        VolleyTool.get1(HomeTabActivity.this, "http://app.sample-host.example/api/config", null, this, Boot_IMAGE, BootImageBean.class);
        user = UserTools.getUser(this);
        // 友盟更新
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.update(this);
        // Build.VERSION.SDK is the API level as a string, so the theme is applied only on API 15
        // and above.
        if (Integer.parseInt(Build.VERSION.SDK) > 14) {
            setTheme(R.style.Apptheme);
        }
        // The system requires window features to be requested before setContentView; asking later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.menu_frame);

        activity = this;
        // On first creation, the left-menu fragment is added. After recreation, the fragment
        // manager has already restored it, so it is looked up instead, which avoids adding a
        // duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager()
                    .beginTransaction();
            mFrag = new NewLeftFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (NewLeftFragment) this.getSupportFragmentManager()
                    .findFragmentById(R.id.menu_frame);
        }
        ShareSDK.initSDK(this);
        mMenus = Constants.getAllMenus();
        BelvaNiaApplication.setmMenus(mMenus);
        // customize the SlidingMenu
        final SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.color.color_fbfbfb);

        sm.setFadeDegree(0.35f);

        // 计算屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 设置滑动菜单的宽度
        sm.setBehindOffset(dm.widthPixels / 4);

        // 设置滑动阀值
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // 设置右边菜单
        sm.setSecondaryMenu(R.layout.new_menu_frame);

        // Unlike the primary menu, the secondary frame gets a new NewLeftFragment on every
        // onCreate, including after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.new_menu_frame, new NewLeftFragment()).commit();
        // The menu is shared through BelvaNiaApplication so other screens can open or close it.
        BelvaNiaApplication.setMySlidingMenu(getSlidingMenu());
        display = ((WindowManager) this.getApplicationContext()
                .getSystemService(this.getApplicationContext().WINDOW_SERVICE))
                .getDefaultDisplay();
        mTabHost = (TabHost) findViewById(R.id.mytabhost);
        // False turns off single-activity mode, so every tab keeps its own live activity;
        // dispatchCreate restores their saved state.
        mLocalActivityManager = new LocalActivityManager(this, false);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        mTabHost.setup(mLocalActivityManager);
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        // Buttons are built before the tabs; both loops walk mMenus in the same order, so button i
        // and tab i share a name.
        initGroupAndMenus();
        setupIntent();
        ShareUtils.initShareSDK(this);
        mTabHost.setCurrentTab(0);
        // Replaces the fullscreen touch mode set above with margin mode, so only a swipe from the
        // edge opens the menu; the radio listener sets margin mode again on each tab change.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager
                .getInstance().getCmdMessageBroadcastAction());
        registerReceiver(cmdMessageReceiver, cmdIntentFilter);
        // Tells the chat SDK the app is ready to receive its broadcasts; the command receiver is
        // registered before this call and the message receiver after it.
        EMChat.getInstance().setAppInited();
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        // Priority ranks this receiver within ordered delivery; together with abortBroadcast it
        // decides which other receivers still get the message.
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);

        SharePreUtils.getBoolean(activity, "home_des", false);
        findViewById(R.id.home_jianjie).setVisibility(View.GONE);
    }

    /**
     * Posts the apply-detail request with the base params and the user's acc_token through
     * ImageUploadAsyncTask, passing null for its second argument. On success it stores the reply's
     * code, and for a non-negative code it parses the whole reply into applyBean. httpError and
     * JSON failures leave both fields unchanged. UserTools.getUser must return a user, because
     * getAuth is called on it directly.
     */
    private void initData() {
        Map<String, String> params = ApiConfig
                .getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
        user = UserTools.getUser(this);
        userAuth = user.getAuth();
        params.put("acc_token", user.getAcc_token());
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
                (Map<String, String>) params, null, "http://app.sample-host.example/api/apply/detail",
                new HttpRequest.HttpRequestListener() {

                    @Override
                    public void httpError() {

                    }

                    @Override
                    public void httpSuccess(String rusult) {
                        try {
                            JSONObject obj = new JSONObject(rusult);
                            int code = obj.getInt("code");
                            requestCode = code;
                            String message = obj.getString("message");
                            // Only codes of 0 or more are parsed into ApplyBean; a negative code
                            // keeps the previous applyBean.
                            if (code >= 0) {
                                Gson gson = new Gson();
                                applyBean = gson.fromJson(rusult, ApplyBean.class);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, "");
        imageUploadAsyncTask.execute();
    }

    private void initGroupAndMenus() {
        // 绑定每个button
        radioGroup.removeAllViews();
        radioGroup.setGravity(Gravity.CENTER);
        int length = mMenus.size();
        for (int i = 0; i < length; i++) {
            RadioButton radioButtonModel = new RadioButton(activity);
            radioButtonModel.setText(mMenus.get(i).getName());
            // The MenuApp is kept as the tag so the change listener can map a checked button back
            // to its tab name.
            radioButtonModel.setTag(mMenus.get(i));
            radioButtonModel.setGravity(Gravity.CENTER);
            if (i == 0) {
                radioButtonModel
                        .setBackgroundResource(R.drawable.ic_launcher);
            } else {
                radioButtonModel
                        .setBackgroundResource(R.drawable.ic_launcher);
            }

            radioButtonModel.setButtonDrawable(android.R.color.transparent);
            radioButtonModel.setPadding(0, 2, 0, 0);
            radioButtonModel.setSingleLine(true);
            // Each button gets the display width divided by the menu count, with weight 1: 1080 px
            // and 5 menus give 216 px each; an empty list never reaches this line.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    display.getWidth() / mMenus.size(),
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            radioButtonModel.setGravity(Gravity.CENTER);
            radioGroup.addView(radioButtonModel, i, lp);
        }

        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // RadioGroup gives each child that has no id a generated one, and
                        // checkedId is that id, so the button is found through the activity's view
                        // hierarchy.
                        RadioButton tempButton = (RadioButton) findViewById(checkedId);
                        MenuApp appmenu = (MenuApp) tempButton
                                .getTag();

                        try {
                            // Tab tags equal menu names, so this selects the matching tab; if the
                            // lookup throws, the first menu's tab tag is used instead.
                            mTabHost.setCurrentTabByTag(appmenu.getName());
                        } catch (Exception e) {
                            mTabHost.setCurrentTabByTag("首页精选");
                        }
                        getSlidingMenu().setTouchModeAbove(
                                SlidingMenu.TOUCHMODE_MARGIN);
                        // For these two tabs, the hosted activity kept in BelvaNiaApplication is
                        // asked to refresh through onResume(true); any exception is printed and
                        // ignored.
                        if ("我的关注".equals(appmenu
                                .getName())) {
                            try {
                                if (!Tool
                                        .isObjectDataNull(BelvaNiaApplication
                                                .getmActivityQueenSubscribe()))
                                    BelvaNiaApplication
                                            .getmActivityQueenSubscribe()
                                            .onResume(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("申请认证".equals(appmenu
                                .getName())) {
                            try {
                                if (!Tool
                                        .isObjectDataNull(BelvaNiaApplication
                                                .getmActivityIdentification()))
                                    BelvaNiaApplication
                                            .getmActivityIdentification()
                                            .onResume(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Each tab change also re-evaluates whether the notification view should
                        // be shown.
                        ViewNotificationListenerHelp
                                .changeVisibility(ViewNotificationListenerHelp
                                        .isNotificaitonViewShow(activity));
                    }
                });
        BelvaNiaApplication.setRadioGroup(radioGroup);
    }

    /**
     * Adds one tab for each menu, with the menu name as tag, app_name as label and ic_launcher as
     * icon. setCurrentTabByTag selects the first tab with a matching tag, so names must be unique.
     */
    private void setupIntent() {
        TabHost localTabHost = this.mTabHost;
        int length = mMenus.size();
        for (int i = 0; i < length; i++) {

            localTabHost.addTab(buildTabSpec(
                    mMenus.get(i).getName(), R.string.app_name,
                    R.drawable.ic_launcher,
                    getMenuIntent(mMenus.get(i).getName(),
                            mMenus.get(i).getName())));
        }

    }

    /**
     * 根据值设置TAB
     */
    @SuppressLint("NewApi")
    private Intent getMenuIntent(String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("isTab", true);
        intent.putExtra("titleName", title);
        if (url.equals("首页精选")) {
            intent.setClass(activity, ActivityQueenDaily.class);
        } else if (url.equals("女神活动")) {
            intent.setClass(activity, ActivityQueenActivity.class);
        } else if (url.equals("话题频道")) {
            intent.setClass(activity, ActivityTopicHotActivity.class);
        } else if (url.equals("写真频道")) {
            intent.setClass(activity, ActivityQueenPhoto.class);
        } else if (url.equals("常用设置")) {
            intent.setClass(activity, ActivityQueenSetting.class);
        } else if (url.equals("女神报名")) {
            intent.setClass(activity, ActivityQueenSign.class);
        } else if (url.equals("我的关注")) {
            intent.setClass(activity, ActivityQueenSubscribe.class);
        } else if (url.equals("申请认证")) {
            intent.setClass(activity, ActivityQueenGoddessIdentification.class);
        }


        return intent;
    }

    /**
     * Label and icon are resolved from resources here; the intent becomes the tab content, which
     * the LocalActivityManager starts when the tab is first shown.
     */
    @SuppressWarnings("deprecation")
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
                                 final Intent content) {
        return this.mTabHost
                .newTabSpec(tag)
                .setIndicator(getString(resLabel),
                        getResources().getDrawable(resIcon))
                .setContent(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the tab activity that was paused in onPause.
        mLocalActivityManager.dispatchResume();
        int apply = SharePreUtils.getInt(activity, "apply", -1);
        // A stored "apply" value of 10001 asks for one refresh of the identification tab; writing
        // 0 afterwards means the next resume skips it, and -1 is read when no value is stored.
        if (apply == 10001) {
            // The identification activity must already be registered in BelvaNiaApplication here,
            // because it is used without a null check.
            BelvaNiaApplication.getmActivityIdentification().onResume(true);

            SharePreUtils.putInt(activity, "apply", 0);

        }
        // Refreshes the fan count on each resume.
        FansTool.getFanNumber(this);
        ViewNotificationListenerHelp
                .changeVisibility(ViewNotificationListenerHelp
                        .isNotificaitonViewShow(activity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing isFinishing() lets the hosted activities finish together with this one instead
        // of only pausing.
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalActivityManager.dispatchDestroy(isFinishing());
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; if the first call throws, the second receiver is not unregistered.
        try {
            unregisterReceiver(cmdMessageReceiver);
            unregisterReceiver(msgReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        // The cast assumes each reply on this listener is the Boot_IMAGE config request, since
        // requestCode is not checked.
        bean = (BootImageBean) response;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {

    }
}
