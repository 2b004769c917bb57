// Stands in for the LeanCloud SDK: a typed IM message (-1 text, -2 image, -3 audio, -5 location); content is JSON.
package com.avos.avoscloud.im.v2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AVIMTypedMessage extends AVIMMessage {
	public abstract int getMessageType();

	/** Puts the fields of this kind of message into its JSON content. */
	protected abstract void putFields(JSONObject content) throws JSONException;

	@Override
	public String getContent() {
		JSONObject content = new JSONObject();
		try {
			content.put("_lctype", getMessageType());
			putFields(content);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return content.toString();
	}
}
