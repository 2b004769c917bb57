// Stand-in for the Testin SDK's report helper: builds a report, its JSON bodies, and caches unsent ones.
package com.testin.agent.d;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class a {
	/** A report of type 10 (crash) or 11 (exception), stamped with the time f last marked. */
	public static com.testin.agent.b.a a(Context context, int code, int type, String msg, String content, String appkey) {
		return new com.testin.agent.b.a(code, type, msg, content, appkey, context.getPackageName(), Build.MODEL,
				Build.VERSION.RELEASE, f.time);
	}

	/** Keeps the report in the cache until it can be sent. */
	public static void a(Context context, com.testin.agent.b.a report) {
		com.testin.agent.c.e body = new com.testin.agent.c.e();
		body.a(report.c() == 11 ? "exception" : "submit");
		body.b(report.c() == 11 ? b(report) : a(report));
		new com.testin.agent.b.c(context).a(body);
	}

	/** Crash body: {appkey, pkg, code, msg, et (stack trace), model, os, time}. */
	public static String a(com.testin.agent.b.a report) {
		try {
			return head(report).put("msg", report.msg).put("model", report.model).put("os", report.os).toString();
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Exception body: {appkey, pkg, code, et, time}. */
	public static String b(com.testin.agent.b.a report) {
		try {
			return head(report).toString();
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static JSONObject head(com.testin.agent.b.a report) throws JSONException {
		return new JSONObject().put("appkey", report.appkey).put("pkg", report.pkg).put("code", report.code)
				.put("et", report.content).put("time", report.time);
	}
}
