/*
 * Caches the two TextViews of one myfoot_item row.
 */
package com.pelletia.maochao.adapter;

import android.widget.TextView;

class MyFootViewHolder{
	public TextView logtime;
	public TextView content;
}
