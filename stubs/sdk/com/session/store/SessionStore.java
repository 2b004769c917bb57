// Stand-in for the com.session.store session SDK: it holds no session values here, so clearing does nothing.
package com.session.store;

public class SessionStore {
	public static void clear() {
	}
}
