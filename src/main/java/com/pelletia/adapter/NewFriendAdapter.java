/*
 * Shows pending friend requests, each a User, as rows with an avatar, nickname, university, gender
 * icon and agree button, reusing an NViewHolder kept in the view tag. Tapping the avatar opens
 * AddFriendActivity for that member. Tapping agree builds a main-thread Handler, then starts a
 * worker thread that posts the apply request with the saved token and sends the parsed reply back
 * as message 1. On a success reply, the row switches to its accepted label and the owning
 * NewFriendActivity is told through agreeback.
 */
package com.pelletia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.activity.AddFriendActivity;
import com.pelletia.activity.NewFriendActivity;
import com.pelletia.entity.User;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendAdapter extends BaseAdapter {
	private Context ct;
	private List<User> data;
	/**
	 * Holds the last reply array. Index 0 is compared with success, and index 1 is shown as a
	 * toast.
	 */
	private String[] message = new String[3];
	/**
	 * Refers to the Handler of the most recent agree click; each click replaces it.
	 */
	private Handler mHandler;
	private NewFriendActivity nfactivity = null;

	public NewFriendAdapter(Context ct, List<User> data,
			NewFriendActivity nfactivity) {

		this.ct = ct;
		this.data = data;
		this.nfactivity = nfactivity;
	}

	/**
	 * Removes the item by User equality and refreshes the list immediately.
	 */
	public void remove(User user) {
		data.remove(user);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);

	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public class NViewHolder {
		public SmartImageView2 avatarView;
		public TextView nameView;
		public Button btn_agree;
		public TextView tv_accept;
		public TextView universityView;
		public ImageView genderView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NViewHolder holder;

		if (convertView == null) {
			holder = new NViewHolder();
			convertView = LayoutInflater.from(ct).inflate(
					R.layout.new_firend_item, null);
			holder.avatarView = (SmartImageView2) convertView
					.findViewById(R.id.face);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.universityView = (TextView) convertView
					.findViewById(R.id.university);
			holder.genderView = (ImageView) convertView
					.findViewById(R.id.gender);
			holder.btn_agree = (Button) convertView.findViewById(R.id.btn_ok);
			holder.tv_accept = (TextView) convertView
					.findViewById(R.id.add_success);

			convertView.setTag(holder);
		} else {
			holder = (NViewHolder) convertView.getTag();
		}

		final User friend = data.get(position);

		final String name = friend.getNickname();
		String avatar = friend.getAvatar();
		final String memberId = friend.getMember_id();
		String university = friend.getUniversity_name();
		String gender = friend.getGender();

		holder.nameView.setText(name);
		// The tag was just set to this avatar, so the check below passes whenever avatar is
		// non-null. The default image moren is set first, and the URL load is then requested.
		holder.avatarView.setTag(avatar);
		holder.avatarView.setImageResource(R.drawable.moren);

		if (holder.avatarView.getTag() != null
				&& holder.avatarView.getTag().equals(avatar)) {
			holder.avatarView.setImageUrl(avatar);
		}

		// The literal string "null" counts as no university. In that case the text is cleared.
		if (!"null".equals(university)) {
			holder.universityView.setText(university);
		} else {
			holder.universityView.setText("");
		}
		if (gender.equals("female")) {
			holder.genderView.setImageResource(R.drawable.icon_female);
		} else {
			holder.genderView.setImageResource(R.drawable.icon_male);
		}
		// Every bind resets the button to visible and hides the accepted label, so a recycled row
		// from an accepted request does not keep that state.
		holder.btn_agree.setVisibility(View.VISIBLE);
		holder.tv_accept.setVisibility(View.GONE);

		holder.avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ct, AddFriendActivity.class);
				intent.putExtra("memberid", friend.getMember_id());
				ct.startActivity(intent);

			}
		});

		holder.btn_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final NViewHolder agreeHolder = holder;

				// Created inside onClick, which runs on the main thread, so the no-argument
				// Handler delivers to the main looper, where views may be touched. The local
				// replyHandler pins this click's handler for the worker, even if a later click
				// replaces mHandler.
				final Handler replyHandler = mHandler = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							message = (String[]) msg.obj;
							// A null or too-short reply array throws here. The exception is
							// printed, and the row and toast are skipped.
							try {
								if (message[0].equals("success")) {

									agreeHolder.btn_agree
											.setVisibility(View.GONE);
									agreeHolder.tv_accept
											.setVisibility(View.VISIBLE);
									
									nfactivity.agreeback(memberId);
								}

								Toast.makeText(ct, message[1], Toast.LENGTH_LONG)
										.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				// The request runs off the main thread, and the result goes to this click's handler
				// as message 1.
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						// The token comes from the private maochao preferences and is empty when
						// none is stored. It travels in the query string, while the params map
						// stays empty.
						String token = ct.getSharedPreferences("maochao",
								Context.MODE_PRIVATE).getString("token", "");
						Map<String, String> params = new HashMap<String, String>();
						// For a member id of 42, the URL is APPLYMAOYOU followed by /42?token= and
						// the token.
						String result = HTTPTools.DatebyparamsPost(params,
								ServicePath.APPLYMAOYOU + "/" + memberId
										+ "?token=" + token);
						String[] reply = JsonTools.getdescData(result);
						replyHandler.obtainMessage(1, reply).sendToTarget();
					}
				});
				worker.start();
			}
		});
		return convertView;
	}

}
