/*
 * Callback contract that hands back a list of typed messages together with any error.
 */
package com.pelletia.mychat;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.List;

public interface AVIMTypedMessageArrayCallback {
	public void done(List<AVIMTypedMessage> arrayMessages, AVException ex);
}
