// Stands in for the LeanCloud SDK: a location IM message (type -5); the app only names the type.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONObject;

public class AVIMLocationMessage extends AVIMTypedMessage {
	@Override
	public int getMessageType() {
		return -5;
	}

	@Override
	protected void putFields(JSONObject content) {
	}
}
