/*
 * Shows team invitations, each a TeamInvitation, in the new_firend_item row layout, with the
 * invitation description placed in the university field. inteamid decides the button. When it is
 * "0", agree gets a listener that sends the agree request on a worker thread and receives the
 * reply on a main-thread Handler. Otherwise, the row for that team shows the accepted label, and
 * every other row shows the button with the unclick background and no listener attached here. A
 * success reply is passed to NewTeamActivity through agreeresult, and a 401 reply sends the user
 * to LoginActivity.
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
import com.pelletia.maochao.LoginActivity;
import com.pelletia.activity.NewTeamActivity;
import com.pelletia.entity.TeamInvitation;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTeamAdapter extends BaseAdapter {
	private NewTeamActivity ct;
	private List<TeamInvitation> data;
	private String[] message = new String[3];
	private Handler mHandler;
	/**
	 * Compared with "0" and with each row's team id. getView calls equals on it, so it must be
	 * non-null.
	 */
	private String inteamid;



	public NewTeamAdapter(NewTeamActivity ct,
			List<TeamInvitation> data, String inteamid) {

		this.ct = ct;
		this.data = data;
		this.inteamid = inteamid;
	}

	/**
	 * Removes the item by TeamInvitation equality and refreshes the list immediately.
	 */
	public void remove(TeamInvitation teaminvitation) {
		data.remove(teaminvitation);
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

		final TeamInvitation team = data.get(position);

		String name = team.getNickname();
		String avatar = team.getAvatar();
		String memberId = team.getMember_id();
		// The description fills the university view; the literal string "null" clears it.
		String university = team.getDescription();
		String gender = team.getGender();
		final String teamId = team.getTeam_id();

		holder.nameView.setText(name);
		// The tag was just set to this avatar, so the URL load below runs whenever avatar is
		// non-null, after the default moren image is set.
		holder.avatarView.setTag(avatar);
		holder.avatarView.setImageResource(R.drawable.moren);

		if (holder.avatarView.getTag() != null
				&& holder.avatarView.getTag().equals(avatar)) {
			holder.avatarView.setImageUrl(avatar);
		}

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

		holder.avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ct, AddFriendActivity.class);
				intent.putExtra("memberid", team.getMember_id());
				ct.startActivity(intent);
			}
		});

		// For an inteamid of "5", the row whose team id is "5" hides the button and shows the
		// accepted label. All other rows show the button with the unclick background.
		if (!inteamid.equals("0")) {
			if (inteamid.equals(teamId)) {
				holder.btn_agree.setVisibility(View.GONE);
				holder.tv_accept.setVisibility(View.VISIBLE);
			} else {
				holder.btn_agree.setVisibility(View.VISIBLE);
				holder.btn_agree
						.setBackgroundResource(R.drawable.accept_btn_unclick_background);
				holder.tv_accept.setVisibility(View.GONE);
			}
		} else {
			holder.btn_agree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A one-element array lets the worker's Runnable reach the Handler that is
					// assigned after the Runnable is built. The assignment happens before
					// worker.start(), so the worker sees it set.
					final Handler[] handlerRef = new Handler[1];
					Thread worker = new Thread(new Runnable() {
						@Override
						public void run() {
							String token = ct.getSharedPreferences("maochao",
									Context.MODE_PRIVATE).getString("token", "");
							Map<String, String> params = new HashMap<String, String>();
							String result = HTTPTools.DatebyparamsPost(params,
									ServicePath.AGREETEAMINVITATION + teamId + "/agree?token=" + token);
							String[] res = JsonTools.getdescData(result);
							// The reply is also stored in the message field, but the handler reads
							// its own copy from msg.obj.
							message = res;
							handlerRef[0].obtainMessage(1, res).sendToTarget();
						}
					});
					// Built on the click's main thread, so handleMessage runs there and may update
					// the UI and start activities.
					handlerRef[0] = mHandler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								String[] message = (String[]) msg.obj;
								try {
									// Index 2 of the reply is checked first. A value of 401 shows
									// a re-login toast and opens LoginActivity, skipping the
									// success check and the reply toast.
									if(message[2].equals("401")){
										Toast.makeText(ct, "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT)
										.show();
							    		Intent intent = new Intent(ct,LoginActivity.class);
							    		ct.startActivity(intent);
									}else{
									// On success, the activity is told which team was accepted.
									// The reply text at index 1 is toasted whether or not it
									// succeeded.
									if (message[0].equals("success")) {							
										// 接受成功		
										ct.agreeresult(teamId);
									}
									Toast.makeText(ct, message[1], Toast.LENGTH_LONG)
											.show();
								}} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					};
					worker.start();
		


				}
			});
		}

		return convertView;
	}

}
