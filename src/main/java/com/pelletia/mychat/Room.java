/*
 * A row of the recent-conversation list: the conversation id and unread count come from the rooms
 * table, while the conversation object and last message stay null until set.
 */
package com.pelletia.mychat;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * 最近会话列表的一行：本地房间表中的会话id和未读数，加上会话本身和最后一条消息
 */
public class Room extends Conversation {
	private String convid;
	private AVIMConversation conversation;
	private AVIMTypedMessage lastMessage;

	public Room() {
		super(null, null, null, 0, Conversation.single);
	}

	public String getConvid() {
		return convid;
	}

	public void setConvid(String convid) {
		this.convid = convid;
	}

	public AVIMConversation getConversation() {
		return conversation;
	}

	public void setConversation(AVIMConversation conversation) {
		this.conversation = conversation;
	}

	public AVIMTypedMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(AVIMTypedMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * The unread count has no field of its own here; it lives in the inherited value read and
	 * written through getUnRead and setUnRead.
	 */
	public int getUnreadCount() {
		return getUnRead();
	}

	public void setUnreadCount(int unreadCount) {
		setUnRead(unreadCount);
	}
}
