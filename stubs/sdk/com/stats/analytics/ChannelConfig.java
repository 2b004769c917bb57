// Stand-in for the com.stats.analytics channel setting: no statistics are sent, so it does nothing.
package com.stats.analytics;

public class ChannelConfig {
	public static void setChannel(String channel) {
	}
}
