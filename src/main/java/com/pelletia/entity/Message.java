/*
 * Message data (titles, time, content, read state), all kept as private Strings.
 */
package com.pelletia.entity;

public class Message {
	private String title;

	private String secondTitle;
	private String time;
	private String content;
	private String haveRead;
}
