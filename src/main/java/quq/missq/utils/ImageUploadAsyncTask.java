/*
 * Uploads form fields and one map of files to a URL on a background thread through
 * HttpRequest.post, along with the string fn. An exception during the post turns the result into
 * "fail". onPostExecute then runs on the main thread and calls httpError for "fail", or
 * httpSuccess with the body otherwise.
 */
package quq.missq.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ImageUploadAsyncTask extends AsyncTask<Integer, Integer, String> {
	private Map<String, String> params;
	private Map<String, File> files;
	private String url;
	private HttpRequest.HttpRequestListener listener;
	private String fn = "";
	public static final double MAX_LEANTH = 400.0 * 1024;
	public ImageUploadAsyncTask(Map<String, String> params,
			Map<String, File> files, String url, HttpRequest.HttpRequestListener listener,String fn) {
		this.params = params;
		this.files = files;
		this.url = url;
		this.listener = listener;
		this.fn = fn;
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
			result = HttpRequest.post(url, params, files, fn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if ("fail".equals(result)) {
			listener.httpError();
		} else {
			listener.httpSuccess(result);
		}
	}

	private File compressImage(String fName, File file) {
		Bitmap image = BitmapFactory.decodeFile(file.getPath());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (file.length() >= MAX_LEANTH) {
			// Truncated ratio of file size to 409,600 bytes. A 900,000-byte file gives 2, so each
			// dimension is halved. A file of 409,600 to 819,199 bytes gives 1 and only loses JPEG
			// quality.
			int d = (int) (file.length() / MAX_LEANTH);
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos); // 以质量50压缩，把压缩后的数据存放到baos中
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = d;// 设置缩放比例
			// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
			image.recycle();
			image = BitmapFactory.decodeStream(isBm, null, newOpts);
			try {
				baos.close();
				baos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String path = ImageUtil.saveBitmap(fName, image);
		file = new File(path);
		image.recycle();
		return file;
	}
}
