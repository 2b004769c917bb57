// Stands in for the LeanCloud SDK: an IM message; id, sender, conversation and time are set when it is sent.
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessage {
	String messageId;
	String from;
	String conversationId;
	long timestamp;

	public abstract String getContent();

	public String getMessageId() {
		return messageId;
	}

	public String getFrom() {
		return from;
	}

	public String getConversationId() {
		return conversationId;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
