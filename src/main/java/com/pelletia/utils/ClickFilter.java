/*
 * Rejects taps that arrive within 500 ms of the previous call.
 */
package com.pelletia.utils;

/**
 * 防止按钮连续点击
 */
public class ClickFilter {
	private static final long INTERVAL = 500;// 两次点击的最小间隔（毫秒）
	private static long lastClickTime;

	/** 距上次点击不足INTERVAL毫秒时返回true */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// One static timestamp serves all callers, and every call updates it, even a call reported
		// as too fast.
		lastClickTime = time;
		return 0 < timeD && timeD < INTERVAL;
	}
}
