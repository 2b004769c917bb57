/*
 * Base activity for the chat screens: each instance locks itself to portrait on creation and
 * records itself in a shared static context. It also routes the action-bar home button to back
 * navigation and offers helpers for hiding the soft keyboard.
 */
package com.pelletia.mychat;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.WindowManager;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Overwritten by every activity's onCreate, so it holds whichever subclass instance was
	 * created most recently.
	 */
	public static Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ctx = this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 设置窗口默认软件输入模式为：始终隐藏软键盘。
	 */
	void setSoftInputMode() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	void initActionBar(String title) {
	}

	void initActionBar(int title) {
	}

	void initActionBar() {
	}

	/**
	 * 隐藏当前键盘
	 */
	void hideSoftInputView() {
		com.pelletia.chat.util.Utils.hideSoftInputView(this);
	}

}
