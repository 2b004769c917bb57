// Stands in for the LeanCloud SDK: the registered IM message handlers of this process.
package com.avos.avoscloud.im.v2;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AVIMMessageManager {
	private static AVIMMessageHandler defaultHandler;
	private static final Map<Class<?>, Set<AVIMMessageHandler>> handlers = new HashMap<Class<?>, Set<AVIMMessageHandler>>();

	public static synchronized void registerDefaultMessageHandler(AVIMMessageHandler handler) {
		defaultHandler = handler;
	}

	public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> type,
			AVIMMessageHandler handler) {
		Set<AVIMMessageHandler> registered = handlers.get(type);
		if (registered == null) {
			handlers.put(type, registered = new LinkedHashSet<AVIMMessageHandler>());
		}
		registered.add(handler);
	}

	public static synchronized void unregisterMessageHandler(Class<? extends AVIMMessage> type,
			AVIMMessageHandler handler) {
		Set<AVIMMessageHandler> registered = handlers.get(type);
		if (registered != null) {
			registered.remove(handler);
		}
	}

	/**
	 * Hands a message (or its receipt) to the handlers registered for its class or a superclass;
	 * only when there are none, to the default handler.
	 */
	static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client, boolean receipt) {
		Set<AVIMMessageHandler> targets = new LinkedHashSet<AVIMMessageHandler>();
		synchronized (AVIMMessageManager.class) {
			for (Class<?> type = message.getClass(); type != Object.class; type = type.getSuperclass()) {
				if (handlers.containsKey(type)) {
					targets.addAll(handlers.get(type));
				}
			}
			if (targets.isEmpty() && defaultHandler != null) {
				targets.add(defaultHandler);
			}
		}
		for (AVIMMessageHandler handler : targets) {
			if (receipt) {
				handler.onMessageReceipt(message, conversation, client);
			} else {
				handler.onMessage(message, conversation, client);
			}
		}
	}
}
