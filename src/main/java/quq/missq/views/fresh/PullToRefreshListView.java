/*
 * Fills PullToRefreshBase's createRefreshableView hook with a plain ListView made from the given
 * context; the constructor arguments go straight to the base class.
 */
package quq.missq.views.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、加载更多的 ListView，见 PullToRefreshBase
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}
}
