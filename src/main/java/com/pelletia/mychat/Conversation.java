/*
 * Mutable holder for one chat-list entry: the unread messages, the sender of the last one, all
 * members, the unread count, and whether it is a one-to-one or group chat.
 */
package com.pelletia.mychat;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.pelletia.entity.TongXun;

import java.util.List;

public class Conversation {

    private List<AVIMMessage> messages;  //未读消息的集合  
    private TongXun toUser;  ///最后一条未读消息的发送者  
    private List<TongXun> users;  //好友或群组 的所有成员  
    private int unRead;  //未读消息总数量  
    /**
     * Meant to hold single (0) or group (1), but the constructor and setType accept any int.
     */
    private int type;  
      
    public static final int single = 0;  //单聊类型  
    public static final int group = 1;   //群聊类型  
      
    /**
     * Keeps references to the given lists without copying, so later changes by the caller show
     * through the getters.
     */
    public Conversation(List<AVIMMessage> messages, TongXun toUser,
			List<TongXun> users, int unRead, int type) {
		super();
		this.messages = messages;
		this.toUser = toUser;
		this.users = users;
		this.unRead = unRead;
		this.type = type;
	}

	public static int getSingle() {
		return single;
	}

	public static int getGroup() {
		return group;
	}

	public List<AVIMMessage> getMessages() {
		return messages;
	}

	public TongXun getToUser() {
		return toUser;
	}

	public List<TongXun> getUsers() {
		return users;
	}

	public int getUnRead() {
		return unRead;
	}

	public int getType() {
		return type;
	}
	public void setMessages(List<AVIMMessage> messages) {
		this.messages = messages;
	}

	public void setToUser(TongXun toUser) {
		this.toUser = toUser;
	}

	public void setUsers(List<TongXun> users) {
		this.users = users;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
	public void setType(int type) {
		this.type = type;
	}  
}
