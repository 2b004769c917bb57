// Stands in for the LeanCloud SDK (old IM v1): a peer's chat session.
package com.avos.avoscloud;

public interface Session {
	void sendMessage(AVMessage message);
}
