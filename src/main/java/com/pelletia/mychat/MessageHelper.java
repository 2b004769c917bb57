/*
 * Maps a typed chat message to its local file path, keyed by the message ID.
 */
package com.pelletia.mychat;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.pelletia.chat.util.PathUtils;

public class MessageHelper {
	/**
	 * 获取消息对应的本地文件路径
	 * 
	 * @param msg
	 * @return
	 */
	public static String getFilePath(AVIMTypedMessage msg) {
		return PathUtils.getChatFilePath(msg.getMessageId());
	}

}
