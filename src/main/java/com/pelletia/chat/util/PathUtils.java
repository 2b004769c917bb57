/*
 * Builds paths for chat files under the app's internal files directory, creating each subdirectory
 * when asked for.
 */
package com.pelletia.chat.util;

import com.pelletia.base.App;

import java.io.File;

/**
 * 聊天文件的位置（应用文件目录下）
 */
public class PathUtils {

	private static File dir(String name) {
		File dir = new File(App.ctx.getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** 拍照的临时文件 */
	public static String getTmpPath() {
		// The name never changes, so each new camera shot replaces the previous temporary file.
		return new File(dir("tmp"), "camera.jpg").getPath();
	}

	/** 聊天文件（如图片消息）按id保存的位置 */
	public static String getChatFilePath(String id) {
		return new File(dir("chat"), id).getPath();
	}
}
