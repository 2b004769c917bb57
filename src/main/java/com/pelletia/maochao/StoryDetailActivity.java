/*
 * Shows one article, whose id comes from the launching Intent, by loading its page into a WebView,
 * and lists the article's comments, with a comment count and a box for posting a new comment. Each
 * network call (page fetch, comment list, comment count, posting a comment, profile lookup) runs
 * on a new background thread and then sends message 1 to its own Handler. That Handler updates
 * views on the UI thread. The fields listStroyComment, desc, ccrm and friendmessage carry results
 * from the worker threads to those Handlers. A spinner dialog opened in onCreate stays up until
 * the first comment list arrives.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.entity.ForumDetail;
import com.pelletia.entity.Friend;
import com.pelletia.entity.StroyComment;
import com.pelletia.view.SmartImageView2;
import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class StoryDetailActivity extends Activity implements OnClickListener {
	String id;
	private WebView webView;
	LinearLayout mll;
	private ListView lv;
	/**
	 * Used twice with the same id query: the WebView loads this page, and getStroyDetailInfo also
	 * fetches it on a background thread.
	 */
	public static String PATH = "http://mc.storyapp.example/article/show";
	public static String PATH2 = "http://mc.storyapp.example/article/get_comments";
	public static String PATH3 = "http://mc.storyapp.example/article/send_comment";
	public static String PATH4 = "http://mc.storyapp.example/article/get_comments_count";
	private FinalBitmap fb;
	ThumbnailView xqwback, plsl;
	EditText editcomment;
	String[] desc;
	/**
	 * Filled by Getuser from the profile lookup: index 0 is the member id as a number, 1 the peer
	 * id, and 2 an integer flag passed on as isAdd.
	 */
	String[] friendmessage = new String[3];
	List<Friend> listFriend = null;
	TextView textfb;
	String ccrm;
	/**
	 * The count handler runs after every count fetch, including each one that follows a posted
	 * comment, so this flag keeps the TextWatcher from being added more than once.
	 */
	boolean ccWatcherAdded = false;

	private ProgressDialog progressDialog = null;// 请稍后进度条,场景请求后台数据
	List<StroyComment> listStroyComment = null;// 文章评论列表
	/**
	 * Built while listStroyComment is still null. gchandler replaces it once the comments are
	 * loaded.
	 */
	public StroyCommentAdapter adapter = new StroyCommentAdapter(listStroyComment);// 文章评论适配器

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storydetail);
		xqwback = (ThumbnailView) findViewById(R.id.xqwback);
		xqwback.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		id = extras.getString("id");
		lv = (ListView) findViewById(R.id.listView1);

		editcomment = (EditText) findViewById(R.id.editcomment);
		editcomment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 多行
		editcomment.setSingleLine(false);
		plsl = (ThumbnailView) findViewById(R.id.plsl);
		plsl.setOnClickListener(this);
		textfb = (TextView) findViewById(R.id.textfb);
		// 请稍后进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等...");
		// The dialog cannot be cancelled, so the only thing that closes it is gchandler receiving
		// the comment list.
		progressDialog.setCancelable(false);// 用户不能取消
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f; // 透明度
		lp.dimAmount = 0.8f; // 黑暗度
		window.setAttributes(lp);
		progressDialog.show();
		// The page fetch, the comment list and the count each start their own thread, so their
		// results can arrive in any order.
		getStroyDetailInfo();

		init();

		// 加载网络
		getComment();
		Comment_CountInfo();

	}

	/**
	 * 点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		// A click that ClickFilter reports as a fast repeat is dropped, so one tap cannot post the
		// same comment twice.
		if (ClickFilter.isFastDoubleClick()) {
			return;
		} else {

			switch (v.getId()) {
			case R.id.xqwback:
				finish();
				break;
			case R.id.plsl:

				String token = getSharedPreferences("maochao", MODE_PRIVATE).getString("token", "");

				// An empty stored token means nobody is logged in, so the user is sent to
				// LoginActivity and no request is made.
				if ("".equals(token)) {

					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);

				} else {
					// Input made only of whitespace is rejected here, but CommentInfo sends the
					// text untrimmed.
					if (editcomment.getText().toString().trim().equals("")) {
						Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					} else {
						CommentInfo();
					}
					
				}

				// Runs for every click on the post button, whether the user went to login, saw the
				// empty-text toast or posted a comment.
				closeKeyboard(this);
				break;

			default:
				break;
			}

		}

	}

	public static void closeKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Uses the window of the currently focused view to hide the soft keyboard.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
	private void init() {
		webView = new WebView(getApplicationContext());
		mll = (LinearLayout) findViewById(R.id.mll);
		// The WebView is created in code and added to the mll container, not taken from the
		// layout.
		mll.addView(webView);
		// 指定要加载的网页资源，也可以是网络上的某个网页

		webView.loadUrl(PATH + "?id=" + id);

		// 确保超链接点击后，点击链接后跳转的页面在当前应用中显示，而不是打开浏览器显示
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link is loaded in this same WebView, and returning true stops the system
				// from opening a browser.
				view.loadUrl(url);
				return true;
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy() to release the WebView that was added in init.
		webView.removeAllViews();
		webView.destroy();
	}

	// 获取文章详情web
	private void getStroyDetailInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The response is not read. Only message 1 is sent, to mhandler.
				HTTPTools.DatebyparamsGet(PATH + "?id=" + id);
				mhandler.sendEmptyMessage(1);
			}
		}).start();
	}

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgwhat = msg.what;
		}
	};

	// 获取文章评论
	private void getComment() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("article_id", id);
				String result = HTTPTools.DatebyparamsPost(params, PATH2);
				// Written on the worker thread and read by gchandler on the UI thread after
				// message 1.
				listStroyComment = JsonTools.getStroyComment(result);
				gchandler.sendEmptyMessage(1);

			}

		}).start();

	}

	// 根据获取的数据更新列表
	Handler gchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgwhat = msg.what;
			if (msgwhat == 1) {
				progressDialog.dismiss();
				// The new adapter takes its list from listStroyComment, which is already set by
				// the time this message is handled.
				adapter = new StroyCommentAdapter(listStroyComment);
				// The adapter is attached only when the list is non-null, because getCount would
				// call size() on a null list.
				if (listStroyComment != null) {
					lv.setAdapter(adapter);
				}
			}

		}
	};

	// 评论
	private void CommentInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				String token = getSharedPreferences("maochao", MODE_PRIVATE).getString("token", "");
				params.put("token", token);
				params.put("article_id", id);
				// The comment text is read from the EditText on the worker thread when the request
				// is built.
				params.put("content", editcomment.getText().toString());
				String result = HTTPTools.DatebyparamsPost(params, PATH3);
				desc = JsonTools.getapplyceoData(result);
				chandler.sendEmptyMessage(1);

			}

		}).start();

	}

	// 评论
	Handler chandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgwhat = msg.what;
			if (msgwhat == 1) {
				// desc[2] holds a status code and desc[1] the message shown to the user. A code of
				// "401" sends the user to log in again.
				String s = desc[2];
				if ("401".equals(s)) {
					Toast.makeText(StoryDetailActivity.this, desc[1],
							0).show();
					Intent intent = new Intent(StoryDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					
					// After a successful post, the comment list and the count are fetched again,
					// and the input box is cleared.
					getComment();
					Comment_CountInfo();
					adapter.notifyDataSetChanged();
					editcomment.setText(null);
					Toast.makeText(StoryDetailActivity.this, desc[1],
							0).show();
				}

			}

		}
	};

	// 获取评论数量
	private void Comment_CountInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("article_id", id);
				String result = HTTPTools.DatebyparamsPost(params, PATH4);
				// When there is no response, ccrm keeps its previous value and the handler shows
				// that value again.
				if(result!=null){
				ccrm = JsonTools.getComment_Count(result);
				}
				cchandler.sendEmptyMessage(1);

			}

		}).start();

	}

	// 评论数量
	Handler cchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgwhat = msg.what;
			if (msgwhat == 1) {
				// For example, a count of 12 shows "12评".
				textfb.setText(ccrm + "评");
				if (!ccWatcherAdded) {
				ccWatcherAdded = true;
				editcomment.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						// An empty box shows the count, for example "12评". Any typed text switches
						// the label to "发表", the post action.
						if(editcomment.getText().toString().equals("")){
							
							textfb.setText(ccrm + "评");
						}else{
							textfb.setText("发表");
						}
					}
				});
				}

			}

		}
	};

	/**
	 * 文章评论适配器
	 * 
	 * */
	public class StroyCommentAdapter extends BaseAdapter {
		private List<StroyComment> data;

		public void setData(List<StroyComment> data) {
			this.data = data;
		}

		public StroyCommentAdapter(List<ForumDetail> listForumDetail,
				ForumdetailActivity forumdetailActivity) {
		}

		public StroyCommentAdapter(List<StroyComment> listForumDetail) {
			// Reads the activity's listStroyComment field, not the argument, so it shows whatever
			// list that field holds when the adapter is built.
			this.data = listStroyComment;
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
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final StroyComment ForumDetail = data.get(position);
			// Recycled rows are reused as they are, and every field is set again below, so no old
			// data stays on a reused row.
			if (convertView == null) {
				convertView = LayoutInflater.from(StoryDetailActivity.this).inflate(
						R.layout.forumdetail_item, null);
			}

			fb = FinalBitmap.create(StoryDetailActivity.this);

			SmartImageView2 ivPic = (SmartImageView2) convertView.findViewById(R.id.xmicon);

			TextView pname = (TextView) convertView.findViewById(R.id.pname);
			TextView ptime = (TextView) convertView.findViewById(R.id.ptime);
			TextView content = (TextView) convertView.findViewById(R.id.content);

			ivPic.setImageUrl(ForumDetail.getAvatar());
			pname.setText(ForumDetail.getNickname());
			ptime.setText(ForumDetail.getAddtime());
			content.setText(ForumDetail.getContent());

			ivPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Tapping a commenter's avatar looks up that member's profile with the current
					// token.
					Getuser(ForumDetail.getMember_id());
				}

			});

			return convertView;
		}

		/**
		 * 个人中心
		 * 
		 * */
		private void Getuser(final String member_id) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String token = getSharedPreferences("maochao",
							MODE_PRIVATE).getString("token", "");
					params.put("token", token);
					params.put("member_id", member_id);

					String result = HTTPTools.DatebyparamsPost(params,
							ServicePath.SEARCHPROFILE);

					friendmessage = JsonTools.getFindFriendData(result);
					ghandler.sendEmptyMessage(1);

				}

			}).start();

		}

		Handler ghandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// AddFriendActivity opens only when the lookup returned a member id.
				// friendmessage[0] and [2] must then be numeric strings, or valueOf will throw.
				if (friendmessage[0] != null) {
					Intent intent = new Intent(StoryDetailActivity.this,
							AddFriendActivity.class);
					intent.putExtra("id", Long.valueOf(friendmessage[0]));
					intent.putExtra("peerId", friendmessage[1]);
					intent.putExtra("isAdd", Integer.valueOf(friendmessage[2]));
					startActivity(intent);

				}

			}
		};

	}

	

}
