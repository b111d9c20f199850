package com.belvania.actionbarsherlock.internal.view;

import android.view.View;

/**
 * A listener for the attach lifecycle of a View.
 */
public interface View_OnAttachStateChangeListener {
    /**
     * Called when the View is attached to a window.
     * @param v The view that was attached
     */
    public void onViewAttachedToWindow(View v);

    /**
     * Called when the View is detached from a window.
     * @param v The view that was detached
     */
    public void onViewDetachedFromWindow(View v);
}
