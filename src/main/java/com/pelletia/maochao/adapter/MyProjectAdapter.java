/*
 * Turns a list of MyProject records into rows with name, description, time, avatar, two thumbnails
 * and an order link, reusing the row layout of the action list. Child views are looked up once per
 * inflated row and held in the shared ViewHolder on its tag. Each bind rewrites the data and
 * attaches a click handler that opens OrderManagementActivity for the row's shop.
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

import com.pelletia.entity.MyProject;
import com.pelletia.maochao.OrderManagementActivity;
import com.pelletia.maochao.R;
import com.pelletia.view.SmartImageView2;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyProjectAdapter extends BaseAdapter {
	private List<MyProject> list = null;
	Context context = null;
	private LayoutInflater mInflater = null;
	String shop_id;

	public MyProjectAdapter(List<MyProject> list, Context context) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		// Recycled rows reuse the holder from their tag; new ones are inflated and their views
		// cached.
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
			v.order = (TextView) convertView
					.findViewById(R.id.mymaochao_action_order);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		v.school.setText(list.get(position).getProject_name());
		v.content.setText(list.get(position).getProject_description());
		v.time.setText(list.get(position).getAddtime());
		// The avatar loads by URL through SmartImageView2; the two thumbnails are passed to a
		// FinalBitmap built from the context, which loads each address into its ImageView.
		v.logo.setImageUrl(list.get(position).getAdmin_avatar());
		fb = FinalBitmap.create(context);
		fb.display(v.iv1, list.get(position).getThumb_one());
		fb.display(v.iv2, list.get(position).getThumb_two());
		v.order.setText("我的订单");
		// A new listener on each bind replaces the one from the row's earlier position, so the
		// click always matches the shown record.
		v.order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the action list, the extra carries the record's shop id rather than its
				// own id.
				String shop_id = list.get(position).getShop_id();
				Intent intent = new Intent(context, OrderManagementActivity.class);
				intent.putExtra("shop_id", shop_id);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
