// Stands in for the LeanCloud SDK: its log helper, writing to the Android log.
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {
	public static class log {
		public static void d(String tag, String message) {
			Log.d(tag, message);
		}

		public static void e(String tag, String message) {
			Log.e(tag, message);
		}
	}
}
