/*
 * Catches the IllegalArgumentException that ViewPager's intercept check can throw and treats that
 * event as not intercepted, so the touch stays with the child view.
 */
package quq.missq.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 大图浏览的 ViewPager。页里的 PhotoView 双指缩放时，ViewPager 拦截事件可能抛
 * IllegalArgumentException（pointerIndex out of range），这里吞掉它，不拦截。
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
