/*
 * Fills PullToRefreshBase's createRefreshableView hook with a plain GridView made from the given
 * context; the constructor arguments go straight to the base class.
 */
package quq.missq.views.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、加载更多的 GridView，见 PullToRefreshBase
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		return new GridView(context);
	}
}
