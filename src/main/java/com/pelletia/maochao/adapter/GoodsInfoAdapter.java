/*
 * Turns a list of GoodsInfo records into rows showing name, quantity and price. A row is inflated
 * and its three TextViews looked up only when the widget offers no row to recycle, and the lookups
 * are kept in a ViewHolder3 set as the row's tag. Later calls only rewrite the text.
 */
package com.pelletia.maochao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.entity.GoodsInfo;
import com.pelletia.maochao.R;

import java.util.List;

public class GoodsInfoAdapter extends BaseAdapter {
	private List<GoodsInfo> list = null;
	Context context = null;
	private LayoutInflater mInflater = null;

	/**
	 * Keeps the caller's list itself rather than a copy; a null list makes getCount throw.
	 */
	public GoodsInfoAdapter(List<GoodsInfo> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	ViewHolder3 v = new ViewHolder3();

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
		ViewHolder3 v;
		if (convertView == null) {
			v = new ViewHolder3();
			convertView = mInflater.inflate(R.layout.ordersdetail_item, null);
			v.goodsname = (TextView) convertView
					.findViewById(R.id.ordersdetail_item_name);
			v.goodsnum = (TextView) convertView
					.findViewById(R.id.ordersdetail_item_num);
			v.goodsprice = (TextView) convertView
					.findViewById(R.id.ordersdetail_item_price);

			convertView.setTag(v);
		} else {
			v = (ViewHolder3) convertView.getTag();
		}
		v.goodsname.setText(list.get(position).getName());
		// Suffixes are appended to the raw values, so a quantity of 3 shows as 3个 and a price of
		// 12 as 12元.
		v.goodsnum.setText(list.get(position).getNum() + "个");
		v.goodsprice.setText(list.get(position).getPrice() + "元");

		return convertView;
	}

}
