/*
 * Caches a list row's child views in the row's tag, so each id goes through findViewById only once
 * per row view.
 */
package com.pelletia.chat.ui.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：每行第一次查找后记在行的 tag 里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static View findViewById(View convertView, int id) {
		// The row's tag must be unset or this SparseArray; any other tag object throws
		// ClassCastException here.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}
}
