// Stand-in for the Testin SDK's report record: one crash (type 10) or exception (type 11) with where it happened.
package com.testin.agent.b;

public class a {
	public final int code;
	public final int type;
	public final String msg;
	public final String content;
	public final String appkey;
	public final String pkg;
	public final String model;
	public final String os;
	public final long time;

	public a(int code, int type, String msg, String content, String appkey, String pkg, String model, String os, long time) {
		this.code = code;
		this.type = type;
		this.msg = msg;
		this.content = content;
		this.appkey = appkey;
		this.pkg = pkg;
		this.model = model;
		this.os = os;
		this.time = time;
	}

	/** The report type: 10 crash, 11 exception. */
	public int c() {
		return type;
	}
}
