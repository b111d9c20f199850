/*
 * A banner pager built on AdapterView that keeps at most three adapter views alive: the current
 * position and its neighbours. They lie side by side one width apart, scrolled so the current one
 * fills the view. Every page change goes through setSelection, which rebuilds that window. A drag
 * moves scrollX, snapToScreen animates with a Scroller stepped by mScrollStep, and when the
 * animation ends the landed slot is turned back into an adapter position. Touch pauses and resumes
 * the auto-flow runnable, and scroll changes and page switches are passed on to the FlowIndicator.
 */
package quq.missq.view.bannar;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 横向轮播图：一次放当前页和左右各一页，横滑翻页，可定时自动翻到下一页。
 * 横滑时让外面的 ViewPager 和 ListView 不拦截触摸；翻页通知 FlowIndicator。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 翻到新的一页时通知 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 1000;

	/**
	 * Loaded pages in left-to-right order. The list index is the slot, and slot i is laid out at x
	 * = i * width.
	 */
	private final ArrayList<View> mLoadedViews = new ArrayList<View>();
	/** 当前页在 mLoadedViews 里的位置（指示器据此算滑动的偏移） */
	int mCurrentBufferIndex;
	/**
	 * Adapter position of the current page; mScrollStep's slot-to-position conversion relies on it
	 * matching mCurrentBufferIndex.
	 */
	private int mCurrentAdapterIndex;
	/**
	 * Target slot of a running snap, or -1 when no page change is pending.
	 */
	private int mNextScreen = -1;
	/** 实际的图片张数 */
	int mSideBuffer = 1;
	private Adapter mAdapter;
	private FlowIndicator mIndicator;
	private ViewPager mPager;
	private ListView mListView;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	private float mDownX, mDownY, mLastMotionX;
	private boolean mDragging;
	private long timeSpan = 3000;
	private boolean mAutoFlow;

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself, so it runs until it is removed. snapToScreen clamps the target to
			// the loaded slots, so on the last adapter item the page stays put.
			snapToScreen(mCurrentBufferIndex + 1);
			postDelayed(this, timeSpan);
		}
	};

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setSelection(mCurrentAdapterIndex);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setmPager(ViewPager pager) {
		mPager = pager;
	}

	public void setmListView(ListView listView) {
		mListView = listView;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/** 每隔 timeSpan 自动翻到下一页；触摸时暂停 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps repeated calls from stacking several timers.
		removeCallbacks(mAutoFlowRunnable);
		postDelayed(mAutoFlowRunnable, timeSpan);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	/** 显示第 position 页（重新放入它和左右两页） */
	@Override
	public void setSelection(int position) {
		stopScroll();
		mCurrentAdapterIndex = position;
		// Old views go back to getView as convert views in slot order, so the adapter can reuse
		// them; views left unpolled are dropped.
		LinkedList<View> recycled = new LinkedList<View>(mLoadedViews);
		mLoadedViews.clear();
		// The InLayout variants skip a layout request per child; one requestLayout follows.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Example: count 10 and position 5 load 4, 5 and 6, with the current page in slot 1;
		// position 0 loads 0 and 1, with it in slot 0.
		for (int i = Math.max(0, position - 1); i <= Math.min(count - 1, position + 1); i++) {
			if (i == position) {
				mCurrentBufferIndex = mLoadedViews.size();
			}
			View child = mAdapter.getView(i, recycled.poll(), this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			mLoadedViews.add(child);
		}
		requestLayout();
		// The width is 0 before the first layout, so onLayout repeats this scroll once the size is
		// known.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		if (mIndicator != null && !mLoadedViews.isEmpty()) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each page is exactly as wide as the flow, and the flow takes the tallest page's height
		// within the parent's limit.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (View child : mLoadedViews) {
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.get(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Skipped while animating or dragging, so a relayout does not pull the pages away from the
		// finger or the animation.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	private void snapToScreen(int whichScreen) {
		if (mLoadedViews.isEmpty()) {
			return;
		}
		mNextScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, so a full page of 1080 px takes 2160 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		removeCallbacks(mScrollStep);
		post(mScrollStep);
	}

	private void stopScroll() {
		mScroller.forceFinished(true);
		mNextScreen = -1;
		removeCallbacks(mScrollStep);
	}

	/** 翻页动画的一帧；滚到位后以新的一页为当前页 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (mNextScreen != -1) {
				// Turns the landed slot into an adapter position: position 5 in slot 1 that lands
				// on slot 2 gives 6.
				int next = mCurrentAdapterIndex + mNextScreen - mCurrentBufferIndex;
				mNextScreen = -1;
				setSelection(next);
			}
		}
	};

	/** 横滑开始：不让外面的 ViewPager 和 ListView 抢走触摸 */
	private void startDrag() {
		mDragging = true;
		if (mPager != null) {
			mPager.requestDisallowInterceptTouchEvent(true);
		}
		if (mListView != null) {
			mListView.requestDisallowInterceptTouchEvent(true);
		}
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	private void checkDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// A drag starts only when horizontal travel passes the touch slop and exceeds vertical
		// travel, so vertical scrolling still reaches the list.
		if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			startDrag();
		}
	}

	private void pauseAutoFlow() {
		removeCallbacks(mAutoFlowRunnable);
	}

	private void resumeAutoFlow() {
		if (mAutoFlow) {
			removeCallbacks(mAutoFlowRunnable);
			postDelayed(mAutoFlowRunnable, timeSpan);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			// A touch during an animation stops it where it is and takes over at once as a drag,
			// so the page can be caught. The pending page change is dropped, and the release snaps
			// again.
			boolean scrolling = !mScroller.isFinished();
			stopScroll();
			mDragging = false;
			if (scrolling) {
				startDrag();
			}
			pauseAutoFlow();
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			resumeAutoFlow();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopScroll();
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			pauseAutoFlow();
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mDragging) {
				int max = (mLoadedViews.size() - 1) * getWidth();
				int x = getScrollX() + (int) (mLastMotionX - ev.getX());
				// The scroll is clamped to the loaded slots, so the finger cannot drag past the
				// first or last loaded page.
				scrollTo(Math.max(0, Math.min(x, max)), 0);
			}
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			float velocity = mVelocityTracker.getXVelocity();
			// Velocity is in px per second, and positive means the finger moved right, toward the
			// previous page. Below 1000 either way, the nearest slot wins: with width 1000,
			// scrollX 1400 gives 1900/1000 = 1, while 1600 gives 2.
			if (velocity > SNAP_VELOCITY) {
				snapToScreen(mCurrentBufferIndex - 1);
			} else if (velocity < -SNAP_VELOCITY) {
				snapToScreen(mCurrentBufferIndex + 1);
			} else if (getWidth() > 0) {
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			resumeAutoFlow();
			break;
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto flow resumes only if startAutoFlowTimer was called, and detaching removes the
		// pending run.
		resumeAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		pauseAutoFlow();
	}
}
