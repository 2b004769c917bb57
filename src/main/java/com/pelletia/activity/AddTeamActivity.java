/*
 * Searches for members by a typed word and lists each with avatar, school and gender icon, plus a
 * button that sends an add request for that member. A search runs the same way in all three entry
 * points: a cancelable spinner whose cancel finishes the activity, then searchAsync's GET, then
 * onPostExecute, which swaps in the new list and resets isadd to one empty slot per result. A
 * row's button posts on a new Thread, and a Handler made on the UI thread receives the parsed
 * reply. On "success", the handler marks the row in isadd, swaps the button for add_success and
 * sets result 1. Tapping the avatar while the button is shown opens AddTeamInfoActivity for a
 * result, and a result code of 1 from it reruns the last search.
 */
package com.pelletia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.base.App;
import com.pelletia.entity.SearchTeam;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class AddTeamActivity extends Activity implements View.OnClickListener {
	private ImageView head_left, add;
	private TextView head_title;
	private EditText search;
	private String input;
	private ProgressDialog progressDialog;
	private List<SearchTeam> friends;
	private ListView mListView;
	private MyAdapter mAdapter;
	private FinalBitmap fb;
	private String sInput;
	private RelativeLayout rl;
	/**
	 * One slot per search result; a non-null slot means the add for that row already succeeded.
	 * getView reads it to choose between the button and add_success.
	 */
	private String[] isadd;
	/**
	 * Holds the Handler of the most recently pressed row button.
	 */
	private Handler handler;
	private String[] message = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_team);
		initView();
		initData();
	}

	private void initData() {
		fb = FinalBitmap.create(this);
		friends = new ArrayList<SearchTeam>();
		if (friends != null) {
			mAdapter = new MyAdapter(friends, this);
			mListView.setAdapter(mAdapter);
		}
	}

	private void initView() {
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("添加队员");
		head_left = (ImageView) findViewById(R.id.head_btn_left);
		head_left.setBackgroundResource(R.drawable.back);
		head_left.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.addmaoyou_list);
		rl = (RelativeLayout) findViewById(R.id.rl);
		search = (EditText) findViewById(R.id.search);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH // 软键盘搜索键
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				) {
					progressDialog = new ProgressDialog(AddTeamActivity.this);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("搜索中，请稍等...");
					// Back cancels the dialog but an outside touch does not, and cancelling
					// finishes the whole activity.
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
					lp.alpha = 0.7f;
					lp.dimAmount = 0.8f;
					window.setAttributes(lp);
					progressDialog.show();
					// Kept in a field because onActivityResult reruns the search with this same
					// text.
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

	private class searchAsync extends AsyncTask<Void, Void, Void> {
		private String searchName;

		public searchAsync(String string) {
			this.searchName = string;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (friends != null) {
				friends = new ArrayList<SearchTeam>();
			}
			String word = searchName;
			try {
				// If encoding throws, the raw, unencoded word is put in the URL.
				word = URLEncoder.encode(searchName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String result = HTTPTools.DatebyparamsGet(ServicePath.SEARCHTEAM
					+ "?word=" + word + "&&token="
					+ App.getInstance().getToken());
			// A null result selects the empty-state branch in onPostExecute.
			friends = JsonTools.getSearchTeam(result);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			closeKeyboard(AddTeamActivity.this);
			if (friends != null) {
				mListView.setVisibility(View.VISIBLE);
				rl.setVisibility(View.GONE);
				mAdapter.setFriends(friends);
				mAdapter.notifyDataSetChanged();
				// Sized to the new results, so each search starts with every row un-added; for
				// example 5 results give 5 null slots and all 5 rows show the button.
				isadd = new String[friends.size()];
			} else {
				mListView.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
			}
			progressDialog.dismiss();
		}
	}

	private class MyAdapter extends BaseAdapter {
		private List<SearchTeam> friends;
		private Context context; // 运行上下文
		private LayoutInflater inflater; // 界面生成器
		
		public MyAdapter(List<SearchTeam> friends, Context context) {
			this.friends = friends;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public List<SearchTeam> getFriends() {
			return friends;
		}

		public void setFriends(List<SearchTeam> friends) {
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final sViewHodler holder;
			if (convertView == null) {
				holder = new sViewHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_team_item, null);
				holder.avatar = (SmartImageView2) convertView
						.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.school = (TextView) convertView.findViewById(R.id.school);
				holder.btn_ok = (Button) convertView.findViewById(R.id.btn_ok);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.add_success=(TextView) convertView.findViewById(R.id.add_success);
				convertView.setTag(holder);
			} else {
				holder = (sViewHodler) convertView.getTag();
			}
			// Final so the listeners below capture this binding's member; rebinding a recycled row
			// installs new listeners with the new member.
			final SearchTeam sf = friends.get(position);
			String name = sf.getNickname();
			final String avatar = sf.getAvatar();
			final String gender = sf.getGender();
			holder.avatar.setTag(avatar);
			holder.imageView1.setTag(gender);
			holder.name.setText(name);
			holder.school.setText(sf.getUniversity_text());
			// 先显示默认头像，按 tag 校验后再加载，避免复用行显示错位的图片
			holder.avatar.setImageResource(R.drawable.moren);
			// Only rows not yet added open the info screen; request code 1 returns to
			// onActivityResult.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(holder.btn_ok.getVisibility()==View.VISIBLE){
						Intent intent = new Intent(AddTeamActivity.this,
								AddTeamInfoActivity.class);
						String memberId = sf.getMember_id();
						intent.putExtra("memberid", memberId);
						startActivityForResult(intent, 1);
					}
				}
			});
			if (holder.avatar.getTag() != null
					&& holder.avatar.getTag().equals(avatar))
				holder.avatar.setImageUrl(avatar);
			
			// The icon is cleared first so a recycled row does not keep the previous member's
			// icon. A gender other than "male" or "female" gets no icon, and a null gender makes
			// the tag null, so the check is skipped.
			holder.imageView1.setBackgroundResource(0);
			if (holder.imageView1.getTag() != null
					&& holder.imageView1.getTag().equals(gender)){
				if(gender.equals("male")){
					holder.imageView1.setBackgroundResource(R.drawable.icon_male);
				}else if(gender.equals("female")){
					holder.imageView1.setBackgroundResource(R.drawable.icon_female);
				}
				
			}
			// Both branches set both views because a recycled row may carry the other state from
			// its previous position.
			if(isadd[position]!=null){
				holder.btn_ok.setVisibility(View.INVISIBLE);
				holder.add_success.setVisibility(View.VISIBLE);
			}else{
				holder.btn_ok.setVisibility(View.VISIBLE);
				holder.add_success.setVisibility(View.INVISIBLE);
			}
			holder.btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Created in the click callback on the UI thread, so handleMessage also runs
					// there and may touch views. It captures this binding's holder and position.
					final Handler rowHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String[] message = (String[]) msg.obj;
							switch (msg.what) {
							case 1:
								Toast.makeText(getApplicationContext(),
										message[1], Toast.LENGTH_LONG).show();
								// message[0] is the status and message[1] the text shown in the
								// toast; only "success" changes the row.
								if (message[0].equals("success")) {
									AddTeamActivity.this.setResult(1);
									holder.btn_ok.setVisibility(View.INVISIBLE);
									holder.add_success.setVisibility(View.VISIBLE);
									// Recording the success in isadd keeps the added state when
									// this position is rebound into a recycled row later.
									isadd[position]="1";
								}
								break;
							}
						}
					};
					handler = rowHandler;
					// The POST runs off the UI thread with an empty parameter map; the member id
					// goes in the path and the token in the query.
					Thread worker = new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							String result = HTTPTools.DatebyparamsPost(
									params,
									ServicePath.ADDTEAM + sf.getMember_id()+"?token="+App.getInstance().getToken());
							// The what value of 1 matches case 1 in the row handler, which
							// receives the array built by getdescData.
							rowHandler.obtainMessage(1, JsonTools.getdescData(result)).sendToTarget();
						}
					});
					worker.start();
				}
			});
			return convertView;
		}

		public class sViewHodler {
			SmartImageView2 avatar;
			TextView name, school,add_success;
			ImageView imageView1;
			Button btn_ok;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. A 1 from AddTeamInfoActivity passes result 1 on
		// to this activity's caller and reruns the search with the stored input, which also resets
		// isadd.
		switch (resultCode) {
		case 1:
			setResult(1);
			progressDialog = new ProgressDialog(AddTeamActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("搜索中，请稍等...");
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
			lp.alpha = 0.7f;
			lp.dimAmount = 0.8f;
			window.setAttributes(lp);
			progressDialog.show();
			new searchAsync(input).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭键盘事件
	 */
	public static void closeKeyboard(Activity ac) {
		// getCurrentFocus returns null when no view has focus; the NullPointerException that
		// follows is swallowed and the keyboard is left unchanged.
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
		// Kept paired with onResume so the analytics SDK sees this page being shown and left.
		AVAnalytics.onPause(this); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
}
