/*
 * Lists pending team invitations from the server and lets the user reject one with a long press.
 * onCreate calls newFriendsGet, which shows a cancelable spinner and, on a worker thread, parses
 * the invitations and an Inteamid value from the response. mHandler then binds both into
 * NewTeamAdapter. A rejection runs refuseDialog and then refuseApply, whose worker posts the
 * parsed reply together with the invitation to rHandler, so the row is removed only on a success
 * reply. agreeresult rebuilds the adapter over the same list with a given team id.
 */
package com.pelletia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.adapter.NewTeamAdapter;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.entity.TeamInvitation;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.ArrayList;
import java.util.List;

public class NewTeamActivity extends BaseActivity{

	private ImageView headLeftBtn;
	private TextView headTitle;
	private TextView head_text_left;
	private TextView head_text_right;
	private ListView mListView;
	private NewTeamAdapter mAdapter;
	private ProgressDialog progressDialog;
	private List<TeamInvitation> teams_to_be_confirmed = new ArrayList<TeamInvitation>();
	private String Inteamid;
	private String[] message = new String[3];
	private Handler mHandler;
	private Handler rHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_team);
		// Result code 1 is set up front, so every way out of this screen returns 1 to the caller.
		setResult(1);
		initView();
		newFriendsGet();
	}

	private void initView() {
		headLeftBtn = (ImageView) findViewById(R.id.head_btn_left);
		ImageView back=(ImageView) findViewById(R.id.back);
		headLeftBtn.setBackgroundResource(R.drawable.back);
		headLeftBtn.setVisibility(View.VISIBLE);
		headLeftBtn.setOnClickListener(this);
		back.setOnClickListener(this);

		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("我的团队");

		head_text_left = (TextView) findViewById(R.id.head_text_left);
		head_text_left.setVisibility(View.VISIBLE);
		head_text_left.setText("返回");
		head_text_left.setOnClickListener(this);

		head_text_right = (TextView) findViewById(R.id.head_text_right);
		head_text_right.setVisibility(View.VISIBLE);
		// The right header text is blanked and has no listener, so it shows nothing and onClick
		// never sees it.
		head_text_right.setText("");

		mListView = (ListView) findViewById(R.id.list_new_friend);
		//长按拒绝团队邀请
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// The invitation is fetched from mAdapter by the pressed position, so the
						// adapter must already be bound.
						final TeamInvitation teaminvitation = (TeamInvitation) mAdapter.getItem(arg2);
						refuseDialog(teaminvitation);
						return true;
					}
				});
	}

	/**
	 * The list is not touched here; rHandler removes the row only after the server answers with
	 * success.
	 */
	public void refuseDialog(final TeamInvitation teaminvitation) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("删除对话框")
				.setMessage("删除该团队邀请？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//不同意申请
						refuseApply(teaminvitation);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	// 忽略团队邀请
	public void refuseApply(final TeamInvitation teaminvitation) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String team_id=teaminvitation.getTeam_id();
				// The path is DELETETEAMINVITATION, the team id, then "/request" with the token as
				// a query parameter; for team id 7 it ends in "7/request?token=" plus the token.
				String result = HTTPTools.doDelete(ServicePath.DELETETEAMINVITATION
						+ team_id + "/request?token="
						+ App.getInstance().getToken());
				// The reply array and the invitation travel together in msg.obj (index 0 and index
				// 1), so each reply is matched to its own row without shared fields.
				rHandler.obtainMessage(1, new Object[] { JsonTools.getdescData(result), teaminvitation }).sendToTarget();
			}
		});
				//刷新数据
				rHandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						if (msg.what == 1) {
							String[] message = (String[]) ((Object[]) msg.obj)[0];
							TeamInvitation item = (TeamInvitation) ((Object[]) msg.obj)[1];
							// A "401" in element 2 of the reply means the session was refused: the
							// user gets a toast and LoginActivity opens instead of the list being
							// updated.
							if(message[2].equals("401")){
								Toast.makeText(NewTeamActivity.this, "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(NewTeamActivity.this,LoginActivity.class);
								startActivity(intent);
							}else{
								// Only a "success" status in element 0 removes the row, but the
								// server text in element 1 is shown either way.
								if(message[0].equals("success")){
									mAdapter.remove(item);
								}
								Toast.makeText(getApplicationContext(), message[1],
										Toast.LENGTH_SHORT).show();
							}
						}
					};
				};
		worker.start();
	}

	public void newFriendsGet() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progressDialog.show();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools
						.DatebyparamsGet(ServicePath.TEAMINVITATION + "?token="
								+ App.getInstance().getToken());
				// A null response keeps the previous list and Inteamid, and the handler is still
				// signalled so the spinner closes.
				if (result != null) {
					teams_to_be_confirmed = JsonTools
							.getTeamInvitation(result);
					// Inteamid is parsed from the same response and passed to the adapter together
					// with the list.
					Inteamid = JsonTools.getTeamInvitationInteamid(result);
				}
				mHandler.sendEmptyMessage(1);
			}
		});
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					if (teams_to_be_confirmed != null) {
						Log.i("Inteamid", String.valueOf(Inteamid));
						// An adapter is built only for a non-empty list; otherwise the existing
						// mAdapter, null on the first load, is set on the view.
						if (teams_to_be_confirmed.size() != 0) {
							mAdapter = new NewTeamAdapter(
									NewTeamActivity.this,
									teams_to_be_confirmed, Inteamid);
						}
						mListView.setAdapter(mAdapter);
					}
					progressDialog.dismiss();
				}
			};
		};
		worker.start();

	}
	//同意申请刷新列表
	public void agreeresult(String team_id){
		// Builds a new adapter over the same teams_to_be_confirmed list, with the given team id in
		// place of Inteamid, and rebinds it so every row redraws against that id.
		mAdapter = new NewTeamAdapter(NewTeamActivity.this,
				teams_to_be_confirmed, team_id);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The back icon, the back image and the left header text all close the screen.
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.head_text_left:
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// AVAnalytics.onPause and onResume are paired so analytics tracks when this screen is
		// visible.
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
}
