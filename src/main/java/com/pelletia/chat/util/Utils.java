/*
 * Small chat helpers: toasts through the application context App.ctx, starting an activity by
 * class, hiding the soft keyboard and making random ids.
 */
package com.pelletia.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelletia.base.App;

import java.util.UUID;

/**
 * 聊天用的小工具
 */
public class Utils {

	public static void toast(int resId) {
		Toast.makeText(App.ctx, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(String text) {
		Toast.makeText(App.ctx, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Pass an Activity context: no FLAG_ACTIVITY_NEW_TASK is set, and Android requires it when
	 * starting from other contexts.
	 */
	public static void goActivity(Context context, Class<?> activityClass) {
		context.startActivity(new Intent(context, activityClass));
	}

	/** 隐藏软键盘（有焦点控件时） */
	public static void hideSoftInputView(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so the call
		// does nothing.
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static String uuid() {
		// Random UUID text, 36 characters including hyphens.
		return UUID.randomUUID().toString();
	}
}
