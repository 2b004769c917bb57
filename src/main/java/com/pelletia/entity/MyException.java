/*
 * Plain data holder, not a Throwable, that pairs a has-exception flag with the exception text;
 * both are Strings.
 */
package com.pelletia.entity;

public class MyException {
	/**
	 * The flag is kept as text, so callers compare its string value rather than test a boolean.
	 */
	private String has_exception;
	private String exception;

	public String getHas_exception() {
		return has_exception;
	}

	public void setHas_exception(String has_exception) {
		this.has_exception = has_exception;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * Arguments go in the order flag, then text; both are Strings, so swapping them still
	 * compiles.
	 */
	public MyException(String has_exception, String exception) {
		super();
		this.has_exception = has_exception;
		this.exception = exception;
	}

	public MyException() {
		super();
	}

}
