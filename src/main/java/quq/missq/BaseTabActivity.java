/*
 * Same setup as BaseActivity, but built on BaseTabFragmentActivity: window and layout are prepared
 * in onCreate, then initView and initData run in order. MobclickAgent receives each pause and
 * resume. Back on a screen flagged as a tab asks for a second press within Constants.EXIT_TIME; on
 * other screens it finishes immediately with a transition.
 */
package quq.missq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

import quq.missq.activity.LoginActivity;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ToastUtils;

public abstract class BaseTabActivity extends BaseTabFragmentActivity {

    public Activity activity;

    private InputMethodManager inputMethodManager;

    private boolean isTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, because Android refuses window features requested after
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//软键盘
        initCreate();
        // Assigned before the hooks run so that subclasses can rely on it in initView and
        // initData.
        activity = this;
        initView();
        initData();
    }

    private void initCreate() {
        setContentView(getLayoutId());
    }

    public void initView() {
    }

    public void initData() {
    }

    protected abstract int getLayoutId();

    protected void showToast(String str) {
        ToastUtils.showToastMust(this, str);
    }

    protected void showToast(int str) {
        ToastUtils.showToastMust(this, str);
    }

    //点击back销毁该Activity
    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Whether back closes at once or needs confirming depends only on the flag set through
            // setTab.
            if (isTab()) {
                ExitApp();
            } else {
                finish();
                AppUtils.setAcitiityAnimation(activity, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Initial 0 means the first press is timed from the epoch and only shows the toast.
     */
    private long exitTime = 0;

    public void ExitApp() {
        // With EXIT_TIME of 2000, presses at t and t+1800 finish; presses at t and t+2100 show the
        // toast twice.
        if ((System.currentTimeMillis() - exitTime) > Constants.EXIT_TIME) {
            showToast(R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    public boolean isTab() {
        return isTab;
    }

    public void setTab(boolean tab) {
        isTab = tab;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // Skipped when nothing has focus, since getWindowToken would then be called on null.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void goOtherActvity() {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        startActivity(intent);
    }
}
