/*
 * Shows a member's profile, fetched by the member id passed in the launching Intent, and lets the
 * user add that member to their team. getUserInfo shows a cancellable spinner and runs a GET on a
 * worker thread. The worker stores the parsed status array and profile in fields and signals
 * mHandler, which fills the views on the main thread. Tapping the add row posts at once, while the
 * send button first runs checkToken and posts only when the token check reports success. The
 * profile load and the add request both write the shared message array, and a 401 code sends the
 * user to LoginActivity.
 */
package com.pelletia.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.entity.UserInfo;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加队员详细信息页
 */
public class AddTeamInfoActivity extends BaseActivity {

	/**
	 * Root content, made visible only once the profile has loaded with a success status.
	 */
	private LinearLayout allView;
	private SmartImageView2 avatar;
	private ImageView sex, headLeftBtn;
	private RelativeLayout btnSend;
	private TextView name, maoliangbi, paiming, province, city, university,
			association, add, mobile, headTitle;
	private RelativeLayout rl_add;
	/**
	 * Profile parsed on the worker thread and read by mHandler on the main thread; when it is
	 * null, no view is filled.
	 */
	private UserInfo ui;
	private String peerid;
	// 个人信息Handler
	private Handler mHandler;
	private ProgressDialog progressDialog;
	private String memberId;
	private String status;
	/**
	 * Grows by appending each association title plus a newline and is never reset; getUserInfo
	 * runs once from onCreate, so it holds one load's titles.
	 */
	private String title = "";
	/**
	 * Status array from JsonTools.getdescData: index 0 is compared with "success", index 1 is
	 * shown as toast text and index 2 is compared with "401". Each request overwrites it from its
	 * worker thread.
	 */
	private String[] message = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mao_you_detail_information);
		// 获取传来的成员Id
		memberId = getIntent().getStringExtra("memberid");
		initView();
		getUserInfo();
	}

	private void initView() {
		allView = (LinearLayout) findViewById(R.id.ll);
		ImageView back = (ImageView) findViewById(R.id.back);
		headLeftBtn = (ImageView) findViewById(R.id.head_btn_left);
		back.setOnClickListener(this);
		headLeftBtn.setBackgroundResource(R.drawable.back);
		headLeftBtn.setVisibility(View.VISIBLE);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("详细信息");
		btnSend = (RelativeLayout) findViewById(R.id.layout_btn);
		avatar = (SmartImageView2) findViewById(R.id.avatar);
		name = (TextView) findViewById(R.id.name);
		sex = (ImageView) findViewById(R.id.imageView1);
		maoliangbi = (TextView) findViewById(R.id.textView2);
		paiming = (TextView) findViewById(R.id.textView10);
		province = (TextView) findViewById(R.id.textView4);
		city = (TextView) findViewById(R.id.textView5);
		university = (TextView) findViewById(R.id.textView7);
		association = (TextView) findViewById(R.id.textView9);
		rl_add = (RelativeLayout) findViewById(R.id.rl);
		btnSend.setOnClickListener(this);
		add = (TextView) findViewById(R.id.add);
		add.setText("加为队员");
		mobile = (TextView) findViewById(R.id.mobile);
	}

	private void getUserInfo() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCancelable(true);
		// Back cancels the dialog and the cancel listener finishes the activity, so leaving during
		// the load closes the screen; touches outside do not cancel it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				AddTeamInfoActivity.this.finish();
			}
		});
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Makes the dialog window 70% opaque and dims what lies behind it by 80%.
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progressDialog.show();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {

				// The path is the profile endpoint followed directly by the member id, with the
				// token as a query parameter.
				String result = HTTPTools
						.DatebyparamsGet(ServicePath.PROFILE + memberId
								+ "?token=" + App.getInstance().getToken());
				message = JsonTools.getdescData(result);
				ui = JsonTools.getProfileInfo(result);
				// Parsing stays off the main thread; this empty message with what == 1 is the only
				// hand-off of the results to the UI thread.
				mHandler.sendEmptyMessage(1);
			}
		});
		// Assigned before worker.start() below, because the worker reads mHandler when it
		// finishes.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					if (ui != null) {
						// A null status means the response could not be read, so the dialog is
						// just dismissed and the content stays hidden.
						if (message[0] != null) {
							// 加载成功
							if (message[0].equals("success")) {
								peerid = ui.getPeerid();
								// 查找用户
								new finduser().execute();
								status = ui.getStatus();
								rl_add.setVisibility(View.VISIBLE);
								avatar.setImageUrl(ui.getAvatar());
								name.setText(ui.getNickname());
								maoliangbi.setText(ui.getCoin());
								paiming.setText("(" + ui.getCoin_preceded_text()
										+ ")");
								// The literal text "null" is blanked here and in the checks below
								// instead of being displayed.
								if (ui.getProvince_text().equals("null")) {
									province.setText("");
								} else {
									province.setText(ui.getProvince_text());
								}
								// 显示市
								if (ui.getCity_text().equals("null")) {
									city.setText("");
								} else {
									city.setText(ui.getCity_text());
								}
								// 显示大学
								if (ui.getUniversity_text().equals("null")
										|| ui.getUniversity_text().equals("")) {
									university.setText("");
								} else {
									university.setText(ui.getUniversity_text());
								}
								if (ui.getUniversity_text().equals("null")
										|| ui.getUniversity_text().equals("")) {
									university.setText("");
								} else {
									university.setText(ui.getUniversity_text());
								}
								// 显示协会
								if (ui.getTitle().length == 0) {
									association.setText("");
								} else {
									// Each title is followed by a newline, so titles A and B
									// display as A, newline, B, newline.
									for (int i = 0; i < ui.getTitle().length; i++) {
										title += ui.getTitle()[i] + "\n";
									}
									association.setText(title);
								}
								// Any gender other than male or female leaves the icon unset.
								if (ui.getGender().equals("male")) {
									sex.setBackgroundResource(R.drawable.icon_male);
								} else if (ui.getGender().equals("female")) {
									sex.setBackgroundResource(R.drawable.icon_female);
								}
								// 显示手机号
								if (ui.getMobile().equals("null") || ui.getMobile().equals("")) {
									mobile.setText("");
								} else {
									// Keeps the first three and last four characters, so
									// "12345678901" becomes "123****8901". A number shorter than
									// four characters makes substring throw.
									String mimobile = ui.getMobile();
									int cnt = mimobile.length();
									mimobile = mimobile.substring(0, 3)
											+ "****"
											+ mimobile.substring(cnt - 4, cnt);
									mobile.setText("手机号:" + mimobile);
								}
								allView.setVisibility(View.VISIBLE);
								progressDialog.dismiss();
							}

						} else {
							progressDialog.dismiss();
						}
					}
					// Runs whether or not the profile parsed. If message[2] is null, equals throws
					// and the catch swallows it, so only an explicit "401" redirects to login.
					try {
						if (message[2].equals("401")) {
							Toast.makeText(AddTeamInfoActivity.this,
									"您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT)
									.show();
							finish();
							startActivity(new Intent(
									AddTeamInfoActivity.this,
									LoginActivity.class));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Dismissing again covers the paths above that skip it, such as a null profile
					// or a non-success status.
					progressDialog.dismiss();
				}
			}
		};
		worker.start();
	}

	private class finduser extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
	}

	/**
	 * Receives the result of addTeam. It shows message[1] as a toast and, on success, returns
	 * result code 1 to the caller and closes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), message[1],
						Toast.LENGTH_LONG).show();

				if (message[0] != null && message[0].equals("success")) {
					setResult(1);
					finish();
				}
			}
		};
	};

	/**
	 * Posts an empty parameter map to the add-team endpoint for memberId; the response's status
	 * array replaces message before handler is signalled.
	 */
	private void addTeam() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				String result = HTTPTools.DatebyparamsPost(params,
						ServicePath.ADDTEAM + memberId + "?token="
								+ App.getInstance().getToken());
				message = JsonTools.getdescData(result);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// The add row posts at once, without the token check that the send button uses.
		case R.id.rl:
			addTeam();
			break;
		case R.id.layout_btn:
			// Without a token the user goes straight to login; otherwise checkToken runs the add
			// only after the server accepts the token.
			if (App.getInstance().getToken() != null) {
				new checkToken(2).execute();
			} else {
				startActivity(new Intent(AddTeamInfoActivity.this,
						LoginActivity.class));
			}

			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 检测token是否过期
	 */
	private class checkToken extends AsyncTask<Void, Void, String> {

		private int flag;

		public checkToken(int flag) {
			this.flag = flag;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The token is appended directly to CHECKTOKEN, with no query key.
			String url = ServicePath.CHECKTOKEN;
			String result = HTTPTools.DatebyparamsGet(url
					+ App.getInstance().getToken());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws JSONException if either key is missing, and the catch then
				// skips both the redirect and the add.
				String statusCode = jsonObject.getString("status_code");
				String status = jsonObject.getString("status");

				// The 401 check comes first, so that code leads to login even if status also reads
				// success.
				if ("401".equals(statusCode)) {
					Toast.makeText(AddTeamInfoActivity.this, "您的帐号已在其他设备登录，请重新登录",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(AddTeamInfoActivity.this,
							LoginActivity.class));
				} else if ("success".equals(status)) {
					addTeam();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume to report this screen's sessions to AVAnalytics.
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

}
