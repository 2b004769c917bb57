// Stands in for the app's servers: one HTTP(S) server on this machine; the JVM proxy settings point every backend URL at it.
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tests call {@link #start()} first (it loads a fresh {@link #store} from seed.json and sets the proxy and
 * trust-store properties) and {@link #stop()} last. Routes: {@link #route}; a GET that no route takes answers a
 * stored file ({@link Store#files}, key host + path) or 404.
 */
public class Backend {
	/**
	 * What a route does: returns a JSONObject/JSONArray (sent as JSON), a String (sent as an HTML page), a byte[]
	 * (sent as a file) or null (404).
	 */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	/** Thrown by {@link Request#member()} for a missing or stale token: answered as the app's 401 reply. */
	public static class Unauthorized extends RuntimeException {
	}

	static final String DIR = "stubs/backend/backend/";
	static final String KEYSTORE = DIR + "backend.jks", PASSWORD = "backend";
	private static final String[] PROPERTIES = { "http.proxyHost", "http.proxyPort", "https.proxyHost",
			"https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
			"javax.net.ssl.trustStoreType" };
	private static final List<Route> routes = new ArrayList<Route>();
	public static Store store;
	private static ServerSocket server;
	private static SSLContext tls;

	public static synchronized void start() throws Exception {
		if (routes.isEmpty()) {
			MemberRoutes.add();
			HubRoutes.add();
			FragmentRoutes.add();
			MaoYouQuanRoutes.add();
			ActivityRoutes.add();
			ChatRoutes.add();
			ClubRoutes.add();
			route("GET,POST", "*", "/app/android_version.json", r -> new JSONObject(store.last("versions").toString()));
			route("POST", "*", "/cpi/crash", r -> {
				store.add("crashes", new JSONObject().put("host", r.host).put("body",
						new String(r.body, StandardCharsets.UTF_8)));
				return new JSONObject().put("en", 0);
			});
		}
		if (tls == null) {
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(KEYSTORE)) {
				ks.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD.toCharArray());
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
		}
		stop();
		store = Store.seeded();
		for (JSONObject m : store.table("members"))
			MemberRoutes.imUser(m);
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		server = ss;
		Thread accept = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread t = new Thread(() -> serve(s, null), "backend-conn");
					t.setDaemon(true);
					t.start();
				} catch (Exception e) {
					return;
				}
			}
		}, "backend");
		accept.setDaemon(true);
		accept.start();
		String port = String.valueOf(ss.getLocalPort());
		String[] values = { "127.0.0.1", port, "127.0.0.1", port, new File(KEYSTORE).getAbsolutePath(), PASSWORD,
				"JKS" };
		for (int i = 0; i < PROPERTIES.length; i++)
			System.setProperty(PROPERTIES[i], values[i]);
	}

	public static synchronized void stop() throws Exception {
		if (server != null)
			server.close();
		server = null;
		// The trust-store settings stay: the JVM keeps the first default TLS context it makes, even for a
		// request still running after a test.
		for (int i = 0; i < 4; i++)
			System.clearProperty(PROPERTIES[i]);
	}

	/**
	 * Adds a route. methods: "GET", "POST,GET", ...; host: a host name or "*" (any host; routes for a named host
	 * are tried first); path: "/forum/detail/{id}" ({@code r.path("id")} reads the part).
	 */
	public static void route(String methods, String host, String path, Handler handler) {
		Route rt = new Route();
		rt.methods = "," + methods + ",";
		rt.host = host;
		Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
		StringBuffer re = new StringBuffer();
		while (m.find()) {
			rt.names.add(m.group(1));
			m.appendReplacement(re, "([^/]+)");
		}
		m.appendTail(re);
		rt.path = Pattern.compile(re.toString());
		rt.handler = handler;
		routes.add(rt);
	}

	/** The app's usual reply: {status, status_code, message:{desc}, data}. */
	public static JSONObject ok(String desc, Object data) throws JSONException {
		return fail("200", desc).put("status", "success").putOpt("data", data);
	}

	public static JSONObject fail(String code, String desc) throws JSONException {
		return new JSONObject().put("status", "fail").put("status_code", code)
				.put("message", new JSONObject().put("desc", desc));
	}

	static Object dispatch(Request r) throws Exception {
		for (String host : new String[] { r.host, "*" })
			for (Route rt : routes) {
				Matcher m = rt.path.matcher(r.path);
				if (!rt.host.equals(host) || !rt.methods.contains("," + r.method + ",") || !m.matches())
					continue;
				for (int i = 0; i < rt.names.size(); i++)
					r.pathParams.put(rt.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
				try {
					return rt.handler.handle(r);
				} catch (Unauthorized e) {
					return fail("401", "登录已失效，请重新登录");
				}
			}
		return "GET".equals(r.method) ? store.files.get(r.host + r.path) : null;
	}

	/** Serves one connection; after CONNECT the same socket carries TLS for tunnelHost. */
	private static void serve(Socket sock, String tunnelHost) {
		try (Socket s = sock) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line = readLine(in);
			if (line == null || line.isEmpty())
				return;
			String[] rl = line.split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int c = h.indexOf(':');
				headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
			}
			if (rl[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String host = rl[1].substring(0, rl[1].lastIndexOf(':'));
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
				ssl.setUseClientMode(false);
				serve(ssl, host);
				return;
			}
			Request r = new Request(rl[0], rl[1], tunnelHost, headers, readBody(in, headers));
			Object res;
			int code = 200;
			try {
				synchronized (Backend.class) {
					res = dispatch(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				res = e.toString().getBytes(StandardCharsets.UTF_8);
				code = 500;
			}
			String type = "application/json;charset=utf-8";
			byte[] data;
			if (res == null) {
				code = 404;
				data = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (res instanceof byte[]) {
				data = (byte[]) res;
				type = URLConnection.guessContentTypeFromName(r.path);
				if (type == null)
					type = "application/octet-stream";
			} else {
				if (res instanceof String)
					type = "text/html;charset=utf-8";
				data = res.toString().getBytes(StandardCharsets.UTF_8);
			}
			System.out.println("backend: " + r.method + " " + r.host + r.path + " -> " + code);
			out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Server Error")
					+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(data);
			out.flush();
		} catch (Exception e) {
			// the client went away or spoke no HTTP: nothing to answer
		}
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0)
				return b.size() == 0 ? null : b.toString("UTF-8");
			if (c != '\r')
				b.write(c);
		}
		return b.toString("UTF-8");
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws Exception {
		DataInputStream d = new DataInputStream(in);
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
				byte[] chunk = new byte[n];
				d.readFully(chunk);
				b.write(chunk);
			}
			readLine(in);
			return b.toByteArray();
		}
		byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
		d.readFully(body);
		return body;
	}

	private static class Route {
		String methods, host;
		Pattern path;
		List<String> names = new ArrayList<String>();
		Handler handler;
	}
}
