// Stands in for the app's servers: the backend stand-in's in-memory data, seeded from seed.json.
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tables of JSON records (each gets an int "id" from its table's counter): "members" {id, mobile, password, token,
 * peerid, nickname, avatar, ...}, "versions" {number, url, description}, "crashes" {host, body}; area routes add
 * their own tables.
 */
public class Store {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	/** The last code texted to each mobile (register captcha or new password); also logged. */
	public final Map<String, String> sms = new HashMap<String, String>();
	/** Files answered to GETs: host + path (e.g. "static.images.example/a.png") → bytes. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final Random random = new Random();

	static Store seeded() throws Exception {
		Store s = new Store();
		JSONObject seed = new JSONObject(
				new String(Files.readAllBytes(Paths.get(Backend.DIR + "seed.json")), StandardCharsets.UTF_8));
		for (Iterator<String> i = seed.keys(); i.hasNext();) {
			String table = i.next();
			JSONArray a = seed.getJSONArray(table);
			for (int k = 0; k < a.length(); k++)
				s.add(table, a.getJSONObject(k));
		}
		return s;
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null)
			tables.put(name, t = new ArrayList<JSONObject>());
		return t;
	}

	/** Stores rec (giving it the next id unless it has one) and returns it. */
	public JSONObject add(String table, JSONObject rec) throws JSONException {
		int id = rec.optInt("id", ids.getOrDefault(table, 0) + 1);
		ids.put(table, Math.max(id, ids.getOrDefault(table, 0)));
		table(table).add(rec.put("id", id));
		return rec;
	}

	/** The first record whose key has this value (compared as text), or null. */
	public JSONObject find(String table, String key, Object value) {
		for (JSONObject r : table(table))
			if (r.has(key) && r.optString(key).equals(String.valueOf(value)))
				return r;
		return null;
	}

	public JSONObject last(String table) {
		List<JSONObject> t = table(table);
		return t.isEmpty() ? null : t.get(t.size() - 1);
	}

	/** The member logged in with this token, or null. */
	public JSONObject member(String token) {
		return token == null || token.isEmpty() ? null : find("members", "token", token);
	}

	/** Texts a new six-digit code to mobile and returns it. */
	public String text(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile, code);
		System.out.println("backend: sms to " + mobile + ": " + code);
		return code;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}
}
