/*
 * Turns a list of NewsNoticeInfo records into notice rows with a title, time and content. A row is
 * inflated and its child views looked up only when no recycled row is offered, and the lookups are
 * kept in a NoticeViewHolder on its tag. Each call then sets the three texts for the given
 * position.
 */
package com.pelletia.maochao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.entity.NewsNoticeInfo;
import com.pelletia.maochao.R;

import java.util.List;

public class NoticeCenterAdapter extends BaseAdapter {
	private List<NewsNoticeInfo> list = null;
	Context context = null;
	private LayoutInflater mInflater = null;

	public NoticeCenterAdapter(List<NewsNoticeInfo> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	NoticeViewHolder nv = new NoticeViewHolder();

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids equal positions, so they are only valid for the list as it is now.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder nv;
		if (convertView == null) {
			nv = new NoticeViewHolder();
			convertView = mInflater.inflate(R.layout.noticecenter_item, null);
			nv.avatar = (ImageView) convertView
					.findViewById(R.id.noticecenter_item_avatar);
			nv.title = (TextView) convertView
					.findViewById(R.id.noticecenter_item_title);
			nv.time = (TextView) convertView
					.findViewById(R.id.noticecenter_item_time);
			nv.content = (TextView) convertView
					.findViewById(R.id.noticecenter_item_content);
			convertView.setTag(nv);
		} else {
			nv = (NoticeViewHolder) convertView.getTag();
		}
		// A null text from a record shows as an empty field, since TextView treats null as empty
		// text.
		nv.title.setText(list.get(position).getTitle());
		nv.time.setText(list.get(position).getAddtime());
		nv.content.setText(list.get(position).getContent());

		return convertView;
	}

}
