/*
 * Shows one chat image full screen, given a local path and a remote url that go writes as intent
 * extras and onCreate reads back.
 */
package com.pelletia.mychat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelletia.maochao.R;

import java.io.File;

/**
 * 查看聊天图片：有本地文件时显示本地文件，否则显示图片地址
 */
public class ImageBrowserActivity extends Activity {

	public static void go(Context context, String path, String url) {
		Intent intent = new Intent(context, ImageBrowserActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_image_brower_layout);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		String path = getIntent().getStringExtra("path");
		ImageLoader.getInstance().displayImage(new File(path).exists() ? "file://" + path
				: getIntent().getStringExtra("url"), imageView);
	}
}
