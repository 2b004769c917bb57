/*
 * Turns a list of MyAction records into rows with a title, time, avatar, thumbnails and an order
 * link. Each row's views are looked up once and held in a ViewHolder tagged on the row, so
 * recycled rows skip the lookups. Every bind rewrites the row's data and installs a fresh click
 * handler that opens OrderManagementActivity for that record.
 */
package com.pelletia.maochao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.entity.MyAction;
import com.pelletia.maochao.OrderManagementActivity;
import com.pelletia.maochao.R;
import com.pelletia.view.SmartImageView2;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyActionAdapter extends BaseAdapter {
	private List<MyAction> list = null;
	Context context = null;
	private LayoutInflater mInflater = null;
	String shop_id=null;

	public MyActionAdapter(List<MyAction> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	ViewHolder v = new ViewHolder();
	private FinalBitmap fb;

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click handler below can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		// With no row to recycle, one is inflated and its child views cached; otherwise the cached
		// holder from the tag is reused.
		if (convertView == null) {
			v = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mymaochao_action_item,
					null);
			v.school = (TextView) convertView
					.findViewById(R.id.mymaochao_action_school);
			v.content = (TextView) convertView
					.findViewById(R.id.mymaochao_action_content);
			v.time = (TextView) convertView
					.findViewById(R.id.mymaochao_action_time);
			v.logo = (SmartImageView2) convertView
					.findViewById(R.id.mymaochao_action_logo);
			v.iv1 = (ImageView) convertView
					.findViewById(R.id.mymaochao_action_img1);
			v.iv2 = (ImageView) convertView
					.findViewById(R.id.mymaochao_action_img2);
			v.iv3 = (ImageView) convertView
					.findViewById(R.id.mymaochao_action_img3);
			v.order = (TextView) convertView
					.findViewById(R.id.mymaochao_action_order);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		v.school.setText(list.get(position).getTitle());
		v.time.setText(list.get(position).getAdd_time());
		// The avatar goes through SmartImageView2 by URL, while the thumbnails are handed to a
		// FinalBitmap instance built from the context, which loads each address into its
		// ImageView.
		v.logo.setImageUrl(list.get(position).getAvatar());
		fb = FinalBitmap.create(context);
		fb.display(v.iv1, list.get(position).getThumb_one());
		fb.display(v.iv2, list.get(position).getThumb_two());
		fb.display(v.iv3, list.get(position).getThumb_two());
		v.order.setText("我的订单");
		// Replacing the listener on every bind keeps a recycled row from opening the record it
		// showed before.
		v.order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record's getId value, not a shop field, is what OrderManagementActivity
				// receives under shop_id.
				String shop_id = list.get(position).getId();
				Intent intent = new Intent(context,OrderManagementActivity.class);
				intent.putExtra("shop_id",shop_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
