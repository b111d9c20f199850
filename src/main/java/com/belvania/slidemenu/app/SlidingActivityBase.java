/*
 * Contract for an activity hosting a SlidingMenu: set the view behind the content, reach the menu,
 * and show or toggle content and menus.
 */
package com.belvania.slidemenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.belvania.slidemenu.SlidingMenu;

public interface SlidingActivityBase {
    void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    void setBehindContentView(int layoutResID);
    void setBehindContentView(View view);
    SlidingMenu getSlidingMenu();
    void showContent();
    void showMenu();
    void showSecondaryMenu();
    void toggle();
    void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
