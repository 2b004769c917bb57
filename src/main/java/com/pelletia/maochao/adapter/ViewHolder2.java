/*
 * Caches the five TextViews of one order-management row.
 */
package com.pelletia.maochao.adapter;

import android.widget.TextView;

class ViewHolder2 {
	public TextView ordersnum;
	public TextView ordersnum_time;
	public TextView ordersstate;
	public TextView ordersstate_time;
	public TextView payway;

}
