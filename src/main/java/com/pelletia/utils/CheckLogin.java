/*
 * Treats the user as logged in whenever a non-empty token is stored in the "maochao" preferences;
 * a missing key reads as "" and gives false.
 */
package com.pelletia.utils;

import android.content.Context;

/**
 * 检查登录状态：账号在其他设备登录时（Utils.LogOut）本地登录信息已被清除
 */
public class CheckLogin {

	/** 本地保存有token时返回true */
	public static boolean checkLogin(Context context) {
		String token = context.getSharedPreferences("maochao", Context.MODE_PRIVATE).getString("token", "");
		return !"".equals(token);
	}
}
