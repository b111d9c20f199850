// Stand-in for the app's backend: serves the app's API on 127.0.0.1, port 80 (http) and 443 (https),
// whatever the host name, from an in-memory store. Started and stopped by stubs/server/server.sh.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server implements HttpHandler {

	/** One endpoint: reads the request, returns a reply made by ok()/fail() or a Raw. */
	interface Api {
		Object call(Req r) throws Exception;
	}

	/** Path (no leading slash, e.g. "api/login") to endpoint. */
	static final Map<String, Api> ROUTES = new HashMap<String, Api>();
	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	static Store store;

	/** args: data file, key store (PKCS12), key store password, address to listen on */
	public static void main(String[] args) throws Exception {
		store = new Store(args[0]);
		Accounts.register(ROUTES);
		Publish.register(ROUTES);
		Notices.register(ROUTES);
		Home.register(ROUTES);
		Topics.register(ROUTES);
		Channels.register(ROUTES);
		Settings.register(ROUTES);
		Applications.register(ROUTES);
		Posts.register(ROUTES);

		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = args[2].toCharArray();
		ks.load(new FileInputStream(args[1]), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		Server handler = new Server();
		HttpServer http = HttpServer.create(new InetSocketAddress(args[3], 80), 0);
		http.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(args[3], 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		System.out.println("backend stand-in listening on " + args[3] + ":80 (http) and " + args[3] + ":443 (https)");
	}

	static Map<String, Object> ok(String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 0);
		m.put("message", message);
		m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String message) {
		Map<String, Object> m = ok(message, null);
		m.put("code", -1);
		return m;
	}

	/** A failed request; the reply is fail(message). */
	static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	/** A reply that is not JSON: a page or an uploaded file. */
	static class Raw {
		String type;
		byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		Object out;
		int status = 200;
		try {
			Req r = new Req(ex);
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + "/" + r.path);
			Api api = ROUTES.get(r.path);
			synchronized (store) {
				if (api != null) {
					out = api.call(r);
				} else if (store.files.containsKey(r.path)) {
					out = store.files.get(r.path);
				} else {
					status = 404;
					out = fail("no such path: /" + r.path);
				}
			}
		} catch (Fail e) {
			out = fail(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("server error: " + e);
		}
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(status, raw.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(raw.body);
		os.close();
	}

	/** An uploaded file part. */
	static class Upload {
		String name, filename;
		byte[] bytes;
	}

	/** A request as the app sends it: query parameters, form fields or multipart (fields and files). */
	static class Req {
		String path;
		/** the Host header, as "name" or "name:port" */
		String host;
		Map<String, String> params = new HashMap<String, String>();
		List<Upload> files = new ArrayList<Upload>();

		Req(HttpExchange ex) throws IOException {
			// "/api//uc/info" -> "api/uc/info"
			path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
			host = ex.getRequestHeaders().getFirst("Host");
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		String get(String name) {
			return params.get(name);
		}

		boolean has(String name) {
			return params.containsKey(name);
		}

		/** A number field; blank is 0, and "170 " is 170. */
		int num(String name) {
			String v = params.get(name);
			return v == null || v.trim().isEmpty() ? 0 : Integer.parseInt(v.trim());
		}

		/** The first uploaded file under this field name, or null. */
		Upload file(String name) {
			for (Upload f : files) {
				if (f.name.equals(name)) {
					return f;
				}
			}
			return null;
		}

		/** The account of acc_token; a missing or unknown token fails the request. */
		User user() {
			User u = store.tokens.get(get("acc_token"));
			if (u == null) {
				throw new Fail("请先登录");
			}
			return u;
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
		private static final Pattern FILENAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				int headEnd = indexOf(body, blank, start);
				int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
				if (next < 0) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				Matcher name = NAME.matcher(head);
				Matcher filename = FILENAME.matcher(head);
				if (name.find()) {
					if (filename.find()) {
						Upload f = new Upload();
						f.name = name.group(1);
						f.filename = filename.group(1);
						f.bytes = content;
						files.add(f);
					} else {
						params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
