// Stands in for the LeanCloud SDK: setup, and SMS codes issued and checked in this process.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AVOSCloud {
	public static Context applicationContext;
	// phone number -> code last sent to it, and when that code runs out
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, Long> expiries = new HashMap<String, Long>();
	private static final SecureRandom random = new SecureRandom();

	public static void initialize(Context context, String appId, String appKey) {
		applicationContext = context.getApplicationContext();
	}

	public static void setDebugLogEnabled(boolean enabled) {
	}

	public static void requestSMSCode(String phone, String templateName, Map<String, Object> env)
			throws AVException {
		Object ttl = env == null ? null : env.get("ttl");
		issueCode(phone, ttl instanceof Number ? ((Number) ttl).intValue() : 10);
	}

	public static void requestSMSCode(String phone, String appName, String operation, int ttlMinutes)
			throws AVException {
		issueCode(phone, ttlMinutes);
	}

	public static void verifySMSCodeInBackground(String code, String phone,
			final AVMobilePhoneVerifyCallback callback) {
		final AVException e = useCode(code, phone) == null ? new AVException(603, "Invalid SMS code.") : null;
		new Handler(Looper.getMainLooper()).post(() -> callback.done(e));
	}

	/** "Sends" a new 6-digit code to the phone: it goes to the Android log, tag AVOSCloud. */
	static synchronized void issueCode(String phone, int ttlMinutes) throws AVException {
		if (phone == null || !phone.matches("\\d{11}")) {
			throw new AVException(127, "Invalid mobile phone number.");
		}
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		codes.put(phone, code);
		expiries.put(phone, System.currentTimeMillis() + ttlMinutes * 60000L);
		Log.i("AVOSCloud", "SMS code for " + phone + ": " + code);
	}

	/** Uses up a live code sent to the phone (to any phone when null); returns that phone, or null. */
	static synchronized String useCode(String code, String phone) {
		for (Map.Entry<String, String> sent : codes.entrySet()) {
			String to = sent.getKey();
			if (sent.getValue().equals(code) && (phone == null || phone.equals(to))
					&& expiries.get(to) > System.currentTimeMillis()) {
				codes.remove(to);
				expiries.remove(to);
				return to;
			}
		}
		return null;
	}
}
