// Stand-in for the com.stats.analytics page-statistics SDK: its lifecycle hooks do nothing.
package com.stats.analytics;

import android.app.Activity;

public class StatsAgent {
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
