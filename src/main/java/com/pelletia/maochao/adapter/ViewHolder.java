/*
 * Caches the child views of one action-list row; MyActionAdapter and MyProjectAdapter both store
 * it as a row tag.
 */
package com.pelletia.maochao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.view.SmartImageView2;

class ViewHolder {
	public SmartImageView2 logo;
	public TextView school;
	public TextView time;
	public TextView content;
	public ImageView iv1;
	public ImageView iv2;
	public ImageView iv3;
	public TextView order;

}
