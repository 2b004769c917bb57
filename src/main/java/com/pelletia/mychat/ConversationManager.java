/*
 * Offers a lazily created singleton with two jobs: querying conversations by id through the IM
 * client, and building the current user's room list. findAndCacheRooms runs in stages, each
 * waiting on a CountDownLatch for asynchronous callbacks. It caches conversations, drops rooms
 * without one, fetches each room's newest message, resolves the peer user of single chats, and
 * finally sorts by that message's time.
 */
package com.pelletia.mychat;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.pelletia.base.App;
import com.pelletia.entity.TongXun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

/**
 * 会话查询，以及当前用户最近会话列表的加载
 */
public class ConversationManager {
	private static ConversationManager conversationManager;

	public static synchronized ConversationManager getInstance() {
		if (conversationManager == null) {
			conversationManager = new ConversationManager();
		}
		return conversationManager;
	}

	public void findConversationsByConversationIds(List<String> ids,
			AVIMConversationQueryCallback callback) {
		AVIMConversationQuery query = App.getIMClient().getQuery();
		// Matches any conversation whose objectId is in ids.
		query.whereContainedIn("objectId", ids);
		query.findInBackground(callback);
	}

	/**
	 * 读出房间表，缓存各房间的会话、最后一条消息和单聊对方的用户信息，按最后消息时间从新到旧排列。
	 * 会等待主线程上的回调，只能在后台线程调用。
	 */
	public List<Room> findAndCacheRooms() throws AVException, InterruptedException, JSONException {
		List<Room> rooms = RoomsTable.getCurrentUserInstance().selectRooms();
		List<String> convids = new ArrayList<String>();
		for (Room room : rooms) {
			convids.add(room.getConvid());
		}
		// A one-slot array lets the callback hand its error back to this thread, because locals
		// captured by an anonymous class must be final.
		final AVException[] error = new AVException[1];
		final CountDownLatch convsCached = new CountDownLatch(1);
		CacheService.cacheConvs(convids, new AVIMConversationCallback() {
			@Override
			public void done(AVException e) {
				error[0] = e;
				convsCached.countDown();
			}
		});
		// Blocks until cacheConvs reports back; its error, if any, is rethrown here.
		convsCached.await();
		if (error[0] != null) {
			throw error[0];
		}
		// 找不到会话的房间不显示
		for (Iterator<Room> iterator = rooms.iterator(); iterator.hasNext();) {
			// Removing through the iterator avoids ConcurrentModificationException while
			// filtering.
			Room room = iterator.next();
			room.setConversation(CacheService.lookupConv(room.getConvid()));
			if (room.getConversation() == null) {
				iterator.remove();
			}
		}
		// One count per remaining room; with zero rooms, await returns at once.
		final CountDownLatch lastMessages = new CountDownLatch(rooms.size());
		for (final Room room : rooms) {
			room.getConversation().queryMessages(1, new AVIMMessagesQueryCallback() {
				@Override
				public void done(List<AVIMMessage> messages, AVException e) {
					// A failed or empty query leaves lastMessage null. The count drops in every
					// case, so a failed query does not hold up the wait.
					if (e == null && messages.size() > 0) {
						room.setLastMessage((AVIMTypedMessage) messages.get(0));
					}
					lastMessages.countDown();
				}
			});
		}
		lastMessages.await();
		for (Room room : rooms) {
			if (ConversationHelper.typeOfConversation(room.getConversation()) == ConversationType.Single) {
				String peerId = ConversationHelper.otherIdOfConversation(room.getConversation());
				// On a cache miss the peer is fetched with findUser and registered. toUser can
				// still end up null if nothing is found.
				if (CacheService.lookupUser(peerId) == null) {
					TongXun user = CacheService.findUser(peerId);
					if (user != null) {
						CacheService.registerUserCache(user);
					}
				}
				room.setToUser(CacheService.lookupUser(peerId));
			}
		}
		Collections.sort(rooms, new Comparator<Room>() {
			@Override
			public int compare(Room a, Room b) {
				// Comparing b before a puts the newest first. A room with no last message counts
				// as time 0 and sorts last.
				return Long.compare(time(b), time(a));
			}
		});
		return rooms;
	}

	private static long time(Room room) {
		return room.getLastMessage() == null ? 0 : room.getLastMessage().getTimestamp();
	}
}
