/*
 * Feeds a list of SameAction records to a grid, each cell showing a school label and a picture. A
 * cell's views are looked up only when it is inflated and kept in a SameViewHolder on its tag. On
 * every bind a FinalBitmap instance is built from the context and asked to load the record's
 * picture address into the cell's ImageView.
 */
package com.pelletia.maochao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.entity.SameAction;
import com.pelletia.maochao.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * gridview的适配器
 */
public class SameActionAdapter extends BaseAdapter {

	private List<SameAction> list = null;
	Context context = null;
	private FinalBitmap fb;
	private LayoutInflater mInflater = null;

	public SameActionAdapter(List<SameAction> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	SameViewHolder sv = new SameViewHolder();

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
		SameViewHolder sv;
		if (convertView == null) {
			sv = new SameViewHolder();
			// Only new cells are inflated; recycled ones keep their layout and just get new data.
			convertView = mInflater.inflate(R.layout.gridview_item, null);
			sv.school = (TextView) convertView
					.findViewById(R.id.gridview_item_action_theme);
			sv.picture = (ImageView) convertView
					.findViewById(R.id.gridview_item_action_picture);
			convertView.setTag(sv);
		} else {
			sv = (SameViewHolder) convertView.getTag();
		}
		sv.school.setText(list.get(position).getSchool());
		fb = FinalBitmap.create(context);
		fb.display(sv.picture, list.get(position).getPicture());
		return convertView;
	}

}
