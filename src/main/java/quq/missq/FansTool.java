/*
 * Asks the server for new feed and fan counts for the logged-in user and adds them onto running
 * totals kept in shared preferences under FEED_NUMBER and FANS_NUMBER.
 */
package quq.missq;

import android.app.Activity;

import com.android.volley.VolleyError;

import java.util.Map;

import quq.missq.beans.ReNewBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class FansTool {

	public static void getFanNumber(final Activity activity) {
		Map<String, String> mParams = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
		UserBean.User user = UserTools.getUser(activity);
		// With no stored user, no request is sent and both totals stay as they are.
		if (null != user) {
			mParams.put("acc_token", user.getAcc_token());
			VolleyTool.get(activity, Constants.GET_RENEW_URL, mParams,
					new VolleyTool.HTTPListener() {
						@Override
						public <T> void onResponse(T response, int action) {
							ReNewBean mRenewBean = (ReNewBean) response;
							if (mRenewBean.getCode() >= 0) {
								int fans = SharePreUtils.getInt(activity, Constants.FEED_NUMBER, 0);
								// Adds rather than replaces: a stored 3 plus a reply of 2 feeds
								// leaves 5, and each later successful reply adds again; the local
								// named fans holds the feed total here.
								SharePreUtils.putInt(activity, Constants.FEED_NUMBER, fans + mRenewBean.getData().getFeeds());
								
								int subscribe = SharePreUtils.getInt(activity, Constants.FANS_NUMBER, 0);
								SharePreUtils.putInt(activity, Constants.FANS_NUMBER, subscribe + mRenewBean.getData().getFans());
							}
						}

						// Errors are dropped, so a failed request leaves both totals untouched.
						@Override
						public void onErrorResponse(VolleyError error,
								int action) {

						}
						
					}, Constants.MIRROR_RENEWBEAN, ReNewBean.class);
		}
	}
}
