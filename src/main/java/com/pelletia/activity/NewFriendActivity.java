/*
 * Shows the pending friend requests fetched from the server and lets the user dismiss one with a
 * long press. onCreate opens a local FinalDb store and calls newFriendsGet. newFriendsGet shows a
 * cancelable spinner, fetches the list on a worker thread and signals mHandler on the main thread,
 * which binds NewFriendAdapter and rewrites the local User table from the result. A dismissal runs
 * refuseDialog, then refuseApply's background DELETE, then rHandler, which clears stored rows and
 * shows the server's message. The fields friends_to_be_confirmed, memberId and message carry
 * results from the worker threads to the handlers.
 */
package com.pelletia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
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
import com.pelletia.adapter.NewFriendAdapter;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.User;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class NewFriendActivity extends BaseActivity{

	private ImageView headLeftBtn;
	private TextView headTitle;
	private TextView head_text_left;
	private TextView head_text_right;

	private ListView mListView;
	private NewFriendAdapter mAdapter;
	private ProgressDialog progressDialog;
	FinalDb fdb;
	private String memberId;
	List<User> fdbdata = new ArrayList<User>();
	private List<User> friends_to_be_confirmed = new ArrayList<User>();
	private String[] message = new String[3];
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_friend);
		// Result code 1 is set before anything else, so every path that finishes this activity
		// hands 1 back to the caller.
		setResult(1);
		initView();
		initData();

	}

	private void initView() {
		headLeftBtn = (ImageView) findViewById(R.id.head_btn_left);
		ImageView back=(ImageView) findViewById(R.id.back);
		headLeftBtn.setBackgroundResource(R.drawable.back);
		headLeftBtn.setVisibility(View.VISIBLE);
		headLeftBtn.setOnClickListener(this);
		back.setOnClickListener(this);

		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("新的朋友");

		head_text_left = (TextView) findViewById(R.id.head_text_left);
		head_text_left.setVisibility(View.VISIBLE);
		head_text_left.setText("通讯录");
		head_text_left.setOnClickListener(this);

		head_text_right = (TextView) findViewById(R.id.head_text_right);
		head_text_right.setVisibility(View.VISIBLE);
		head_text_right.setOnClickListener(this);
		head_text_right.setText("添加朋友");

		mListView = (ListView) findViewById(R.id.list_new_friend);
		// The long-press handler looks the item up in mAdapter by position, so it relies on
		// mAdapter having been built by mHandler.
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						final User user = (User) mAdapter.getItem(arg2);
						refuseDialog(user);
						return true;
					}
				});
	}

	private void initData() {
		fdb = FinalDb.create(this, true);
		// The stored User rows are read here only so their count can be logged before the fetch.
		fdbdata = fdb.findAll(User.class);
		Log.e("ddddddddd", fdbdata.size() + "");
		newFriendsGet();
	}

	public void refuseDialog(final User user) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("删除对话框")
				.setMessage("删除该好友请求？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						refuseApply(user);
						// The row leaves the list at once, without waiting for the server's reply
						// to refuseApply.
						mAdapter.remove(user);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	// 忽略好友请求申请
	public void refuseApply(final User user) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// memberId is written on the worker thread and read later by rHandler to choose
				// which stored row to delete.
				memberId = user.getMember_id();
				// The request path is DELETEMAOYOUAPPLY followed by the member id, then the token
				// as a query parameter; for member id 42 it ends in "42?token=" plus the token.
				String result = HTTPTools.doDelete(ServicePath.DELETEMAOYOUAPPLY
						+ memberId + "?token="
						+ App.getInstance().getToken());
				// getdescData returns a string array, and rHandler shows element 1 of it in the
				// toast.
				message = JsonTools.getdescData(result);
				rHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * The handler is created during field initialisation, so its messages run on the thread that
	 * built the activity.
	 */
	Handler rHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// sqlEscapeString quotes the id and doubles any quote inside it, so id 42 becomes
				// the clause member_id='42'.
				fdb.deleteByWhere(User.class, "member_id="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(memberId)));
				// deleteAll then empties the whole User table, so no stored requests remain after
				// a refusal.
				fdb.deleteAll(User.class);
				// A duration of 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(getApplicationContext(), message[1],
						1).show();
			}
		};
	};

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
		// alpha 0.7 makes the dialog window partly see-through, and dimAmount 0.8 darkens the
		// screen behind it.
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progressDialog.show();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools
						.DatebyparamsGet(ServicePath.CHECKFRIEND + "?token="
								+ App.getInstance().getToken());
				// On a null response the previous list stays in place, and the handler is still
				// signalled so the spinner gets dismissed.
				if (result != null) {
					friends_to_be_confirmed = JsonTools
							.getNewFriendsInfo(result);
				}
				// mHandler is assigned below before worker.start(), so it is already set when this
				// thread posts to it.
				mHandler.sendEmptyMessage(1);
			}
		});
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					if (friends_to_be_confirmed != null) {
						// The adapter is rebuilt only for a non-empty list; for an empty one,
						// setAdapter receives whatever mAdapter already holds.
						if (friends_to_be_confirmed.size() != 0) {
							mAdapter = new NewFriendAdapter(
									NewFriendActivity.this,
									friends_to_be_confirmed,
									NewFriendActivity.this);
						}
						mListView.setAdapter(mAdapter);
						// The table is wiped before saving, so update runs only when an id repeats
						// within the fetched list: for users A and B that both have id 5, A is
						// saved and then B updates row 5.
						fdb.deleteAll(User.class);
						for (int i = 0; i < friends_to_be_confirmed.size(); i++) {
							if (fdb.findById(friends_to_be_confirmed.get(i)
									.getId(), User.class) == null) {
								fdb.save(friends_to_be_confirmed.get(i));
							} else {
								fdb.update(friends_to_be_confirmed.get(i));
							}
						}
					}
					progressDialog.dismiss();
				}
			};
		};
		worker.start();

	}

	public void agreeback(String agreemenberid) {
		// Removes the stored row for the given member id, escaped the same way as in rHandler, and
		// then clears the whole User table.
		fdb.deleteByWhere(User.class, "member_id="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(agreemenberid)));
		fdb.deleteAll(User.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// The back icon, the back image and the left header text all just finish; the right header
		// text opens AddMaoYouActivity.
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.head_text_right:
			intent = new Intent(this, AddMaoYouActivity.class);
			startActivity(intent);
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
		// AVAnalytics.onPause here pairs with AVAnalytics.onResume below, so analytics sees when
		// this screen is in the foreground.
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

}
