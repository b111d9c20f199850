/*
 * Fires one load-more callback when scrolling stops with the last row on screen. It shows a footer
 * while the load runs and blocks further triggers until onLoadComplete clears the flag.
 */
package quq.missq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import quq.missq.R;

/**
 * 滑到底部停下时加载更多的 ListView：加载时底部显示“正在加载…”，
 * 调用方加载完后调 onLoadComplete()，才会再次加载。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/** 加载更多的回调 */
	public interface OnLoadMore {
		void loadMore();
	}

	private OnLoadMore loadMore;
	/**
	 * True from the trigger until onLoadComplete; while it is set, stopping at the bottom again
	 * does nothing.
	 */
	private boolean loading;
	private TextView footer;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText(R.string.load_more_list_view_loading);
		footer.setGravity(Gravity.CENTER);
		// 12dp converted to pixels, e.g. 24px at density 2.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore loadMore) {
		this.loadMore = loadMore;
	}

	/** 这一页加载完了：去掉底部提示，可以再加载下一页 */
	public void onLoadComplete() {
		loading = false;
		removeFooterView(footer);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Needs a stopped scroll, no load in progress, a listener, at least one row, and the last
		// adapter position visible.
		if (scrollState == SCROLL_STATE_IDLE && !loading && loadMore != null
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			// Added as not selectable, so a tap on the footer is not handled as an item click.
			addFooterView(footer, null, false);
			loadMore.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
