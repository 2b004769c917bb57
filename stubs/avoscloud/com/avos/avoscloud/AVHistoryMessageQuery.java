// Stands in for the LeanCloud SDK (old IM v1): a peer's newest messages sent before a time, oldest first.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AVHistoryMessageQuery {
	public abstract static class HistoryMessageCallback {
		public abstract void done(List<AVHistoryMessage> messages, AVException e);
	}

	private final String peerId;
	private int limit = 100;
	private long timestamp = Long.MAX_VALUE;

	AVHistoryMessageQuery(String peerId) {
		this.peerId = peerId;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Searches at once on the calling thread, and only messages sent in this process; the SDK asks
	 * its server in the background.
	 */
	public void findInBackground(final HistoryMessageCallback callback) {
		List<AVHistoryMessage> found = new ArrayList<AVHistoryMessage>();
		synchronized (AVHistoryMessage.all) {
			for (AVHistoryMessage m : AVHistoryMessage.all) {
				if (m.timestamp < timestamp && (peerId.equals(m.from) || m.toPeerIds.contains(peerId))) {
					found.add(m);
				}
			}
		}
		final List<AVHistoryMessage> page = new ArrayList<AVHistoryMessage>(
				found.subList(Math.max(0, found.size() - limit), found.size()));
		new Handler(Looper.getMainLooper()).post(() -> callback.done(page, null));
	}
}
