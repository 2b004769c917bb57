// Stands in for the app's servers: one request as the backend stand-in reads it (query, form and multipart parsed).
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Request {
	public final String method, host, path;
	/** Query and form fields, and the text parts of a multipart body. */
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, String> pathParams = new HashMap<String, String>();
	/** File parts of a multipart body: field name → bytes. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final byte[] body;

	Request(String method, String target, String tunnelHost, Map<String, String> headers, byte[] body)
			throws Exception {
		this.method = method;
		this.body = body;
		String h = tunnelHost != null ? tunnelHost : headers.get("host");
		int s = target.indexOf("://");
		if (s >= 0) {
			int e = target.indexOf('/', s + 3);
			h = target.substring(s + 3, e < 0 ? target.length() : e);
			target = e < 0 ? "/" : target.substring(e);
		}
		host = h.replaceFirst(":\\d+$", "");
		int q = target.indexOf('?');
		path = q < 0 ? target : target.substring(0, q);
		if (q >= 0)
			form(target.substring(q + 1));
		String type = headers.getOrDefault("content-type", "");
		if (type.startsWith("application/x-www-form-urlencoded"))
			form(new String(body, StandardCharsets.UTF_8));
		else if (type.startsWith("multipart/form-data"))
			multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
	}

	/** A query or form field, or null. */
	public String p(String name) {
		return params.get(name);
	}

	/** A part of the path named in the route, e.g. {id}. */
	public String path(String name) {
		return pathParams.get(name);
	}

	/** The member whose token the request carries; else the route answers the app's 401 reply. */
	public JSONObject member() {
		JSONObject m = Backend.store.member(p("token"));
		if (m == null)
			throw new Backend.Unauthorized();
		return m;
	}

	private void form(String text) throws Exception {
		for (String pair : text.split("&")) {
			int e = pair.indexOf('=');
			if (!pair.isEmpty())
				params.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), "UTF-8"),
						e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
		}
	}

	private void multipart(String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int e = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(part);
			if (e < 0 || !n.find() || n.start() > e)
				continue;
			byte[] value = part.substring(e + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, e).contains("filename=\""))
				files.put(n.group(1), value);
			else
				params.put(n.group(1), new String(value, StandardCharsets.UTF_8));
		}
	}
}
