/*
 * Posts form fields, in-memory bitmaps and a path map to a URL off the main thread, then hands the
 * reply to a listener. doInBackground calls HttpBItmapRequest.post and turns any exception into
 * the text "fail". onPostExecute then runs on the main thread and calls httpError for "fail", or
 * httpSuccess with the response body.
 */
package quq.missq.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.Map;

public class BItmapUploadAsyncTask extends AsyncTask<Integer, Integer, String> {
	private Map<String, String> params;
	private Map<String, Bitmap> files;
	private String url;
	private HttpBItmapRequest.HttpRequestListener listener;
	private Map<String, String> mPaths;
	/**
	 * Equals 400 × 1024 = 409,600 bytes.
	 */
	public static final double MAX_LEANTH = 400.0 * 1024;
	public BItmapUploadAsyncTask(Map<String, String> params,
			Map<String, Bitmap> files, Map<String,String> mPaths,String url, HttpBItmapRequest.HttpRequestListener listener) {
		this.params = params;
		this.files = files;
		this.url = url;
		this.listener = listener;
		this.mPaths = mPaths;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Integer... param) {
		String result = "fail";
		try {
			result = HttpBItmapRequest.post(url, params, files,mPaths);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A server reply whose body is exactly "fail" is also reported as an error.
		if ("fail".equals(result)) {
			listener.httpError();
		} else {
			listener.httpSuccess(result);
		}
	}
}
