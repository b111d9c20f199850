package com.belvania.actionbarsherlock.internal.view;

/**
 * Implemented by views which support attached state listener
 * event callbacks.
 */
public interface View_HasStateListenerSupport {
    /**
     * Set an additional listener for attach state events. The listener's
     * {@link View_OnAttachStateChangeListener#onViewAttachedToWindow(android.view.View)} method
     * is meant to be called when this view is attached to a window and its
     * {@link View_OnAttachStateChangeListener#onViewDetachedFromWindow(android.view.View)} method
     * when this view is detached from a window.
     * 
     * @param listener Listener to attach
     * 
     * @see #removeOnAttachStateChangeListener(View_OnAttachStateChangeListener)
     */
    public void addOnAttachStateChangeListener(View_OnAttachStateChangeListener listener);

    /**
     * Remove a previously installed state listener.
     * 
     * @param listener Listener to remove
     * 
     * @see #addOnAttachStateChangeListener(View_OnAttachStateChangeListener)
     */
    public void removeOnAttachStateChangeListener(View_OnAttachStateChangeListener listener);
}
