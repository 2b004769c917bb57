/*
 * Builds a three-column grid at runtime and, if needed, asks for the image-read permission that
 * fits the platform level. It then queries MediaStore for every image's file path, newest first,
 * into paths. The adapter shares one BitmapCache and tags each reused cell with its current path,
 * so a late callback for an older path is ignored. Tapping a cell returns that path in the result
 * Intent and closes the activity.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：三列显示手机里的图片（新的在前），点一张就把它的文件路径放在"path"里返回（RESULT_OK）
 */
public class TestPicActivity extends Activity {
	private final List<String> paths = new ArrayList<String>();
	private final BitmapCache cache = new BitmapCache();
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes paths directly, because the adapter shows paths in the same
				// order.
				data.putExtra("path", paths.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(grid);
		// From level 33, images are read with READ_MEDIA_IMAGES instead of the broad storage
		// permission; the name is given as a string literal.
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Below level 23, permissions are granted at install, so images load at once.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, as when the request is interrupted, counts as a denial and closes the
		// activity.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			finish();
		}
	}

	private void loadImages() {
		// Only the DATA column, holding the file path, is requested, so getString(0) below reads
		// that path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		// The adapter is set even when the list is empty, so the grid simply shows nothing.
		if (paths.isEmpty()) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
		}
		grid.setAdapter(new PicAdapter());
	}

	private class PicAdapter extends BaseAdapter {
		/** 控件被复用后只显示它现在对应的那张图 */
		private final ImageCallback callback = new ImageCallback() {
			@Override
			public void onImageLoaded(ImageView imageView, Bitmap bitmap, String cachePath) {
				// The tag holds the path last bound to this cell. A result for another path means
				// the cell was reused, so it must not be overwritten.
				if (cachePath.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		};

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(TestPicActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A third of the screen width gives square cells that fill a row of three.
				int size = DisplayUtils.getScreenWidth() / 3;
				iv.setLayoutParams(new GridView.LayoutParams(size, size));
			}
			// Set before the load starts, so the callback has the current path to compare against.
			iv.setTag(paths.get(position));
			cache.displayImage(iv, null, paths.get(position), callback);
			return iv;
		}
	}
}
