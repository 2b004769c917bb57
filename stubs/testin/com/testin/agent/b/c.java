// Stand-in for the Testin SDK's report cache: unsent bodies, one file each under files/testin_crash/<n>.json.
package com.testin.agent.b;

import android.content.Context;

import com.testin.agent.base.b;
import com.testin.agent.c.e;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class c {
	private final File dir;
	/** Number of the entry handed out by b(); -1 in a(int)/b(int) means this one. */
	private int taken = -1;

	public c(Context context) {
		dir = new File(context.getFilesDir(), "testin_crash");
		dir.mkdirs();
	}

	/** Stores a body under the next number. */
	public synchronized void a(e body) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, (number(true) + 1) + ".json"));
			out.write(body.a().toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException ex) {
			b.c("TestinCache", "store failed: " + ex);
		}
	}

	/** The oldest stored body, or null when none is stored. */
	public synchronized e b() {
		int n = number(false);
		if (n < 0) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(new File(dir, n + ".json"));
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			for (int r; (r = in.read(bytes)) > 0;) {
				buf.write(bytes, 0, r);
			}
			in.close();
			JSONObject json = new JSONObject(buf.toString("UTF-8"));
			e body = new e();
			body.a(json.optString("type", null));
			body.b(json.optString("body", null));
			taken = n;
			return body;
		} catch (Exception ex) {
			b.c("TestinCache", "read failed: " + ex);
			return null;
		}
	}

	/** Removes entry id (-1: the one b() handed out): it was delivered. */
	public synchronized void a(int id) {
		new File(dir, (id == -1 ? taken : id) + ".json").delete();
		taken = -1;
	}

	/** Keeps entry id (-1: the one b() handed out) for a later send: it was refused. */
	public synchronized void b(int id) {
		taken = -1;
	}

	/** Highest (or lowest) stored number; -1 when none. */
	private int number(boolean highest) {
		int found = -1;
		String[] names = dir.list();
		for (String name : names == null ? new String[0] : names) {
			int n = Integer.parseInt(name.substring(0, name.indexOf('.')));
			if (found < 0 || (highest ? n > found : n < found)) {
				found = n;
			}
		}
		return found;
	}
}
