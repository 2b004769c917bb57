/*
 * Shows the current user's team members in a list and, when the server marks the user as leader,
 * lets them remove members and open a popup menu for inviting members or transferring leadership.
 * Each network call runs on a new background thread that stores its parsed result in a field and
 * then posts message 1 to a main-thread Handler, which updates the views; each handler is assigned
 * before its thread is started. onCreate builds the views, then initData shows a spinner and
 * starts the team fetch. A fetch that returns no members triggers a second fetch of pending
 * invitations, which toggles a tip badge in the list header. A screen started for result that
 * returns result code 1 triggers a reload.
 */
package com.pelletia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.entity.MyTeam;
import com.pelletia.entity.TeamInvitation;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队(队长)
 */
public class MyTeamActivity extends BaseActivity {

	private ListView myteamlistView;
	private View view;
	/**
	 * Dropdown menu holding the invite and transfer entries; it is shown only from the right
	 * header button, which is enabled for leaders.
	 */
	private PopupWindow pop;
	private ImageView headBtnLeft,headBtnRight;
	private TextView head_text_left, headTitle;

	private ProgressDialog progressDialog;

	/**
	 * Written by the fetch thread and read by handler on the main thread; it stays null if the
	 * request returned nothing, and then the list is left untouched.
	 */
	private List<MyTeam> listMyTeam = null;

	/**
	 * Stays null until the first successful fetch, so the list runs without an adapter until then.
	 */
	public MyTeamAdapter MyTeamAdapter_2 = null;

	private LayoutInflater inflater;

	/**
	 * Only the value "1" enables the leader controls: the popup button and long-click removal.
	 */
	private String is_team_leader;

	private LinearLayout add_team, out_team;

	private ImageView msgTipsView;

	private Handler dHandler, handler;

	private LinearLayout newFriendslayout;

	private EditText reason;

	private ImageView back;

	/**
	 * Parsed from the team response and forwarded to NewTeamActivity when the header row is
	 * tapped.
	 */
	private String teamid;

	/**
	 * Replaced on each delete request by the parsed server reply, then read by dHandler after
	 * message 1 arrives.
	 */
	private String[] message = new String[3]; // 0：message 1：desc 2：错误状态码

	private List<TeamInvitation> teams_to_be_confirmed = new ArrayList<TeamInvitation>();

	/**
	 * Set by the long-click listener before the delete dialog opens; deleteTeamMenber builds its
	 * URL from this field rather than from the MyTeam passed to it.
	 */
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myteam);

		initview();
		initData();
	}

	private void initview() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headBtnRight = (ImageView) findViewById(R.id.head_btn_right);
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		back = (ImageView) findViewById(R.id.back);

		headBtnLeft.setOnClickListener(this);
		back.setOnClickListener(this);
		headBtnLeft.setImageResource(R.drawable.back);

		head_text_left = (TextView) findViewById(R.id.head_text_left);
		head_text_left.setVisibility(View.VISIBLE);
		head_text_left.setOnClickListener(this);
		head_text_left.setText("返回");
		headTitle.setText("我的团队");
		myteamlistView = (ListView) findViewById(R.id.myteamlistView);
		// 新团友布局加载
		LinearLayout headView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.contact_include_newteams, null);
		msgTipsView = (ImageView) headView.findViewById(R.id.iv_msg_tips);
		newFriendslayout = (LinearLayout) headView
				.findViewById(R.id.layout_new);
		newFriendslayout.setOnClickListener(this);
		// The header takes list position 0, which is why the long-click listener subtracts one to
		// reach the adapter item.
		myteamlistView.addHeaderView(headView);
		// The adapter field is still null here; the real adapter is attached by handler after the
		// first fetch.
		myteamlistView.setAdapter(MyTeamAdapter_2);

		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.popupwindow_add_team, null);
		add_team = (LinearLayout) view.findViewById(R.id.add_team);
		out_team = (LinearLayout) view.findViewById(R.id.out_team);

		add_team.setOnClickListener(this);
		out_team.setOnClickListener(this);

		pop = new PopupWindow(view, 500, ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow浮动下拉框布局
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Replaces the 500 px width passed to the constructor with two fifths of the screen width;
		// with integer division, 1080 px gives 1080 / 5 = 216, then 216 * 2 = 432 px.
		pop.setWidth(dm.widthPixels / 5 * 2);
		pop.setHeight(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	private void initData() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中...");
		// Backing out of the spinner cancels it, and the cancel listener then closes the whole
		// screen.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

				MyTeamActivity.this.finish();
			}
		});
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		// The spinner stays up until handler runs, and handler is posted even when the request
		// fails.
		progressDialog.show();
		MyTeamInfoGet();

	}

	/**
	 * 删除队员对话框
	 */
	private void DeleteDialog(final MyTeam myteam) {
		final View layout = inflater.inflate(R.layout.editreason,
				(ViewGroup) findViewById(R.id.request_dialog));
		Dialog dialog = new AlertDialog.Builder(this).setTitle("请他离队")
				.setView(layout)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reason = (EditText) layout.findViewById(R.id.editname);
						// The dialog is dismissed only after a non-blank reason has been sent; an
						// empty or all-space reason just shows a toast.
						if (!reason.getText().toString().trim().equals("")) {
							deleteTeamMenber(myteam, reason.getText().toString()
									.trim());
							dialog.dismiss();
						} else {
							Toast.makeText(MyTeamActivity.this, "离队理由不能为空", 0)
									.show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void deleteTeamMenber(final MyTeam myteam,
			final String et_deleteR) {

		Thread worker = new Thread(new Runnable() {

			@Override
			public void run() {
				// memberId is the id of the member that was last long-pressed; the reason is
				// URL-encoded so spaces and Chinese text survive as a query parameter.
				String path = ServicePath.ADDTEAM + memberId; // 组建路径
				path = path + "?token=" + App.getInstance().getToken()
						+ "&&reason=" + URLEncoder.encode(et_deleteR);
				String result = HTTPTools.doDelete(path);
				message = JsonTools.getdescData(result);
				dHandler.sendEmptyMessage(1);

			}
		});

		// Assigned before worker.start(), so the thread always finds a handler to post to; because
		// it is created on the main thread, its code may touch views.
		dHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// A null message[0] means no parsed reply, so nothing is shown; status 401 means
				// the session was taken by another device, and the login screen opens instead of
				// the result toast.
				if (msg.what == 1 && message[0] != null) {
					if (message[2].equals("401")) { // 帐号在其他设备上登录，挤下线

						Toast.makeText(MyTeamActivity.this, "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MyTeamActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, 1);

					} else {
						if (message[0].equals("success")) {
							// The row leaves the list only on "success"; otherwise the server's
							// description is shown and the list is unchanged.
							MyTeamAdapter_2.remove(myteam);

						}

						Toast.makeText(MyTeamActivity.this, message[1], 1)
								.show();

					}

				}
			}
		};
		worker.start();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.head_btn_right:
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				// Opens the menu under the header button that was tapped; a second tap closes it.
				pop.showAsDropDown(v, 0, 0);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.layout_new: // 新团友
			
			Intent intent3 = new Intent(this, NewTeamActivity.class);
			intent3.putExtra("teamid", teamid);
			// Opened for result so that a result code 1 from it reloads the team list.
			startActivityForResult(intent3, 1);
			break;
		case R.id.head_text_left:
			finish();
			break;
		case R.id.add_team: // 邀请团友加入我的团队
			pop.dismiss();
			Intent intent = new Intent(this, AddTeamActivity.class);
			startActivityForResult(intent, 1);

			break;
		case R.id.out_team: // 转让队长
			pop.dismiss();
			Intent intent2 = new Intent(this, OutTeamActivity.class);
			// Started without a result, so coming back from here does not reload the list.
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	private void MyTeamInfoGet() {

		Thread worker = new Thread(new Runnable() {

			@Override
			public void run() {
				String itemsmess = HTTPTools.DatebyparamsGet(ServicePath.TEAMMAIN
						+ "?token=" + App.getInstance().getToken());
				if (itemsmess != null) {
					listMyTeam = JsonTools.getlistMyTeam(itemsmess);
					teamid = JsonTools.getTeamId(itemsmess);
					is_team_leader = JsonTools.getIsTeamLeader(itemsmess);

				}

				// Posted whether or not the request succeeded, so the spinner is always dismissed.
				handler.sendEmptyMessage(1);
			}

		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					// Hides the invitation tip on each reload; it comes back only if newFriendsGet
					// finds invitations.
					msgTipsView.setVisibility(View.GONE);
					if (is_team_leader != null && is_team_leader.equals("1")) {
						headBtnRight.setVisibility(View.VISIBLE);
						headBtnRight.setImageResource(R.drawable.icon_share);
						headBtnRight.setOnClickListener(MyTeamActivity.this);
						myteamlistView
								.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
									@Override
									public boolean onItemLongClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										// 列表有一个头部视图，故位置减一
										final MyTeam myteam = (MyTeam) MyTeamAdapter_2
												.getItem(position - 1);
										// Stored in the field so that deleteTeamMenber can use it
										// once the dialog is confirmed.
										memberId = myteam.getMember_id();
										if (!App.getInstance().getCUserInfo()
												.getId().equals(memberId)) { // 判断不是自己
											// A member with no orders in delivery goes straight to
											// the reason dialog; otherwise a warning first shows
											// how many orders will go back to the pending orders,
											// and only confirming it opens the reason dialog.
											if (myteam.getSending_orders_amount()
													.equals("0")) {
												DeleteDialog(myteam);
												
											} else {
												Dialog dialog = new AlertDialog.Builder(
														MyTeamActivity.this)
														.setMessage(
																"该队员有"
																		+ myteam.getSending_orders_amount()
																		+ "单未派送，删除后自动将订单退回至待发货订单中")
														.setPositiveButton(
																"确认",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		DeleteDialog(myteam);

																	}
																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();

																	}
																}).create();
												dialog.show();
											}
										}
										return true;
									}
								});

					}
					progressDialog.dismiss();
					if (listMyTeam != null) {
						// The first load creates and attaches the adapter; later reloads reuse it
						// and swap in the new list.
						if (MyTeamAdapter_2 == null) {

							MyTeamAdapter_2 = new MyTeamAdapter(listMyTeam,
									MyTeamActivity.this);
							myteamlistView.setAdapter(MyTeamAdapter_2);

						} else {
							MyTeamAdapter_2.setData(listMyTeam);
							MyTeamAdapter_2.notifyDataSetChanged();
						}
						// Invitations are fetched only when the team list is empty.
						if (listMyTeam.size() <= 0 ) {
							newFriendsGet();
						}

					}

				}
			}
		};
		worker.start();
	}

	public void newFriendsGet() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String itemsmess = HTTPTools.DatebyparamsGet(ServicePath.TEAMINVITATION
						+ "?token=" + App.getInstance().getToken());

				if (itemsmess != null) {
					// Left as it was when the request returns nothing, so the tip reflects the
					// last list that was parsed.
					teams_to_be_confirmed = JsonTools
							.getTeamInvitation(itemsmess);

				}
				nHandler.sendEmptyMessage(1);
			}

		}).start();

	}

	Handler nHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				if (teams_to_be_confirmed != null) {
					boolean hasAddRequest = false;

					// 检测是否有团队邀请
					setAddRequeshtTipsAndListView(hasAddRequest,
							teams_to_be_confirmed);
				}

			}
		}
	};

	/**
	 * 设置团队邀请提示
	 */
	private void setAddRequeshtTipsAndListView(boolean hasAddRequest,
			List<TeamInvitation> teams_to_be_confirmed2) {
		if (teams_to_be_confirmed2.size() > 0)
			hasAddRequest = true;

		msgTipsView.setVisibility(hasAddRequest ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any screen started for result here that
		// returns 1 reloads the team.
		switch (resultCode) {
		case 1:
			MyTeamInfoGet();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	// 我的团队适配器
	public class MyTeamAdapter extends BaseAdapter {

		private List<MyTeam> data;

		private LayoutInflater inflater;
		private Context context;
		/**
		 * Holds this adapter instance, set in the two-argument constructor.
		 */
		private MyTeamAdapter ctx;

		public void setData(List<MyTeam> data) {
			this.data = data;
		}

		public MyTeamAdapter(List<MyTeam> MyTeam, Context context) {
			data = MyTeam;
			this.context = context;
			if (context != null) {
				this.inflater = LayoutInflater.from(context);
			}
			ctx = this;
		}

		public void remove(MyTeam myteam) {

			data.remove(myteam);
			notifyDataSetChanged();
		}

		/**
		 * Leaves context and inflater null.
		 */
		public MyTeamAdapter(List<MyTeam> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// The header row is not counted here; the ListView adds it on its own.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MyTeam Myteam = data.get(position);

			// Recycled rows are reused as they are; every field below is set again, so no earlier
			// member's data remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyTeamActivity.this).inflate(
						R.layout.myteam_item, null);
			}

			SmartImageView2 avatar = (SmartImageView2) convertView
					.findViewById(R.id.avatar);
			TextView nikiname = (TextView) convertView
					.findViewById(R.id.nikiname);
			TextView mobile = (TextView) convertView.findViewById(R.id.mobile);
			TextView state = (TextView) convertView.findViewById(R.id.state);
			TextView ordernum = (TextView) convertView.findViewById(R.id.ordernum);

			// The default image is set first, so a recycled row never shows the previous member's
			// avatar while the new one loads; an avatar that is null or the literal string "null"
			// keeps the default image.
			avatar.setTag(Myteam.getAvatar()); // 设置单个TAG，
			avatar.setImageResource(R.drawable.moren);
			if (!"null".equals(avatar.getTag()) && avatar.getTag() != null
					&& avatar.getTag().equals(Myteam.getAvatar()))// 控件的TAG等于你要加载的地址，则加载。
				avatar.setImageUrl(Myteam.getAvatar());

			nikiname.setText("昵称:" + Myteam.getNickname());
			mobile.setText("手机号:" + Myteam.getMobile());
			// The count is compared as a string, so only the exact text "0" counts as idle.
			if (Myteam.getSending_orders_amount().equals("0")) { // 等于 0 空闲
				state.setText("当前状态:空闲");
				
			} else {
				state.setText("当前状态:" + "当前"
						+ Myteam.getSending_orders_amount() + "单派送");
			}
			ordernum.setText("累计完成" + Myteam.getSent_orders_amount() + "单");

			avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Member id "0" and the user's own id open nothing; any other member opens
					// AddFriendActivity with that id.
					if (!Myteam.getMember_id().equals("0")) {
						if(!Myteam.getMember_id().equals( App.getInstance()
								.getCUserInfo().getId())){//不是自己
							Intent intent = new Intent(context,
									AddFriendActivity.class);
							intent.putExtra("memberid", Myteam.getMember_id());
							context.startActivity(intent);
						}	
					}
				}
			});

			return convertView;
		}
	}
}
