/*
 * Caches the child views of one noticecenter_item row.
 */
package com.pelletia.maochao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NoticeViewHolder {
	public ImageView avatar;
	public TextView title;
	public TextView time;
	public TextView content;
}
