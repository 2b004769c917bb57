/*
 * Formats a millisecond timestamp as "yyyy-MM-dd HH:mm" in the device's default time zone.
 */
package com.pelletia.chat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示
 */
public class TimeUtils {

	public static String millisecs2DateString(long timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timestamp));
	}
}
