// Stand-in for the Testin SDK's settings: nothing configures them here, so the defaults hold.
package com.testin.agent.d;

import android.content.Context;

public class e {
	/** Request timeout in milliseconds. */
	public static int f(Context context) {
		return 30000;
	}

	/** Report mode: 0 sends at once, 1 only stores. */
	public static int b(Context context) {
		return 0;
	}
}
