/*
 * Reads a conversation's type, the other member of a one-to-one chat, and the conversation's name.
 */
package com.pelletia.mychat;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.pelletia.entity.TongXun;

/**
 * 从会话读出类型、单聊对方和群名
 */
public class ConversationHelper {

	/** 会话属性 type（Utils.fetchConversationWithClientIds 创建时写入）；没有该属性时按单聊 */
	public static ConversationType typeOfConversation(AVIMConversation conversation) {
		Object type = conversation.getAttribute("type");
		// A type attribute that is present but not a number is also treated as 0.
		return ConversationType.fromInt(type instanceof Number ? ((Number) type).intValue() : 0);
	}

	/** 单聊中不是自己的那个成员（和自己聊天时就是自己） */
	public static String otherIdOfConversation(AVIMConversation conversation) {
		String selfId = TongXun.curUser().getPeerID();
		for (String member : conversation.getMembers()) {
			if (!member.equals(selfId)) {
				return member;
			}
		}
		// Reached when every member equals the current user, such as a chat with oneself, or when
		// the member list is empty.
		return selfId;
	}

	/** 群名 */
	public static String nameOfConversation(AVIMConversation conversation) {
		return conversation.getName();
	}
}
