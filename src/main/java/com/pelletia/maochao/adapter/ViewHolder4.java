/*
 * Caches the shop name, sales and rank views of a ranking row.
 */
package com.pelletia.maochao.adapter;

import android.widget.TextView;

class ViewHolder4 {
	public TextView shop_name;
	public TextView sale;
	public TextView rank;
}
