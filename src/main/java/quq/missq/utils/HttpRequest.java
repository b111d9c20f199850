/*
 * Builds multipart/form-data POST bodies by hand on an HttpURLConnection and returns the response
 * body as a UTF-8 string. Each post overload opens the connection, writes the text params, writes
 * the file parts under their field names and then calls finish. finish writes the closing
 * boundary, closes the output and reads the reply. The body is streamed as it is written, so the
 * order open, params and parts, then finish must be kept.
 */
package quq.missq.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 的 POST：文字参数加文件，返回服务器的回复。在后台线程里调用
 */
public class HttpRequest {

	/**
	 * Separates the parts; it must not occur inside any part's data.
	 */
	private static final String BOUNDARY = "----BelvaNiaFormBoundary7MA4YWxk";

	public interface HttpRequestListener {
		void httpSuccess(String result);

		void httpError();
	}

	/**
	 * files 里的每个文件都以字段名 fn 上传
	 */
	public static String post(String url, Map<String, String> params,
			Map<String, File> files, String fn) throws IOException {
		HttpURLConnection conn = open(url);
		OutputStream out = conn.getOutputStream();
		writeParams(out, params);
		if (files != null) {
			// Map keys are ignored; only the files are sent, in the map's iteration order.
			for (File file : files.values()) {
				// Missing paths and directories are skipped silently.
				if (!file.isFile()) {
					continue;
				}
				// The whole file is read into memory before it is written.
				writePart(out, fn, file.getName(), readFile(file));
			}
		}
		return finish(conn, out);
	}

	/**
	 * 三组文件，分别以字段名 fn、fq、fm 上传；某组为 null 时不传
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files,
			Map<String, File> filesq, Map<String, File> filesm, String fn, String fq, String fm) throws IOException {
		HttpURLConnection conn = open(url);
		OutputStream out = conn.getOutputStream();
		writeParams(out, params);
		writeFiles(out, files, fn);
		writeFiles(out, filesq, fq);
		writeFiles(out, filesm, fm);
		return finish(conn, out);
	}

	/**
	 * 两组文件，files 以字段名 fl、images 以字段名 fn 上传；某组为 null 时不传
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files,
			Map<String, File> images, String fl, String fn) throws IOException {
		HttpURLConnection conn = open(url);
		OutputStream out = conn.getOutputStream();
		writeParams(out, params);
		writeFiles(out, files, fl);
		writeFiles(out, images, fn);
		return finish(conn, out);
	}

	private static void writeFiles(OutputStream out, Map<String, File> files, String name) throws IOException {
		// A null group writes nothing.
		if (files == null) {
			return;
		}
		for (File file : files.values()) {
			if (file.isFile()) {
				writePart(out, name, file.getName(), readFile(file));
			}
		}
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		// The boundary in this header must be the same one that is written in the body.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		return conn;
	}

	static void writeParams(OutputStream out, Map<String, String> params) throws IOException {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Null values are left out entirely rather than sent as empty fields.
			if (e.getValue() == null) {
				continue;
			}
			// Each part is two dashes and the boundary, the header, a blank line, the value and a
			// CRLF.
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue() + "\r\n").getBytes("UTF-8"));
		}
	}

	static void writePart(OutputStream out, String name, String fileName, byte[] data) throws IOException {
		out.write(("--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		// The raw bytes sit between the part header and the trailing CRLF.
		out.write(data);
		out.write("\r\n".getBytes("UTF-8"));
	}

	static String finish(HttpURLConnection conn, OutputStream out) throws IOException {
		// The final boundary ends with two extra dashes, which closes the body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		// getInputStream completes the request and waits for the reply; on an HTTP error status it
		// throws an IOException.
		InputStream in = conn.getInputStream();
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			// The stream and the connection are released even when reading fails.
			in.close();
			conn.disconnect();
		}
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies in 4 KB chunks until read returns -1 at the end of the stream.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			baos.write(buffer, 0, n);
		}
		return baos.toByteArray();
	}
}
