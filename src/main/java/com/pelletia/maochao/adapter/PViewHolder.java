/*
 * Holds references to the logo, three texts, three images and the order link of one list row.
 */
package com.pelletia.maochao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.view.SmartImageView2;

class PViewHolder {
	public SmartImageView2 logo;
	public TextView school;
	public TextView time;
	public TextView content;
	public ImageView iv1;
	public ImageView iv2;
	public ImageView iv3;
	public TextView order;
}
