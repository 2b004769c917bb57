/*
 * Turns a list of SalesStandingInfo records into ranking rows showing rank, sales and shop name.
 * The three TextViews are found once per inflated row and cached in a ViewHolder4 on the row's
 * tag; recycled rows reuse that holder. Items are returned and identified by their position in the
 * list.
 */
package com.pelletia.maochao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.entity.SalesStandingInfo;
import com.pelletia.maochao.R;

import java.util.List;

public class SalesStandingAdapter extends BaseAdapter {
	private List<SalesStandingInfo> list = null;
	Context context = null;
	private LayoutInflater mInflater = null;

	public SalesStandingAdapter(List<SalesStandingInfo> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	ViewHolder4 v = new ViewHolder4();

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
		ViewHolder4 v;
		if (convertView == null) {
			v = new ViewHolder4();
			// Inflated without a parent, so nothing is attached here; the widget places the
			// returned row itself.
			convertView = mInflater.inflate(R.layout.salesstandings_item, null);
			v.rank = (TextView) convertView
					.findViewById(R.id.salesstanding_rank);
			v.sale = (TextView) convertView
					.findViewById(R.id.salesstanding_sales);
			v.shop_name = (TextView) convertView
					.findViewById(R.id.salesstanding_school);
			convertView.setTag(v);
		} else {
			v = (ViewHolder4) convertView.getTag();
		}
		// Rank, sales and name are set on every call, including for recycled rows.
		v.rank.setText(list.get(position).getRanking());
		v.sale.setText(list.get(position).getSale());
		v.shop_name.setText(list.get(position).getShop_name());
		return convertView;
	}

}
