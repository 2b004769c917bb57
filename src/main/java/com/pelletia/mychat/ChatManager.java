/*
 * Lazily created singleton that resolves a message's sender from the user cache and builds
 * conversation queries for the current user's IM client.
 */
package com.pelletia.mychat;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.pelletia.entity.TongXun;

public class ChatManager {

	private static ChatManager chatManager;
	private  String selfId;
	private AVIMClient imClient;

	synchronized public static ChatManager getInstance() {
		if (null == chatManager) {
			chatManager = new ChatManager();
		}
		return chatManager;
	}
	/**
	 * 获取消息的发送用户
	 * @param msg
	 * @return
	 */
	public TongXun getUserByMsg(AVIMMessage msg) {
		String clientId = msg.getFrom();
		TongXun user = CacheService.lookupUser(clientId);
		return user;
	}
    public AVIMConversationQuery getQuery(){
    	// Re-reads the current user's peer ID on every call, so the query follows whoever is
    	// logged in now.
    	selfId=TongXun.curUser().getPeerID();
		imClient = AVIMClient.getInstance(selfId);
		return imClient.getQuery();
	}
	


}
