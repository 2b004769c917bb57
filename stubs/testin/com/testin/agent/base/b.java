// Stand-in for the Testin SDK's logger.
package com.testin.agent.base;

import android.util.Log;

public class b {
	public static void a(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void c(String tag, String msg) {
		Log.e(tag, msg);
	}
}
