/*
 * Shows a paged feed of posts for the project id passed in the starting intent, and lets the user
 * like, unlike, comment on and delete posts and filter the feed with a draggable two-button panel.
 * Each network call runs on a new background thread, writes its result into a shared field (data
 * for feed pages, message for write requests) and then sends an empty message to a Handler. That
 * Handler runs on the main thread, where it updates nowdata and refreshes the adapter. Row click
 * listeners record the row position (deletepostion, zanpostion, commentpostion) and the post id
 * (project_id) before a request starts, and the matching Handler reads those fields when the reply
 * arrives. The page and type fields are read by the fetch thread when it runs, so they must be set
 * before the fetch method is called.
 */
package com.pelletia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVFile;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.maochao.MaoYouImageDetailsActivity;
import com.pelletia.entity.Comment;
import com.pelletia.entity.Digg;
import com.pelletia.entity.UserInfo;
import com.pelletia.entity.XingDongTai;
import com.pelletia.maochao.R;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.utils.PixelUtil;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;
import com.pelletia.view.XListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 星动态
 */
public class XingDongtaiActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView headTitle, back, nodongtai;
	private ImageView headBtnLeft, headBtnRight;
	private XListView mListView;
	private ProgressDialog progressDialog = null;
	private TextView onlytuanzhang, onlymingxing;
	/**
	 * Shown as the list's last refresh time; it keeps this placeholder until the first
	 * pull-to-refresh replaces it with an HH:mm:ss stamp.
	 */
	String time = "未记录"; // 记录更新时间

	private LinearLayout onlysee;
	UserInfo ui = null;
	/**
	 * Three-slot reply from JsonTools.getdescData, written by every write-request thread and read
	 * by its Handler; slot 0 is compared with "success" and slot 2 with "401", and it holds only
	 * the most recent reply.
	 */
	String[] message = new String[3];
	private int screenHeight, screenWidth; // 屏幕的高度宽度
	private SharedPreferences sp;
	/**
	 * True while the comment input bar is hidden; each row's comment button flips it, and a
	 * successful send click sets it back to true.
	 */
	Boolean flag = true;
	ImageView plsl;
	/**
	 * One-based page number sent to the server; refresh and filter taps reset it to 1 and
	 * load-more increments it.
	 */
	private int page = 1;
	/**
	 * Filter value sent as the type query parameter: "0" from initData and the onlytuanzhang tap,
	 * "1" from the onlymingxing tap.
	 */
	private String type, projectId;
	private XingDongTai XingDongTai;
	/**
	 * Latest page parsed by a fetch thread; it is set to null when the HTTP call returned null,
	 * and the list Handlers read it.
	 */
	List<XingDongTai> data = new ArrayList<XingDongTai>();
	public XingDongTaiAdapter adapter = null;
	EditText editcomment;
	private RelativeLayout RelativeLayoutcomment;
	List<Comment> data2 = new ArrayList<Comment>();
	/**
	 * Reassigned to a new comment adapter for each row inside XingDongTaiAdapter.getView.
	 */
	public XingDongTaiCommentAdapter adapter2 = new XingDongTaiCommentAdapter(data2);
	private FinalBitmap fb;
	/**
	 * Row indexes into nowdata, saved when a row button is clicked and read by the Handler that
	 * processes the reply.
	 */
	private int deletepostion, zanpostion, commentpostion;
	
	/**
	 * Last on-screen position the drag accepted for onlysee; on release, anewl and anewt are
	 * copied into its layout margins.
	 */
	private int anewl,anewt,anewr,anewb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData shows the progress dialog that
		// initView creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingdongtai);
		initView();
		initData();
	}

	/**
	 * Finds and wires the views, sets up the progress dialog, and places the onlysee panel, either
	 * at its saved position or near the bottom-right corner. It then attaches identical
	 * drag-or-tap touch handlers to both filter buttons, and these differ only in the type value
	 * they send.
	 */
	private void initView() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headBtnRight = (ImageView) findViewById(R.id.head_btn_right);
		headBtnRight.setOnClickListener(this);
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		headBtnLeft.setBackgroundResource(R.drawable.back);
		headBtnLeft.setOnClickListener(this);
		headBtnRight.setVisibility(View.VISIBLE);
		headBtnRight.setImageResource(R.drawable.icon_edit);

		// Shrinks the right header button to a 20dp square.
		ViewGroup.LayoutParams params = headBtnRight.getLayoutParams();
		params.height = PixelUtil.dp2px(20);
		params.width = PixelUtil.dp2px(20);
		headBtnRight.setLayoutParams(params);

		headTitle.setText("星动态");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayoutcomment = (RelativeLayout) findViewById(R.id.RelativeLayoutcomment);
		plsl = (ImageView) findViewById(R.id.plsl);
		plsl.setOnClickListener(this);
		editcomment = (EditText) findViewById(R.id.editcomment);

		mListView = (XListView) findViewById(R.id.listview);
		// Load-more starts enabled; the list Handlers turn it off when a page comes back with
		// fewer than five items.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(time);
		onlytuanzhang = (TextView) findViewById(R.id.onlytuanzhang);
		onlymingxing = (TextView) findViewById(R.id.onlymingxing);
		nodongtai = (TextView) findViewById(R.id.nodongtai);
		nodongtai.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog with back closes the whole screen, not just the dialog.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});

		// Makes the dialog window partly transparent (alpha 0.7) and dims the content behind it
		// (dim 0.8).
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);

		onlysee = (LinearLayout) findViewById(R.id.onlysee);
		// Screen size in pixels, used as the bounds the dragged panel must stay inside.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Panel position saved by the last drag; 0,0 means nothing was saved, so a panel dropped
		// exactly at the top-left corner is placed at the default position again.
		int lastx = sp.getInt("lastx", 0);
		int lasty = sp.getInt("lasty", 0);
		int osheight, oswidth;
		// Measuring with UNSPECIFIED gives the panel's natural size before the first layout, which
		// the default placement below needs.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		onlysee.measure(w, h);
		osheight = onlysee.getMeasuredHeight();
		oswidth = onlysee.getMeasuredWidth();
		RelativeLayout.LayoutParams paramsyidong = (RelativeLayout.LayoutParams) onlysee.getLayoutParams();
		if (lastx == 0 && lasty == 0) {
			// Leaves a gap of one third of the panel's size from the right and bottom edges, e.g.
			// screenWidth 1080 and oswidth 300 give leftMargin 1080 - 400 = 680.
			paramsyidong.leftMargin = screenWidth - (oswidth * 4) / 3; // 设置onlysee的控件位置
			paramsyidong.topMargin = screenHeight - (osheight * 4) / 3;
			anewl = screenWidth - (oswidth * 4) / 3;
			anewt = screenHeight - (osheight * 4) / 3;

		} else {
			paramsyidong.leftMargin = lastx;
			paramsyidong.topMargin = lasty;
			anewl = lastx;
			anewt = lasty;
		}
		onlysee.setLayoutParams(paramsyidong);
		// startX/startY track the last accepted finger position during a drag, while bx/by keep
		// the ACTION_DOWN position for tap detection.
		onlytuanzhang.setOnTouchListener(new View.OnTouchListener() {
			int startX;
			int startY;
			int bx;
			int by;

			@SuppressLint("ClickableViewAccessibility")
            @Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					startX = (int) event.getRawX();
					startY = (int) event.getRawY();

					bx = (int) event.getRawX();
					by = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:

					int newX = (int) event.getRawX();
					int newY = (int) event.getRawY();

					// Movement since the last accepted position, not since the finger went down.
					int dx = newX - startX;
					int dy = newY - startY;

					int l = onlysee.getLeft();
					int r = onlysee.getRight();
					int t = onlysee.getTop();
					int b = onlysee.getBottom();

					int newt = t + dy;
					int newb = b + dy;
					int newl = l + dx;
					int newr = r + dx;

					// The move is rejected if any edge would leave the screen, and startX/startY
					// are not updated, so the next move measures from the last accepted point; for
					// example, with the panel at left 0, a 20px move left is ignored.
					if ((newl < 0) || (newt < 0) || (newr > screenWidth) || (newb > screenHeight)) {
						break;
					}

					// layout() moves the panel at once, but the parent's next layout pass uses the
					// margins, which is why ACTION_UP copies anewl/anewt into them.
					onlysee.layout(newl, newt, newr, newb);
					anewl=newl;
					anewt=newt;
					anewr=newr;
					anewb=newb;
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();

					break;
				case MotionEvent.ACTION_UP:
					// Saves the current position with commit(), which writes synchronously on the
					// UI thread, so initView can restore it next time.
					int lastx = onlysee.getLeft();
					int lasty = onlysee.getTop();

					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("lastx", lastx);
					editor.putInt("lasty", lasty);
					editor.commit();// 提交;
					RelativeLayout.LayoutParams paramsyidong = (RelativeLayout.LayoutParams) onlysee.getLayoutParams();
					paramsyidong.leftMargin = anewl; // 设置onlysee的控件位置
					paramsyidong.topMargin = anewt;
					onlysee.setLayoutParams(paramsyidong);

					// A tap counts only when the raw position at release equals the position at
					// press; a move of even one pixel is treated as a drag and does not reload the
					// feed.
					if ((bx == ((int) event.getRawX())) && (by == ((int) event.getRawY()))) {
						// Reloads page 1 with type "0"; page and type are set before the fetch
						// starts because the fetch thread reads them when it runs.
						page = 1;
						type = "0";
						progressDialog.show();
						XingDongtaiInfoGet(projectId);
					}
					break;
				default:
					break;
				}
				// Returning true consumes every event, so the TextView gets no normal click
				// events, and this tap check stands in for a click.
				return true;
			}
		});
		// Same drag-or-tap logic as onlytuanzhang, except that a tap reloads with type "1".
		onlymingxing.setOnTouchListener(new View.OnTouchListener() {
			int startX;
			int startY;
			int bx;
			int by;

			@SuppressLint("ClickableViewAccessibility")
            @Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();

					bx = (int) event.getRawX();
					by = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int newX = (int) event.getRawX();
					int newY = (int) event.getRawY();

					int dx = newX - startX;
					int dy = newY - startY;

					int l = onlysee.getLeft();
					int r = onlysee.getRight();
					int t = onlysee.getTop();
					int b = onlysee.getBottom();

					int newt = t + dy;
					int newb = b + dy;
					int newl = l + dx;
					int newr = r + dx;

					if ((newl < 0) || (newt < 0) || (newr > screenWidth) || (newb > screenHeight)) {
						break;
					}

					onlysee.layout(newl, newt, newr, newb);
					anewl=newl;
					anewt=newt;
					anewr=newr;
					anewb=newb;
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();

					break;
				case MotionEvent.ACTION_UP:
					int lastx = onlysee.getLeft();
					int lasty = onlysee.getTop();

					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("lastx", lastx);
					editor.putInt("lasty", lasty);
					editor.commit();// 提交;
					RelativeLayout.LayoutParams paramsyidong = (RelativeLayout.LayoutParams) onlysee.getLayoutParams();
					paramsyidong.leftMargin = anewl; // 设置onlysee的控件位置
					paramsyidong.topMargin = anewt;
					onlysee.setLayoutParams(paramsyidong);
					// As above, a tap requires the release position to equal the press position
					// exactly.
					if ((bx == ((int) event.getRawX())) && (by == ((int) event.getRawY()))) {
						page = 1;
						type = "1";
						progressDialog.show();
						XingDongtaiInfoGet(projectId);
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	private void initData() {
		type = "0";
		// The starting intent must carry extras with a projectId; getExtras() returns null when
		// there are none.
		projectId = getIntent().getExtras().getString("projectId");
		progressDialog.show();
		XingDongtaiInfoGet(projectId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Sends the typed comment for the post whose id the row's comment button stored in
		// project_id; blank or whitespace-only text only shows a toast.
		if (id == R.id.plsl) {
			if (editcomment.getText().toString().trim().equals("")) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				CommentInfo(project_id);
				closeKeyboard(this);
				RelativeLayoutcomment.setVisibility(View.INVISIBLE);
				flag = true;
			}

		}
		if (id == R.id.head_btn_right) {
			// Returns early when ClickFilter reports a fast repeated click, so double-tapping the
			// button starts the post screen only once.
			if (ClickFilter.isFastDoubleClick()) {
				return;
			}
			Intent intent = new Intent(this, PostXingDongTaiActivity.class);
			intent.putExtra("projectId", projectId);
			// Request code 1; onActivityResult checks only the result code.
			startActivityForResult(intent, 1);
		}
		if (id == R.id.head_btn_left || id == R.id.back) {
			finish();
		}
	}

	// 收起软键盘
	public static void closeKeyboard(BaseActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * List backing the feed adapter; after a page-1 load it is the same object as data, later
	 * pages are appended to it, and the write Handlers edit it in place by position.
	 */
	public List<XingDongTai> nowdata = null; // 当前列表数据

	@Override
	public void onRefresh() {
		page = 1;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		time = str;
		mListView.setPullLoadEnable(true);
		XingDongtaiInfoGet(projectId);

	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the fetch; if that page comes back empty, the Handler
		// turns load-more off and page stays at the higher number.
		page++;
		XingDongtaiInfoGet(projectId);
	}

	/**
	 * Posts the comment text, read from the EditText on the worker thread; the URL uses the
	 * project_id field set by the row's comment button.
	 */
	private void CommentInfo(final String tweet_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("content", editcomment.getText().toString());
				String result = HTTPTools.DatebyparamsPost(params, ServicePath.STARTDONGTAI + "/" + project_id + "/comment?token=" + App.getInstance().getToken());
				message = JsonTools.getdescData(result);
				chandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Likes a post with an empty-body POST to its digg path; zhandler handles the reply.
	 */
	private void ZanInfo(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				String result = HTTPTools.DatebyparamsPost(params, ServicePath.STARTDONGTAI + "/" + id + "/digg?token=" + App.getInstance().getToken());
				message = JsonTools.getdescData(result);
				zhandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Removes a like by sending DELETE to the same digg path ZanInfo posts to; dzhandler handles
	 * the reply.
	 */
	private void DeleteZanInfo(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools.doDelete(ServicePath.STARTDONGTAI + "/" + id + "/digg?token=" + App.getInstance().getToken());
				message = JsonTools.getdescData(result);
				dzhandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Deletes a post; an exception sends what 2, which dhandler shows as a "delete failed" toast.
	 */
	private void DeleteInfo(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HTTPTools.doDelete(ServicePath.STARTDONGTAI + "/" + id + "?token=" + App.getInstance().getToken());
					message = JsonTools.getdescData(result);
					dhandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					dhandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Main-thread reply handler for CommentInfo: on success it appends a local Comment carrying
	 * the current user's nickname to the row at commentpostion instead of reloading, and on a
	 * "401" code it sends the user to login.
	 */
	Handler chandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				progressDialog.dismiss();
				if (message[0] != null) {
					if (message[0].equals("success")) {
						Comment comment = new Comment(null, editcomment.getText().toString(), null, null, null, App.getInstance().getCUserInfo().getNickname(), null);
						nowdata.get(commentpostion).getComment().add(comment);
						adapter.setData(nowdata);
						adapter.notifyDataSetChanged();
						editcomment.setText(null);
					} else {
						if (message[2].equals("401")) {
							Toast.makeText(XingDongtaiActivity.this, "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(XingDongtaiActivity.this, LoginActivity.class));
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * On a successful like, it marks the row as liked and appends a Digg with the current user's
	 * nickname, so the redrawn row shows the blue icon and the user's name in the liker list.
	 */
	Handler zhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				progressDialog.dismiss();
				if (message[0] != null) {
					if (message[0].equals("success")) {
						nowdata.get(zanpostion).setIs_digg("1");
						Digg digg = new Digg(null, null, App.getInstance().getCUserInfo().getNickname(), null);
						nowdata.get(zanpostion).getDigg().add(digg);
						adapter.setData(nowdata);
						adapter.notifyDataSetChanged();
					} else {
						if (message[2].equals("401")) {
							Toast.makeText(XingDongtaiActivity.this, "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(XingDongtaiActivity.this, LoginActivity.class));
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * On a successful unlike, it removes the last Digg whose nickname matches the current user and
	 * sets is_digg to "0", even when no match was found.
	 */
	Handler dzhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				progressDialog.dismiss();
				if (message[0] != null) {
					if (message[0].equals("success")) {
						// Index of the matching like, or -1 for none; the loop does not stop
						// early, so a later match overwrites an earlier one.
						int flag = -1;
						for (int i = 0; i < nowdata.get(zanpostion).getDigg().size(); i++) {
							if (((Digg) nowdata.get(zanpostion).getDigg().get(i)).getNickname() != null) {
								if (((Digg) nowdata.get(zanpostion).getDigg().get(i)).getNickname().equals(App.getInstance().getCUserInfo().getNickname())) {
									flag = i;
								}
							}
						}
						if (flag != -1) {
							nowdata.get(zanpostion).getDigg().remove(flag);
						}
						nowdata.get(zanpostion).setIs_digg("0");
						adapter.setData(nowdata);
						adapter.notifyDataSetChanged();
					} else {
						if (message[2].equals("401")) {
							Toast.makeText(XingDongtaiActivity.this, "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(XingDongtaiActivity.this, LoginActivity.class));
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * On a successful delete, it removes the row locally and then refetches the current page
	 * through handler2 to refill the list's tail.
	 */
	Handler dhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				progressDialog.dismiss();
				Toast.makeText(XingDongtaiActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				progressDialog.dismiss();
				if (message[0] != null) {
					if (message[0].equals("success")) {
						nowdata.remove(deletepostion);
						adapter.setData(nowdata);
						adapter.notifyDataSetChanged();
						XingDongtaiInfoGet2(projectId);
					} else {
						if (message[2].equals("401")) {
							Toast.makeText(XingDongtaiActivity.this, "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(XingDongtaiActivity.this, LoginActivity.class));
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {

		case -1:
			onRefresh();
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches one feed page using the page and type values current when the thread runs, then lets
	 * handler build or extend the list.
	 */
	private void XingDongtaiInfoGet(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools.DatebyparamsGet(ServicePath.STARTDONGTAI + "?project_id=" + id + "&&page=" + page + "&&type=" + type + "&&token=" + App.getInstance().getToken());
				if (result != null) {
					data = JsonTools.getXingDongtaiInfo(result);
				} else {
					data = null;
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Same request as XingDongtaiInfoGet, but its reply goes to handler2, which replaces the end
	 * of nowdata instead of only appending.
	 */
	private void XingDongtaiInfoGet2(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools.DatebyparamsGet(ServicePath.STARTDONGTAI + "?project_id=" + id + "&&page=" + page + "&&type=" + type + "&&token=" + App.getInstance().getToken());
				if (result != null) {
					data = JsonTools.getXingDongtaiInfo(result);
				} else {
					data = null;
				}
				handler2.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Applies a fetched page: page 1 replaces the list and a higher page appends to it. A page
	 * with fewer than five items turns load-more off, e.g. 3 items disables it while 5 keeps it
	 * on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				mListView.setRefreshTime(time);
				progressDialog.dismiss();
				mListView.stopLoadMore();
				if (data != null && data.size() != 0) {
					nodongtai.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					if (data.size() < 5) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					// On page 1, nowdata becomes the fetched list itself, and the adapter is
					// created on the first load and reused after that.
					if (page == 1) {
						if (adapter == null) {
							adapter = new XingDongTaiAdapter(data, XingDongtaiActivity.this);
							mListView.setAdapter(adapter);
							nowdata = data;
						} else {
							adapter.setData(data);
							adapter.notifyDataSetChanged();
							nowdata = data;
						}
					}
					if (page > 1) {
						nowdata.addAll(data);
						adapter.setData(nowdata);
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty or failed result shows the "no posts" view only on page 1; on a
					// later page it just stops load-more.
					if (page == 1) {
						mListView.setVisibility(View.GONE);
						nodongtai.setVisibility(View.VISIBLE);
					}
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
				}
				mListView.stopRefresh();

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Applies the page refetched after a delete. Page 1 is handled as in handler, while on a later
	 * page it removes data.size()-1 items from the end of nowdata, one more when the page is
	 * short, and then appends the page.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				mListView.setRefreshTime(time);
				progressDialog.dismiss();
				mListView.stopLoadMore();
				if (data != null && data.size() != 0) {
					nodongtai.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					if (data.size() < 5) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					if (page == 1) {
						if (adapter == null) {
							adapter = new XingDongTaiAdapter(data, XingDongtaiActivity.this);
							mListView.setAdapter(adapter);
							nowdata = data;
						} else {
							adapter.setData(data);
							adapter.notifyDataSetChanged();
							nowdata = data;
						}
					}
					if (page > 1) {
						// Example: nowdata has 12 items and the page has 5, so i runs 11, 10, 9, 8
						// (stopping at 11 - 4 = 7), removing 4 and leaving 8 before 5 are added;
						// with a 3-item page it removes 2, then 1 more, then adds 3.
						int size = nowdata.size() - 1;
						for (int i = size; i > size - (data.size() - 1); i--) {
							nowdata.remove(i);
						}
						if (data.size() < 5) {
							nowdata.remove(nowdata.size() - 1);
						}
						nowdata.addAll(data);
						adapter.setData(nowdata);
						adapter.notifyDataSetChanged();
					}
				} else {
					if (page == 1) {
						mListView.setVisibility(View.GONE);
						nodongtai.setVisibility(View.VISIBLE);
					}
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
				}
				mListView.stopRefresh();

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Adapter for the nested comment list in each post row, showing "name:" followed by the
	 * comment text.
	 */
	public class XingDongTaiCommentAdapter extends BaseAdapter {

		private List<Comment> data;

		public void setData(List<Comment> data) {
			this.data = data;
		}

		public XingDongTaiCommentAdapter(List<Comment> data) {

		}

		public XingDongTaiCommentAdapter(List<Comment> data, XingDongtaiActivity xingDongtaiActivity) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Needs data to be set, either through the two-argument constructor or setData.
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Comment comment = data.get(position);
			if (convertView == null)
				convertView = LayoutInflater.from(XingDongtaiActivity.this).inflate(R.layout.xingdongtaicomment_item, null);

			fb = FinalBitmap.create(XingDongtaiActivity.this);
			TextView tvnickname = (TextView) convertView.findViewById(R.id.pname);
			TextView tvcontent = (TextView) convertView.findViewById(R.id.content);
			String tempname;
			// Names longer than five characters are cut to five plus "...", e.g. "abcdefgh" is
			// shown as "abcde...:".
			if (comment.getNickname().length() > 5) {
				tempname = (comment.getNickname().substring(0, 5)) + "...";
			} else {
				tempname = comment.getNickname();
			}
			tvnickname.setText(tempname + ":");
			tvcontent.setText(comment.getContent());

			return convertView;
		}
	}

	/**
	 * Adapter for the post rows, using a view holder kept in the row's tag; each call rebuilds the
	 * liker line, the nested comment list, the image grid, the avatar and the click listeners for
	 * its position.
	 */
	public class XingDongTaiAdapter extends BaseAdapter {

		private List<XingDongTai> data;

		public XingDongTaiAdapter(List<XingDongTai> data) {

		}

		public XingDongTaiAdapter(List<XingDongTai> data, XingDongtaiActivity xingDongtaiActivity) {
			this.data = data;
		}

		public void setData(List<XingDongTai> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Returns 0 before any data has been set.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single holder field shared across getView calls; each call reassigns it before use.
		 */
		ViewHolder holder = null;

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final XingDongTai item = data.get(position);
			// Each row gets its own comment adapter over that post's comment list, stored in the
			// activity's adapter2 field.
			adapter2 = new XingDongTaiCommentAdapter(data.get(position).getComment(), XingDongtaiActivity.this);
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(XingDongtaiActivity.this);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xingdongtai_item, null);
				fb = FinalBitmap.create(XingDongtaiActivity.this);
				InputStream is = getResources().openRawResource(R.drawable.default_image);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// The placeholder bitmap is decoded at reduced size for each new holder and used
				// as both the loading and the error image.
				options.inSampleSize = 10;
				holder.default_image = BitmapFactory.decodeStream(is, null, options);
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.imgtouxiang = (SmartImageView2) convertView.findViewById(R.id.avatar);
				holder.username = (TextView) convertView.findViewById(R.id.username);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
				holder.image4 = (ImageView) convertView.findViewById(R.id.image4);
				holder.image5 = (ImageView) convertView.findViewById(R.id.image5);
				holder.digg = (ImageView) convertView.findViewById(R.id.digg);
				holder.comment = (ImageView) convertView.findViewById(R.id.comment);
				holder.delete = (ImageView) convertView.findViewById(R.id.delete);
				holder.diggmember = (TextView) convertView.findViewById(R.id.diggmember);
				holder.listView1 = (ListView) convertView.findViewById(R.id.listView1);
				holder.imageLin = (LinearLayout) convertView.findViewById(R.id.imageLin);
				holder.imageLin2 = (LinearLayout) convertView.findViewById(R.id.imageLin2);

				Display display = getWindowManager().getDefaultDisplay();
				ViewGroup.LayoutParams lptop = holder.imageLin.getLayoutParams();
				// The two image rows are one third of (display width - 45) pixels high, e.g. a
				// width of 1080 gives 345.
				lptop.height = (display.getWidth() - 45) / 3;
				holder.imageLin.setLayoutParams(lptop);
				lptop = holder.imageLin2.getLayoutParams();
				lptop.height = (display.getWidth() - 45) / 3;
				holder.imageLin2.setLayoutParams(lptop);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String tempname;
			String doggm = "";
			// Builds a comma-separated liker line with each name cut to five characters plus
			// "...", and with no comma after the last name, e.g. "Amy" and "Christopher" give
			// "Amy,Chris...".
			if (item.getDigg().size() != 0) {
				for (int i = 0; i < item.getDigg().size() - 1; i++) {
					if (((Digg) item.getDigg().get(i)).getNickname().length() > 5) {
						tempname = (((Digg) item.getDigg().get(i)).getNickname().substring(0, 5)) + "...";
					} else {
						tempname = ((Digg) item.getDigg().get(i)).getNickname();
					}
					doggm = doggm + tempname + ",";
				}
				if (((Digg) item.getDigg().get(item.getDigg().size() - 1)).getNickname().length() > 5) {
					tempname = (((Digg) item.getDigg().get(item.getDigg().size() - 1)).getNickname().substring(0, 5)) + "...";
				} else {
					tempname = ((Digg) item.getDigg().get(item.getDigg().size() - 1)).getNickname();
				}
				doggm = doggm + tempname;
			}

			holder.diggmember.setText(doggm);

			// The delete button is hidden only when is_allow_delete is "0".
			if (item.getIs_allow_delete().equals("0")) {
				holder.delete.setVisibility(View.GONE);
			} else {
				holder.delete.setVisibility(View.VISIBLE);
			}
			holder.listView1.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
			// Gives the nested ListView a height that fits every comment row plus the dividers
			// between them, e.g. 3 rows of 40px and a 2px divider give 124.
			int totalHeight = 0;
			for (int i = 0; i < adapter2.getCount(); i++) {
				View listItem = adapter2.getView(i, null, holder.listView1);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = holder.listView1.getLayoutParams();
			params.height = totalHeight + (holder.listView1.getDividerHeight() * (adapter2.getCount() - 1));
			holder.listView1.setLayoutParams(params);

			// Images come as one comma-separated string; one to three fill the first row, and four
			// or five also show the second row. INVISIBLE keeps an empty slot's space in its row
			// while GONE removes it, and a count above five matches no branch.
			if (item.getImages() != null && !item.getImages().equals("")) {
				holder.imageLin.setVisibility(View.VISIBLE);
				final String[] imageArray = item.getImages().split(",");
				if (imageArray.length == 1) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.INVISIBLE);
					holder.image3.setVisibility(View.INVISIBLE);
					holder.image4.setVisibility(View.GONE);
					holder.image5.setVisibility(View.GONE);
					holder.imageLin2.setVisibility(View.GONE);
					// Thumbnail size drops as the image count rises: 200x180 for one image, down
					// to 130x70 for five.
					fb.display(holder.image1, HTTPTools.getThumbnailUrl(imageArray[0], 200, 180), holder.default_image, holder.default_image);
				}
				if (imageArray.length == 2) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.INVISIBLE);
					holder.image4.setVisibility(View.GONE);
					holder.image5.setVisibility(View.GONE);
					holder.imageLin2.setVisibility(View.GONE);
					fb.display(holder.image1, HTTPTools.getThumbnailUrl(imageArray[0], 200, 150), holder.default_image, holder.default_image);
					fb.display(holder.image2, HTTPTools.getThumbnailUrl(imageArray[1], 200, 150), holder.default_image, holder.default_image);
				}
				if (imageArray.length == 3) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.GONE);
					holder.image5.setVisibility(View.GONE);
					holder.imageLin2.setVisibility(View.GONE);
					fb.display(holder.image1, HTTPTools.getThumbnailUrl(imageArray[0], 170, 120), holder.default_image, holder.default_image);
					fb.display(holder.image2, HTTPTools.getThumbnailUrl(imageArray[1], 170, 120), holder.default_image, holder.default_image);
					fb.display(holder.image3, HTTPTools.getThumbnailUrl(imageArray[2], 170, 120), holder.default_image, holder.default_image);
				}
				if (imageArray.length == 4) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.VISIBLE);
					holder.image5.setVisibility(View.INVISIBLE);
					holder.imageLin2.setVisibility(View.VISIBLE);
					fb.display(holder.image1, HTTPTools.getThumbnailUrl(imageArray[0], 150, 100), holder.default_image, holder.default_image);
					fb.display(holder.image2, HTTPTools.getThumbnailUrl(imageArray[1], 150, 100), holder.default_image, holder.default_image);
					fb.display(holder.image3, HTTPTools.getThumbnailUrl(imageArray[2], 150, 100), holder.default_image, holder.default_image);
					fb.display(holder.image4, HTTPTools.getThumbnailUrl(imageArray[3], 150, 100), holder.default_image, holder.default_image);

				}

				if (imageArray.length == 5) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.VISIBLE);
					holder.image5.setVisibility(View.VISIBLE);
					holder.imageLin2.setVisibility(View.VISIBLE);
					fb.display(holder.image1, HTTPTools.getThumbnailUrl(imageArray[0], 130, 70), holder.default_image, holder.default_image);
					fb.display(holder.image2, HTTPTools.getThumbnailUrl(imageArray[1], 130, 70), holder.default_image, holder.default_image);
					fb.display(holder.image3, HTTPTools.getThumbnailUrl(imageArray[2], 130, 70), holder.default_image, holder.default_image);
					fb.display(holder.image4, HTTPTools.getThumbnailUrl(imageArray[3], 130, 70), holder.default_image, holder.default_image);
					fb.display(holder.image5, HTTPTools.getThumbnailUrl(imageArray[4], 130, 70), holder.default_image, holder.default_image);

				}

			} else {
				holder.imageLin.setVisibility(View.GONE);
				holder.imageLin2.setVisibility(View.GONE);
			}

			holder.username.setText(item.getNickname());

			holder.title.setText(item.getContent());
			holder.time.setText(item.getAddtime());

			String imageUrl = item.getAvatar();
			// The tag is set to the URL just before the check, so the avatar loads whenever the
			// URL is non-null.
			holder.imgtouxiang.setTag(imageUrl);
			if (holder.imgtouxiang.getTag() != null && holder.imgtouxiang.getTag().equals(imageUrl)) {
				holder.imgtouxiang.setImageUrl(imageUrl);
			}

			// Each image click opens the detail screen with the post's full image list and that
			// image's index.
			holder.image1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(XingDongtaiActivity.this, MaoYouImageDetailsActivity.class);
					final String[] images = item.getImages().split(",");
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 0);
					intent.putExtras(b);
					startActivity(intent);
				}
			});

			holder.image2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(XingDongtaiActivity.this, MaoYouImageDetailsActivity.class);
					final String[] images = item.getImages().split(",");
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 1);
					intent.putExtras(b);
					startActivity(intent);
				}
			});

			holder.image3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(XingDongtaiActivity.this, MaoYouImageDetailsActivity.class);
					final String[] images = item.getImages().split(",");
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 2);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			holder.image4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(XingDongtaiActivity.this, MaoYouImageDetailsActivity.class);
					final String[] images = item.getImages().split(",");
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 3);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			holder.image5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(XingDongtaiActivity.this, MaoYouImageDetailsActivity.class);
					final String[] images = item.getImages().split(",");
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 4);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			holder.imgtouxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A null token means not logged in, so the click goes to login; otherwise it
					// opens the friend screen unless the member id is "0" or belongs to the
					// current user.
					if (App.getInstance().getToken() != null) {
						if (!item.getMember_id().equals("0") && !item.getMember_id().equals(App.getInstance().getCUserInfo().getId())) {
							Intent intent = new Intent(XingDongtaiActivity.this, AddFriendActivity.class);
							intent.putExtra("memberid", item.getMember_id());
							startActivity(intent);
						}
					} else {
						startActivity(new Intent(XingDongtaiActivity.this, LoginActivity.class));
					}
				}
			});
			// is_digg values other than "1" and "0" leave the icon from the recycled view.
			if (item.getIs_digg().equals("1")) {
				holder.digg.setImageResource(R.drawable.icon_like_blue);
			} else if (item.getIs_digg().equals("0")) {
				holder.digg.setImageResource(R.drawable.icon_dig);
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is saved before the request so dhandler knows which row to
					// remove.
					deletepostion = position;
					progressDialog.show();
					DeleteInfo(item.getTweet_id());
				}
			});
			holder.digg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Likes or unlikes depending on the row's current is_digg, after saving the
					// position for the reply Handler.
					zanpostion = position;
					if (item.getIs_digg().equals("0")) {
						progressDialog.show();
						ZanInfo(item.getTweet_id());
					} else if (item.getIs_digg().equals("1")) {
						progressDialog.show();
						DeleteZanInfo(item.getTweet_id());
					}
				}
			});
			holder.comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the shared comment bar and keyboard. The target post id and position
					// are recorded on every press, including the press that closes the bar.
					if (flag) {
						RelativeLayoutcomment.setVisibility(View.VISIBLE);
						editcomment.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) editcomment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						flag = false;
					} else {
						RelativeLayoutcomment.setVisibility(View.INVISIBLE);
						closeKeyboard(XingDongtaiActivity.this);
						flag = true;
					}
					project_id = item.getTweet_id();
					commentpostion = position;
				}
			});

			return convertView;
		}

	}

	public class ViewHolder {
		Bitmap default_image;
		SmartImageView2 imgtouxiang;
		TextView username, time, title, diggmember;
		ImageView image1, image2, image3, image4, image5, comment, delete, digg;
		ListView listView1;
		LinearLayout imageLin, imageLin2;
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
	AVFile avFile;
	List<AVFile> avFiles;
	/**
	 * Id of the post being commented on, set by the row's comment button and read by the send
	 * click and CommentInfo.
	 */
	String project_id;
}
