/*
 * Shows a feed of posts with a profile header, a pull-to-refresh list and a comment bar shared by
 * all rows. Each network call runs on its own worker thread, reads the "token" value from the
 * "maochao" preferences, and stores the parsed result in activity fields (data, data2, listHost,
 * message or desc). It then sends what=1 to a Handler, which updates the views on the main thread.
 * Liking or commenting on a row records that row's post in Tweet_id, POSTs to the server, and
 * reloads through getMaoyouInfo2 and m2handler, which keep the existing adapter. Results from the
 * login or post screens, and pull-to-refresh, reload through getMaoyouInfo and mhandler, which
 * build a new adapter.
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

import com.pelletia.entity.DiggMember;
import com.pelletia.entity.Friend;
import com.pelletia.entity.Host;
import com.pelletia.entity.MaoYou;
import com.pelletia.entity.MaoYouComment;
import com.pelletia.view.SmartImageView2;
import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;
import com.pelletia.view.XListView;
import com.pelletia.view.XListView.IXListViewListener;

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
 * Handles clicks on the header back button, the post button (bianji) and the comment send button
 * (plsl). It also receives the XListView pull-to-refresh and load-more callbacks.
 */
public class MaoYouActivity extends Activity implements OnClickListener,IXListViewListener{

	/**
	 * 接口
	 */

	public static String PATH = "http://api.example/member/get_tweets";
	/**
	 * PATH is fetched by GET with the token appended as a query string. CommentPATH takes a form
	 * POST with token, tweet_id and comment_content, and its reply is parsed into desc.
	 */
	public static String CommentPATH = "http://api.example/member/comment_tweet";
	/**
	 * Receives token and tweet_id from ZanInfo; its reply is parsed into desc and handled by
	 * zhandler.
	 */
	public static String DiggPATH = "http://api.example/member/digg_tweet";
	/**
	 * 定义
	 */
	public XListView mListView;
	/**
	 * Main-thread handler used only to delay the pull callbacks by 2000 ms. It is separate from
	 * the message handlers further down.
	 */
	private Handler mHandler;
	
	List<Friend> listFriend = null;
	SmartImageView2 avatar;
	ImageView background;
	private TextView nickname;
	private TextView down;
	EditText editcomment;
	RelativeLayout RelativeLayoutcomment;
	/**
	 * Post that the comment send button targets. It is set by a row's like button and by its
	 * comment toggle, so it holds whichever row was tapped last. Until one is tapped it is null.
	 */
	String Tweet_id;
	/**
	 * Text shown as the list's last-refresh time; onRefresh replaces it with the clock time as
	 * HH:mm:ss.
	 */
	String time = "未记录";
	/**
	 * Parsed reply of the comment and like calls. zhandler shows index 1 as a toast and treats
	 * "401" at index 2 as a request to log in again.
	 */
	String[] desc;
	/**
	 * Written only by ZanInfo's worker thread; every other call reads the token into a local
	 * variable.
	 */
	String token;
	/**
	 * Each comment or like action replaces this with a new dialog. The handlers dismiss whichever
	 * instance is current when their message arrives.
	 */
	private ProgressDialog progressDialog = null;


	/**
	 * Send button of the shared comment bar.
	 */
	ImageView plsl;

	/**
	 * 变量
	 */
	Boolean flag =true;
	/**
	 * True while the comment bar is hidden. Row comment buttons flip it, and the send button
	 * resets it to true after hiding the bar.
	 */
	Boolean flag2=true;
	private  FinalBitmap fb;
    /**
     * Profile shown in the header (nickname, avatar, background); each fetch replaces it.
     */
    Host  listHost= new Host();
    /**
     * Posts list; the fetch threads replace it, and mhandler and m2handler hand it to the adapter.
     */
    List<MaoYou> data = new ArrayList<MaoYou>();
    /**
     * Built with the one-argument constructor, which leaves the adapter's list null, so getCount
     * reports 0 until mhandler installs a new adapter over the fetched posts.
     */
    public MaoYouAdapter adapter = new MaoYouAdapter(data);
    List<MaoYouComment> data2 = new ArrayList<MaoYouComment>();
    /**
     * Points at the comment adapter of whichever row MaoYouAdapter.getView bound last. chandler
     * and m2handler notify this instance.
     */
    public MaoYouCommentAdapter adapter2 = new MaoYouCommentAdapter(data2);
    List<DiggMember> listDiggMember = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wires the list and header views, shows a spinner, then starts the first fetch; mhandler
		// dismisses the spinner when it completes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maoyou);
		
		/**
		 * XListView
		 */
		ThumbnailView bianji = (ThumbnailView)findViewById(R.id.bianji);
		bianji.setOnClickListener(this);
		// Load-more is enabled and this activity receives both pull callbacks; the header view is
		// not focusable so taps reach the rows.
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setFocusable(false);
		mListView.setRefreshTime(time);
		mHandler = new Handler();
		/**
		*第一个item
		*/
		LayoutInflater inflater2 = LayoutInflater.from(this);
		View view= inflater2.inflate(R.layout.maoyoufirstitem, null);
		// The header layout holds the avatar, background image and nickname that the following
		// lookups and mhandler fill in.
		mListView.addHeaderView(view, null, true);
		ThumbnailView xqwback = (ThumbnailView)findViewById(R.id.xqwback);

		avatar = (SmartImageView2)findViewById(R.id.avatar);
		background = (ImageView)findViewById(R.id.background);
		nickname = (TextView)findViewById(R.id.nickname);
		xqwback.setOnClickListener(this);
		
        editcomment = (EditText)findViewById(R.id.editcomment);
        plsl = (ImageView)findViewById(R.id.plsl);
        plsl.setOnClickListener(this);
        down = (TextView)findViewById(R.id.down);		
        RelativeLayoutcomment = (RelativeLayout)findViewById(R.id.RelativeLayoutcomment);
		/**
		 * 实例化progressDialog
		 */
		progressDialog = new ProgressDialog(this);
		// Spinner dialog that the user cannot dismiss, drawn at 0.7 alpha over a background dimmed
		// by 0.8. It stays up until a handler dismisses it.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;  
		lp.dimAmount=0.8f;
		window.setAttributes(lp);
		progressDialog.show();
		// First load. Its result arrives in mhandler, which sets the list's adapter.
		getMaoyouInfo();
		
	}

	/**
	 * Ends both the refresh and the load-more animations and shows the current time text; both
	 * pull callbacks end here.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// After two seconds this starts a full reload through getMaoyouInfo, stamps the time (for
		// example 14:05:09), and stops the indicator at once rather than when the fetch finishes.
		// The new rows arrive later through mhandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run(){

				adapter.notifyDataSetChanged();
				getMaoyouInfo();
				mListView.setXListViewListener(MaoYouActivity.this);
				SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("HH:mm:ss");       
		        Date   curDate   =   new   Date(System.currentTimeMillis());
		        time  = formatter.format(curDate); 
				onLoad();
			}
		}, 2000);
		
	
	}

	@Override
	public void onLoadMore() {
		// Waits two seconds, re-notifies the current adapter and stops the indicator; no request
		// is sent here.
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
		// Clicks that ClickFilter judges too close to the previous one are dropped for every
		// button handled here.
		if (!ClickFilter.isFastDoubleClick()) {
		int index = v.getId();
		switch (index) {
		case R.id.xqwback:
			finish();
			break;
		case R.id.bianji:
			// An empty stored token sends the user straight to login. Otherwise check_auth asks
			// the server, and Shandler4 chooses between login and the post screen.
			SharedPreferences preferences = getSharedPreferences("maochao", Context.MODE_PRIVATE);
			String token = preferences.getString("token","");
			if("".equals(token))
			{

				Intent intent = new Intent(MaoYouActivity.this,LoginActivity.class);   
				startActivity(intent); 	
			}
			else
			{
				check_auth();
			}
			break;
		case R.id.plsl:
			SharedPreferences preferencesc = getSharedPreferences("maochao", Context.MODE_PRIVATE);
			String tokenc = preferencesc.getString("token","");
			if("".equals(tokenc))
			{
				Intent intent = new Intent(MaoYouActivity.this,LoginActivity.class);   
				startActivity(intent); 	
			}
			else
			{
				// A comment that is blank after trimming gets a toast and no request. Otherwise a
				// new spinner is shown, and CommentInfo sends the text for the post in Tweet_id.
				if(editcomment.getText().toString().trim().equals(""))
				{
					Toast.makeText(MaoYouActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}
				else
				{
					/**
					 * 实例化progressDialog
					 */
					progressDialog = new ProgressDialog(MaoYouActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("请稍等...");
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
			// Runs on every send tap, including the login and empty-text cases. It hides the
			// keyboard and the comment bar and sets flag2 to true, so the next row tap opens the
			// bar again.
			closeKeyboard(MaoYouActivity.this);
			RelativeLayoutcomment.setVisibility(View.INVISIBLE);
			down.setVisibility(View.GONE);
			flag2=true;
			break;
		}
	}
		
	}
	/**
	 * Closes a stream and ignores any IOException, so decoding the placeholder image never fails
	 * at the close step.
	 */
	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
		}
	}
	 /**
	  * When the input method is active, hides it using the window token of the currently focused
	  * view. The activity must have a focused view at that moment, because getCurrentFocus()
	  * supplies the token.
	  */
	 public  static  void  closeKeyboard(Activity activity)  {

		    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    if (imm.isActive()) {
		        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
		                InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		}
	/*
	 * 初始数据
	 */
private void getMaoyouInfo() {
	

		// Worker thread. One GET response is parsed four ways: posts into data, comments into
		// data2, the header profile into listHost, and the status array into message. mhandler
		// then reads these fields after receiving what=1.
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				String token = preferences.getString("token","");
				String result = HTTPTools.DatebyparamsGet(PATH+"?token="+token);
				data = JsonTools.getMaoyouInfo(result);
				data2 = JsonTools.getMaoyoucommentInfo(result);
				listHost=JsonTools.getMaoyouHostInfo(result);
				message=JsonTools.getapplyceoData(result);
				mhandler.sendEmptyMessage(1);
				
			}
		}).start();
	
		
	}
	/**
	 * 查看详情成功
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Dismisses the spinner. A null posts list gives a load-failure toast, and "401" in
			// message[2] opens login. Otherwise it fills the header and replaces the list's
			// adapter with a new one over data.
			if (msg.what == 1) {
				progressDialog.dismiss();
				if(data!=null)
				{
					if("401".equals(message[2]))
					{
						Intent intent = new Intent(MaoYouActivity.this,LoginActivity.class);   
						startActivity(intent); 	
					}
					else
					{
				        fb = FinalBitmap.create(MaoYouActivity.this);
						InputStream is = getResources().openRawResource(R.drawable.default_image);
				        BitmapFactory.Options options = new BitmapFactory.Options();  
				        options.inJustDecodeBounds = false;  
				        // The decoder rounds inSampleSize down to a power of two, so this decodes
				        // at 1/8 scale: an 800x640 placeholder becomes 100x80.
				        options.inSampleSize = 10;   
				        Bitmap default_image = BitmapFactory.decodeStream(is,null,options);
				        closeQuietly(is);
				        nickname.setText(listHost.getNickname());
			            avatar.setImageUrl(listHost.getAvatar());

				        fb.display(background, listHost.getTweet_background(),default_image);
						// Builds a new adapter instead of calling setData, so the list is reset to
						// its top; m2handler keeps the adapter instead.
						adapter = new MaoYouAdapter(data,MaoYouActivity.this);
						adapter.notifyDataSetChanged();
						mListView.setAdapter(adapter);
					}
				}
				else
				{
					Toast.makeText(MaoYouActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * 返回消息
	 */
	 String[] message = new String[3];
/**
 * Binds one row per post: author, text, time, up to five thumbnails, the names of users who liked
 * it, and a nested list of comments. Its like and comment buttons drive the shared comment bar and
 * Tweet_id.
 */
public class MaoYouAdapter extends BaseAdapter {
	ViewHolder holder = null;
	private List<MaoYou> data;		
	public void setData(List<MaoYou> data) {
		this.data=data;
	}
/**
 * Leaves data null; getCount then returns 0, and getView is not reached.
 */
public MaoYouAdapter(List<MaoYou> data2) {
}
public MaoYouAdapter(List<MaoYou> data2, MaoYouActivity maoYouActivity) {
	this.data=data2;
}
@Override
	public int getCount() {
		return data!=null ? data.size():0;
	}
	public Object getItem(int position) {
		return data.get(position);	
	}
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each bind replaces the shared adapter2 with one over this post's comments, so after
		// scrolling adapter2 matches the last bound row, not any particular post.
		final MaoYou maoYou = data.get(position);
		ViewHolder holder=null;
		adapter2 = new MaoYouCommentAdapter(data.get(position).getComments(),MaoYouActivity.this);
		// A new row view decodes its own 1/8-scale placeholder and keeps it in the holder;
		// recycled rows reuse both the views and that bitmap.
		if (convertView == null) {
			 LayoutInflater inflater = LayoutInflater.from(MaoYouActivity.this);
			 holder = new ViewHolder();
			 convertView = inflater.inflate(R.layout.maoyou_item, null);
		        fb = FinalBitmap.create(MaoYouActivity.this);
		        InputStream is = getResources().openRawResource(R.drawable.default_image);
		        BitmapFactory.Options options = new BitmapFactory.Options();  
		        options.inJustDecodeBounds = false;  
		        options.inSampleSize = 10;   
		        holder.default_image = BitmapFactory.decodeStream(is,null,options);
		        closeQuietly(is);
		        holder.imageLinearLayout = (LinearLayout)convertView.findViewById(R.id.imageLinearLayout);

		        holder.Lzan = (LinearLayout)convertView.findViewById(R.id.Lzan);
		        holder.Lcom = (LinearLayout)convertView.findViewById(R.id.Lcom);

		        holder.imagezan= (ImageView)convertView.findViewById(R.id.imagezan);
		        holder.imagecomment= (ImageView)convertView.findViewById(R.id.imagecomment);
		        holder.ivlogo = (SmartImageView2)convertView.findViewById(R.id.xmicon);


				holder.ivMaoYou1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.ivMaoYou2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.ivMaoYou3 = (ImageView) convertView.findViewById(R.id.image3);
				holder.ivMaoYou4 = (ImageView) convertView.findViewById(R.id.image4);
				holder.ivMaoYou5 = (ImageView) convertView.findViewById(R.id.image5);
				holder.tvnickname = (TextView) convertView.findViewById(R.id.name);
				holder.tvcontent = (TextView) convertView.findViewById(R.id.content);
				holder.tvTime = (TextView) convertView.findViewById(R.id.time);
				
		        holder.textzan= (TextView)convertView.findViewById(R.id.textzan);
		        holder.textcomment= (TextView)convertView.findViewById(R.id.textcomment);
		        
		        holder.diggmember= (TextView)convertView.findViewById(R.id.diggmember);
		        
		        holder.RelativeLayout1 =(RelativeLayout)convertView.findViewById(R.id.RelativeLayout1);
		        holder.listview1 = (ListView)convertView.findViewById(R.id.listView1);
				convertView.setTag(holder);
			} else {
					holder = (ViewHolder) convertView.getTag();
			}
			
			// Joins liker nicknames with commas and no trailing comma. Names A, B, C give "A,B,C"
			// (the loop adds "A," and "B,", then "C" is appended); no likers give an empty string.
			String doggm ="";
			if(maoYou.getDigg_members().size()!=0)
			{
				for(int i = 0; i<maoYou.getDigg_members().size()-1;i++)
				{
					 doggm = doggm+maoYou.getDigg_members().get(i).getNickname()+",";
				}
				doggm =  doggm+maoYou.getDigg_members().get(maoYou.getDigg_members().size()-1).getNickname();
			}
			holder.diggmember.setText(doggm);
			/**
			 * 子项
			 */
			holder.listview1.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();

	        // The nested list's height is set to show every comment, since it sits inside another
	        // list's row. Each comment view is measured with unspecified constraints, and dividers
	        // between items are added. For example, three 40 px comments with a 1 px divider give
	        // 120 + 2 = 122 px.
	        int totalHeight = 0;
	        for (int i = 0, len = adapter2.getCount(); i < len; i++) {  // listAdapter.getCount()返回数据项的数目
	            View listItem = adapter2.getView(i, null, holder.listview1);
	            listItem.measure(0, 0);  // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
	        }

	        ViewGroup.LayoutParams params =holder.listview1.getLayoutParams();
	        params.height = totalHeight
	                + (holder.listview1.getDividerHeight() * Math.max(0, adapter2.getCount() - 1));
	                        // listView.getDividerHeight()获取子项间分隔符占用的高度
	                         // params.height最后得到整个ListView完整显示需要的高度
	        holder.listview1.setLayoutParams(params);

	        // Tapping the avatar opens MaoYouOtherActivity for this post's member_id.
	        holder.ivlogo.setImageUrl(maoYou.getAvatar());
	        holder.ivlogo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
		        	Intent intent = new Intent(MaoYouActivity.this,MaoYouOtherActivity.class);   
		        	intent.putExtra("member_id", maoYou.getMember_id());
		            MaoYouActivity.this.startActivity(intent);
				}
			});

		// The number of image URLs picks one of six branches, each setting all five slots because
		// the views are recycled. With five or more URLs, the first five load at 50x50 with the
		// placeholder shown while loading and on failure. Four down to one URL show that many
		// slots and keep the rest INVISIBLE so the row keeps its space. Zero URLs set all slots
		// GONE, which collapses the row.
		if (maoYou.getImages().length >=5) {
			holder.ivMaoYou1.setVisibility(View.VISIBLE);
			holder.ivMaoYou2.setVisibility(View.VISIBLE);
			holder.ivMaoYou3.setVisibility(View.VISIBLE);
			holder.ivMaoYou4.setVisibility(View.VISIBLE);
			holder.ivMaoYou5.setVisibility(View.VISIBLE);
			fb.display(holder.ivMaoYou1,
					maoYou.getImages()[0], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou2,
					maoYou.getImages()[1], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou3,
					maoYou.getImages()[2], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou4,
					maoYou.getImages()[3], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou5,
					maoYou.getImages()[4], 50, 50,holder.default_image,holder.default_image);
		}

		if (maoYou.getImages().length ==4) {
			holder.ivMaoYou1.setVisibility(View.VISIBLE);
			holder.ivMaoYou2.setVisibility(View.VISIBLE);
			holder.ivMaoYou3.setVisibility(View.VISIBLE);
			holder.ivMaoYou4.setVisibility(View.VISIBLE);
			holder.ivMaoYou5.setVisibility(View.INVISIBLE);
			fb.display(holder.ivMaoYou1,
					maoYou.getImages()[0], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou2,
					maoYou.getImages()[1], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou3,
					maoYou.getImages()[2], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou4,
					maoYou.getImages()[3], 50, 50,holder.default_image,holder.default_image);
		}
		if (maoYou.getImages().length ==3) {
			holder.ivMaoYou1.setVisibility(View.VISIBLE);
			holder.ivMaoYou2.setVisibility(View.VISIBLE);
			holder.ivMaoYou3.setVisibility(View.VISIBLE);
			holder.ivMaoYou4.setVisibility(View.INVISIBLE);
			holder.ivMaoYou5.setVisibility(View.INVISIBLE);
			fb.display(holder.ivMaoYou1,
					maoYou.getImages()[0], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou2,
					maoYou.getImages()[1], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou3,
					maoYou.getImages()[2], 50, 50,holder.default_image,holder.default_image);
		}
		if (maoYou.getImages().length ==2) {
			holder.ivMaoYou1.setVisibility(View.VISIBLE);
			holder.ivMaoYou2.setVisibility(View.VISIBLE);
			holder.ivMaoYou3.setVisibility(View.INVISIBLE);
			holder.ivMaoYou4.setVisibility(View.INVISIBLE);
			holder.ivMaoYou5.setVisibility(View.INVISIBLE);
			fb.display(holder.ivMaoYou1,
					maoYou.getImages()[0], 50, 50,holder.default_image,holder.default_image);
			fb.display(holder.ivMaoYou2,
					maoYou.getImages()[1], 50, 50,holder.default_image,holder.default_image);
		}
		if (maoYou.getImages().length ==1) {
			holder.ivMaoYou1.setVisibility(View.VISIBLE);
			holder.ivMaoYou2.setVisibility(View.INVISIBLE);
			holder.ivMaoYou3.setVisibility(View.INVISIBLE);
			holder.ivMaoYou4.setVisibility(View.INVISIBLE);
			holder.ivMaoYou5.setVisibility(View.INVISIBLE);
			// In the single-image case, null is passed as the failure bitmap, unlike the other
			// branches.
			fb.display(holder.ivMaoYou1,
					maoYou.getImages()[0], 50, 50,holder.default_image,null);
		}
		if (maoYou.getImages().length == 0) {
			holder.ivMaoYou1.setVisibility(View.GONE);
			holder.ivMaoYou2.setVisibility(View.GONE);
			holder.ivMaoYou3.setVisibility(View.GONE);
			holder.ivMaoYou4.setVisibility(View.GONE);
			holder.ivMaoYou5.setVisibility(View.GONE);
		}
		holder.tvnickname.setText(maoYou.getNickname());
		holder.tvcontent.setText(maoYou.getContent());
		holder.tvTime.setText(maoYou.getAddtime());
		
		
        // Each thumbnail opens MaoYouImageDetailsActivity with the post's full URL array and the
        // tapped slot's zero-based index (0 to 4).
        holder.ivMaoYou1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	        	Intent intent = new Intent(MaoYouActivity.this,MaoYouImageDetailsActivity.class);   
	            String[] images = maoYou.getImages();
	            Bundle b = new Bundle();   
	            b.putStringArray("images", images);
	            b.putInt("position", 0);
	            intent.putExtras(b); 
	            MaoYouActivity.this.startActivity(intent);
			}
		});
        holder.ivMaoYou2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	        	Intent intent = new Intent(MaoYouActivity.this,MaoYouImageDetailsActivity.class);   
	            String[] images = maoYou.getImages(); 
	            
	            Bundle b = new Bundle();   
	            b.putStringArray("images", images);
	            b.putInt("position", 1);
	            intent.putExtras(b); 
	            MaoYouActivity.this.startActivity(intent);
			}
		});

        holder.ivMaoYou3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	        	Intent intent = new Intent(MaoYouActivity.this,MaoYouImageDetailsActivity.class);   
	            String[] images = maoYou.getImages();
	            Bundle b = new Bundle();   
	            b.putStringArray("images", images);
	            b.putInt("position", 2);
	            intent.putExtras(b); 

	            MaoYouActivity.this.startActivity(intent);
			}
		});
        holder.ivMaoYou4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
	        	Intent intent = new Intent(MaoYouActivity.this,MaoYouImageDetailsActivity.class);   
	            String[] images = maoYou.getImages();
	            Bundle b = new Bundle();   
	            b.putStringArray("images", images);
	            b.putInt("position", 3);
	            intent.putExtras(b); 
	            
	            MaoYouActivity.this.startActivity(intent);
			}
		});


		holder.ivMaoYou5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	        	Intent intent = new Intent(MaoYouActivity.this,MaoYouImageDetailsActivity.class);
		        String[] images = maoYou.getImages();
		        Bundle b = new Bundle();   
		        b.putStringArray("images", images);
		        b.putInt("position", 4);
		        intent.putExtras(b); 
	            MaoYouActivity.this.startActivity(intent);
			}
		});

		// Like button: filtered for fast repeat taps, and sent to login when no token is stored.
		// Otherwise it shows a spinner, records this post in Tweet_id and sends the like through
		// ZanInfo, whose reply zhandler handles.
		holder.Lzan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickFilter.isFastDoubleClick()) {		
				SharedPreferences preferences = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				String token = preferences.getString("token","");
				if("".equals(token))
				{
					Intent intent = new Intent(MaoYouActivity.this,LoginActivity.class);   
					MaoYouActivity.this.startActivity(intent);
				}
				else
				{
					/**
					 * 实例化progressDialog
					 */
					progressDialog = new ProgressDialog(MaoYouActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("请稍等...");
					progressDialog.setCancelable(false);
					Window window = progressDialog.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.alpha = 0.7f;  
					lp.dimAmount=0.8f;
					window.setAttributes(lp);
					progressDialog.show();
					Tweet_id =maoYou.getTweet_id();
					ZanInfo(maoYou.getTweet_id());
				}
			}
			}
		});
		// Toggles the shared comment bar. Tweet_id is set in both branches, so tapping another
		// row's comment button while the bar is open hides the bar but still retargets the next
		// send.
		holder.Lcom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    if(flag2)
				{  	  
					RelativeLayoutcomment.setVisibility(View.VISIBLE);
					down.setVisibility(View.VISIBLE);
					flag2 =false;

				}
				else
				{
			        RelativeLayoutcomment.setVisibility(View.INVISIBLE);
					down.setVisibility(View.GONE);
					flag2=true;
				}
				Tweet_id =maoYou.getTweet_id();
			}
		});



		return convertView;
	}

	

	
  }
	/**
	 * Caches a row's views and its decoded placeholder bitmap in the row's tag.
	 */
	public class ViewHolder {

		Bitmap default_image;
		RelativeLayout RelativeLayout1;
		ImageView ivMaoYou1;
		ImageView ivMaoYou2;
		ImageView ivMaoYou3;
		ImageView ivMaoYou4;
		ImageView ivMaoYou5;
		SmartImageView2 ivlogo;

        LinearLayout imageLinearLayout;
        TextView diggmember;
        LinearLayout Lzan;
        LinearLayout Lcom;

        ImageView imagezan;
        ImageView imagecomment;
        TextView textzan;
        TextView textcomment;
		TextView tvnickname;
		TextView tvcontent;
		TextView tvTime;

		ListView listview1;
	}
	/**
	 * 评论成功
	 */
	
	Handler chandler = new Handler() {

		// Runs after a comment POST. It reloads the feed through getMaoyouInfo2 and clears the
		// input; the reply in desc is not read here, and m2handler dismisses the spinner.
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				getMaoyouInfo2();
				adapter2.notifyDataSetChanged();
				editcomment.setText(null);
			}
		}
	};
	/**
	 * 评论接口
	 */
	private void CommentInfo(final String tweet_id) {

		// Worker thread; the comment text is read from editcomment on this thread at send time,
		// and the parsed reply goes to desc.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences preferences = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				String token = preferences.getString("token","");
				params.put("token", token);
				params.put("tweet_id", tweet_id);
				params.put("comment_content", editcomment.getText().toString());
				String result = HTTPTools.DatebyparamsPost(params, CommentPATH);
				desc = JsonTools.getapplyceoData(result);
				chandler.sendEmptyMessage(1);
			}
		}).start();


	}		


	/**
	 * Shows the like reply's message and dismisses the spinner. A "401" status opens login with
	 * request code 1, and a later RESULT_OK reloads the feed in onActivityResult; any other status
	 * reloads through getMaoyouInfo2.
	 */
	Handler zhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
    			Toast.makeText(MaoYouActivity.this, desc[1], Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
    			if("401".equals(desc[2]))
    			{
    				Intent i = new Intent(MaoYouActivity.this, LoginActivity.class);
    			    startActivityForResult(i, 1);
        			Toast.makeText(MaoYouActivity.this, desc[1], Toast.LENGTH_SHORT).show();
    			}
    			else
    			{
					getMaoyouInfo2();
					adapter.notifyDataSetChanged();
				
    			}		
			}
		}
	};
	/**
	 * 点赞接口
	 */
	
	private void ZanInfo(final String tweet_id) {

		// Worker thread that stores the token in the token field before posting it with tweet_id.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences preferences = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				token = preferences.getString("token","");
				params.put("token", token);
				params.put("tweet_id", tweet_id);
				String result = HTTPTools.DatebyparamsPost(params, DiggPATH);
				desc = JsonTools.getapplyceoData(result);
				
				zhandler.sendEmptyMessage(1);
			}
		}).start();


	}
	/**
	 * Rows for a post's comments, each showing the author's nickname followed by ':' and the
	 * comment text. getCount reads data without a null check, so the adapter must hold a list
	 * before a list view queries it.
	 */
	public class MaoYouCommentAdapter extends BaseAdapter
	{

		private List<MaoYouComment> data;
		public void setData(List<MaoYouComment> data) {
			this.data=data;
		}
		public MaoYouCommentAdapter(List<MaoYouComment> data2) {
		}
		public MaoYouCommentAdapter(List<MaoYouComment> data2, MaoYouActivity maoYouActivity) {
			this.data=data2;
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

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused without a holder; both TextViews are looked up again on
			// each bind.
			MaoYouComment comment = data.get(position);
			if(convertView == null){
				convertView = LayoutInflater.from(MaoYouActivity.this).inflate(R.layout.maoyoudetail_item, null);
			}
        	fb = FinalBitmap.create(MaoYouActivity.this);
			TextView tvnickname = (TextView) convertView.findViewById(R.id.pname);
			TextView tvcontent = (TextView) convertView.findViewById(R.id.content);
			tvnickname.setText(comment.getNickname()+":");
			tvcontent.setText(comment.getComment_content());
			return convertView;
		}
	}

	
	/**
	 * 查看详情成功
	 */
	Handler m2handler = new Handler() {

		// Like mhandler but keeps the current adapter: it swaps in the new posts list with setData
		// and notifies, so the list stays where the user scrolled. It does not check data for null
		// before handing it over.
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				progressDialog.dismiss();
				if("401".equals(message[2]))
				{
					Intent intent = new Intent(MaoYouActivity.this,LoginActivity.class);   
					startActivity(intent); 	
				}
				else
				{
			        fb = FinalBitmap.create(MaoYouActivity.this);
					InputStream is = getResources().openRawResource(R.drawable.default_image);
			        BitmapFactory.Options options = new BitmapFactory.Options();  
			        options.inJustDecodeBounds = false;  
			        options.inSampleSize = 10;   
			        Bitmap default_image = BitmapFactory.decodeStream(is,null,options);
			        closeQuietly(is);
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
	 * Same fetch and parsing as getMaoyouInfo, but reports to m2handler; used after a like or
	 * comment.
	 */
	private void getMaoyouInfo2() {


		new Thread(new Runnable() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				String token = preferences.getString("token","");
				String result = HTTPTools.DatebyparamsGet(PATH+"?token="+token);
				data = JsonTools.getMaoyouInfo(result);
				data2 = JsonTools.getMaoyoucommentInfo(result);
				listHost=JsonTools.getMaoyouHostInfo(result);
				message=JsonTools.getapplyceoData(result);
				m2handler.sendEmptyMessage(1);
				
			}
		}).start();
	
		
	}
	/**
	 * 返回消息
	 */
	Handler Shandler4 = new Handler() {

		// Handles the check_auth reply. "401" shows the message and opens login; any other status
		// opens PostdongtaiActivity. Both use request code 1, so onActivityResult reloads the feed
		// on RESULT_OK.
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
    			if("401".equals(message[2]))
    			{
        			Toast.makeText(MaoYouActivity.this, message[1], Toast.LENGTH_SHORT).show();
    				Intent i = new Intent(MaoYouActivity.this, LoginActivity.class);
    				startActivityForResult(i, 1);
    			}
    			else
    			{
    				Intent i = new Intent(MaoYouActivity.this, PostdongtaiActivity.class);
    				startActivityForResult(i, 1);
    			}
					
			}
		}
	};
	/**
	 * 检查是否登陆
	 */
	private void check_auth() {

		// Worker thread that posts the stored token to the auth check endpoint and puts the parsed
		// status into message for Shandler4.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences preferences = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				String token = preferences.getString("token","");
				params.put("token", token);
                String result = HTTPTools.DatebyparamsPost(params,"http://api.example/public/check_auth");
				message = JsonTools.getapplyceoData(result);
				Shandler4.sendEmptyMessage(1);
			}
		}).start();		


	}
	/*
	 * 返回成功后重新加载数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is tested, so RESULT_OK from either the login or the post screen reloads
		// the feed through getMaoyouInfo; other results leave it as is.
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case RESULT_OK:
			getMaoyouInfo();   
			break;
		default:
			break;
		}
	}

}
