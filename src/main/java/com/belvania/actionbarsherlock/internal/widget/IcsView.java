/*
 * Packs a view's width and height measured-state bits into one int: width state keeps the top
 * bits, height state is shifted down beneath it.
 */
package com.belvania.actionbarsherlock.internal.widget;

import android.view.View;

final class IcsView {
    private IcsView() {
    }

    public static int getMeasuredStateInt(View view) {
        return (view.getMeasuredWidth() & View.MEASURED_STATE_MASK) |
                ((view.getMeasuredHeight() >> View.MEASURED_HEIGHT_STATE_SHIFT) & (View.MEASURED_STATE_MASK
                        >> View.MEASURED_HEIGHT_STATE_SHIFT));
    }
}
