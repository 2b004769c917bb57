// Stands in for the LeanCloud SDK: an IM conversation (members, name, attributes, stored messages) as one client sees it.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMConversation {
	private static long lastTimestamp;

	private final AVIMClient client; // null for the stored conversation
	private final String conversationId;
	private final String name;
	private final List<String> members;
	private final Map<String, Object> attributes;
	private final List<AVIMMessage> messages; // oldest first, timestamps strictly rising

	AVIMConversation(AVIMClient client, String conversationId, String name, List<String> members,
			Map<String, Object> attributes) {
		this(client, conversationId, name, members, attributes, new ArrayList<AVIMMessage>());
	}

	private AVIMConversation(AVIMClient client, String conversationId, String name, List<String> members,
			Map<String, Object> attributes, List<AVIMMessage> messages) {
		this.client = client;
		this.conversationId = conversationId;
		this.name = name;
		this.members = members;
		this.attributes = attributes;
		this.messages = messages;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	/** This conversation as the given client sees it (same members and messages). */
	AVIMConversation bind(AVIMClient client) {
		return new AVIMConversation(client, conversationId, name, members, attributes, messages);
	}

	/** A queried field: objectId, m (members), name or attr.KEY. */
	Object field(String key) {
		if (key.startsWith("attr.")) {
			return attributes.get(key.substring(5));
		}
		return "objectId".equals(key) ? conversationId : "m".equals(key) ? members : "name".equals(key) ? name : null;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getName() {
		return name;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public List<String> getMembers() {
		synchronized (AVIMClient.conversations) {
			return new ArrayList<String>(members);
		}
	}

	/** The newest messages, oldest first. */
	public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
		queryMessages(null, Long.MAX_VALUE, limit, callback);
	}

	/** The newest messages sent before the given one (by its timestamp), oldest first. */
	public void queryMessages(String beforeMessageId, long beforeTimestamp, int limit,
			final AVIMMessagesQueryCallback callback) {
		final List<AVIMMessage> page = new ArrayList<AVIMMessage>();
		synchronized (AVIMClient.conversations) {
			int end = 0;
			while (end < messages.size() && messages.get(end).timestamp < beforeTimestamp) {
				end++;
			}
			page.addAll(messages.subList(Math.max(0, end - limit), end));
		}
		new Handler(Looper.getMainLooper()).post(() -> callback.done(page, null));
	}

	public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
		sendMessage(message, 0, callback);
	}

	/**
	 * Stores the message and hands it to the other members' open clients; flag 17 also asks for a
	 * receipt, which comes back to this client once a member's client has received it.
	 */
	public void sendMessage(final AVIMMessage message, final int messageFlag, final AVIMConversationCallback callback) {
		final List<AVIMClient> receivers = new ArrayList<AVIMClient>();
		synchronized (AVIMClient.conversations) {
			message.messageId = newId();
			message.from = client.getClientId();
			message.conversationId = conversationId;
			message.timestamp = lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
			messages.add(message);
			for (String member : members) {
				if (!member.equals(message.from) && AVIMClient.clients.containsKey(member)) {
					receivers.add(AVIMClient.clients.get(member));
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			callback.done(null);
			for (AVIMClient receiver : receivers) {
				AVIMMessageManager.dispatch(message, bind(receiver), receiver, false);
			}
			if (messageFlag == 17 && !receivers.isEmpty()) {
				AVIMMessageManager.dispatch(message, this, client, true);
			}
		});
	}
}
