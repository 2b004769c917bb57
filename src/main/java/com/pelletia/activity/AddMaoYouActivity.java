/*
 * Searches a remote service for users matching a typed word and lists them, and tapping a row
 * opens AddFriendActivity for that row's member id. A search starts from either the keyboard
 * search or Enter action or the add icon. Both show a non-cancelable spinner, read the EditText
 * and run searchAsync, which URL-encodes the word, sends a GET with the app token and parses the
 * reply into the shared friends field. onPostExecute runs on the UI thread: it hides the keyboard,
 * hands the new list to the adapter or shows the rl view when parsing gave null, and dismisses the
 * spinner.
 */
package com.pelletia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.base.App;
import com.pelletia.entity.SearchFriends;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AddMaoYouActivity extends Activity implements View.OnClickListener {
	private ImageView head_left, add;
	private TextView head_title;
	private EditText search;
	private String input;
	private ProgressDialog progressDialog;
	/**
	 * Replaced whole by each search on the background thread and read by the item-click handler;
	 * the adapter keeps its own reference, updated only in onPostExecute.
	 */
	private List<SearchFriends> friends;
	private ListView mListView;
	private MyAdapter mAdapter;
	private FinalBitmap fb;
	private String sInput;
	private RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mao_you);
		initView();
		initData();
	}

	/**
	 * Must run after initView, because mListView is assigned there. The list starts empty, so
	 * getCount returns 0 and nothing is shown before the first search.
	 */
	private void initData() {
		fb = FinalBitmap.create(this);
		friends = new ArrayList<SearchFriends>();
		if (friends != null) {
			mAdapter = new MyAdapter(friends, this);
			mListView.setAdapter(mAdapter);
		}
	}

	private void initView() {
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("添加猫友");
		head_left = (ImageView) findViewById(R.id.head_btn_left);
		head_left.setBackgroundResource(R.drawable.back);
		head_left.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.addmaoyou_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AddMaoYouActivity.this,
						AddFriendActivity.class);
				// Position indexes the activity's list, which after onPostExecute is the same list
				// object the adapter is showing.
				String memberId = friends.get(position).getMember_id();
				intent.putExtra("memberid", memberId);
				startActivity(intent);
			}
		});
		rl = (RelativeLayout) findViewById(R.id.rl);
		search = (EditText) findViewById(R.id.search);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A hardware Enter key also starts a search. Returning true consumes the action,
				// so the editor does nothing more with it.
				// Only the key-down of a hardware Enter starts a search; its key-up is just consumed.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH // 软键盘搜索键
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				) {
					// The dialog is kept in a field so onPostExecute can dismiss it; each search
					// creates a new one and overwrites the reference.
					progressDialog = new ProgressDialog(AddMaoYouActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("搜索中，请稍等...");
					progressDialog.setCancelable(false);
					Window window = progressDialog.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.alpha = 0.7f;
					lp.dimAmount = 0.8f;
					window.setAttributes(lp);
					progressDialog.show();
					// The text is read here on the UI thread and passed into the task, so the
					// background thread never reads the view. An empty field still sends a search.
					input = search.getText().toString();
					new searchAsync(input).execute();
					return true;
				}
				return false;
			}
		});
		add = (ImageView) findViewById(R.id.add);
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("搜索中，请稍等...");
			progressDialog.setCancelable(false);
			Window window = progressDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.7f;
			lp.dimAmount = 0.8f;
			window.setAttributes(lp);
			progressDialog.show();
			input = search.getText().toString();
			new searchAsync(input).execute();
			break;
		case R.id.head_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * One instance per search, since an AsyncTask can be executed only once.
	 */
	private class searchAsync extends AsyncTask<Void, Void, Void> {
		private String searchName;

		public searchAsync(String string) {
			this.searchName = string;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(friends != null){
				friends = new ArrayList<SearchFriends>();
			}
			String word = searchName;
			try {
				// For example a space becomes "+" and non-ASCII text becomes UTF-8 percent
				// escapes; if encoding throws, the raw word is sent instead.
				word = URLEncoder.encode(searchName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String result = HTTPTools.DatebyparamsGet(ServicePath.SEARCHMAOYOU+"?word="+word+"&&token="+App.getInstance().getToken());
			// When the parser returns null, onPostExecute takes the branch that hides the list and
			// shows rl.
			friends = JsonTools.getSearchFriends(result);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			closeKeyboard(AddMaoYouActivity.this);
			// The list view and rl are always toggled together, so exactly one of them is visible
			// after a search.
			if(friends!=null){
				mListView.setVisibility(View.VISIBLE);
				rl.setVisibility(View.GONE);
				mAdapter.setFriends(friends);
				mAdapter.notifyDataSetChanged();
			}else{
				mListView.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
			}
			// Dismissed on both branches, so the spinner closes whether or not results came back.
			progressDialog.dismiss();
		}
	}

	private class MyAdapter extends BaseAdapter {
		private List<SearchFriends> friends;
		private Context context; // 运行上下文
		private LayoutInflater inflater; // 界面生成器

		public MyAdapter(List<SearchFriends> friends, Context context) {
			this.friends = friends;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public List<SearchFriends> getFriends() {
			return friends;
		}

		public void setFriends(List<SearchFriends> friends) {
			this.friends = friends;
		}

		public int getCount() {
			return friends.size();
		}

		public Object getItem(int position) {
			return friends.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the holder stored in the view's tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			sViewHodler holder;
			if (convertView == null) {
				holder = new sViewHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_friends_item, null);
				holder.avatar = (SmartImageView2) convertView
						.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (sViewHodler) convertView.getTag();
			}
			SearchFriends sf = friends.get(position);
			String name = sf.getNickname();
			String avatar = sf.getAvatar();
			// The tag is set to this row's URL just before the check below, so the check passes
			// whenever the URL is non-null; a null URL leaves the default image in place.
			holder.avatar.setTag(avatar);
			holder.name.setText(name);
			// 先显示默认头像，按 tag 校验后再加载，避免复用行显示错位的图片
			holder.avatar.setImageResource(R.drawable.moren);
			if (holder.avatar.getTag() != null
					&& holder.avatar.getTag().equals(avatar))
				holder.avatar
						.setImageUrl(avatar);

			return convertView;
		}

		public class sViewHodler {
			SmartImageView2 avatar;
			TextView name;
		}
	}

	/**
	 * 关闭键盘事件
	 */
	public static void closeKeyboard(Activity ac) {
		// getCurrentFocus returns null when no view has focus; the resulting NullPointerException
		// is swallowed and the keyboard is left as it is.
		InputMethodManager imm = (InputMethodManager) ac
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			try {
				imm.hideSoftInputFromWindow(ac.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (NullPointerException e) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Kept paired with the onResume call below so the analytics SDK sees when this page is
		// shown and left.
		AVAnalytics.onPause(this); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
}
