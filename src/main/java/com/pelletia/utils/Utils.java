/*
 * Holds a dp-to-pixel conversion and the logout sequence that shuts down chat, stored login data
 * and the user session.
 */
package com.pelletia.utils;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.pelletia.entity.TongXun;
import com.pelletia.mychat.DBHelper;

public class Utils {

	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 注销（同设置中心的注销）：关闭聊天，清除"maochao"中的登录信息，退出AVUser
	 */
	public static void LogOut(Context context) {
		AVIMClient.getInstance(TongXun.curUser().getPeerID()).close(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient avimClient, AVException e) {
			}
		});
		// Closing the helper makes the next database access open a new one.
		DBHelper.getCurrentUserInstance().closeHelper();
		// Clearing every key in "maochao", the token included, makes CheckLogin report logged out.
		context.getSharedPreferences("maochao", Context.MODE_PRIVATE).edit().clear().commit();
		AVUser.logOut();
	}
}
