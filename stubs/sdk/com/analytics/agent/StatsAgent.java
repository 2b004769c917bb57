// Stand-in for the com.analytics.agent page-statistics SDK: its lifecycle hooks do nothing.
package com.analytics.agent;

import android.app.Activity;

public class StatsAgent {
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
