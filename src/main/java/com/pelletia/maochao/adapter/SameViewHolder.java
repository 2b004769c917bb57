/*
 * Caches the picture and label views of one grid cell.
 */
package com.pelletia.maochao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SameViewHolder {
	public ImageView picture;
	public TextView school;
}
