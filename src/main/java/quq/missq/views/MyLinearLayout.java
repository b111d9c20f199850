/*
 * Places children left to right and wraps to a new line when the next one would pass the right
 * edge. onMeasure and onLayout repeat the same wrapping walk, and GONE children take no space in
 * either.
 */
package quq.missq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签布局：子控件从左到右排，一行放不下就换到下一行
 */
public class MyLinearLayout extends ViewGroup {

	/** 标签之间的横竖间距 */
	private final int spacing;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 6dp rounded to the nearest pixel, e.g. 14px at density 2.25; used both between tags and
		// between lines.
		spacing = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// A child that starts a line is never wrapped, even if wider than maxWidth, and with
			// an UNSPECIFIED width nothing wraps. Example: maxWidth 100, spacing 10, widths 40,
			// 40, 40 give x 50, then 100, and then the third wraps to line two and leaves x at 50.
			if (x > 0 && !unlimited && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// x carries a trailing spacing after each child, so it is subtracted to get the row's
			// real width.
			width = Math.max(width, x - spacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			// Same rule as in onMeasure, but against the real right edge inside the padding.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
