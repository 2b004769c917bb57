// Stand-in for the Testin SDK's utilities: the report time mark and stack-trace text.
package com.testin.agent.d;

import java.io.PrintWriter;
import java.io.StringWriter;

public class f {
	static long time = System.currentTimeMillis();

	/** Marks the report time (null: now). */
	public static void a(Long when) {
		time = when != null ? when : System.currentTimeMillis();
	}

	public static String a(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
