// Stands in for the LeanCloud SDK: callback, called on the main thread.
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
	public abstract void done(AVException e);
}
