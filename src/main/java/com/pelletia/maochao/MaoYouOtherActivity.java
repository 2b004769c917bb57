/*
 * Shows another member's feed of posts, with their comments and digg (like) names, and lets the
 * signed-in user comment, digg, open images and look up posters. onCreate reads member_id from the
 * launching intent and starts getMaoyouInfo. That method fetches on a worker thread, stores the
 * parsed results in the fields data, data2, listHost and message, and then signals mhandler, which
 * fills the header and binds a new adapter on the main thread. Comment and digg posts also run on
 * worker threads; their handlers call getMaoyouInfo2, whose handler m2handler refreshes the
 * existing adapter in place. A "401" in element 2 of a parsed result array sends the user to
 * LoginActivity.
 */
package com.pelletia.maochao;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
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

import com.pelletia.entity.DiggMember;
import com.pelletia.entity.Friend;
import com.pelletia.entity.Host;
import com.pelletia.entity.MaoYou;
import com.pelletia.entity.MaoYouComment;
import com.pelletia.view.SmartImageView2;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Activity that is also the click listener for its own buttons and the pull-to-refresh listener of
 * the XListView, so onClick, onRefresh and onLoadMore below are called by the framework and the
 * list.
 */
public class MaoYouOtherActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	
	private TextView nickname;
	SmartImageView2 avatar;
	ImageView background;
	ImageView xqwback;
	ImageView plsl;
	EditText editcomment;
	RelativeLayout RelativeLayoutcomment;
	/**
	 * Set by a row's comment or digg listener and read when the send button plsl is pressed, so a
	 * comment goes to the tweet of the row last tapped.
	 */
	String Tweet_id;
	String member_id;
	/**
	 * Only written by the ZanInfo worker thread; the other methods read the token into locals.
	 */
	String token;
	/**
	 * Result array from the comment and digg responses: index 1 is shown as a toast and index 2 is
	 * compared with "401".
	 */
	String[] desc;
	private TextView title;
	private TextView down;
	private FinalBitmap fb;
	List<Friend> listFriend=null; 
	public XListView mListView;
	/**
	 * Text passed to the list as its last refresh time; onRefresh replaces it with an HH:mm:ss
	 * stamp.
	 */
	String time="未记录";
	/**
	 * Replaced as a whole by JsonTools.getapplyceoData in the feed loads and in check_auth;
	 * handlers read index 1 as a message and index 2 as a status code.
	 */
	String[] message=new String[3];
	private ProgressDialog progressDialog = null;
	Boolean flag = true;
	/**
	 * True while the comment bar is hidden; the row comment listeners toggle it and sending a
	 * comment sets it back to true.
	 */
	Boolean flag2 = true;

	
	/**
	 * Header data (nickname, avatar, background) for the member whose feed is shown; replaced on
	 * every feed load.
	 */
	Host listHost = new Host();
	List<MaoYou> data = new ArrayList<MaoYou>();
	public static String PATH="http://app.example/member/get_tweets";
	public static String CommentPATH="http://app.example/member/comment_tweet";
	public static String DiggPATH="http://app.example/member/digg_tweet";
	
	/**
	 * Placeholder built with the one-argument constructor; mhandler replaces it with an adapter
	 * bound to the fetched list before the list first gets an adapter.
	 */
	public MaoYouAdapter adapter = new MaoYouAdapter(data);
	List<MaoYouComment> data2 = new ArrayList<MaoYouComment>();
	/**
	 * Reassigned by MaoYouAdapter.getView for every row it binds, so it holds the comments of the
	 * last row bound, not those of one fixed post.
	 */
	public MaoYouCommentAdapter adapter2 = new MaoYouCommentAdapter(data2);
	List<DiggMember> listDiggMember=null; 
	
	/**
	 * Main-thread handler used only to delay the refresh and load-more work by 2000 ms.
	 */
	private Handler mHandler;


	/**
	 * Runs on the main thread after getMaoyouInfo has stored its results; it dismisses the dialog
	 * opened in onCreate, or the one opened by a later comment or digg.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
				if(data!=null){
					if("401".equals(message[2])){
						Intent intent = new Intent(MaoYouOtherActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}else{
						// Decodes the bundled default image at inSampleSize 5, so a 500x500
						// resource becomes 100x100, and uses it as the placeholder while
						// FinalBitmap loads the background URL.
						fb = FinalBitmap.create(MaoYouOtherActivity.this);
						InputStream is = MaoYouOtherActivity.this.getResources().openRawResource(R.drawable.default_image);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						options.inSampleSize = 5;
						Bitmap default_image = BitmapFactory.decodeStream(is, null, options);
						try { is.close(); } catch (IOException e) { }

						nickname.setText(listHost.getNickname());
						avatar.setImageUrl(listHost.getAvatar());
						fb.display(background, listHost.getTweet_background(),default_image);
						// A new adapter is built because the worker thread replaced the data
						// reference, which leaves the old adapter pointing at the previous list.
						adapter = new MaoYouAdapter(data,MaoYouOtherActivity.this);
						adapter.notifyDataSetChanged();
						mListView.setAdapter(adapter);
						title.setText(listHost.getNickname());
					}
				}else{
					Toast.makeText(MaoYouOtherActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
					
			}
		}
	};

	
	/**
	 * Handles the refetch started after a comment or digg; unlike mhandler it keeps the current
	 * adapter and hands it the new list through setData.
	 */
	Handler m2handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
				if("401".equals(message[2])){
					Intent intent = new Intent(MaoYouOtherActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}else{
					fb = FinalBitmap.create(MaoYouOtherActivity.this);
					InputStream is = MaoYouOtherActivity.this.getResources().openRawResource(R.drawable.default_image);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 5;
					Bitmap default_image = BitmapFactory.decodeStream(is, null, options);
					try { is.close(); } catch (IOException e) { }

					nickname.setText(listHost.getNickname());
					avatar.setImageUrl(listHost.getAvatar());
					fb.display(background, listHost.getTweet_background(),default_image);
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Runs after CommentInfo has stored the server reply in desc; it starts a refetch, clears the
	 * input box and shows desc[1].
	 */
	Handler chandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
				getMaoyouInfo2();
				adapter2.notifyDataSetChanged();
				editcomment.setText(null);
				Toast.makeText(MaoYouOtherActivity.this, desc[1], Toast.LENGTH_SHORT).show();				
			}
		}
	};
	
	/**
	 * Runs after ZanInfo; a "401" in desc[2] opens login with request code 1, so a RESULT_OK
	 * return reloads the feed through onActivityResult.
	 */
	Handler zhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
				if("401".equals(desc[2])){
					Intent intent = new Intent(MaoYouOtherActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}else{
					getMaoyouInfo2();
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(MaoYouOtherActivity.this, desc[1], Toast.LENGTH_SHORT).show();				
			}
		}
	};

	
	/**
	 * Runs after Getuser's search and opens AddFriendActivity for the first result only; a null
	 * result list opens nothing.
	 */
	Handler ghandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(listFriend!=null){
				Intent intent=new Intent(MaoYouOtherActivity.this,AddFriendActivity.class);
				intent.putExtra("id", listFriend.get(0).getId());
				intent.putExtra("peerId", listFriend.get(0).getPeerID());
				intent.putExtra("isAdd", listFriend.get(0).getIsadded());
				startActivity(intent);				
			}
		}
    };
    
    /**
     * Result of check_auth: on "401" it shows message[1] and opens login, otherwise it opens
     * PostdongtaiActivity; both wait for a result so that RESULT_OK reloads the feed.
     */
    Handler Shandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if("401".equals(message[2])){
					Toast.makeText(MaoYouOtherActivity.this, message[1], Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MaoYouOtherActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1);
				}else{
					Intent intent2=new Intent(MaoYouOtherActivity.this,PostdongtaiActivity.class);
					startActivityForResult(intent2, 1);
				}
					
			}
		}
	};

	/**
	 * Order matters here: the views and progressDialog must exist and member_id must be read
	 * before getMaoyouInfo starts, because the worker builds its URL from member_id and mhandler
	 * writes to those views and dismisses that dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maoyou2);
		ImageView bianji=(ImageView) findViewById(R.id.bianji);
		bianji.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setFocusable(false);
		mListView.setRefreshTime(time);
		mHandler = new Handler();
		View headView = LayoutInflater.from(this).inflate(
				R.layout.maoyoufirstitem, null);
		// The header is added before any adapter is set; older Android versions accept
		// addHeaderView only before setAdapter.
		mListView.addHeaderView(headView, null, true);

		xqwback = (ImageView) findViewById(R.id.xqwback);
		avatar = (SmartImageView2) findViewById(R.id.avatar);
		background = (ImageView) findViewById(R.id.background);
		nickname = (TextView) findViewById(R.id.nickname);
		xqwback.setOnClickListener(this);
		editcomment = (EditText) findViewById(R.id.editcomment);
		title = (TextView) findViewById(R.id.logaddtitle);
		plsl = (ImageView) findViewById(R.id.plsl);
		plsl.setOnClickListener(this);
		down = (TextView) findViewById(R.id.down);
		RelativeLayoutcomment = (RelativeLayout) findViewById(R.id.RelativeLayoutcomment);
		progressDialog = new ProgressDialog(this);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setMessage ("请稍等...");
	    progressDialog.setCancelable(false);
	    Window window = progressDialog.getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.alpha = 0.7f;
	    lp.dimAmount=0.8f;
	    window.setAttributes(lp);
	    progressDialog.show();
	    Intent intent=this.getIntent();
	    member_id =intent.getStringExtra("member_id");
		getMaoyouInfo();
		// The edit button is wired above but hidden here, so its branch in onClick is not reached
		// by a visible tap on this screen.
		bianji.setVisibility(View.GONE);
	}

	/**
	 * Ends both the pull-down and pull-up indicators and shows the current value of time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);
	}

	/**
	 * After 2000 ms it starts a new fetch, stamps the time and stops the indicator at once, so the
	 * indicator ends before the fetched data arrives.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				getMaoyouInfo();
				mListView.setXListViewListener(MaoYouOtherActivity.this);
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				time = formatter.format(curDate);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Fetches nothing; after 2000 ms it only redraws the current rows and stops the indicator.
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}
	@Override
	public void onClick(View v) {
		// ClickFilter drops a second tap that comes too soon after the previous one.
		if (ClickFilter.isFastDoubleClick()) {
			return;
		}else{
			int id = v.getId();
			if (id == R.id.xqwback) {
				this.finish();
			}
			if (id == R.id.bianji) {
				SharedPreferences preferences = getSharedPreferences("maochao", MODE_PRIVATE);
				String token = preferences.getString("token", "");
				// An empty stored token is treated as signed out and sends the user to login.
				if ("".equals(token)){
					Intent intent = new Intent(MaoYouOtherActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					check_auth();
					
				}
			}
			if (id == R.id.plsl) {
				SharedPreferences preferences = getSharedPreferences("maochao", MODE_PRIVATE);
				String token = preferences.getString("token", "");
				if ("".equals(token)){
					Intent intent = new Intent(MaoYouOtherActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					// A comment that is blank after trimming is rejected with a toast and no
					// request is made.
					if(editcomment.getText().toString().trim().equals("")){
						Toast.makeText(MaoYouOtherActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// A fresh dialog is stored in progressDialog because chandler dismisses
						// whatever that field holds when the reply arrives.
						progressDialog = new ProgressDialog(MaoYouOtherActivity.this);
				        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				        progressDialog.setMessage ("请稍等...");
				        progressDialog.setCancelable(false);
				        Window window = progressDialog.getWindow();
				        WindowManager.LayoutParams lp = window.getAttributes();
				        lp.alpha = 0.7f;
				        lp.dimAmount=0.8f;
				        window.setAttributes(lp);
				        progressDialog.show();
				        CommentInfo(Tweet_id);
					}

				}
				// The keyboard and comment bar are closed whether or not a comment was sent, and
				// flag2 is reset to match the hidden bar.
				closeKeyboard(this);
				RelativeLayoutcomment.setVisibility(RelativeLayout.INVISIBLE);
				down.setVisibility(View.GONE);
				flag2 = true;
				
			}
		}

	}

	/**
	 * Hides the soft keyboard using the window token of the activity's focused view, so it needs a
	 * view to have focus when it is called.
	 */
	public static void closeKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Sends a GET for the member's tweets; for example, token "abc" and member_id "42" give
	 * PATH?token=abc&&get_my_tweets=42. The same response is parsed four times into posts,
	 * comments, header data and the status array, and only then is mhandler signalled, so the
	 * handler sees all four.
	 */
	private void getMaoyouInfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String token;
				SharedPreferences preferences = getSharedPreferences("maochao", MODE_PRIVATE);
				token = preferences.getString("token", "");
				String result = HTTPTools.DatebyparamsGet(PATH+"?token="+token+"&&get_my_tweets="+member_id);
				data = JsonTools.getMaoyouInfo(result);
				data2=JsonTools.getMaoyoucommentInfo(result);
				listHost = JsonTools.getMaoyouHostInfo(result);
				message=JsonTools.getapplyceoData(result);
				mhandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Sends the same request as getMaoyouInfo but signals m2handler, which updates the adapter in
	 * place instead of replacing it.
	 */
	private void getMaoyouInfo2() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String token;
				SharedPreferences preferences = getSharedPreferences("maochao", MODE_PRIVATE);
				token = preferences.getString("token", "");
				String result = HTTPTools.DatebyparamsGet(PATH+"?token="+token+"&&get_my_tweets="+member_id);
				data = JsonTools.getMaoyouInfo(result);
				data2=JsonTools.getMaoyoucommentInfo(result);
				listHost = JsonTools.getMaoyouHostInfo(result);
				message=JsonTools.getapplyceoData(result);
				m2handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Posts token, tweet_id and the input text to CommentPATH; the text is read from editcomment
	 * on the worker thread, then the reply array goes to desc and chandler is signalled.
	 */
	private void CommentInfo(final String tweet_id){
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				String token;
				SharedPreferences preferences = getSharedPreferences("maochao",
						0);
				token = preferences.getString("token", "");
				params.put("token", token);
				params.put("tweet_id", tweet_id);
				params.put("comment_content", editcomment.getText().toString());
				String result = HTTPTools.DatebyparamsPost(params, CommentPATH);
				desc=JsonTools.getapplyceoData(result);
				chandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Posts token and tweet_id to DiggPATH, stores the reply array in desc and signals zhandler.
	 */
	private void ZanInfo(final String tweet_id){
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences preferences = getSharedPreferences("maochao",
						0);
				token = preferences.getString("token", "");
				params.put("token", token);
				params.put("tweet_id", tweet_id);
				String result = HTTPTools.DatebyparamsPost(params, DiggPATH);
				desc=JsonTools.getapplyceoData(result);
				zhandler.sendEmptyMessage(1);
			}
		}).start();
	}
	

	/**
	 * Builds one feed row per post: avatar, text, time, up to five images, the digg names and an
	 * inner list of comments sized to fit its content.
	 */
	public class MaoYouAdapter extends BaseAdapter {

		ViewHolder holder = null;
		private List<MaoYou> data;

		/**
		 * Leaves data unset; setData or the two-argument constructor must supply a list before the
		 * list view asks for getCount.
		 */
		public MaoYouAdapter(List<MaoYou> data2) {
		}

		/**
		 * The activity argument is not stored; the adapter reaches the activity through the
		 * enclosing instance.
		 */
		public MaoYouAdapter(List<MaoYou> data, MaoYouOtherActivity MaoYouActivity) {
			this.data = data;
		}

		public void setData(List<MaoYou> data) {
			this.data = data;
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
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new comment adapter is built for this row's comments and stored in the activity
			// field adapter2, which the inner list and the height loop below then use.
			final MaoYou MaoYou = data.get(position);
			adapter2 = new MaoYouCommentAdapter(data.get(position).getComments(),MaoYouOtherActivity.this);
			// Inflation, view lookups and the placeholder decode happen only for a new row; a
			// recycled convertView brings its ViewHolder back through its tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(MaoYouOtherActivity.this);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.maoyou_item, null);
				fb = FinalBitmap.create(MaoYouOtherActivity.this);
				InputStream is = MaoYouOtherActivity.this.getResources().openRawResource(R.drawable.default_image);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 5;
				holder.default_image = BitmapFactory.decodeStream(is, null, options);
				try { is.close(); } catch (IOException e) { }
				holder.imageLinearLayout=(LinearLayout) convertView.findViewById(R.id.imageLinearLayout);
				holder.imagezan=(ImageView) convertView.findViewById(R.id.imagezan);
				holder.imagecomment=(ImageView) convertView.findViewById(R.id.imagecomment);
				holder.ivlogo = (SmartImageView2) convertView.findViewById(R.id.xmicon);
				holder.ivMaoYou1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.ivMaoYou2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.ivMaoYou3 = (ImageView) convertView.findViewById(R.id.image3);
				holder.ivMaoYou4 = (ImageView) convertView.findViewById(R.id.image4);
				holder.ivMaoYou5 = (ImageView) convertView.findViewById(R.id.image5);
				holder.tvnickname = (TextView) convertView.findViewById(R.id.name);
				holder.tvcontent = (TextView) convertView.findViewById(R.id.content);
				holder.tvTime = (TextView) convertView.findViewById(R.id.time);
				holder.textzan = (TextView) convertView.findViewById(R.id.textzan);
				holder.textcomment = (TextView) convertView.findViewById(R.id.textcomment);
				holder.diggmember = (TextView) convertView.findViewById(R.id.diggmember);
				holder.RelativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout1);
				holder.listview1 = (ListView) convertView.findViewById(R.id.listView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Joins digg nicknames with commas and no trailing comma: for A, B, C the loop adds
			// "A," and "B," and then "C" is appended, giving "A,B,C"; an empty list gives "".
			String doggm="";
			if(MaoYou.getDigg_members().size()!=0){
				for(int i=0;i<MaoYou.getDigg_members().size()-1;i++){
					doggm+=MaoYou.getDigg_members().get(i).getNickname()+",";
				}
				doggm+=MaoYou.getDigg_members().get(MaoYou.getDigg_members().size()-1).getNickname();
			}
			holder.diggmember.setText(doggm);
			holder.listview1.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
			//按评论子项的总高度设置内嵌ListView的高度
			int totalHeight = 0;
			for (int i = 0; i < adapter2.getCount(); i++) {
				View listItem = adapter2.getView(i, null, holder.listview1);
				listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
			// Adds one divider between each pair of items, for example three comments measured at
			// 40, 40 and 60 with a divider of 2 give 140 + 2*2 = 144; Math.max keeps zero comments
			// at height 0 instead of subtracting one divider.
			ViewGroup.LayoutParams params = holder.listview1.getLayoutParams();
			 params.height = totalHeight
					 +   (holder.listview1.getDividerHeight() * Math.max(0, adapter2.getCount() - 1));
			holder.listview1.setLayoutParams(params);
			// Tapping the avatar searches for the poster by nickname through Getuser, and ghandler
			// then opens their profile.
			holder.ivlogo.setImageUrl(MaoYou.getAvatar());
			holder.ivlogo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Getuser(MaoYou.getNickname());
				}
			});
			// The image count decides which slots show: five or more show only the first five,
			// fewer make the trailing slots INVISIBLE so they keep their space, and none makes all
			// five GONE. Every branch sets all five slots because the row may be recycled from a
			// post with a different count.
			if (MaoYou.getImages().length>=5) {
				holder.ivMaoYou1.setVisibility(View.VISIBLE);
				holder.ivMaoYou2.setVisibility(View.VISIBLE);
				holder.ivMaoYou3.setVisibility(View.VISIBLE);
				holder.ivMaoYou4.setVisibility(View.VISIBLE);
				holder.ivMaoYou5.setVisibility(View.VISIBLE);
				fb.display(holder.ivMaoYou1, MaoYou.getImages()[0],holder.default_image);
				fb.display(holder.ivMaoYou2, MaoYou.getImages()[1],holder.default_image);
				fb.display(holder.ivMaoYou3, MaoYou.getImages()[2],holder.default_image);
				fb.display(holder.ivMaoYou4, MaoYou.getImages()[3],holder.default_image);
				fb.display(holder.ivMaoYou5, MaoYou.getImages()[4],holder.default_image);
			};
			if (MaoYou.getImages().length==4) {
				holder.ivMaoYou1.setVisibility(View.VISIBLE);
				holder.ivMaoYou2.setVisibility(View.VISIBLE);
				holder.ivMaoYou3.setVisibility(View.VISIBLE);
				holder.ivMaoYou4.setVisibility(View.VISIBLE);
				holder.ivMaoYou5.setVisibility(View.INVISIBLE);
				fb.display(holder.ivMaoYou1, MaoYou.getImages()[0],holder.default_image);
				fb.display(holder.ivMaoYou2, MaoYou.getImages()[1],holder.default_image);
				fb.display(holder.ivMaoYou3, MaoYou.getImages()[2],holder.default_image);
				fb.display(holder.ivMaoYou4, MaoYou.getImages()[3],holder.default_image);
			};
			if (MaoYou.getImages().length==3) {
				holder.ivMaoYou1.setVisibility(View.VISIBLE);
				holder.ivMaoYou2.setVisibility(View.VISIBLE);
				holder.ivMaoYou3.setVisibility(View.VISIBLE);
				holder.ivMaoYou4.setVisibility(View.INVISIBLE);
				holder.ivMaoYou5.setVisibility(View.INVISIBLE);
				fb.display(holder.ivMaoYou1, MaoYou.getImages()[0],holder.default_image);
				fb.display(holder.ivMaoYou2, MaoYou.getImages()[1],holder.default_image);
				fb.display(holder.ivMaoYou3, MaoYou.getImages()[2],holder.default_image);
			};
			if (MaoYou.getImages().length==2) {
				holder.ivMaoYou1.setVisibility(View.VISIBLE);
				holder.ivMaoYou2.setVisibility(View.VISIBLE);
				holder.ivMaoYou3.setVisibility(View.INVISIBLE);
				holder.ivMaoYou4.setVisibility(View.INVISIBLE);
				holder.ivMaoYou5.setVisibility(View.INVISIBLE);
				fb.display(holder.ivMaoYou1, MaoYou.getImages()[0],holder.default_image);
				fb.display(holder.ivMaoYou2, MaoYou.getImages()[1],holder.default_image);
			};
			if (MaoYou.getImages().length==1) {
				holder.ivMaoYou1.setVisibility(View.VISIBLE);
				holder.ivMaoYou2.setVisibility(View.INVISIBLE);
				holder.ivMaoYou3.setVisibility(View.INVISIBLE);
				holder.ivMaoYou4.setVisibility(View.INVISIBLE);
				holder.ivMaoYou5.setVisibility(View.INVISIBLE);
				fb.display(holder.ivMaoYou1, MaoYou.getImages()[0],holder.default_image);
			};
			if (MaoYou.getImages().length==0) {
				holder.ivMaoYou1.setVisibility(View.GONE);
				holder.ivMaoYou2.setVisibility(View.GONE);
				holder.ivMaoYou3.setVisibility(View.GONE);
				holder.ivMaoYou4.setVisibility(View.GONE);
				holder.ivMaoYou5.setVisibility(View.GONE);
			};
			holder.tvnickname.setText(MaoYou.getNickname());
			holder.tvcontent.setText(MaoYou.getContent());
			holder.tvTime.setText(MaoYou.getAddtime());
			// Each image slot opens the detail screen with the full image array and that slot's
			// index, from 0 to 4.
			holder.ivMaoYou1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MaoYouOtherActivity.this,MaoYouImageDetailsActivity.class);
					String[] images = MaoYou.getImages();
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 0);
					intent.putExtras(b);
					startActivity(intent);					
				}
			});
			holder.ivMaoYou2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MaoYouOtherActivity.this,MaoYouImageDetailsActivity.class);
					String[] images = MaoYou.getImages();
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 1);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			holder.ivMaoYou3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MaoYouOtherActivity.this,MaoYouImageDetailsActivity.class);;
					String[] images = MaoYou.getImages();
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 2);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			holder.ivMaoYou4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MaoYouOtherActivity.this,MaoYouImageDetailsActivity.class);;
					String[] images = MaoYou.getImages();
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 3);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			holder.ivMaoYou5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MaoYouOtherActivity.this,MaoYouImageDetailsActivity.class);;
					String[] images = MaoYou.getImages();
					Bundle b = new Bundle();
					b.putStringArray("images", images);
					b.putInt("position", 4);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			
			// Shows or hides the single comment bar shared by all rows and records this post as
			// the target for the next comment.
			holder.imagecomment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (flag2) {
						RelativeLayoutcomment.setVisibility(RelativeLayout.VISIBLE);
						down.setVisibility(View.VISIBLE);
						flag2 = false;
					} else {
						RelativeLayoutcomment.setVisibility(RelativeLayout.INVISIBLE);
						down.setVisibility(View.GONE);
						flag2 = true;
					}
					Tweet_id= MaoYou.getTweet_id();

				}
			});
			holder.textcomment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (flag2) {
						RelativeLayoutcomment.setVisibility(RelativeLayout.VISIBLE);
						down.setVisibility(View.VISIBLE);
						flag2 = false;
					} else {
						RelativeLayoutcomment.setVisibility(RelativeLayout.INVISIBLE);
						down.setVisibility(View.GONE);
						flag2 = true;
					}
					Tweet_id= MaoYou.getTweet_id();

				}
			});
			// Digg from the icon: it filters fast repeat taps, requires a stored token and shows a
			// dialog that zhandler dismisses after the reply.
			holder.imagezan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickFilter.isFastDoubleClick()) {
						return;
					}else{
						SharedPreferences preferences = getSharedPreferences("maochao", MODE_PRIVATE);
						String token = preferences.getString("token", "");
						if ("".equals(token)){
							Intent intent = new Intent(MaoYouOtherActivity.this, LoginActivity.class);
							startActivity(intent);
						}else{
							progressDialog = new ProgressDialog(MaoYouOtherActivity.this);
					        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					        progressDialog.setMessage ("请稍等...");
					        progressDialog.setCancelable(false);
					        Window window = progressDialog.getWindow();
					        WindowManager.LayoutParams lp = window.getAttributes();
					        lp.alpha = 0.7f;
					        lp.dimAmount=0.8f;
					        window.setAttributes(lp);
					        progressDialog.show();
							Tweet_id= MaoYou.getTweet_id();
							ZanInfo(MaoYou.getTweet_id());
						}
				}
				}
			});
			// Digg from the count text sends the same request as the icon, but without the
			// fast-tap filter or a progress dialog.
			holder.textzan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("".equals(getSharedPreferences("maochao", MODE_PRIVATE).getString("token", ""))){
						Intent intent = new Intent(MaoYouOtherActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						Tweet_id= MaoYou.getTweet_id();
						ZanInfo(MaoYou.getTweet_id());
					}		
				}
			});

			return convertView;
		}
	}
	

	/**
	 * Caches one row's view lookups and its decoded placeholder bitmap, so a recycled row needs
	 * neither a new findViewById nor a new decode.
	 */
	public class ViewHolder {
		LinearLayout imageLinearLayout;
		SmartImageView2 ivlogo;
		ImageView ivMaoYou1;
		ImageView ivMaoYou2;
		ImageView ivMaoYou3;
		ImageView ivMaoYou4;
		ImageView ivMaoYou5;
		ImageView imagezan;
		ImageView imagecomment;
		TextView tvnickname;
		TextView tvcontent;
		TextView textzan;
		TextView textcomment;
		TextView diggmember;
		TextView tvTime;
		RelativeLayout RelativeLayout1;
		ListView listview1;
		Bitmap default_image;
	}
	
	/**
	 * Shows one line per comment as the nickname followed by a colon, then the comment text.
	 */
	public class MaoYouCommentAdapter extends BaseAdapter {

		private List<MaoYouComment> data;

		public void setData(List<MaoYouComment> data) {
			this.data = data;
		}

		/**
		 * Leaves data unset; a list must be supplied through setData or the two-argument
		 * constructor before use.
		 */
		public MaoYouCommentAdapter(List<MaoYouComment> data2) {
		}

		public MaoYouCommentAdapter(List<MaoYouComment> data, MaoYouOtherActivity MaoYouActivity) {
			this.data = data;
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
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given one but has no view holder, so both TextViews are
			// looked up on every call.
			MaoYouComment MaoYouComment = data.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(MaoYouOtherActivity.this).inflate(R.layout.maoyoudetail_item,null);				
			}
			fb = FinalBitmap.create(MaoYouOtherActivity.this);
			TextView tvnickname = (TextView) convertView.findViewById(R.id.pname);
			TextView tvcontent=(TextView) convertView.findViewById(R.id.content);
			tvnickname.setText(MaoYouComment.getNickname()+":");
			tvcontent.setText(MaoYouComment.getComment_content());
			return convertView;
		}
	}
	/**
	 * Posts the nickname as srh_name to the search service, stores the parsed matches in
	 * listFriend and signals ghandler.
	 */
	private void Getuser(final String nickname){
	    	new Thread(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();	
					String token;
					SharedPreferences preferences = getSharedPreferences("maochao", MODE_PRIVATE);
					token = preferences.getString("token", "");
					params.put("token", token);
					params.put("srh_name", nickname);
					String result = HTTPTools.DatebyparamsPost(params,ServicePath.SEARCH);
					listFriend=JsonTools.getFriendData(result);
					ghandler.sendEmptyMessage(1);	    
				}
			}).start();
		    
	    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		 // The switch is on resultCode, not requestCode, so any started activity that returns
		 // RESULT_OK reloads the whole feed.
		 switch (resultCode) {
			 case RESULT_OK:
				 getMaoyouInfo();
			 break;
		 }
	}
	
	/**
	 * Posts only the token to the auth check endpoint and stores the reply in message, the same
	 * field the feed loads use, before signalling Shandler4.
	 */
	private void check_auth() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				String token;
				SharedPreferences preferences = getSharedPreferences("maochao",
						0);
				token = preferences.getString("token", "");
				params.put("token", token);
				String result = HTTPTools.DatebyparamsPost(params, "http://app.example/public/check_auth");
				message = JsonTools.getapplyceoData(result);
				Shandler4.sendEmptyMessage(1);
			}
		}).start();

	}
}
