/*
 * Turns a list of MyFoot records into rows showing a time and a text. A row's two TextViews are
 * looked up once, when it is first inflated, and cached in a MyFootViewHolder on the row's tag;
 * recycled rows take the cached holder and only get new text.
 */
package com.pelletia.maochao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.entity.MyFoot;
import com.pelletia.maochao.R;

import java.util.List;

public class MyFootAdapter extends BaseAdapter {
	private List<MyFoot> list = null;
	Context context = null;
	private LayoutInflater mInflater = null;

	public MyFootAdapter(List<MyFoot> list, Context context) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	MyFootViewHolder mv = new MyFootViewHolder();

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Item ids are just positions, so an id points to a different record once the list changes
	 * order.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyFootViewHolder mv;
		if (convertView == null) {
			mv = new MyFootViewHolder();
			convertView = mInflater.inflate(R.layout.myfoot_item, null);
			mv.logtime = (TextView) convertView
					.findViewById(R.id.myfoot_item_time);
			mv.content = (TextView) convertView
					.findViewById(R.id.myfoot_item_content);
			convertView.setTag(mv);
		} else {
			mv = (MyFootViewHolder) convertView.getTag();
		}
		mv.content.setText(list.get(position).getContent());
		mv.logtime.setText(list.get(position).getLogo_time());
		
		return convertView;
	}

	

}
