// Stands in for the LeanCloud SDK: users (_User records, username = phone number) and the current user, in memory.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AVUser extends AVObject {
	/**
	 * Kept only in memory, so it is null after a restart until signUp or logIn runs; the SDK keeps
	 * the logged-in user on the device.
	 */
	private static AVUser currentUser;
	private String password;

	public AVUser() {
		super("_User");
	}

	public String getUsername() {
		return getString("username");
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Saves the new user (objectId as set, else a new one) and makes it the current user. */
	public void signUp() throws AVException {
		if (getUsername() == null || password == null) {
			throw new AVException(200, "Username and password are required.");
		}
		synchronized (tables) {
			if (find(getUsername()) != null) {
				throw new AVException(202, "Username has already been taken.");
			}
			save();
		}
		currentUser = this;
	}

	public static AVUser logIn(String username, String password) throws AVException {
		AVUser user = find(username);
		if (user == null || !user.password.equals(password)) {
			throw new AVException(210, "The username and password mismatch.");
		}
		return currentUser = user;
	}

	public static void logOut() {
		currentUser = null;
	}

	public static AVUser getCurrentUser() {
		return currentUser;
	}

	/**
	 * Checks and changes the password locally only; the SDK sends the change to its server.
	 */
	public void updatePassword(String oldPassword, String newPassword) throws AVException {
		if (!password.equals(oldPassword)) {
			throw new AVException(210, "The username and password mismatch.");
		}
		password = newPassword;
	}

	public static void requestPasswordResetBySmsCodeInBackground(String phone,
			final RequestMobileCodeCallback callback) {
		AVException error = null;
		try {
			if (find(phone) == null) {
				throw new AVException(213, "Could not find user.");
			}
			AVOSCloud.issueCode(phone, 10);
		} catch (AVException e) {
			error = e;
		}
		final AVException e = error;
		new Handler(Looper.getMainLooper()).post(() -> callback.done(e));
	}

	/** Sets the password of the user whose phone the (still live) code was sent to. */
	public static void resetPasswordBySmsCodeInBackground(String code, String newPassword,
			final UpdatePasswordCallback callback) {
		String phone = AVOSCloud.useCode(code, null);
		AVUser user = phone == null ? null : find(phone);
		if (user != null) {
			user.password = newPassword;
		}
		final AVException e = user == null ? new AVException(603, "Invalid SMS code.") : null;
		new Handler(Looper.getMainLooper()).post(() -> callback.done(e));
	}

	private static AVUser find(String username) {
		synchronized (tables) {
			Map<String, AVObject> users = tables.get("_User");
			if (users != null) {
				for (AVObject user : users.values()) {
					if (username.equals(user.getString("username"))) {
						return (AVUser) user;
					}
				}
			}
			return null;
		}
	}
}
