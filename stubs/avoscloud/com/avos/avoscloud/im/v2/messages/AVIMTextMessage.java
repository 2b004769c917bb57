// Stands in for the LeanCloud SDK: a text IM message (type -1, content key _lctext).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AVIMTextMessage extends AVIMTypedMessage {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int getMessageType() {
		return -1;
	}

	@Override
	protected void putFields(JSONObject content) throws JSONException {
		content.put("_lctext", text);
	}
}
