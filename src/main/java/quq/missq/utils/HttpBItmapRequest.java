/*
 * Sends bitmaps as multipart parts using the shared HttpRequest helpers: text params first, then
 * each bitmap encoded as JPEG at quality 100, then the closing boundary. It returns the response
 * body.
 */
package quq.missq.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 上传 Bitmap 的 multipart POST：每张图以它在 files 里的键为字段名，文件名取 mPaths 里同一键的路径
 */
public class HttpBItmapRequest {

	public interface HttpRequestListener extends HttpRequest.HttpRequestListener {
	}

	public static String post(String url, Map<String, String> params,
			Map<String, Bitmap> files, Map<String, String> mPaths) throws IOException {
		HttpURLConnection conn = HttpRequest.open(url);
		OutputStream out = conn.getOutputStream();
		HttpRequest.writeParams(out, params);
		for (Map.Entry<String, Bitmap> e : files.entrySet()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.getValue().compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// Only the last path segment is sent as the file name, e.g. /a/b/c.jpg gives c.jpg, so
			// every key in files needs a path under the same key in mPaths.
			String name = new File(mPaths.get(e.getKey())).getName();
			HttpRequest.writePart(out, e.getKey(), name, baos.toByteArray());
		}
		return HttpRequest.finish(conn, out);
	}
}
