package com.pelletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.entity.ZhaoMuXiangQing;
import com.pelletia.maochao.R;
import com.pelletia.view.SmartImageView2;

import java.util.List;

/**
 * 招募详情：每行一个已报名成员（头像、昵称、报名时间、状态）
 */
public class ZhaoMuXiangQingAdapter extends BaseAdapter {
	private List<ZhaoMuXiangQing> list;
	private Context context;

	public ZhaoMuXiangQingAdapter(List<ZhaoMuXiangQing> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.zhaomuxiangqing_item, null);
		}
		ZhaoMuXiangQing item = list.get(position);
		((SmartImageView2) convertView.findViewById(R.id.avatar)).setImageUrl(item.getAvatar());
		((TextView) convertView.findViewById(R.id.name)).setText(item.getNickname());
		((TextView) convertView.findViewById(R.id.time_content)).setText(item.getAddtime());
		((TextView) convertView.findViewById(R.id.status_content)).setText(item.getStatus_text());
		return convertView;
	}
}
