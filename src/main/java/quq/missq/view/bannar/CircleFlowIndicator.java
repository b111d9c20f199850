/*
 * Draws one dot per banner image, with the current one opaque, and slides it along with the
 * finger. ViewFlow pushes state in: setViewFlow links it and supplies the dot count, onSwitched
 * gives the current adapter position, and onScrolled gives the scroll x. Each one stores its value
 * and redraws.
 */
package quq.missq.view.bannar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下的圆点：每张图一个点，当前图的点是白色，跟着滑动移动
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final float mRadius;
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mPosition;
	private int mScrollX;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp. Dots sit 4 radii apart, so each takes 2 radii with 2 radii of gap.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mInactivePaint.setColor(0x66FFFFFF);
		mActivePaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mScrollX = h;
		invalidate();
	}

	private int count() {
		return mViewFlow == null ? 0 : mViewFlow.mSideBuffer;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = count();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 4 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count <= 0) {
			return;
		}
		float spacing = 4 * mRadius;
		// Centre of the first dot, chosen so the row is centred: width 100, 3 dots and spacing 12
		// give (100 - 36)/2 + 6 = 38.
		float left = (getWidth() - count * spacing) / 2 + spacing / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, mInactivePaint);
		}
		float offset = 0;
		int flowWidth = mViewFlow.getWidth();
		if (flowWidth > 0) {
			// The fraction of a page the flow is scrolled away from its current slot, positive
			// toward the next page; it stays 0 until the flow has a width.
			offset = (float) (mScrollX - mViewFlow.mCurrentBufferIndex * flowWidth) / flowWidth;
		}
		// Adding count before % keeps the sum non-negative. For count 3, position 4 and offset
		// 0.5, (1 + 0.5 + 3) % 3 = 1.5, halfway between the second and third dots.
		float active = ((mPosition % count) + offset + count) % count;
		canvas.drawCircle(left + active * spacing, cy, mRadius, mActivePaint);
	}
}
