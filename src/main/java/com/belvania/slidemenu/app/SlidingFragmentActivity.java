/*
 * Builds one SlidingMenu in onCreate and routes the activity's content setters into it:
 * setContentView gives the view to setContent and then, the first time only, makes the SlidingMenu
 * the window's content. setBehindContentView gives the view to setMenu. The show, toggle and Back
 * handling all forward to the same SlidingMenu, so onCreate must run before any of these are
 * called.
 */
package com.belvania.slidemenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.belvania.slidemenu.SlidingMenu;

/**
 * A FragmentActivity whose content (setContentView) lies above a menu (setBehindContentView)
 * in a SlidingMenu. The SlidingMenu becomes the window's content at the first setContentView,
 * so window features can still be requested after onCreate.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

    private SlidingMenu mSlidingMenu;
    /**
     * Guards attach so that later setContentView calls only swap the content inside the
     * SlidingMenu that is already attached.
     */
    private boolean mAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    private void attach() {
        if (!mAttached) {
            mAttached = true;
            // super is required: the overridden setContentView would hand the SlidingMenu to
            // itself as content.
            super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // mSlidingMenu is passed as root only for layout params; setContent does the attaching,
        // and the one-argument overload then replaces the params with match-parent.
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        // The params are set on the view itself because setContent adds it without any;
        // SlidingMenu's measure sizes the content to the full width either way.
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
        attach();
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        // Replaces any earlier menu; it stays hidden until the menu is opened.
        mSlidingMenu.setMenu(view);
    }

    @Override
    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setBehindContentView(View view) {
        setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        mSlidingMenu.showSecondaryMenu();
    }

    @Override
    public void toggle() {
        mSlidingMenu.toggle();
    }

    /**
     * There is no action bar here, so the sliding content is the same either way.
     */
    @Override
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    /** Back closes an open menu first. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only while either menu is open; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
