/*
 * Adds nothing to ViewPager; its two constructors only let it be built in code or inflated from
 * XML.
 */
package quq.missq.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页精选的 ViewPager；头部轮播图（ViewFlow）横滑时会让它暂不拦截触摸
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
