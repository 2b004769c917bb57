// Stands in for the LeanCloud SDK: analytics, which do nothing here.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onFragmentStart(String name) {
	}

	public static void onFragmentEnd(String name) {
	}

	public static void enableCrashReport(Context context, boolean enabled) {
	}

	public static void setAnalyticsEnabled(boolean enabled) {
	}
}
