// Stand-in for the com.sdk.core user-tracking SDK: no tracking service runs here, so it does nothing.
package com.sdk.core;

public class UserTracker {
	public static void setUserId(String userId) {
	}
}
