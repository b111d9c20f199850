/*
 * Stacks a header, a list built by the subclass and a footer in a vertical LinearLayout, and shows
 * a panel by changing its layout height. onInterceptTouchEvent watches moves, and once one passes
 * the touch slop in an allowed direction, the container takes the gesture and onTouchEvent sizes
 * the header or footer to half the finger travel. A release at or past threshold starts a refresh
 * or load, which stays open until its complete method runs; otherwise the panel collapses. The
 * list's scroll callbacks arrive here first for scroll-triggered loading and then pass on to the
 * caller's listener.
 */
package quq.missq.views.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quq.missq.R;

/**
 * 下拉刷新、上拉加载更多的列表外壳：上面是刷新头，中间是列表，下面是加载更多的底部。
 * <ul>
 * <li>列表在顶部时往下拉，超过刷新头的高度松手就刷新（onPullDownToRefresh）；</li>
 * <li>列表在底部时往上拉（setPullLoadEnabled），或滑到底部停下（setScrollLoadEnabled），
 * 就加载更多（onPullUpToRefresh），setHasMoreData(false) 后不再加载，直到下一次刷新。</li>
 * </ul>
 * 刷新、加载结束后调用方调 onPullDownRefreshComplete / onPullUpRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements
		AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调 */
	public interface OnRefreshListener<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Direction of the pull in the current gesture; NONE until a move picks one.
	 */
	private static final int NONE = 0, DOWN = 1, UP = 2;
	/** 拉动距离按一半算 */
	private static final float FRICTION = 2f;

	private T refreshableView;
	private View header, footer;
	private TextView headerHint, headerTime, footerHint;
	private OnRefreshListener<T> listener;
	private AbsListView.OnScrollListener scrollListener;

	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = true;
	private boolean scrollLoadEnabled = false;
	private boolean hasMoreData = true;
	/**
	 * Each stays true from its start method until the matching complete call, and blocks a second
	 * start.
	 */
	private boolean refreshing, loading;

	/** 松手就刷新/加载的拉动高度 */
	private final int threshold;
	private final int touchSlop;
	private float downY;
	private int pulling = NONE;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60dp in pixels, e.g. 120px at density 2; it is also the height a panel holds while
		// refreshing or loading.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.pull_to_refresh_hint);
		headerTime = (TextView) header.findViewById(R.id.pull_to_refresh_time);
		footer = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.pull_to_refresh_footer_hint);
		refreshableView = createRefreshableView(context);
		refreshableView.setOnScrollListener(this);
		// The header and footer start at height 0 and the list has weight 1, so the list fills
		// whatever space the panels leave.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 建中间的列表 */
	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** 列表自己的滚动监听（外壳要用列表的监听，所以设在这里） */
	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public boolean isPullRefreshEnabled() {
		return pullRefreshEnabled;
	}

	/** 在底部往上拉是否加载更多 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** 滑到底部停下时是否自动加载更多 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	/** false：已经没有下一页，不再加载更多，直到下一次刷新 */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	/** 刷新头上显示的最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		headerTime.setText(getResources().getString(R.string.pull_to_refresh_last_update, label));
		headerTime.setVisibility(VISIBLE);
	}

	/**
	 * 过 delayMillis 毫秒后像用户下拉那样开始刷新（显示刷新头，回调 onPullDownToRefresh）。
	 * 刷新头直接出现，smoothScroll 不起作用。
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// After the delay it goes through startRefreshing, so nothing happens if a refresh is
		// already running.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/** 刷新结束：收起刷新头 */
	public void onPullDownRefreshComplete() {
		refreshing = false;
		header.findViewById(R.id.pull_to_refresh_progress).setVisibility(GONE);
		setHeight(header, 0);
	}

	/** 加载更多结束：收起底部 */
	public void onPullUpRefreshComplete() {
		loading = false;
		footer.findViewById(R.id.pull_to_refresh_footer_progress).setVisibility(GONE);
		setHeight(footer, 0);
	}

	private void startRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		// A refresh starts the list over, so an earlier "no more data" is cleared and loading more
		// is allowed again.
		hasMoreData = true;
		headerHint.setText(R.string.pull_to_refresh_refreshing_label);
		header.findViewById(R.id.pull_to_refresh_progress).setVisibility(VISIBLE);
		// The header stays open at threshold height until onPullDownRefreshComplete.
		setHeight(header, threshold);
		if (listener != null) {
			listener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		// hasMoreData is not checked here; both callers check it before calling.
		if (loading) {
			return;
		}
		loading = true;
		footerHint.setText(R.string.load_more_list_view_loading);
		footer.findViewById(R.id.pull_to_refresh_footer_progress).setVisibility(VISIBLE);
		setHeight(footer, threshold);
		if (listener != null) {
			listener.onPullUpToRefresh(this);
		}
	}

	private void setHeight(View view, int height) {
		view.getLayoutParams().height = height;
		// GONE at 0, so a closed panel takes no layout space.
		view.setVisibility(height > 0 ? VISIBLE : GONE);
		view.requestLayout();
	}

	/** 列表在最顶上（没有条目也算） */
	private boolean isReadyForPullDown() {
		View first = refreshableView.getChildAt(0);
		// && binds tighter than ||, so an empty list counts as being at the top; otherwise the
		// first row must be position 0 with its top not above the list's top padding.
		return refreshableView.getCount() == 0 || refreshableView.getFirstVisiblePosition() == 0
				&& first != null && first.getTop() >= refreshableView.getPaddingTop();
	}

	/** 最后一条已经完整显示 */
	private boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		// Ready only when the last adapter position is on screen and its bottom lies within the
		// bottom padding edge; an empty list is never ready.
		return count > 0 && refreshableView.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	/** 手指移动 dy 时，能开始的拉动方向 */
	private int pullDirection(float dy) {
		// Moves within touchSlop pick no direction, so taps and small jitters stay with the list.
		// Down needs pull refresh on and no refresh running; up needs pull load on, no load
		// running and more data.
		if (dy > touchSlop && pullRefreshEnabled && !refreshing && isReadyForPullDown()) {
			return DOWN;
		}
		if (dy < -touchSlop && pullLoadEnabled && !loading && hasMoreData && isReadyForPullUp()) {
			return UP;
		}
		return NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == NONE) {
			// The direction is chosen once per gesture; after that every event is intercepted and
			// goes to onTouchEvent.
			pulling = pullDirection(ev.getY() - downY);
		}
		return pulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down keeps the rest of the gesture coming here when no child took
			// it.
			downY = ev.getY();
			pulling = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE) {
				pulling = pullDirection(ev.getY() - downY);
			}
			// Travel against the pull counts as 0, and travel is halved: with a 120px threshold,
			// the finger must move 240px from the down point before the release label shows.
			int distance = (int) (Math.max(0, pulling == UP ? downY - ev.getY() : ev.getY() - downY) / FRICTION);
			if (pulling == DOWN) {
				headerHint.setText(distance >= threshold ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				setHeight(header, distance);
			} else if (pulling == UP) {
				footerHint.setText(distance >= threshold ? R.string.pull_to_refresh_release_up_label
						: R.string.pull_to_refresh_pull_up_label);
				setHeight(footer, distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never starts a refresh or load; it only collapses the panel.
			boolean release = ev.getAction() == MotionEvent.ACTION_UP;
			if (pulling == DOWN) {
				// The panel's height is already the halved distance from the last move, so it is
				// compared with threshold directly.
				if (release && header.getLayoutParams().height >= threshold) {
					startRefreshing();
				} else {
					setHeight(header, 0);
				}
			} else if (pulling == UP) {
				if (release && footer.getLayoutParams().height >= threshold) {
					startLoading();
				} else {
					setHeight(footer, 0);
				}
			}
			pulling = NONE;
			return true;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll loading ignores pullLoadEnabled and starts when scrolling stops with the last row
		// fully shown; startLoading does nothing if a load is already running.
		if (scrollLoadEnabled && hasMoreData && !refreshing && scrollState == SCROLL_STATE_IDLE
				&& isReadyForPullUp()) {
			startLoading();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
