/*
 * Stamps pull-to-refresh list and grid headers with the current time, formatted by TimeZoneUtil,
 * as their last-updated label.
 */
package quq.missq.view.util;

import quq.missq.utils.TimeZoneUtil;
import quq.missq.views.fresh.PullToRefreshGridView;
import quq.missq.views.fresh.PullToRefreshListView;

public class ViewTool {

	public static void setLastUpdateTime(PullToRefreshListView view_pullLv){
		String label = TimeZoneUtil.formatFreshDateTime(System.currentTimeMillis());
		view_pullLv.setLastUpdatedLabel(label);
	}
	public static void setLastUpdateTime(PullToRefreshGridView view_pullLv){
		String label = TimeZoneUtil.formatFreshDateTime(System.currentTimeMillis());
		view_pullLv.setLastUpdatedLabel(label);
	}

}
