// Stands in for the LeanCloud SDK: IM clients of this process and the conversations they share, in memory.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
	// conversation id -> stored conversation; also the lock for all IM state
	static final Map<String, AVIMConversation> conversations = new LinkedHashMap<String, AVIMConversation>();
	// clients that are not closed; messages reach these
	static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();

	private final String clientId;

	private AVIMClient(String clientId) {
		this.clientId = clientId;
	}

	public static AVIMClient getInstance(String clientId) {
		synchronized (conversations) {
			AVIMClient client = clients.get(clientId);
			if (client == null) {
				clients.put(clientId, client = new AVIMClient(clientId));
			}
			return client;
		}
	}

	public String getClientId() {
		return clientId;
	}

	public void open(final AVIMClientCallback callback) {
		synchronized (conversations) {
			clients.put(clientId, this);
		}
		new Handler(Looper.getMainLooper()).post(() -> callback.done(this, null));
	}

	public void close(final AVIMClientCallback callback) {
		synchronized (conversations) {
			clients.remove(clientId);
		}
		new Handler(Looper.getMainLooper()).post(() -> callback.done(this, null));
	}

	public AVIMConversationQuery getQuery() {
		return new AVIMConversationQuery(this);
	}

	/** The conversation with this id; an id not known yet gets an empty conversation. */
	public AVIMConversation getConversation(String conversationId) {
		synchronized (conversations) {
			AVIMConversation stored = conversations.get(conversationId);
			if (stored == null) {
				conversations.put(conversationId, stored = new AVIMConversation(null, conversationId, null,
						new ArrayList<String>(), new HashMap<String, Object>()));
			}
			return stored.bind(this);
		}
	}

	public void createConversation(List<String> members, Map<String, Object> attributes,
			AVIMConversationCreatedCallback callback) {
		createConversation(members, null, attributes, callback);
	}

	/** Creates a conversation with a new id; this client is always a member. */
	public void createConversation(List<String> members, String name, Map<String, Object> attributes,
			final AVIMConversationCreatedCallback callback) {
		List<String> all = new ArrayList<String>(members);
		if (!all.contains(clientId)) {
			all.add(clientId);
		}
		AVIMConversation stored = new AVIMConversation(null, AVIMConversation.newId(), name, all,
				attributes == null ? new HashMap<String, Object>() : new HashMap<String, Object>(attributes));
		synchronized (conversations) {
			conversations.put(stored.getConversationId(), stored);
		}
		final AVIMConversation conversation = stored.bind(this);
		new Handler(Looper.getMainLooper()).post(() -> callback.done(conversation, null));
	}
}
