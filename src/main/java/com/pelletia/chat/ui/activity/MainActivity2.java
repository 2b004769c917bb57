/*
 * Chat main screen that reuses MaoYouQuanActivity unchanged; goMainActivity starts it from the
 * given activity.
 */
package com.pelletia.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.pelletia.maochao.MaoYouQuanActivity;

/**
 * 聊天主界面（即猫友圈：消息、通讯录、猫友圈、个人中心）
 */
public class MainActivity2 extends MaoYouQuanActivity {

	public static void goMainActivity(Activity activity) {
		activity.startActivity(new Intent(activity, MainActivity2.class));
	}
}
