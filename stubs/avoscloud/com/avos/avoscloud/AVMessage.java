// Stands in for the LeanCloud SDK (old IM v1): a message to send.
package com.avos.avoscloud;

import java.util.List;

public class AVMessage {
	String message;
	List<String> toPeerIds;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setToPeerIds(List<String> toPeerIds) {
		this.toPeerIds = toPeerIds;
	}
}
