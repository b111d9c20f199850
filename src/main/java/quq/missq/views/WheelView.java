/*
 * Draws adapter strings as a vertical wheel with the current item between two lines in the middle,
 * and turns drags and flings into changes of currentItem. While dragging, scrollOffset shifts the
 * rows and rolls over to the next or previous item every half row. On release, the offset plus a
 * fling term is rounded to whole rows and applied through setCurrentItem, which clamps, notifies
 * listeners on a change and zeroes the offset.
 */
package quq.missq.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import quq.missq.adapter.OnWheelChangedListener;
import quq.missq.adapter.WheelAdapter;

/**
 * 滚轮选择控件：竖排显示几项文字，中间一项为当前项，上下拖动或甩动换项。
 */
public class WheelView extends View {

	/** 文字大小（像素），在 setAdapter 之前设置 */
	public int TEXT_SIZE = 24;

	/**
	 * Number of rows the measured height is sized for.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean canScroll = true;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint textPaint;
	private Paint linePaint;
	// 拖动中的偏移（像素），向下为正
	private float scrollOffset = 0;
	private float lastY;
	private VelocityTracker velocityTracker;

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context) {
		super(context);
		init();
	}

	private void init() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** 没有动画，animated 只为调用方一致 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter != null && adapter.getItemsCount() > 0) {
			// Clamped to the adapter's range, so −2 becomes 0; with no adapter or no items, the
			// index is taken unchanged.
			index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		}
		// Listeners hear only real changes, with the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		// Any drag offset is dropped, so the selected row sits between the center lines.
		scrollOffset = 0;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCanSrcoll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	private int getItemHeight() {
		// Row height is 1.5 × TEXT_SIZE with integer division, so 40 gives 60px.
		return TEXT_SIZE * 3 / 2;
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is six text sizes wide and five rows tall, e.g. 240 × 300 for TEXT_SIZE
		// 40, plus padding.
		int width = resolveSize(TEXT_SIZE * 6 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 中间选中区的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		textPaint.setTextSize(TEXT_SIZE);
		// Moves the baseline so that each text is centered vertically on its row's y.
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
		// Draws three rows on each side of the center, one more than fit, so rows sliding in
		// during a drag are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getCount()) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			textPaint.setColor(i == 0 ? Color.BLACK : 0xFF999999);
			canvas.drawText(adapter.getItem(index), centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canScroll || getCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// The wheel keeps the whole gesture even inside a scrolling parent.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半项就换到上一项或下一项
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				scrollOffset -= itemHeight;
				setItemKeepOffset(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < getCount() - 1) {
				scrollOffset += itemHeight;
				setItemKeepOffset(currentItem + 1);
			}
			// 两端不能再拖
			if ((currentItem == 0 && scrollOffset > 0)
					|| (currentItem == getCount() - 1 && scrollOffset < 0)) {
				scrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 甩动：按抬手时的速度多走几项
			velocityTracker.computeCurrentVelocity(1000);
			// Velocity is in px per second (units of 1000), and 0.2 of it is added as extra
			// travel. Offset 10 and velocity 1000 give 210, which rounds 3.5 to 4 rows. A downward
			// (positive) drag goes to earlier items, hence the minus, and setCurrentItem clamps
			// the result.
			float distance = scrollOffset + velocityTracker.getYVelocity() * 0.2f;
			int steps = Math.round(distance / itemHeight);
			velocityTracker.recycle();
			velocityTracker = null;
			setCurrentItem(currentItem - steps);
			break;
		}
		return true;
	}

	/**
	 * setCurrentItem zeroes scrollOffset, so the remainder is put back to keep the rows under the
	 * finger during a drag.
	 */
	private void setItemKeepOffset(int index) {
		float offset = scrollOffset;
		setCurrentItem(index);
		scrollOffset = offset;
	}
}
