/*
 * Adds no behavior to RelativeLayout and has only the constructor used when inflating from XML.
 */
package quq.missq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 多图里的一格：装一张图片，大小由 MultiThreeImageView 按宽度算好后设置
 */
public class GridViewLayout extends RelativeLayout {

	public GridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
