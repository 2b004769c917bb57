package com.pelletia.mychat;

/**
 * 会话类型：单聊（0）或群聊（1），与会话属性 type 及 Utils 的类型值一致
 */
public enum ConversationType {
	Single, Group;

	public static ConversationType fromInt(int type) {
		return values()[type];
	}
}
