/*
 * Binds a list of Interest entities to rows of an Android list view. Each row is inflated from
 * interest_list_item once. Its child views are cached in an interestViewHolder stored as the view
 * tag, and recycled rows reuse that holder. getView fills in the title, the description, a member
 * count, a verification badge and a 250 by 250 thumbnail loaded through FinalBitmap.
 */
package com.pelletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.entity.Interest;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class InterestAdapter extends BaseAdapter {
	private List<Interest> interests;
	private Context context;
	private LayoutInflater inflater;
	private FinalBitmap fb;

	public InterestAdapter(List<Interest> interests, Context context) {
		this.interests = interests;
		// With a null context, inflater and fb stay null, and getView relies on both. A non-null
		// context is therefore a precondition for binding rows, unless setInflater is called
		// later; fb has no setter.
		if ((context != null)) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			fb = FinalBitmap.create(context);
		}
	}

	// set和get方法
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public List<Interest> getInterests() {
		return interests;
	}

	public void setInterests(List<Interest> interests) {
		this.interests = interests;
	}

	@Override
	public int getCount() {
		return interests.size();
	}

	@Override
	public Object getItem(int position) {
		return interests.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * Caches the five child views of one row, so findViewById runs only when a row is first
	 * inflated.
	 */
	public class interestViewHolder {

		public TextView title;
		public TextView content;
		public TextView number;
		public ImageView thumb;
		public ImageView identificate_type;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		Interest interest = interests.get(position);

		interestViewHolder interestHolder = new interestViewHolder();
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.interest_list_item, null);// 将interest_list_item话层换成view对象

			interestHolder.title = (TextView) convertview
					.findViewById(R.id.interest_title);
			interestHolder.content = (TextView) convertview
					.findViewById(R.id.interest_body);
			interestHolder.number = (TextView) convertview
					.findViewById(R.id.number);
			interestHolder.thumb = (ImageView) convertview
					.findViewById(R.id.interest_image);
			interestHolder.identificate_type = (ImageView) convertview
					.findViewById(R.id.identificate_type);

			convertview.setTag(interestHolder);
		} else {
			interestHolder = (interestViewHolder) convertview.getTag();

		}

		// A null title or description is replaced with an empty string on the Interest object
		// itself, so the change persists in the shared list.
		if (interest.getTitle() == null) {
			interest.setTitle("");

		}
		if (interest.getDescription() == null) {
			interest.setDescription("");

		}
		//身份标识
		if( interest.getIdentificate_type().equals("N")){
			// Type N hides the badge. The P and B branches below show it with the personal or the
			// company drawable.
			interestHolder.identificate_type.setVisibility(View.GONE);
		}else if(interest.getIdentificate_type().equals("P")){
			interestHolder.identificate_type.setVisibility(View.VISIBLE);
			interestHolder.identificate_type.setBackgroundResource(R.drawable.v_personal);
		}else if(interest.getIdentificate_type().equals("B")){
			interestHolder.identificate_type.setVisibility(View.VISIBLE);
			interestHolder.identificate_type.setBackgroundResource(R.drawable.v_company);
		}
		

		interestHolder.title.setText(interest.getTitle());
		interestHolder.content.setText(interest.getDescription());
		// The count is shown with the suffix 人; for example, a number of 12 displays as 12人.
		interestHolder.number.setText(String.valueOf(interest.getNumber()) + "人");
		// HTTPTools builds a URL for a 250 by 250 version of the stored thumb, and FinalBitmap
		// loads it into the row.
		fb.display(interestHolder.thumb,
				HTTPTools.getThumbnailUrl(interest.getThumb(), 250, 250));
		return convertview;
	}
}
