/*
 * Stand-in for the app's server (the real one cannot be had): a plain JDK HTTP server that answers
 * every request path the app sends, whatever host the URL names. The app reaches it through the
 * JVM's http.proxyHost=127.0.0.1 / http.proxyPort=<port>, so requests come in absolute form and are
 * matched on their path. State lives in memory; only the dictionaries in data/ are seeded.
 *
 * Start: AppServer.start(0) in-process (returns the bound port), or java server.AppServer <port>.
 * Answers are {"code":0,"msg":"...","data":...} with the fields the app's parsers read.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class AppServer {

	/** One request: form/query/multipart fields, uploaded files, host and path. */
	public static class Req {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();
		public String host = "", path = "/", method = "GET";

		public String get(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		public boolean has(String k) {
			return params.get(k) != null && !params.get(k).isEmpty();
		}

		public int num(String k, int def) {
			try {
				return Integer.parseInt(get(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A raw answer (HTML page, uploaded file). */
	public static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
	static final AtomicInteger SEQ = new AtomicInteger(100);
	static final Map<String, String> SMS = new HashMap<>();
	static final Map<String, byte[]> UPLOADS = new HashMap<>();
	/** The app version the server offers (empty: none newer) and its change log. */
	static String appVer = "", appLog = "";
	private static HttpServer server;

	static {
		Store.load();
		AccountRoutes.register();
		JobRoutes.register();
		MiscRoutes.register();
	}

	public static synchronized int start(int port) {
		try {
			if (server != null)
				return server.getAddress().getPort();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", AppServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			return server.getAddress().getPort();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("app server stand-in on 127.0.0.1:" + port);
	}

	// ---- test hooks ----

	/** The last SMS code issued for a mobile (the server prints it as well). */
	public static synchronized String lastSmsCode(String mobile) {
		return SMS.get(mobile);
	}

	/** The number of the last order a user made (paid or not), or null. */
	public static synchronized String lastOrderNo(String userId) {
		return Store.lastOrderNo(userId);
	}

	/** Marks an order paid; nothing in the server itself does this. */
	public static synchronized boolean markOrderPaid(String orderNo) {
		return Store.markPaid(orderNo);
	}

	/** The phone / WeChat exchange records saved so far (nothing in the app reads them back). */
	public static synchronized List<Map<String, Object>> exchangeRecords() {
		return new ArrayList<>(Store.exchanges);
	}

	/** Freezes an account (status 2), as the server's operators do; the app has no path for it. */
	public static synchronized boolean freeze(String mobile) {
		Map<String, Object> u = Store.userByMobile(mobile);
		if (u != null)
			u.put("status", 2);
		return u != null;
	}

	/** Sets the app version (versionCode) the server offers, with its change log. */
	public static synchronized void setAppVersion(String ver, String log) {
		appVer = ver;
		appLog = log;
	}

	/** The feedback the server has stored, oldest first. */
	public static synchronized List<Map<String, Object>> feedbacks() {
		return new ArrayList<>(Store.feedbacks);
	}

	/** All state back to the seeded dictionaries. */
	public static synchronized void reset() {
		SMS.clear();
		UPLOADS.clear();
		appVer = appLog = "";
		Store.clear();
	}

	static String issueSms(String mobile) {
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		SMS.put(mobile, code);
		System.out.println("[app server] SMS code for " + mobile + ": " + code);
		return code;
	}

	// ---- dispatch ----

	private static void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json;charset=utf-8";
		int status = 200;
		try {
			Req r = parse(ex);
			Function<Req, Object> h = ROUTES.get(r.path);
			Object res;
			if (h != null) {
				synchronized (AppServer.class) {
					res = h.apply(r);
				}
			} else {
				byte[] file;
				synchronized (AppServer.class) {
					String fp = r.path.replaceAll("^/+", "/");
					if (!UPLOADS.containsKey(fp) && fp.startsWith("/img")) // hosts written as ".../img" + path
						fp = ("/" + fp.substring(4)).replaceAll("^/+", "/");
					file = UPLOADS.get(fp);
				}
				res = file != null ? new Raw(guess(r.path), file) : null;
			}
			if (res == null) {
				status = 404;
				out = ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else if (res instanceof Raw) {
				out = ((Raw) res).body;
				type = ((Raw) res).type;
			} else {
				out = Json.write(res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = Json.write(err(500, "服务器错误")).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String guess(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".mp4"))
			return "video/mp4";
		return "image/jpeg";
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		if (r.path == null || r.path.isEmpty())
			r.path = "/";
		String host = ex.getRequestHeaders().getFirst("Host");
		r.host = host != null ? host : String.valueOf(ex.getRequestURI().getHost());
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			int b = ct.indexOf("boundary=");
			String boundary = ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
			multipart(body, boundary, r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body by hand: text parts go to params, file parts to files. */
	static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) {
					r.files.put(name, data);
					r.fileNames.put(name, filename);
				} else {
					r.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	// ---- answer helpers ----

	static Map<String, Object> ok(Object data) {
		return ok("成功", data);
	}

	static Map<String, Object> ok(String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 0);
		m.put("msg", msg);
		m.put("data", data);
		return m;
	}

	static Map<String, Object> err(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		m.put("data", null);
		return m;
	}

	/** A missing required field, or null when all are there. */
	static Map<String, Object> need(Req r, String... keys) {
		for (String k : keys)
			if (!r.has(k))
				return err(1, "缺少参数" + k);
		return null;
	}

	/** One page of a list: data is the page, count the total, time the server time. */
	static Map<String, Object> page(Req r, List<?> all) {
		int no = Math.max(1, r.num("pageNo", 1)), size = Math.max(1, r.num("pageSize", 10));
		int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
		Map<String, Object> m = ok(new ArrayList<>(all.subList(from, to)));
		m.put("count", all.size());
		m.put("time", now());
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static Raw html(String title, String body) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
		return new Raw("text/html;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Stores an uploaded file; returns its relative path (the app prefixes the image host). */
	static String saveUpload(String dir, String name, byte[] data) {
		String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String rel = "upload/" + dir + "/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "/"
				+ SEQ.incrementAndGet() + ext;
		UPLOADS.put("/" + rel, data);
		return rel;
	}

	static void route(Function<Req, Object> h, String... paths) {
		for (String p : paths)
			ROUTES.put(p, h);
	}
}
