/*
 * Shows a scrolling list of forum posts fetched from the server, and lets the user open a post,
 * write a new one, or open a poster's profile. Each network call (getForumInfo, check_auth,
 * Getuser) runs on a new worker thread. That thread writes its parsed result into a field (data,
 * message or friendmessage) and then sends an empty message to the matching Handler, which updates
 * the screen on the main thread. Pull-to-refresh waits 2000 ms and then fetches again. A finished
 * compose screen that returns result code 12 triggers the same refresh.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.entity.Forum;
import com.pelletia.view.SmartImageView2;
import com.pelletia.view.ThumbnailView;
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

public class ForumActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	
	private FinalBitmap fb;
	ViewGroup.LayoutParams lp;

	private Handler mHandler;
	
	public XListView mListView;
	
	/**
	 * Shown as the refresh time until a refresh replaces it with the current HH:mm:ss.
	 */
	String time = "未记录";
	
	/**
	 * Filled by Getuser's thread; ghandler reads index 0 as the numeric id, 1 as peerId and 2 as
	 * the integer isAdd flag.
	 */
	String[] friendmessage = new String[3];
	
	/**
	 * Filled by check_auth's thread; Shandler reads index 1 as toast text and index 2 as the
	 * status compared with "401".
	 */
	String[] message = new String[3];
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * getForumInfo replaces this reference with the newly parsed list rather than adding to it,
	 * and onItemClick indexes into whichever list is current.
	 */
	List<Forum> data = new ArrayList<Forum>();
	/**
	 * The one-argument constructor stores nothing; the adapter actually set on the list view is
	 * built in mhandler once a fetch succeeds.
	 */
	public ForumAdapter adapter = new ForumAdapter(data);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum);
		ThumbnailView xqwback = (ThumbnailView) findViewById(R.id.xqwback);
		xqwback.setOnClickListener(this);
		ThumbnailView bianji = (ThumbnailView) findViewById(R.id.bianji);
		bianji.setOnClickListener(this);
		
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(time);
		mHandler = new Handler();
		
		// Not cancelable, so it stays up until mhandler dismisses it on either success or failure.
		progressDialog = new ProgressDialog(ForumActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// alpha makes the dialog window partly see-through, and dimAmount darkens the activity
		// behind it.
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progressDialog.show();
		// The fetch runs on a worker thread, so the notify call below runs before any posts
		// arrive; rows appear when mhandler receives message 1.
		getForumInfo();
		adapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ForumActivity.this, ForumdetailActivity.class);
				// position 0 is the list header
				intent.putExtra("id", data.get(position-1).getId());
				startActivity(intent);
			}
		});
		
	}
	protected void onStart(Bundle savedInstanceState) {
		getForumInfo();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Any tap that ClickFilter.isFastDoubleClick reports as too fast is dropped whole,
		// including the back button.
		if (!ClickFilter.isFastDoubleClick()) {
			int id = v.getId();
			if (id == R.id.xqwback) {
				finish();
			}
			if (id == R.id.bianji) {
				SharedPreferences sp = this.getSharedPreferences("maochao",Context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				// An empty token, which is also the default when none is stored, goes straight to
				// login without a network call.
				if("".equals(token)){
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}else{
					check_auth();
				}
			}
		}
	}
	/**
	 * Posts the stored token to the auth check, parses the reply into a three-element array and
	 * signals Shandler with message 1.
	 */
	private void check_auth(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences sp = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				params.put("token", token);
				String result = HTTPTools.DatebyparamsPost(params,"https://forum-api.example/public/check_auth");
				// The field is assigned before the message is sent, so the handler always reads
				// this call's result.
				message = JsonTools.getapplyceoData(result);
				Shandler.sendEmptyMessage(1);
			}

		}).start();
	}
	Handler Shandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Any status other than "401", including a null one, opens the compose screen.
				if("401".equals(message[2])){
					Toast.makeText(ForumActivity.this, message[1], Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ForumActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ForumActivity.this,PostcomposeActivity.class);
					// Request code 1 is not checked later; onActivityResult acts on the result
					// code alone.
					startActivityForResult(intent, 1);
				}
			}
		}
	};
	private void onLoad() {
		getForumInfo();
	}

	@Override
	public void onRefresh() {
		// The work is posted to the main-thread handler 2000 ms later, so the refresh header spins
		// for at least that long.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				mListView.setXListViewListener(ForumActivity.this);
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				// The time is recorded when the refresh starts, and mhandler shows it only after
				// the fetch succeeds.
				time = formatter.format(curDate);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Nothing is fetched here. The current list is redrawn and the footer is reset.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 2000);
	}
	
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Failure path: only the refresh header is stopped here, while the load-more footer is
			// left as it was.
			if(msg.what==0){
				progressDialog.dismiss();
				mListView.stopRefresh();
				Toast.makeText(ForumActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
			
			if(msg.what==1){
				progressDialog.dismiss();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(time);
				// Each success wraps the current data list in a new adapter, and setAdapter
				// replaces the old one.
				adapter = new ForumAdapter(data,ForumActivity.this);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				
			}
		}
	};

	/**
	 * Posts the token to the forum-info service and parses the reply. A null list sends message 0;
	 * otherwise the list replaces data and message 1 is sent.
	 */
	private void getForumInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences sp = getSharedPreferences("maochao",Context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				params.put("token", token);
				String result = HTTPTools.DatebyparamsPost(params,ServicePath.FORUMINFO);
				List<Forum> list = JsonTools.getForumInfo(result);
				if(list ==null){
					mhandler.sendEmptyMessage(0);
				}else{
					// Written before the message is sent, so mhandler builds its adapter from this
					// new list.
					data = list;
					mhandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	
	/**
	 * Looks up one member's profile with the stored token, keeps the parsed fields in
	 * friendmessage and notifies ghandler.
	 */
	private void Getuser(final String member_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences sp = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				params.put("token", token);
				params.put("member_id", member_id);
				String result = HTTPTools.DatebyparamsPost(params,ServicePath.SEARCHPROFILE);
				friendmessage = JsonTools.getFindFriendData(result);
				ghandler.sendEmptyMessage(1);
			}

		}).start();
	}
	Handler ghandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.what is ignored. The friend screen opens only when an id was parsed; for
			// example, ["42", "p", "1"] passes id 42L, peerId "p" and isAdd 1.
			if (friendmessage[0] != null) {
				Intent intent = new Intent(ForumActivity.this,AddFriendActivity.class);
				intent.putExtra("id", Long.valueOf(friendmessage[0]));
				intent.putExtra("peerId", (friendmessage[1]));
				intent.putExtra("isAdd", Integer.valueOf(friendmessage[2]));
				startActivity(intent);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen started for a result that returns code 12 causes the same delayed refresh as
		// a pull-down.
		switch (resultCode) {
		case 12:
			onRefresh();
			break;

		default:
			break;
		}
	}
	/**
	 * Builds one row per post from the list reference handed to its two-argument constructor or
	 * setData.
	 */
	public class ForumAdapter extends BaseAdapter{
		ForumHolder ForumHolder = null;

		private List<Forum> data;

		public ForumAdapter(List<Forum> data){
		}
		
		public  ForumAdapter(List<Forum> data,ForumActivity forumActivity) {
			this.data = data;
		}

		public void setData(List<Forum> data) {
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
			// The row position doubles as the item id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Forum forum = data.get(position);
			// A fresh holder is used on every call; both branches below inflate a new forum_item
			// row, so convertView is never reused.
			ForumHolder holder = new ForumHolder();
			View view = null;
			if (null == convertView) {
				view = LayoutInflater.from(ForumActivity.this).inflate(R.layout.forum_item, null);
				// Stored in the activity field fb, which the thumbnail loads below use.
				fb = FinalBitmap.create(ForumActivity.this);
				holder.ivlogo = (SmartImageView2) view.findViewById(R.id.xmicon);
				holder.ivForum1 = (ImageView) view.findViewById(R.id.image1);
				holder.ivForum2 = (ImageView) view.findViewById(R.id.image2);
				holder.tvnickname = (TextView) view.findViewById(R.id.nickname);
				holder.tvTitle = (TextView) view.findViewById(R.id.title);
				holder.tvcontent = (TextView) view.findViewById(R.id.content);
				holder.tvaddtime = (TextView) view.findViewById(R.id.addtime);
			}else{
				view = LayoutInflater.from(ForumActivity.this).inflate(R.layout.forum_item, null);
				fb = FinalBitmap.create(ForumActivity.this);
				holder.ivlogo = (SmartImageView2) view.findViewById(R.id.xmicon);
				holder.ivForum1 = (ImageView) view.findViewById(R.id.image1);
				holder.ivForum2 = (ImageView) view.findViewById(R.id.image2);
				holder.tvnickname = (TextView) view.findViewById(R.id.nickname);
				holder.tvTitle = (TextView) view.findViewById(R.id.title);
				holder.tvcontent = (TextView) view.findViewById(R.id.content);
				holder.tvaddtime = (TextView) view.findViewById(R.id.addtime);
			}
			
            InputStream is = ForumActivity.this.getResources().openRawResource(R.drawable.default_image);  
            BitmapFactory.Options options = new BitmapFactory.Options();  
            options.inJustDecodeBounds = false;  
            // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4; a 400x400
            // image decodes to 100x100.
            options.inSampleSize = 5; 
            // This small bitmap serves as both the loading and the failure placeholder for the
            // thumbnails.
            holder.default_image = BitmapFactory.decodeStream(is, null, options); 
            try {
                is.close();
            } catch (IOException e) {
            }
            
			WindowManager wm = ForumActivity.this.getWindowManager();  
			wm.getDefaultDisplay();

			holder.ivlogo.setImageUrl(forum.getAvatar());
			
			holder.ivlogo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// forum is captured final from this row, so a tap always looks up the member
					// of the row that was tapped.
					if (forum != null) {
						Getuser(forum.getMember_id());
					}
				}
			});
			// Two or more image URLs show only the first two; a post with three shows images 0 and
			// 1. Each load asks for 100 by 100 with the placeholder.
			if(forum.getImages().length>=2){
				holder.ivForum1.setVisibility(View.VISIBLE);
				holder.ivForum2.setVisibility(View.VISIBLE);
				fb.display(holder.ivForum1, forum.getImages()[0], 100, 100,holder.default_image,holder.default_image);  
				fb.display(holder.ivForum2, forum.getImages()[1], 100, 100,holder.default_image,holder.default_image);
			}
			// With exactly one image, only the first view is set visible, and the second keeps
			// whatever visibility the inflated layout gives it.
			if(forum.getImages().length==1){
				holder.ivForum1.setVisibility(View.VISIBLE);
				fb.display(holder.ivForum1, forum.getImages()[0], 100, 100,holder.default_image,holder.default_image);
			}if(forum.getImages().length==0){
				holder.ivForum1.setVisibility(View.GONE);
				holder.ivForum2.setVisibility(View.GONE);
			}
			holder.tvnickname.setText(forum.getNickname());
			holder.tvTitle.setText(forum.getTitle());
			holder.tvcontent.setText(forum.getContent());
			holder.tvaddtime.setText(forum.getAddtime());
			return view;
		}
	}

	/**
	 * Groups one row's views with its decoded placeholder bitmap for use inside getView.
	 */
	public class ForumHolder {
		public SmartImageView2 ivlogo;
		public ImageView ivForum2;
		public Bitmap default_image;
		public ImageView ivForum1;
		public TextView tvnickname;
		public TextView tvTitle;
		public TextView tvcontent;
		public TextView tvaddtime;
	}
}
