// Stand-in for the Bugtags bug-reporting SDK: its lifecycle hooks do nothing.
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {
	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
