// Stand-in for the Testin SDK's request item: {"type": "submit"|"exception", "body": "<report JSON text>"}.
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

public class e {
	private String type;
	private String body;

	public void a(String type) {
		this.type = type;
	}

	public void b(String body) {
		this.body = body;
	}

	public Object a() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("body", body);
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
		return json;
	}
}
