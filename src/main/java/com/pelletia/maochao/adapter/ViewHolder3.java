/*
 * Caches the name, quantity and price views of one goods row.
 */
package com.pelletia.maochao.adapter;

import android.widget.TextView;

class ViewHolder3 {
	public TextView goodsname;
	public TextView goodsnum;
	public TextView goodsprice;
}
