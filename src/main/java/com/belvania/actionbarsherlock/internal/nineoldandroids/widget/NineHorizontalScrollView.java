/*
 * Routes alpha reads and writes through an AnimatorProxy when AnimatorProxy.NEEDS_PROXY is set,
 * and to the platform view otherwise. The proxy is created once per view and set as the view's
 * animation while visible, so visibility changes decide whether it stays attached.
 */
package com.belvania.actionbarsherlock.internal.nineoldandroids.widget;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.belvania.actionbarsherlock.internal.nineoldandroids.view.animation.AnimatorProxy;

/**
 * A {@link HorizontalScrollView} whose alpha is handled through an {@link AnimatorProxy}
 * on platforms that need one, in a backwards compatible manner.
 */
public class NineHorizontalScrollView extends HorizontalScrollView {
    /**
     * Null exactly when NEEDS_PROXY is false, which is why the alpha methods test that flag before
     * touching it.
     */
    private final AnimatorProxy mProxy = AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(this)
            : null;

    public NineHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        if (mProxy != null) {
            // GONE detaches the proxy animation, VISIBLE reattaches it; INVISIBLE leaves the
            // current one in place.
            if (visibility == View.GONE) {
                clearAnimation();
            } else if (visibility == View.VISIBLE) {
                setAnimation(mProxy);
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    public float getAlpha() {
        return AnimatorProxy.NEEDS_PROXY ? mProxy.getAlpha() : super.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        if (AnimatorProxy.NEEDS_PROXY) {
            mProxy.setAlpha(alpha);
        } else {
            super.setAlpha(alpha);
        }
    }

}
