/*
 * ListView with a header that grows as the user drags down at the top, and a footer that can be
 * clicked or pulled up to ask for more items. Touch moves resize the header and track how far the
 * footer has been pulled. On release, a header taller than its content height starts a refresh,
 * and a pull beyond the load distance starts loading more. Each started action sets a flag that
 * blocks repeats until the caller's stopRefresh or stopLoadMore clears it.
 */
package quq.missq.pic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import quq.missq.R;

/**
 * 可下拉刷新、上拉（或点底部）加载更多的 ListView。
 * 刷新、加载完后由调用方 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Damping divisor: drag distance is divided by it, e.g. 90 px of finger travel adds 50 px of
	 * header height.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * 60dp in pixels: the header height a release must exceed to refresh, and the height the
	 * header holds while refreshing.
	 */
	private final int mHeaderContentHeight;
	/**
	 * Footer pull needed to load more, 50dp in pixels.
	 */
	private final int mPullLoadDelta;
	private final LinearLayout mHeader;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final TextView mFooter;
	private IXListViewListener mListener;
	private boolean mRefreshing;
	private boolean mPullLoading;
	private boolean mEnablePullLoad;
	/**
	 * -1 means no gesture is in progress; it is reset on release, so the next event takes a fresh
	 * baseline.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag gathered at the end of the list, damped the same way as the header.
	 */
	private float mFooterPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mHeaderContentHeight = (int) (60 * density);
		mPullLoadDelta = (int) (50 * density);

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		mHeader.setPadding(0, 0, 0, (int) (8 * density));
		// Starts at height 0, so the header stays hidden until dragged.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it occupies list position 0.
		addHeaderView(mHeader, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
		mFooter.setText(R.string.xlistview_footer_hint_normal);
		// Hidden until setPullLoadEnable(true).
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否可以加载更多（显示底部） */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// Does nothing when no refresh is running, so calling it twice is harmless.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// Ignored when loading is off or already running, so a click and a pull cannot start two
		// loads.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setText(R.string.xlistview_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int headerHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so dragging back past the top cannot produce a negative height.
		mHeader.getLayoutParams().height = Math.max(0, height);
		mHeader.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event that arrives without a preceding down still gets a baseline here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header dragging applies only while no refresh is running and the top item is first
			// visible, and only if the header is already open or the finger moves down. This lets
			// an open header also shrink on an upward move.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(headerHeight() > mHeaderContentHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the list pinned to the top while the header resizes; returning true skips
				// normal scrolling for this move.
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// deltaY is negative when moving up, so subtracting it grows the pull; e.g. two
				// moves of -45 give 25 each, 50 in total, which is not yet above the threshold of
				// 50 at density 1.
				mFooterPull = Math.max(0, mFooterPull - deltaY / OFFSET_RADIO);
				mFooter.setText(mFooterPull > mPullLoadDelta ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Up, cancel and every other action end the gesture here.
		default:
			mLastY = -1;
			// Releasing with the header above its content height, e.g. 70 px against 60 px at
			// density 1, starts a refresh once.
			if (!mRefreshing && headerHeight() > mHeaderContentHeight) {
				mRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_loading);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			// While refreshing, the header snaps to its content height; otherwise it closes.
			if (mRefreshing) {
				setHeaderHeight(mHeaderContentHeight);
			} else if (headerHeight() > 0) {
				setHeaderHeight(0);
			}
			if (mFooterPull > mPullLoadDelta) {
				startLoadMore();
			}
			// Cleared so the next gesture starts from zero.
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
