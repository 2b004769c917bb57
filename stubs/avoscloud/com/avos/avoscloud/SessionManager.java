// Stands in for the LeanCloud SDK (old IM v1): one session per peer id; sent messages go to the in-memory history.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class SessionManager implements Session {
	private static final Map<String, SessionManager> sessions = new HashMap<String, SessionManager>();
	private final String selfId;

	private SessionManager(String selfId) {
		this.selfId = selfId;
	}

	public static synchronized SessionManager getInstance(String selfId) {
		SessionManager session = sessions.get(selfId);
		if (session == null) {
			sessions.put(selfId, session = new SessionManager(selfId));
		}
		return session;
	}

	@Override
	public void sendMessage(AVMessage message) {
		synchronized (AVHistoryMessage.all) {
			AVHistoryMessage.all.add(new AVHistoryMessage(message.message, selfId, message.toPeerIds,
					System.currentTimeMillis()));
		}
	}

	public AVHistoryMessageQuery getHistoryMessageQuery() {
		return new AVHistoryMessageQuery(selfId);
	}
}
