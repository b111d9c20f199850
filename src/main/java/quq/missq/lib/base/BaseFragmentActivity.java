/*
 * Base for the app's fragment activities: onCreate removes the title bar and sets the layout from
 * getLayoutId. It then runs initData, initView and afterViewInit in that fixed order, so
 * subclasses can rely on data being loaded before views are found, and on both before
 * afterViewInit. It also swallows volume and menu keys, finishes with an exit animation on back,
 * and turns a rightward horizontal fling into finishing the activity. Small helpers cover
 * launching activities with an optional bundle, hiding the keyboard, typed view lookup and toasts.
 */
package quq.missq.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import quq.missq.utils.AppUtils;
import quq.missq.utils.ToastUtils;

/**
 * Activity基类，统一处理布局加载、初始化流程以及右滑返回手势
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener,
        View.OnTouchListener, GestureDetector.OnGestureListener
{
    
    /** 屏幕手势操作的类 */
    protected GestureDetector gestureDetector;
    
    /** 加载图片 */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    protected boolean mNightOrDay = false; // 如果true代表夜间
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        gestureDetector = new GestureDetector(this, this);
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }
    
    /**
     * 设置布局id
     * 
     */
    protected abstract int getLayoutId();
    
    /**
     * 初始化view/准备要显示的view
     * 
     */
    protected abstract void initView();
    
    /**
     * 初始化要显示的数据
     * 
     */
    protected abstract void initData(Bundle savedInstanceState);
    
    /**
     * 当所有数据装配上view之后再执行该方法
     * 
     */
    protected abstract void afterViewInit();
    
    /**
     * This neither writes to outState nor calls super, so no view or fragment state is saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    }
    
    protected void finishActi(Activity acti, int animation)
    {
        acti.finish();
        // The animation is applied to this activity even when acti is a different one.
        AppUtils.setAcitiityAnimation(this, animation);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    protected void startActi(Class<?> acti)
    {
        startActi(null, acti);
    }
    
    protected void startActi(Bundle bundle, Class<?> acti)
    {
        Intent intent = new Intent(this, acti);
        if (bundle != null)
        {
            // The whole bundle travels as one extra named "bundle", so the started activity must
            // read it under that key.
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }
    
    /**
     * 关闭软键盘
     * 
     */
    protected void closeKeyboard()
    {
        // With no focused view, getCurrentFocus returns null and the resulting
        // NullPointerException is ignored, so the call does nothing.
        try
        {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (NullPointerException e)
        {
        }
    }
    
    /**
     * 屏蔽音量键和菜单键，其余按键照常分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Volume and menu keys return false without reaching super, so neither views nor onKeyDown
        // receive them.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MENU:
                return false;
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * 获得一个控件
     * 
     * @param id 控件id
     * @return 控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id)
    {
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T)findViewById(id);
    }
    
    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent e)
    {
        
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }
    
    @Override
    public void onLongPress(MotionEvent e)
    {
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        
    {
        // Only a mostly horizontal fling counts, and it must travel more than 200 pixels to the
        // right. For example, from x 100 to x 350 (250) finishes, while a leftward or 150-pixel
        // fling does nothing. The fling is never reported as consumed.
        if (Math.abs(velocityX) > Math.abs(velocityY))
        {
            if ((e2.getX() - e1.getX()) > 200 && Math.abs(velocityX) > 0)
            {
                finish();
                AppUtils.setAcitiityAnimation(this, 1);
            }
        }
        return false;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The detector only receives touches from views that use this activity as their touch
        // listener.
        return gestureDetector.onTouchEvent(event);
    }
    
    /**
     * 显示吐司
     * 
     */
    protected void showToast(int resId)
    {
        ToastUtils.showToast(this, getString(resId));
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Finishes and animates, then still passes the key on to super.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
