/*
 * Turns a list of OrdersManageInfo records into order rows showing the order number and time, the
 * delivery state and its time, and the payment method. Each row's five TextViews are looked up
 * only when the row is first inflated and kept in a ViewHolder2 on its tag, so recycled rows go
 * straight to setting text.
 */
package com.pelletia.maochao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.entity.OrdersManageInfo;
import com.pelletia.maochao.R;

import java.util.List;

public class OrdersManageAdapter extends BaseAdapter {
	private List<OrdersManageInfo> list = null;
	Context context = null;
	private LayoutInflater mInflater = null;

	/**
	 * The list is kept by reference and must not be null, because getCount reads its size
	 * directly.
	 */
	public OrdersManageAdapter(List<OrdersManageInfo> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	ViewHolder2 v = new ViewHolder2();

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 v;
		if (convertView == null) {
			v = new ViewHolder2();
			convertView = mInflater.inflate(R.layout.ordersmanage_item, null);
			v.ordersnum = (TextView) convertView.findViewById(R.id.ordersnum);
			v.ordersnum_time = (TextView) convertView
					.findViewById(R.id.ordersnum_time);
			v.ordersstate = (TextView) convertView
					.findViewById(R.id.ordersstate);
			v.ordersstate_time = (TextView) convertView
					.findViewById(R.id.ordersstate_time);
			v.payway = (TextView) convertView.findViewById(R.id.payway);
			convertView.setTag(v);
		} else {
			v = (ViewHolder2) convertView.getTag();
		}
		// Every field is rewritten on each bind, so nothing from the record a recycled row showed
		// before is left behind.
		v.ordersnum.setText(list.get(position).getOrder_id());
		v.ordersnum_time.setText(list.get(position).getOrder_time());
		v.ordersstate.setText(list.get(position).getDeliver());
		v.ordersstate_time.setText(list.get(position).getDeliver_time());
		v.payway.setText(list.get(position).getPay_method());

		return convertView;
	}

}
