/*
 * Lays out the children so the content fills the whole view and each menu is measured to the view
 * width minus mBehindOffset. Only the content moves, by translationX equal to mOpen times
 * menuWidth(): a value of 1 pushes it right to uncover the menu on the left, and -1 pushes it left
 * to uncover the secondary menu on the right. slideTo sets mOpen at once, shows the menu being
 * uncovered and animates the content. On every frame it refades the menus and redraws the shadow,
 * and at the end it hides any menu that is not open. onInterceptTouchEvent and onTouchEvent both
 * feed track, which decides from the down point and the first clear horizontal move whether to
 * open or close. Layout reapplies the translation from mOpen, so the setters can be called in any
 * order.
 */
package com.belvania.slidemenu;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A content view above a menu view behind it. showMenu slides the content aside to uncover the
 * menu, showContent slides it back; a horizontal swipe does the same (from the left edge only in
 * TOUCHMODE_MARGIN, anywhere in TOUCHMODE_FULLSCREEN). A secondary menu sits behind the right side.
 */
public class SlidingMenu extends ViewGroup {

    /** The menu is on the left. */
    public static final int LEFT = 0;

    /** A swipe anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Only a swipe starting at the left edge of the content opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;

    /**
     * Length in milliseconds of each slide started by slideTo.
     */
    private static final int DURATION = 250;

    /**
     * The only child that is translated; the other children stay in place and are uncovered by it.
     */
    private View mContent;
    private View mMenu;
    private View mSecondaryMenu;

    private int mMode = LEFT;
    /**
     * Defaults to TOUCHMODE_MARGIN, so a closed menu opens only from a down within mMarginWidth of
     * the left edge.
     */
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    /**
     * Pixels of content still in sight when a menu is open; menuWidth() is the view width minus
     * this, floored at 0, e.g. a view 1080 wide with offset 200 moves the content 880.
     */
    private int mBehindOffset;
    /**
     * The shadow is drawn only when the drawable is set and this width is positive.
     */
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    /**
     * Read only by fade(); at the default 0 both menus stay fully opaque.
     */
    private float mFadeDegree;
    private final int mMarginWidth;
    /**
     * How far a move must go horizontally before track treats it as a swipe.
     */
    private final int mTouchSlop;

    /** 0 content shown, 1 menu shown, -1 secondary menu shown */
    private int mOpen = 0;

    /**
     * Consulted only for a down while the menu is closed.
     */
    private final List<View> mIgnoredViews = new ArrayList<View>();

    /**
     * Down point of the current gesture in this view's coordinates; later moves are measured from
     * it.
     */
    private float mDownX, mDownY;
    /**
     * True when the down may start a swipe or closing tap; cleared once one is acted on, so one
     * gesture triggers at most one slide.
     */
    private boolean mDownAllowed;

    public SlidingMenu(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 48 dp in pixels, e.g. 144 at density 3.0.
        mMarginWidth = (int) (48 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces any earlier content; addView appends it, and both menu setters insert at index 0,
     * so the content is always the last child and draws above the menus.
     */
    public void setContent(View view) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = view;
        addView(mContent);
    }

    /**
     * Index 0 keeps the menu beneath the content; it is visible only if the menu is already open,
     * otherwise it stays hidden until showMenu.
     */
    public void setMenu(View view) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = view;
        addView(mMenu, 0);
        mMenu.setVisibility(mOpen == 1 ? VISIBLE : INVISIBLE);
    }

    /**
     * Inflated with this as parent only for its layout params, then added by hand at index 0,
     * beneath the content.
     */
    public void setSecondaryMenu(int res) {
        if (mSecondaryMenu != null) {
            removeView(mSecondaryMenu);
        }
        mSecondaryMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
        addView(mSecondaryMenu, 0);
        mSecondaryMenu.setVisibility(mOpen == -1 ? VISIBLE : INVISIBLE);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /** How much of the content stays in sight while the menu is open. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        // A new offset changes menuWidth(), so measure and layout must run again to resize the
        // menus and reset the content's translation.
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        // Redraws so dispatchDraw paints the shadow at its new width.
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** How dark the menu is while it is still mostly covered (0 none, 1 black). */
    public void setFadeDegree(float degree) {
        // Takes effect at the next fade(), which runs only during and after a slide.
        mFadeDegree = degree;
    }

    /** A touch that starts in an ignored view is never taken as a swipe of the menu. */
    public void addIgnoredView(View v) {
        mIgnoredViews.add(v);
    }

    public boolean isMenuShowing() {
        // True for either menu, since mOpen is then 1 or -1.
        return mOpen != 0;
    }

    public void showMenu() {
        slideTo(1);
    }

    public void showSecondaryMenu() {
        slideTo(-1);
    }

    public void showContent() {
        slideTo(0);
    }

    /**
     * Closes whichever menu is open, but opens only the primary one.
     */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Distance the content moves to uncover a menu; it is 0 before the first layout, when
     * getWidth() is 0, and whenever the offset is at least the width.
     */
    private int menuWidth() {
        return Math.max(getWidth() - mBehindOffset, 0);
    }

    private void slideTo(int open) {
        // mOpen changes before the animation, so isMenuShowing, layout and touch handling already
        // see the target while the content is still moving.
        mOpen = open;
        // The menu being uncovered is made visible before the slide; any other menu keeps its
        // state until the end action.
        if (mMenu != null && open == 1) {
            mMenu.setVisibility(VISIBLE);
        }
        if (mSecondaryMenu != null && open == -1) {
            mSecondaryMenu.setVisibility(VISIBLE);
        }
        // Without content nothing moves, but the menu has already been made visible.
        if (mContent == null) {
            return;
        }
        // e.g. open -1 with menuWidth 880 gives -880, which moves the content left to reveal the
        // secondary menu.
        final float target = open * menuWidth();
        // Cancelling lets a new slide start from wherever the last one had reached; the cancelled
        // slide's end action does not run, so only the slide that completes hides menus.
        mContent.animate().cancel();
        mContent.animate().translationX(target).setDuration(DURATION)
                .setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                        // Each frame recomputes the menu alpha from the current translation and
                        // redraws so the shadow follows the content edge.
                        fade();
                        invalidate();
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Hides every menu that mOpen does not name, so after closing both are
                        // invisible.
                        if (mMenu != null && mOpen != 1) {
                            mMenu.setVisibility(INVISIBLE);
                        }
                        if (mSecondaryMenu != null && mOpen != -1) {
                            mSecondaryMenu.setVisibility(INVISIBLE);
                        }
                        fade();
                        invalidate();
                    }
                }).start();
    }

    /**
     * percentOpen is the share of menuWidth the content has moved, and alpha runs from 1 -
     * mFadeDegree when closed to 1 when fully open, e.g. degree 0.6 with the content at 440 of 880
     * gives 1 - 0.6 * 0.5 = 0.7. Both menus get the same alpha whichever one is uncovered.
     */
    private void fade() {
        int width = menuWidth();
        // A zero width counts as closed and avoids dividing by zero.
        float percentOpen = width == 0 ? 0 : Math.abs(mContent.getTranslationX()) / width;
        float alpha = 1 - mFadeDegree * (1 - percentOpen);
        if (mMenu != null) {
            mMenu.setAlpha(alpha);
        }
        if (mSecondaryMenu != null) {
            mSecondaryMenu.setAlpha(alpha);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, then measures the content at full width and every
        // other child at menu width, all at full height.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Same value as menuWidth(), but computed from the width being measured, since getWidth()
        // may not reflect it yet.
        int behindWidth = MeasureSpec.makeMeasureSpec(Math.max(width - mBehindOffset, 0), MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(child == mContent ? contentWidth : behindWidth, exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
            // Resets the resting position from mOpen after each layout, so a resize or offset
            // change keeps an open menu open at the new width.
            mContent.setTranslationX(mOpen * menuWidth());
        }
        if (mMenu != null) {
            // Fills the left menuWidth() pixels, exactly the strip the content uncovers when it
            // moves right.
            mMenu.layout(0, 0, menuWidth(), height);
        }
        if (mSecondaryMenu != null) {
            // Fills the right side from mBehindOffset to the edge, which is also menuWidth() wide:
            // the strip uncovered when the content moves left.
            mSecondaryMenu.layout(mBehindOffset, 0, width, height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shadow lies on top of them.
        super.dispatchDraw(canvas);
        if (mShadowDrawable != null && mContent != null && mShadowWidth > 0) {
            int left = (int) mContent.getTranslationX();
            if (left > 0) {
                // Content moved right: the shadow strip ends at its left edge, over the menu.
                mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
                mShadowDrawable.draw(canvas);
            } else if (left < 0) {
                // Content moved left: its right edge is at getWidth() + left, e.g. 1080 - 880 =
                // 200, and the strip starts there.
                mShadowDrawable.setBounds(getWidth() + left, 0, getWidth() + left + mShadowWidth, getHeight());
                mShadowDrawable.draw(canvas);
            }
        }
    }

    /**
     * Shifts the local point by this view's on-screen location before testing it against each
     * ignored view's visible rectangle; views not shown or with no visible part never match.
     */
    private boolean isInIgnoredView(float x, float y) {
        Rect rect = new Rect();
        for (View v : mIgnoredViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect)) {
                int[] loc = new int[2];
                getLocationOnScreen(loc);
                if (rect.contains((int) x + loc[0], (int) y + loc[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Follows a gesture; true once it is taken as a swipe or tap of the menu. */
    private boolean track(MotionEvent ev) {
        if (mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (mOpen != 0) {
                    // a touch on the uncovered content closes the menu
                    float left = mContent.getTranslationX();
                    // e.g. with the content moved to 880, a down at x 900 qualifies and a down at
                    // 300, on the menu, does not.
                    mDownAllowed = mDownX >= left && mDownX <= left + getWidth();
                } else {
                    // With the menu closed, a down qualifies outside ignored views and, in margin
                    // mode, only within mMarginWidth of the left edge.
                    mDownAllowed = !isInIgnoredView(mDownX, mDownY)
                            && (mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX <= mMarginWidth);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // e.g. with a slop of 24, dx 30 and dy 10 count as a swipe, but dx 30 and dy 40 do
                // not.
                if (mDownAllowed && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // From closed, only a rightward swipe opens, and only the primary menu; an
                    // open menu closes on a swipe in either direction.
                    if (mOpen == 0 && dx > 0 && mMenu != null) {
                        showMenu();
                    } else if (mOpen != 0) {
                        showContent();
                    } else {
                        // A leftward swipe, or no menu, gives up on this gesture.
                        mDownAllowed = false;
                        return false;
                    }
                    mDownAllowed = false;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // An allowed down on the uncovered content that ends with no swipe closes the
                // menu, so a tap closes it; with the menu closed an up does nothing.
                if (mDownAllowed && mOpen != 0) {
                    showContent();
                    mDownAllowed = false;
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // reached when no child took the touch, or after onInterceptTouchEvent took it
        track(ev);
        // Claiming the down only when it may start a swipe keeps the rest of that gesture coming
        // here; every later event is reported handled.
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN || mDownAllowed;
    }
}
