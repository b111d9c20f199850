package quq.missq.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
	/**
	 * Determines whether the error is related to network
	 */
	public static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	/**
	 * Returns appropriate message which is to be displayed to the user against
	 * the specified error object.
	 */
	public static String getMessage(Object error, Context context) {
		// Checked first, so a timeout gets its own message even if it would also match a later
		// test; anything unmatched, null included, falls to the generic message.
		if (error instanceof TimeoutError)
			return "连接服务器超时";
		else if (isServerProblem(error))
			return "服务器忙";
		else if (isNetworkProblem(error))
			return "无法连接到网络";
		else
			return "当前无法连接到服务器";
	}

	private static String handleServerError(Object err, Context context) {
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		if (response != null) {
			// Only 404, 422 and 401 pass the error's own message through; any other status, or no
			// response at all, gives an empty string.
			switch (response.statusCode) {
			case 404:
			case 422:
			case 401:
				return error.getMessage();
			default:
				return "";
			}
		}
		return "";
	}
}
