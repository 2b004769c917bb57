/*
 * Turns message codes into the visibility of the crop activity's progress bar. Any code other than
 * SHOW_PROGRESS hides it.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 裁切页的主线程Handler：旋转图片时显示、隐藏进度圈
 */
public class CropHandler extends Handler {
	static final int SHOW_PROGRESS = 1;
	static final int HIDE_PROGRESS = 2;

	private final CropImageActivity activity;

	public CropHandler(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not
		// shift other views.
		activity.progressBar.setVisibility(msg.what == SHOW_PROGRESS ? View.VISIBLE : View.INVISIBLE);
	}
}
