// Stands in for the LeanCloud SDK: receives IM messages and receipts on the main thread.
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {
	public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	}

	public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	}
}
