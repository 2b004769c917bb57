/*
 * Shows a project group's article list, with buttons that open the group chat and the project's
 * activity feed. Articles are first read from the local FinalDb cache, filtered by project id. A
 * network fetch runs when the cache is empty, when no fetch time is stored, or when the stored
 * time is at least CacheTime.GroupMainActivityTime old. articleAsy replaces the activity's
 * articles field in the background. onPostExecute then rewrites the project's cached rows, stores
 * the fetch time in SharedPreferences and hands the list to articleAdapter. Pull-to-refresh runs
 * the same task.
 */
package com.pelletia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.Article;
import com.pelletia.maochao.R;
import com.pelletia.mychat.MyChatAvtivity;
import com.pelletia.utils.CacheTime;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.utils.Utils;
import com.pelletia.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMainActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView headTitle;
	private ImageView headBtnLeft;
	private TextView chatRoom, dongTai;
	private XListView listView;
	private List<Article> articles;
	private FinalBitmap fb;
	private FinalDb fdb;
	private SharedPreferences myshSharedPreferences;
	private String versionTime;
	private articleAdapter adapter;
	/**
	 * projectId, convId, name and avatar come from intent extras in initData; starpeerId starts
	 * empty.
	 */
	private String projectId, convId, name, avatar, starpeerId = "";
	/**
	 * Label shown as the last refresh time; it is replaced by the HH:mm:ss of each pull.
	 */
	String time = "未记录";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);
		initView();
		initData();
	}

	// where clause for this project's articles, with quotes in the id escaped
	private String projectWhere() {
		// Doubling single quotes keeps the id inside one SQL string literal: an id of a'b gives
		// projectid='a''b'. A null id becomes the text projectid='null'.
		String id = projectId == null ? null : projectId.replace("'", "''");
		return "projectid='" + id + "'";
	}

	private void initData() {
		fdb = FinalDb.create(this);
		fb = FinalBitmap.create(this);
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		convId = intent.getStringExtra("convId");
		name = intent.getStringExtra("name");
		avatar = intent.getStringExtra("avatar");
		headTitle.setText(name);
		articles = new ArrayList<Article>();
		articles = fdb.findAllByWhere(Article.class, projectWhere());
		adapter = new articleAdapter(articles, this);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		// fetching records that the empty-cache fetch has already started, so the age checks below
		// never start a second task.
		boolean fetching = articles.size() == 0;
		if (fetching) {
			new articleAsy().execute();
		}
		myshSharedPreferences = getSharedPreferences("GroupMainActivityversionTime", MODE_PRIVATE);
		// The value is epoch milliseconds stored as a string by onPostExecute.
		versionTime = myshSharedPreferences.getString("GroupMainActivityversionTime", null);
		if (versionTime != null) {
			long now = System.currentTimeMillis();
			// Age is compared with >=, so a fetch runs once exactly the cache interval has passed.
			// For example, with a stored 1000 and now equal to 1000 plus the interval, it fetches.
			// Long.valueOf throws on a non-numeric stored value.
			if (!fetching && now - Long.valueOf(versionTime) >= CacheTime.GroupMainActivityTime) {
				new articleAsy().execute();
			}
		} else if (!fetching) {
			new articleAsy().execute();
		}
	}

	private void initView() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		headBtnLeft.setBackgroundResource(R.drawable.back);
		chatRoom = (TextView) findViewById(R.id.chatroom);
		chatRoom.setOnClickListener(this);
		dongTai = (TextView) findViewById(R.id.dongtai);
		dongTai.setOnClickListener(this);
		headBtnLeft.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.articles_list);
		// No paging: load-more is disabled, the footer hidden, and onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(time);
		listView.setXListViewListener(this);
		listView.dismissFoot(true);
	}

	@Override
	public void onRefresh() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// time is set before the task starts, so onPostExecute shows this pull's time.
		time = formatter.format(curDate);
		new articleAsy().execute();
	}

	@Override
	public void onLoadMore() {
	}

	private class articleAsy extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = ServicePath.HEADURL;
			String result = HTTPTools.DatebyparamsGet(url + "project/" + projectId + "/articles?token="
					+ App.getInstance().getToken());
			// When the response is null, articles is set to null, and onPostExecute takes the
			// failure branch.
			if (result != null) {
				try {
					JSONObject re = new JSONObject(result);
					JSONArray articleArray = re.getJSONArray("data");
					// The outcome travels through the activity's articles field rather than the
					// return value; onPostExecute checks it for null.
					articles = JsonTools.parseArticles(articleArray);
				} catch (JSONException e) {
					articles = null;
					e.printStackTrace();
				}
			} else {
				articles = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listView.setRefreshTime(time);
			if (articles != null) {
				// The fetch time is stored only after a successful parse, so failures do not reset
				// the cache age.
				SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
				myEditor.putString("GroupMainActivityversionTime", String.valueOf(System.currentTimeMillis()));
				myEditor.commit();
				// Deleting the project's rows first drops articles the server no longer lists. The
				// later findById check still chooses update when a row with that id remains, for
				// example under another project.
				fdb.deleteByWhere(Article.class, projectWhere());
				for (int i = 0; i < articles.size(); i++) {
					// Stamping projectId makes projectWhere find these rows on later reads.
					articles.get(i).setProjectid(projectId);
					if (fdb.findById(articles.get(i).getId(), Article.class) == null) {
						fdb.save(articles.get(i));
					} else {
						fdb.update(articles.get(i));
					}
				}
				adapter.setArticles(articles);
				adapter.notifyDataSetChanged();
			} else {
				// After a failed load the project's cache is kept, and the re-read returns the
				// cached list.
				articles = new ArrayList<Article>();
				articles = fdb.findAllByWhere(Article.class, projectWhere());
				adapter.setArticles(articles);
				adapter.notifyDataSetChanged();
			}
			// stopRefresh runs on both branches, so the pull indicator always ends.
			listView.stopRefresh();
		}

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.chatroom:
			Intent intent = new Intent(this, MyChatAvtivity.class);
			intent.putExtra("conversationName", name);
			intent.putExtra("conversationId", convId);
			intent.putExtra("type", "group");
			startActivity(intent);
			break;
		case R.id.dongtai:
			Intent showXingDong = new Intent(this, XingDongtaiActivity.class);
			showXingDong.putExtra("projectId", projectId);
			startActivity(showXingDong);
			break;
		default:
			break;
		}
	}

	private class articleAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Inside the adapter, articles means this field, which shadows the activity's list and
		 * changes only through setArticles.
		 */
		private List<Article> articles;

		public List<Article> getArticles() {
			return articles;
		}

		public void setArticles(List<Article> articles) {
			this.articles = articles;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public LayoutInflater getInflater() {
			return inflater;
		}

		public void setInflater(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		public articleAdapter(List<Article> articles, Context context) {
			super();
			this.articles = articles;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The list must be non-null; the cache query result is passed in directly.
			return articles.size();
		}

		@Override
		public Object getItem(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Article article = articles.get(position);
			if (convertView == null) {
				// Rows are recycled, so every call looks up and refills all child views and
				// replaces the click listener.
				convertView = inflater.inflate(R.layout.item_article, null);
			}
			TextView time = (TextView) convertView.findViewById(R.id.time);
			ImageView thumb = (ImageView) convertView.findViewById(R.id.article_thumb);
			TextView title = (TextView) convertView.findViewById(R.id.article_title);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Thumb width is the screen width minus 60dp, and height is width divided by
			// 1.6828572. On a 1080px screen at density 3: 1080-180=900, and 900/1.6828572≈534.8,
			// cast to 534.
			int widthDisplay = dm.widthPixels - Utils.dip2px(context, 60);
			float ra = 1.6828572F;
			float i = (float) (widthDisplay) / ra;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthDisplay, (int) i);
			thumb.setLayoutParams(layoutParams);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			time.setText(article.getAddTime());
			fb.display(thumb, article.getThumb());
			title.setText(article.getTitle());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click reads the adapter's list by position at tap time, so it opens the
					// article shown after the last setArticles.
					Intent intent = new Intent(GroupMainActivity.this, MymaochaoNextActivity.class);
					intent.putExtra("flag", "share");
					intent.putExtra("url", articles.get(position).getUrl() + "?token=" + App.getInstance().getToken());
					intent.putExtra("title", articles.get(position).getTitle());
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

}
