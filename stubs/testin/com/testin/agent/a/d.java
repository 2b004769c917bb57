// Stand-in for the Testin SDK's asynchronous reporter thread: sends one exception report (type 11) through b.
package com.testin.agent.a;

class d extends Thread {
	private final b a_3;
	private final int b_3;
	private final String c;
	private final String d;

	d(b crashHandler, int errorType, String content, String extra) {
		this.a_3 = crashHandler;
		this.b_3 = errorType;
		this.c = content;
		this.d = extra;
	}

	@Override
	public void run() {
		// Type 11 makes b.a(report) send it under "exception"; mode 1 only stores it, as in c.
		com.testin.agent.b.a report = com.testin.agent.d.a.a(a_3.c, b_3, 11, "", c, d);
		if (com.testin.agent.d.e.b(a_3.c) == 0) {
			a_3.a(report);
		} else {
			com.testin.agent.d.a.a(a_3.c, report);
		}
		a_3.f_2 = true;
	}
}
