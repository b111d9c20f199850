/*
 * Sizes a NoScrollGridView so its width fits its items. It picks a column count, measures one row
 * of item views, adds the gaps between columns and writes the total into the view's layout width.
 * Widths are cached by column count in a static map shared by every grid.
 */
package quq.missq.utils;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import quq.missq.views.NoScrollGridView;

public final class GridViewUtils {

    /**
     * Keyed only by column count, so two grids with equal counts get the same width even if their
     * items differ.
     */
    static SparseIntArray mGvWidth = new SparseIntArray();

    public static void updateGridViewLayoutParams(
            Activity mContext, NoScrollGridView gridView, final int maxColumn) {
        ListAdapter adapter = gridView.getAdapter();
        int childs = adapter.getCount();

        if (childs <= 0) {
            return;
        }

        // Equals min(childs, maxColumn): 3 items with maxColumn 4 give 3 % 4 = 3 columns, and 6
        // items give 4.
        int columns = (childs < maxColumn) ? childs % maxColumn : maxColumn;
        gridView.setNumColumns(columns);
        int width = mGvWidth.get(columns);

        // A cached width already includes the gaps, so the gap is only added below on a cache
        // miss.
        if (width == 0) {
            int size = (childs < maxColumn) ? childs : maxColumn;
            for (int i = 0; i < size; i++) {
                View childView = adapter.getView(i, null, gridView);
                // measure(0, 0) passes unspecified specs, so each item reports its natural width.
                childView.measure(0, 0);
                width += childView.getMeasuredWidth();
                System.out.println("width"+width);
            }
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        // The gap counts columns only. With 6 items, 4 columns and 10dp = 20px,
        // 3 * 20 = 60px is added.
        if (columns > 1 && mGvWidth.get(columns) == 0) {
            width += (columns - 1) * DensityUtil.dip2px(mContext, 10.0F);
            System.out.println("(columns-1)*(DensityUtil.dip2px(mContext,10)"+(columns-1)*DensityUtil.dip2px(mContext,10.0F));
        }
        System.out.println("width"+width);
        params.width = width ;
        gridView.setLayoutParams(params);


        if (mGvWidth.get(columns) == 0) {
            mGvWidth.append(columns, width);
        }
    }
}
