/*
 * Keeps every ancestor from intercepting touches that pass through this pager, so a horizontal
 * swipe that starts on it turns only its own pages.
 */
package quq.missq.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可左右滑动的父控件里的 ViewPager：手指在它上面时，横向滑动只翻它自己的页
 */
public class ChildViewPager extends ViewPager {

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
