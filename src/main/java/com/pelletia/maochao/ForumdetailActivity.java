/*
 * Shows one forum post and its replies. onCreate binds the views, shows a progress dialog and
 * calls getForumInfo, which fetches the post on a background thread and signals mhandler. mhandler
 * fills the header from element 0, shows up to two images, removes element 0 so the list keeps
 * only replies, and sizes the ListView to fit all of them. Like, brick and comment actions check
 * for a stored token first, post on background threads and report back through their own handlers.
 * Clicking an avatar fetches that member's profile and opens AddFriendActivity through ghandler.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.entity.ForumDetail;
import com.pelletia.entity.ForumDetailOtherInfo;
import com.pelletia.entity.Friend;
import com.pelletia.view.SmartImageView2;
import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ForumdetailActivity extends Activity implements
		View.OnClickListener {
	RelativeLayout RelativeLayout1;
	RelativeLayout RelativeLayout2;
	RelativeLayout RelativeLayout3;
	RelativeLayout RelativeLayoutcomment;
	private SharedPreferences sharedPreferences;
	private SmartImageView2 xmicon;
	private TextView name;
	private TextView time;
	private TextView title;
	private TextView content;
	private TextView down;
	private TextView textzan;
	private TextView textpai;
	private TextView textcomment;
	private ListView lv;

	private FinalBitmap fb;
	String[] desc;
	EditText editcomment;
	ImageView imagezan;
	ImageView imagepai;
	ImageView imagecomment;
	ImageView imageView5;
	ImageView plsl;
	LinearLayout imageLinearLayout;
	ImageView ivForum1, ivForum2;
	ImageView xqwback;
	String id;
	List<Friend> listFriend = null;
	String[] friendmessage = new String[3];
	private ProgressDialog progressDialog = null;
	/**
	 * flag2 tracks the comment panel: true means hidden, so the next comment click opens it; each
	 * open or close flips it.
	 */
	Boolean flag = true;
	Boolean flag2 = true;
	/**
	 * Both lists are parsed from the same response: mhandler removes the post entry from
	 * listForumDetail, while listForumDetail2 keeps it so later clicks can still read the post's
	 * images and author.
	 */
	List<ForumDetail> listForumDetail = null;
	List<ForumDetail> listForumDetail2 = null;
	/**
	 * Built with a null list at construction; mhandler replaces it with an adapter over the parsed
	 * replies.
	 */
	public ForumDetailAdapter adapter = new ForumDetailAdapter(listForumDetail);
	/**
	 * Replaced by the parse in getForumInfo, which can leave it null; mhandler checks for that.
	 */
	ForumDetailOtherInfo listForumDetailOtherInfo = new ForumDetailOtherInfo();

	/**
	 * Created during activity construction, so it runs on the main thread; the background fetch
	 * only sends message 1 here and all view updates happen in this handler.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// Dismissed first so the non-cancelable dialog closes on both the failure and the
				// success path.
				progressDialog.dismiss();
				if (listForumDetailOtherInfo == null || listForumDetail == null) {
					Toast.makeText(ForumdetailActivity.this, "数据加载失败",
							Toast.LENGTH_SHORT).show();
				} else {
					fb = FinalBitmap.create(ForumdetailActivity.this);
					InputStream is = getResources().openRawResource(
							R.drawable.default_image);
					// inSampleSize 5 decodes the placeholder at one fifth of its width and height,
					// e.g. 500x500 becomes 100x100, and it is shown while FinalBitmap loads each
					// post image.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 5;
					Bitmap default_image = BitmapFactory.decodeStream(is,
							null, options);
					try {
						is.close();
					} catch (IOException e) {
					}
					// Element 0 of the parsed list is the post itself; the rest are replies.
					xmicon.setImageUrl(listForumDetail.get(0).getAvatar());
					// Replaces the activity-wide listener set in onCreate, so after loading an
					// avatar click goes straight to Getuser.
					xmicon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reads listForumDetail2 because by click time listForumDetail has
							// lost its first entry to the remove below.
							Getuser(listForumDetail2.get(0).getMember_id());
						}
					});
					name.setText(listForumDetail.get(0).getNickname());
					time.setText(listForumDetail.get(0).getAddtime());
					title.setText(listForumDetail.get(0).getTitle());
					content.setText(listForumDetail.get(0).getContent());
					textzan.setText(listForumDetailOtherInfo.getDigg());
					textpai.setText(listForumDetail.get(0).getBrick());
					textcomment.setText(listForumDetailOtherInfo.getReplies());
					ivForum1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 启动图片浏览器
							Intent intent = new Intent(ForumdetailActivity.this,
									MaoYouImageDetailsActivity.class);
							// The full image array is passed and position picks which one the
							// viewer opens on; here 0, and 1 for the second thumbnail.
							String[] urls = listForumDetail2.get(0).getImages();
							Bundle b=new Bundle();
			                b.putStringArray("images", urls);
			                b.putInt("position", 0);
			                intent.putExtras(b);
							startActivity(intent);
						}
					});

					ivForum2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 启动图片浏览器
							Intent intent = new Intent(ForumdetailActivity.this,
									MaoYouImageDetailsActivity.class);
							String[] urls = listForumDetail2.get(0).getImages();
							 Bundle b=new Bundle();
				                b.putStringArray("images", urls);
				                b.putInt("position", 1);
				                intent.putExtras(b);
								startActivity(intent);
						}
					});
					// Two or more images show the first two; exactly one shows only ivForum1 and
					// leaves ivForum2 as the layout set it; none hides both.
					if (listForumDetail.get(0).getImages().length >= 2) {
						ivForum1.setVisibility(View.VISIBLE);
						ivForum2.setVisibility(View.VISIBLE);
						fb.display(ivForum1, listForumDetail.get(0).getImages()[0],
								default_image);
						fb.display(ivForum2,
								listForumDetail.get(0).getImages()[1], default_image);
					}
					if (listForumDetail.get(0).getImages().length == 1) {
						ivForum1.setVisibility(View.VISIBLE);
						fb.display(ivForum1, listForumDetail.get(0).getImages()[0],
								default_image);
					}
					if (listForumDetail.get(0).getImages().length == 0) {
						ivForum1.setVisibility(View.GONE);
						ivForum2.setVisibility(View.GONE);
					}
					// Drops the post entry so the adapter lists replies only.
					listForumDetail.remove(0);
					adapter = new ForumDetailAdapter(listForumDetail);
					lv.setAdapter(adapter);
					// Measures every row with unspecified size and sets the ListView to the sum
					// plus dividers plus 10px, so it shows all rows at full height. Example: 3
					// rows of 100px with a 2px divider give 300 + 2*2 + 10 = 314.
					int totalHeight = 0;
					for (int i = 0; i < adapter.getCount(); i++) {
						View listItem = adapter.getView(i, null, lv);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}

					ViewGroup.LayoutParams params = lv.getLayoutParams();
					params.height = totalHeight
							+ (lv.getDividerHeight() * (adapter.getCount() - 1)) + 10;

					lv.setLayoutParams(params);
				}

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forumdetail);

		// This local shadows the xqwback field, which stays null; the view is cast to
		// ThumbnailView here.
		ThumbnailView xqwback = (ThumbnailView) findViewById(R.id.xqwback);
		xqwback.setOnClickListener(this);
		Intent intent = getIntent();
		// The launching Intent must carry an "id" string extra; it names the post for the fetch,
		// comment, like and brick requests.
		Bundle bundle = intent.getExtras();
		// 查找帖子用
		id = bundle.getString("id");
		// 存储并查找用户帖子信息
		name = (TextView) this.findViewById(R.id.name);
		time = (TextView) this.findViewById(R.id.time);
		title = (TextView) this.findViewById(R.id.title);
		content = (TextView) this.findViewById(R.id.content);
		xmicon = (SmartImageView2) this.findViewById(R.id.xmicon);
		textzan = (TextView) this.findViewById(R.id.textzan);
		textzan.setOnClickListener(this);
		imagezan = (ImageView) this.findViewById(R.id.imagezan);
		imagezan.setOnClickListener(this);
		imagepai = (ImageView) this.findViewById(R.id.imagepai);
		imagepai.setOnClickListener(this);
		imagecomment = (ImageView) this.findViewById(R.id.imagecomment);
		imagecomment.setOnClickListener(this);
		textpai = (TextView) this.findViewById(R.id.textpai);
		textpai.setOnClickListener(this);
		textcomment = (TextView) this.findViewById(R.id.textcomment);
		textcomment.setOnClickListener(this);
		editcomment = (EditText) this.findViewById(R.id.editcomment);
		imageView5 = (ImageView) this.findViewById(R.id.imageView5);
		down = (TextView) this.findViewById(R.id.down);
		plsl = (ImageView) this.findViewById(R.id.plsl);
		plsl.setOnClickListener(this);
		RelativeLayout1 = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout1);
		RelativeLayout1.setOnClickListener(this);
		RelativeLayout2 = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout2);
		RelativeLayout2.setOnClickListener(this);
		RelativeLayout3 = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout3);
		RelativeLayout3.setOnClickListener(this);
		RelativeLayoutcomment = (RelativeLayout) this
				.findViewById(R.id.RelativeLayoutcomment);
		RelativeLayoutcomment.setOnClickListener(this);
		ivForum1 = (ImageView) this.findViewById(R.id.image1);
		ivForum2 = (ImageView) this.findViewById(R.id.image2);
		xmicon.setOnClickListener(this);
		lv = (ListView) this.findViewById(R.id.listView1);
		imageLinearLayout = (LinearLayout) this
				.findViewById(R.id.imageLinearLayout);

		// The dialog can't be cancelled by the user; only mhandler or the no-token branch of the
		// comment send dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(false);
		// window的参数和属性设置
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f; // 设置背景透明度
		lp.dimAmount = 0.8f; // 设置遮罩透明度
		window.setAttributes(lp);
		progressDialog.show();
		// The load starts only after every view is bound, since mhandler writes to them.
		getForumInfo();
	}

	@Override
	public void onClick(View v) {
		// This local id is the clicked view's id and shadows the post id field within this method.
		int id = v.getId();
		if (id == R.id.textcomment || id == R.id.imagecomment
				|| id == R.id.RelativeLayout3) {
			// The first click opens the panel, focuses the editor and shows the keyboard; the next
			// click hides both again.
			if (flag2) {
				RelativeLayoutcomment.setVisibility(View.VISIBLE);
				down.setVisibility(View.VISIBLE);
				editcomment.requestFocus();
				editcomment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				editcomment.setSingleLine(false);
				editcomment.setFocusable(true);
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(editcomment, 0);
				flag2 = false;
			} else {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editcomment.getWindowToken(), 0);
				RelativeLayoutcomment.setVisibility(View.INVISIBLE);
				down.setVisibility(View.GONE);
				flag2 = true;
			}
		}
		if (id == R.id.xqwback) {
			finish();
		}

		if (id == R.id.textzan || id == R.id.imagezan
				|| id == R.id.RelativeLayout1) {

			// An empty stored token counts as logged out and opens LoginActivity instead of
			// sending the request.
			SharedPreferences sharedPreferences = getSharedPreferences(
					"maochao", MODE_PRIVATE);
			String usernameString = sharedPreferences.getString(
					"token", "");
			if ("".equals(usernameString)) {
				Intent intent = new Intent(ForumdetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				ZanInfo();
			}

		}
		if (id == R.id.textpai || id == R.id.imagepai
				|| id == R.id.RelativeLayout2) {

			SharedPreferences sharedPreferences = getSharedPreferences(
					"maochao", MODE_PRIVATE);
			String usernameString = sharedPreferences.getString(
					"token", "");
			if ("".equals(usernameString)) {
				Intent intent = new Intent(ForumdetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				PaiInfo();
			}

		}
		// Send button: after sending, or after rejecting blank text or a missing token, the panel
		// always closes and flag2 is reset to true.
		if (id == R.id.plsl) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"maochao", MODE_PRIVATE);
			String usernameString = sharedPreferences.getString(
					"token", "");
			if ("".equals(usernameString)) {
				progressDialog.dismiss();
				Intent intent = new Intent(ForumdetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// Text is trimmed only for this check; CommentInfo sends it untrimmed.
				if (editcomment.getText().toString().trim().equals("")) {
					Toast.makeText(ForumdetailActivity.this, "评论不能为空",
							Toast.LENGTH_SHORT).show();

				} else {

					CommentInfo();
				}

			}
			closeKeyboard(ForumdetailActivity.this);
			RelativeLayoutcomment.setVisibility(View.INVISIBLE);
			down.setVisibility(View.GONE);
			flag2 = true;
		}

		// 进入用户详情
		if (id == R.id.xmicon && listForumDetail != null) {

			Getuser(listForumDetail.get(0).getMember_id());
		}

	}

	/**
	 * 关闭键盘事件
	 */

	public static void closeKeyboard(Activity context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; the window token comes from whichever view
		// currently has focus.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), 2);
		}

	}

	/**
	 * 获取帖子详情的线程
	 */
	private void getForumInfo() {
		// Network calls run off the main thread; the parsed results are written to the fields
		// before message 1 is sent, so mhandler sees them.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				String result = HTTPTools
						.DatebyparamsGet("http://api.forum.example/forum/get?id="
								+ id);
				listForumDetail = JsonTools.getPostDetail(result);
				listForumDetail2 = JsonTools.getPostDetail(result);
				listForumDetailOtherInfo = JsonTools.getPostDetailOtherInfo(result);
				

				// Sent even when parsing fails, so the dialog is always dismissed.
				mhandler.sendEmptyMessage(1);

			}
		}).start();
	}

	Handler chandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The reply array holds a status at index 0, a message to show at 1 and a code at 2;
			// code "401" sends the user to login.
			if (msg.what == 1) {
				String[] desc = (String[]) msg.obj;
				if ("401".equals(desc[2])) {

					Intent intent = new Intent(ForumdetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {

					// A successful comment reloads the whole post so the new reply appears, and
					// clears the editor.
					getForumInfo();
					adapter.notifyDataSetChanged();
					editcomment.setText(null);

				}
				Toast.makeText(ForumdetailActivity.this, desc[1],
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void CommentInfo() {
		// Reads editcomment's text from the background thread and posts it with the token, using
		// the post id as reply_id.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"maochao", Context.MODE_PRIVATE);
				String token = sharedPreferences.getString("token", "");

				params.put("token", token);
				params.put("reply_id", id);
				params.put("content", editcomment.getText().toString());

				String result = HTTPTools.DatebyparamsPost(params,
						ServicePath.COMMENT);
				String[] reply = JsonTools.getapplyceoData(result);
				desc = reply;

				chandler.obtainMessage(1, reply).sendToTarget();

			}
		}).start();
	}

	Handler zhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// On "success" the like count is bumped locally by one, e.g. "12" becomes "13",
			// without reloading the post.
			if (msg.what == 1) {
				String[] desc = (String[]) msg.obj;
				if ("401".equals(desc[2])) {
					progressDialog.dismiss();
					Intent intent = new Intent(ForumdetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else if ("success".equals(desc[0])) {
					int num = Integer.parseInt(textzan.getText().toString()) + 1;
					textzan.setText(String.valueOf(num));
				}
				Toast.makeText(ForumdetailActivity.this, desc[1],
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void ZanInfo() {
		// Posts the token and post id to the like endpoint and hands the parsed reply to zhandler.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"maochao", Context.MODE_PRIVATE);
				String token = sharedPreferences.getString("token", "");
				params.put("token", token);
				params.put("id", id);

				String result = HTTPTools.DatebyparamsPost(params,
						ServicePath.ZAN);
				String[] reply = JsonTools.getapplyceoData(result);
				desc = reply;

				zhandler.obtainMessage(1, reply).sendToTarget();

			}
		}).start();
	}

	Handler phandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Same as zhandler but for the brick count in textpai.
			if (msg.what == 1) {
				String[] desc = (String[]) msg.obj;
				if ("401".equals(desc[2])) {
					progressDialog.dismiss();
					Intent intent = new Intent(ForumdetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else if ("success".equals(desc[0])) {
					int num = Integer.parseInt(textpai.getText().toString()) + 1;
					textpai.setText(String.valueOf(num));
				}
				Toast.makeText(ForumdetailActivity.this, desc[1],
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void PaiInfo() {
		// Posts the token and post id to the brick endpoint and hands the parsed reply to
		// phandler.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"maochao", Context.MODE_PRIVATE);
				String token = sharedPreferences.getString("token", "");
				params.put("token", token);
				params.put("id", id);

				String result = HTTPTools.DatebyparamsPost(params,
						ServicePath.BRICK);
				String[] reply = JsonTools.getapplyceoData(result);
				desc = reply;

				phandler.obtainMessage(1, reply).sendToTarget();

			}
		}).start();
	}

	Handler ghandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// friendmessage holds an id parsed as Long, a peerId and an isAdd flag parsed as
			// Integer; a null first entry means no profile was found and nothing opens.
			if (friendmessage[0] != null) {
				Intent intent = new Intent(ForumdetailActivity.this,
						AddFriendActivity.class);
				intent.putExtra("id", Long.valueOf(friendmessage[0]));
				intent.putExtra("peerId", friendmessage[1]);
				intent.putExtra("isAdd", Integer.valueOf(friendmessage[2]));
				startActivity(intent);
			}
		}
	};

	/**
	 * 访问服务器的线程
	 */
	private void Getuser(final String member_id) {
		// Fetches a member's profile by member_id, stores the parsed array in the shared
		// friendmessage field and then signals ghandler, which reads that field on the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"maochao", Context.MODE_PRIVATE);
				String token = sharedPreferences.getString("token", "");
				params.put("token", token);
				params.put("member_id", member_id);

				String result = HTTPTools.DatebyparamsPost(params,
						ServicePath.SEARCHPROFILE);
				friendmessage = JsonTools.getFindFriendData(result);
				ghandler.sendEmptyMessage(1);

			}
		}).start();
	}

	/**
	 * 自定义适配器
	 */
	public class ForumDetailAdapter extends BaseAdapter {
		/**
		 * Reply rows shown below the post; mhandler passes in the list after the post entry is
		 * removed.
		 */
		private List<ForumDetail> data;

		public void setData(List<ForumDetail> data) {
			this.data = data;
		}

		public ForumDetailAdapter(List<ForumDetail> data) {
			super();
			this.data = data;
		}

		/**
		 * Works like the activity's ghandler, reading the same friendmessage field.
		 */
		Handler ghandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (friendmessage[0] != null) {
					Intent intent = new Intent(ForumdetailActivity.this,
							AddFriendActivity.class);
					intent.putExtra("id", Long.valueOf(friendmessage[0]));
					intent.putExtra("peerId", friendmessage[1]);
					intent.putExtra("isAdd", Integer.valueOf(friendmessage[2]));
					startActivity(intent);
				}
			}
		};

		public ForumDetailAdapter(List<ForumDetail> listForumDetail,
				ForumdetailActivity forumdetailActivity) {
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
			// The row position doubles as its id, since rows carry no stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ForumDetail ForumDetail = data.get(position);
			// Reused rows skip inflation, but all child lookups and bindings run again for every
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(ForumdetailActivity.this)
						.inflate(R.layout.forumdetail_item, null);
			}

			fb = FinalBitmap.create(ForumdetailActivity.this);

			SmartImageView2 ivPic = (SmartImageView2) convertView
					.findViewById(R.id.xmicon);
			TextView pname = (TextView) convertView.findViewById(R.id.pname);
			TextView ptime = (TextView) convertView.findViewById(R.id.ptime);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			ivPic.setImageUrl(ForumDetail.getAvatar());
			pname.setText(ForumDetail.getNickname());
			ptime.setText(ForumDetail.getAddtime());
			content.setText(ForumDetail.getContent());

			ivPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each row's avatar opens the profile of that reply's author, captured when
					// the row was bound.
					Getuser(ForumDetail.getMember_id());
				}
			});
			return convertView;

		}

		/**
		 * Same request as the activity's Getuser, but it signals the adapter's own handler.
		 */
		private void Getuser(final String member_id) {
			new Thread(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					SharedPreferences sharedPreferences = getSharedPreferences(
							"maochao", Context.MODE_PRIVATE);
					String token = sharedPreferences.getString("token",
							"");
					params.put("token", token);
					params.put("member_id", member_id);

					String result = HTTPTools.DatebyparamsPost(params,
							ServicePath.SEARCHPROFILE);
					friendmessage = JsonTools.getFindFriendData(result);
					ghandler.sendEmptyMessage(1);

				}
			}).start();
		}
	}

}
