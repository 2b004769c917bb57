// Stands in for the LeanCloud SDK: finds stored IM conversations by id, members, name or attributes.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AVIMConversationQuery {
	private interface Condition {
		boolean holds(AVIMConversation conversation);
	}

	private final AVIMClient client;
	private final List<Condition> conditions = new ArrayList<Condition>();

	AVIMConversationQuery(AVIMClient client) {
		this.client = client;
	}

	public AVIMConversationQuery whereEqualTo(String key, Object value) {
		conditions.add(c -> value == null ? c.field(key) == null : value.equals(c.field(key)));
		return this;
	}

	public AVIMConversationQuery whereContainsAll(String key, Collection<?> values) {
		conditions.add(c -> c.field(key) instanceof Collection && ((Collection<?>) c.field(key)).containsAll(values));
		return this;
	}

	public AVIMConversationQuery whereContainedIn(String key, Collection<?> values) {
		conditions.add(c -> values.contains(c.field(key)));
		return this;
	}

	/**
	 * Unlike the LeanCloud SDK, which sends the query to its server, this stub only filters the
	 * in-memory AVIMClient.conversations and always passes a null exception to the callback.
	 */
	public void findInBackground(final AVIMConversationQueryCallback callback) {
		final List<AVIMConversation> found = new ArrayList<AVIMConversation>();
		synchronized (AVIMClient.conversations) {
			for (AVIMConversation stored : AVIMClient.conversations.values()) {
				boolean matches = true;
				for (Condition condition : conditions) {
					matches &= condition.holds(stored);
				}
				if (matches) {
					found.add(stored.bind(client));
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(() -> callback.done(found, null));
	}
}
