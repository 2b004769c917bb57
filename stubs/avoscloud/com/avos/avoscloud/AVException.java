// Stands in for the LeanCloud SDK: the checked exception its calls report.
package com.avos.avoscloud;

public class AVException extends Exception {
	public AVException(int code, String message) {
		super(message);
	}
}
