/*
 * Uploads form fields and three separate maps of files to a URL on a background thread, passing
 * the strings fn, fq and fm to HttpRequest.post after the maps in that order. Any exception during
 * the post becomes the result "fail". onPostExecute, on the main thread, routes "fail" to
 * httpError and every other result to httpSuccess.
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

public class ImageThreeUploadAsyncTask extends AsyncTask<Integer, Integer, String> {
	private Map<String, String> params;
	private Map<String, File> files;
	private Map<String, File> filesq;
	private Map<String, File> filesm;
	private String url;
	private HttpRequest.HttpRequestListener listener;
	private String fn = "";
	private String fq = "";
	private String fm = "";
	/**
	 * 400 × 1024 = 409,600 bytes; compressImage downscales files at or above this size.
	 */
	public static final double MAX_LEANTH = 400.0 * 1024;
	public ImageThreeUploadAsyncTask(Map<String, String> params,
			Map<String, File> files,Map<String, File> filesq,Map<String, File> filesm, String url, HttpRequest.HttpRequestListener listener,String fn,String fq,String fm) {
		this.params = params;
		this.files = files;
		this.filesq = filesq;
		this.filesm = filesm;
		this.url = url;
		this.listener = listener;
		this.fn = fn;
		this.fq = fq;
		this.fm = fm;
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
			result = HttpRequest.post(url, params, files,filesq,filesm,fn,fq,fm);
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

	/**
	 * Decodes the file; if it is 409,600 bytes or more, re-encodes it as JPEG at quality 50 and
	 * decodes that with inSampleSize = length / 409,600, truncated. A 1,000,000-byte file gives 2,
	 * which halves width and height. Smaller files are saved as decoded. The bitmap is written
	 * through ImageUtil.saveBitmap and then recycled, so only the returned File refers to the
	 * result.
	 */
	private File compressImage(String fName, File file) {
		Bitmap image = BitmapFactory.decodeFile(file.getPath());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (file.length() >= MAX_LEANTH) {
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
