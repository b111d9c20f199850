/*
 * Sends HTTP requests through one lazily created Volley RequestQueue. get folds the params into
 * the URL query through withQuery, while post sends them as the form body through getParams. Both
 * go through send, whose StringRequest decodes the body and gives the HTTPListener the raw string,
 * a Gson bean or a ParseError, together with the caller's requestCode. getImageLoader builds a
 * Volley ImageLoader on the same queue.
 */
package quq.missq.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import quq.missq.BelvaNiaApplication;

/**
 * Volley 请求：回复用 Gson 解析成给定的类（类为 null 时直接给字符串），连同请求码交给监听者；
 * 监听者为 null 的请求（只通知服务器）不管回复
 */
public class VolleyTool {

	/**
	 * Created on first use with the application context, then shared by every request and by the
	 * image loader.
	 */
	private static RequestQueue queue;
	private static ImageLoader imageLoader;

	public interface HTTPListener {
		<T> void onResponse(T t, int requestCode);

		void onErrorResponse(VolleyError error, int requestCode);
	}

	public static void get(Activity activity, String url, Map<String, String> params,
			HTTPListener listener, int requestCode, Class<?> clazz) {
		send(activity, Request.Method.GET, withQuery(url, params), null, listener, requestCode, clazz);
	}

	public static void get1(Activity activity, String url, Map<String, String> params,
			HTTPListener listener, int requestCode, Class<?> clazz) {
		get(activity, url, params, listener, requestCode, clazz);
	}

	public static void post(Activity activity, String url, Map<String, String> params,
			HTTPListener listener, int requestCode, Class<?> clazz) {
		send(activity, Request.Method.POST, url, params, listener, requestCode, clazz);
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getQueue(BelvaNiaApplication.getInstance()),
					new ImageLoader.ImageCache() {
						// An LruCache without sizeOf counts entries, so at most 20 bitmaps are
						// kept whatever their size.
						private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

						@Override
						public Bitmap getBitmap(String url) {
							return cache.get(url);
						}

						@Override
						public void putBitmap(String url, Bitmap bitmap) {
							cache.put(url, bitmap);
						}
					});
		}
		return imageLoader;
	}

	private static RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	private static void send(Context context, int method, String url, final Map<String, String> params,
			final HTTPListener listener, final int requestCode, final Class<?> clazz) {
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// With a null listener the reply is dropped, whether it succeeded or failed.
				if (listener == null) {
					return;
				}
				if (clazz == null) {
					listener.onResponse(response, requestCode);
					return;
				}
				Object bean;
				try {
					// A body that is not valid JSON for clazz becomes a ParseError sent to
					// onErrorResponse, so callers handle every failure in one place.
					bean = new Gson().fromJson(response, clazz);
				} catch (JsonSyntaxException e) {
					listener.onErrorResponse(new ParseError(e), requestCode);
					return;
				}
				listener.onResponse(bean, requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onErrorResponse(error, requestCode);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Null for GET, where the query string carries the parameters; for POST, Volley
				// form-encodes this map as the body.
				return params;
			}

			// 服务器没写编码时按 UTF-8 读
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String s;
				try {
					s = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					s = new String(response.data);
				}
				// Keeps the response's cache headers, so the queue's cache follows the server's
				// expiry rules.
				return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		getQueue(context).add(request);
	}

	private static String withQuery(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Example: a?x=1 with {p: "a b", q: null} becomes a?x=1&p=a+b, and q is skipped.
		sb.append(url.contains("?") ? "&" : "?");
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		// Drops the trailing & after the last pair. When every value was null it drops the lone ?
		// or & instead, leaving the URL unchanged.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
}
