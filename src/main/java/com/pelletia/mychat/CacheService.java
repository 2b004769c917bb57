/*
 * Process-wide static caches for user profiles, friend IDs and IM conversations, all keyed by ID.
 * cacheUserAndGet fetches only the missing users from the server's _User table, one findUser call
 * per ID, registers them, and then answers from the cache in request order. cacheConvs likewise
 * queries only uncached conversation IDs through ConversationManager and registers the results
 * before signalling the callback.
 */
package com.pelletia.mychat;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.google.gson.Gson;
import com.pelletia.entity.TongXun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class CacheService {
	private static Map<String, AVIMConversation> cachedConvs = new HashMap<String, AVIMConversation>();// 存储会话集合

	/**
	 * Keyed by peer ID; written through registerUserCache and read through lookupUser.
	 */
	private static Map<String, TongXun> usersCache = new HashMap<String, TongXun>();// 用户信息集合
	private static List<String> friendIds = new ArrayList<String>();// 好友ID集合
	private static Gson gson;

	/**
	 * 返回指定peerId的user
	 */
	public static TongXun lookupUser(String peerId) {
		if (usersCache.containsKey(peerId)) {
			return usersCache.get(peerId);
		}
		return null;
	}

	/**
	 * 缓存指定peerId的user
	 */
	public static void registerUserCache(String peerId, TongXun user) {
		usersCache.put(peerId, user);
		Log.i("spq", usersCache.toString());
	}

	public static void registerUserCache(TongXun user) {
		registerUserCache(user.getPeerID(), user);
	}

	public static void registerBatchUser(List<TongXun> users) {
		for (TongXun user : users) {
			registerUserCache(user);
		}
	}

	/**
	 * 返回缓存中的好友集合，如果userId存在，说明已是好友关系
	 */

	public static List<String> getFriendIds() {
		return friendIds;
	}

	/**
	 * Stores an unmodifiable view, so callers of getFriendIds cannot add or remove entries; until
	 * this is first called, getFriendIds returns the initial empty list.
	 */
	public static void setFriendIds(List<String> friendIds) {
		CacheService.friendIds = Collections.unmodifiableList(friendIds);
	}

	/**
	 * 首先判断是否已缓存，未缓存的用户去服务器取，再按传入顺序从缓存返回。
	 * 
	 * @throws JSONException
	 */
	public static List<TongXun> cacheUserAndGet(List<String> ids)
			throws AVException, JSONException {
		// A set drops duplicate IDs, so each uncached ID is queried once; for ids [a, b, a] with a
		// already cached, only b is fetched.
		Set<String> uncachedIds = new HashSet<String>();
		for (String id : ids) {
			if (lookupUser(id) == null) {
				uncachedIds.add(id);
			}
		}
		// findUser returns null when its query fails, so those users are skipped here and never
		// cached.
		for (TongXun user : findUsers(new ArrayList<String>(uncachedIds))) {
			if (user != null) {
				// Entries are keyed by getPeerID, and the loop below looks them up by the
				// requested ID, so the two must match for a fetched user to be returned.
				registerUserCache(user);
			}
		}
		List<TongXun> users = new ArrayList<TongXun>();
		// Keeps the caller's order and length; an ID that could not be found yields null at its
		// position, e.g. [x, y] with y missing gives [userX, null].
		for (String id : ids) {
			users.add(lookupUser(id));
		}
		return users;
	}

	/**
	 * 逐个从服务器查询用户。
	 * 
	 * @throws JSONException
	 */
	public static List<TongXun> findUsers(List<String> userIds)
			throws AVException, JSONException {
		List<TongXun> users = new ArrayList<TongXun>();
		// An empty ID list returns an empty list without contacting the server.
		if (userIds.size() <= 0) {// 传入的userID集合为空，直接返回空集合

			users = new ArrayList<TongXun>();
		} else {
			for (final String userId : userIds) {
				TongXun user = findUser(userId);
				users.add(user);
			}
		}
		return users;
	}

	/**
	 * 远程查询该用户，查询失败时返回null
	 * 
	 * @param userId
	 * @return
	 */

	public static TongXun findUser(String userId) {
		AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
		TongXun user = null;
		try {
			// An AVException from this remote get is caught below, leaving user as null.
			AVObject avUser = query.get(userId);// 远程查询该用户，
			String member_id = avUser.getInt("member_id") + "";
			String nickName = avUser.getString("nickname");
			String avatarUrl = avUser.getString("avatar");
			avUser.getString("keyValues");
			user = new TongXun(member_id, nickName, avatarUrl, userId);
		} catch (AVException e) {

		}
		return user;
	}

	/**
	 * 返回指定会话id的会话信息
	 */
	public static AVIMConversation lookupConv(String convid) {
		return cachedConvs.get(convid);
	}

	public static void registerConvs(List<AVIMConversation> convs) {
		for (AVIMConversation conv : convs) {
			registerConv(conv);
		}
	}

	public static void registerConv(AVIMConversation conv) {
		cachedConvs.put(conv.getConversationId(), conv);
	}

	public static void cacheConvs(List<String> convids,
			final AVIMConversationCallback callback) throws AVException {
		Set<String> uncachedConvids = new HashSet<String>();
		for (String convid : convids) {
			// Conversations already cached are not fetched again; if every ID is cached, an empty
			// list is still passed to the lookup.
			if (lookupConv(convid) == null) {
				uncachedConvids.add(convid);
			}
		}
		ConversationManager.getInstance().findConversationsByConversationIds(
				new ArrayList<String>(uncachedConvids),
				new AVIMConversationQueryCallback() {
					@Override
					public void done(List<AVIMConversation> convs,
							AVException e) {
						if (e != null)
							callback.done(e);
						else {
							// The fetched conversations are cached before the callback sees
							// success, so lookupConv can find them once done(null) runs.
							registerConvs(convs);
							callback.done(null);
						}
					}
				});
	}

}
