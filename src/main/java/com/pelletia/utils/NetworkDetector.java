/*
 * Delegates to NetworkConnect.isConnect, so both methods give the same answer.
 */
package com.pelletia.utils;

import android.content.Context;

/**
 * 网络是否可用（同NetworkConnect）
 */
public class NetworkDetector {

	public static boolean isNetworkConnected(Context context) {
		return NetworkConnect.isConnect(context);
	}
}
