// Stands in for the LeanCloud SDK (old IM v1): a message sent earlier.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;

public class AVHistoryMessage {
	// every message sent in this process, oldest first
	static final List<AVHistoryMessage> all = new ArrayList<AVHistoryMessage>();

	private final String message;
	final String from;
	final List<String> toPeerIds;
	final long timestamp;

	AVHistoryMessage(String message, String from, List<String> toPeerIds, long timestamp) {
		this.message = message;
		this.from = from;
		this.toPeerIds = toPeerIds;
		this.timestamp = timestamp;
	}

	public String getMessage() {
		return message;
	}
}
