// Stand-in for the obfuscated page-statistics SDK class com.b.a.b: logs page start (a) and end (b).
package com.b.a;

import android.util.Log;

public class b {
	public static void a(String page) {
		Log.d("PageStats", "start " + page);
	}

	public static void b(String page) {
		Log.d("PageStats", "end " + page);
	}
}
