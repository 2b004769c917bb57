/*
 * Finds or creates an IM conversation for a set of client IDs. It enforces the single-chat member
 * rules and adds the current client to the members. It then reuses the first server conversation
 * of that type whose member set matches exactly, or else creates one. Results reach the caller
 * only through the callback.
 */
package com.pelletia.mychat;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.pelletia.base.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Utils {

	/**
	 * Stored in a conversation's type attribute and matched by the attr.type query filter.
	 */
	private static final int ConversationType_Group = 1;
	private static final int ConversationType_Single = 0;

	public static int getSingleType() {
		return ConversationType_Single;
	}

	public static int getGroupType() {
		return ConversationType_Group;
	}

	public static void fetchConversationWithClientIds(
			List<String> clientIds, final int type,
			final AVIMConversationCreatedCallback callback) {
		final AVIMClient imClient =App.getIMClient();
		final List<String> members = new ArrayList<String>();
		members.addAll(clientIds);
		//单聊成员超过两人
		if(members.size()>2 &&(type == Utils.getSingleType())){
			// Invalid input is reported with both the conversation and the error null, e.g. three
			// IDs for a single chat.
			callback.done(null, null);
			return ;
		}
		//不包含 本用户
		if(!clientIds.contains(imClient.getClientId()) &&(members.size()>1) && (type == Utils.getSingleType())){
			// Two other clients without the current one would become three members once self is
			// added, so a single chat with them is rejected as well.
			callback.done(null, null);
			return ;
		}
		// Adds the current client when absent, e.g. [b] for a single chat becomes [b, self].
		if(!clientIds.contains(imClient.getClientId())){
			members.add(imClient.getClientId());
		}

		final int lines = type;

		final AVIMConversationQuery query = imClient.getQuery();
		query.whereEqualTo("attr.type", lines);
		// This matches conversations that include all these members, possibly with others; the
		// first one whose members are exactly these is used.
		query.whereContainsAll("m", members);
		query.findInBackground(new AVIMConversationQueryCallback() {
			@Override
			public void done(List<AVIMConversation> conversations, AVException e) {
				if (e != null) {
					callback.done(null, e);
				} else {
					AVIMConversation conv = null;
					if (conversations != null) {
						for (AVIMConversation c : conversations) {
							// Compares as sets, so member order and duplicates do not affect the
							// match.
							if (c.getMembers() != null && new HashSet<String>(c.getMembers()).equals(new HashSet<String>(members))) {
								conv = c;
								break;
							}
						}
					}
					if (conv != null) {
						callback.done(conv, null);
					} else {
						// The type saved here is what the attr.type filter matches on later
						// lookups.
						Map<String, Object> attributes = new HashMap<String, Object>();
						attributes.put("type", type);
						imClient.createConversation(members, attributes, callback);
					}
				}
			}
		});
	}

}
