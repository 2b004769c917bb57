/*
 * Shows the signed-in user's friend list with a fixed header row, lets the user filter it by
 * nickname, open a friend, or delete one, and offers a popup menu. getTongXunInfo runs two POSTs
 * on a worker thread: one counts pending entries into flag and the other loads the friends. It
 * then posts the list to mhandler, which rebuilds TongXunAdapter on the UI thread and, on the
 * first load only, attaches the search watcher. Index 0 of every list handed to the adapter is an
 * empty TongXun placeholder that getView draws as the header. A confirmed delete runs DeleAsy,
 * which removes the item from listTongXun and tempList once the server answers.
 */
package com.pelletia.maochao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.mychat.CacheService;
import com.pelletia.chat.service.UserService;
import com.pelletia.chat.ui.activity.GroupListActivity;
import com.pelletia.chat.util.Utils;
import com.pelletia.entity.Friend;
import com.pelletia.entity.TongXun;
import com.pelletia.view.SmartImageView2;
import com.pelletia.activity.NewFriendActivity;
import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongXunActivity extends  Activity implements View.OnClickListener{
	/**
	 * Friend-list endpoint; getTongXunInfo sends the token both as a POST field and as a query
	 * parameter on this URL.
	 */
	public  static String PATH = "http://server.example/member/friend_list";
	private ThumbnailView xqwback;
	private ThumbnailView add;
	private LayoutInflater inflater;
	private View view;
	private LinearLayout establishChat;
	private LinearLayout addNewFriend;
	private PopupWindow pop;
	private EditText search;
	/**
	 * Length of the "data" array from notice_link_list; a value above zero shows the header's flag
	 * icon and sends the new-friend row to ApplyFriendActivity.
	 */
	private int flag;
	List<Friend> listFriend=null;
	/**
	 * Filled by JsonTools.getapplyceoData from the friend-list reply; only index 2 is read here,
	 * and "401" there means the user must log in again.
	 */
	String []message=new String[3];
	List<TongXun> listTongXun=null;
	/**
	 * Filtered copy used while the search box has text; like listTongXun, it keeps the placeholder
	 * at index 0.
	 */
	private List<TongXun> tempList;
	/**
	 * Built while listTongXun is still null; mhandler replaces it with a populated adapter before
	 * the list is shown.
	 */
	public TongXunAdapter adapter = new TongXunAdapter(listTongXun);
	public ListView mListView;
	/**
	 * Token from the last load, kept so DeleAsy can authenticate without reading preferences
	 * again.
	 */
	private String token2;
	/**
	 * Set after the first successful load so reloads from onActivityResult do not stack a second
	 * TextWatcher on the search box.
	 */
	private boolean searchWatched;
	
	
	/**
	 * Created during activity construction, so it runs on the UI thread and may touch views; what
	 * 1 carries the list built by getTongXunInfo.
	 */
	Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// A null payload means the count request returned nothing, so the previously shown
				// list is kept.
				if (msg.obj != null) listTongXun = (List<TongXun>) msg.obj;
				if("401".equals(message[2])){
					Intent intent=new Intent(TongXunActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{				
					// A new adapter is built on every load; the watcher below reads the adapter
					// and listTongXun fields at each keystroke, so it always filters the latest
					// data.
					adapter = new TongXunAdapter(listTongXun, TongXunActivity.this);
					adapter.notifyDataSetInvalidated();
					mListView.setAdapter(adapter);
					boolean firstLoad = !searchWatched;
					searchWatched = true;
					if (firstLoad) search.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
						}
						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
	
						}
	
						@Override
						public void afterTextChanged(Editable s) {
							// The filtered list is rebuilt from scratch on every edit, starting
							// with a placeholder so the header still occupies row 0.
							tempList.clear();
							tempList.add(new TongXun());
							if (s.length() > 0) {
								// Starts at 1 to skip the source placeholder; matching is a
								// case-sensitive substring test, so typing "an" keeps "Ann" and
								// "Dan" but drops "AN".
								for (int i = 1; i < listTongXun.size(); i++) {
									if (listTongXun.get(i).getNickname()
											.contains(s)) {
										tempList.add(listTongXun.get(i));
									}
								}
								adapter.setData(tempList);
								adapter.notifyDataSetInvalidated();
	
							} else {
								// An empty search box restores the full list object instead of a
								// copy.
								adapter.setData(listTongXun);
								adapter.notifyDataSetInvalidated();
							}

						}
					});
				}
			}
			
		}
			
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongxun);
		xqwback = (ThumbnailView) findViewById(R.id.xqwback);
		xqwback.setOnClickListener(this);
		add = (ThumbnailView) findViewById(R.id.bianji);
		add.setOnClickListener(this);
		tempList = new ArrayList<TongXun>();
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.popupwindow_add_friend, null);
		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setDivider(null);
		establishChat = (LinearLayout) view.findViewById(R.id.establish_chat);
		addNewFriend = (LinearLayout) view.findViewById(R.id.add_friend);
		establishChat.setOnClickListener(this);
		addNewFriend.setOnClickListener(this);
		pop = new PopupWindow(view, 500, LayoutParams.WRAP_CONTENT);
		// A background is set so that outside touches can dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		listTongXun=new ArrayList<TongXun>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Popup width is two fifths of the screen, computed with integer division first; a 1080 px
		// wide screen gives 1080/5*2 = 432 px.
		pop.setWidth(dm.widthPixels/5*2);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		search= (EditText) findViewById(R.id.search);
		getTongXunInfo();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
					// Only RESULT_OK from a started activity, such as ApplyFriendActivity,
					// triggers a full reload.
					switch (resultCode) {
					case Activity.RESULT_OK:
						getTongXunInfo();
						break;
	
					default:
						break;
					}
		}
	/**
	 * 得到通迅录列表
	 */
	private void getTongXunInfo() {
		// Both network calls run off the UI thread; results return only through mhandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url= "http://server.example/member/";
				url=url+"notice_link_list";
				Map<String, String> values = new HashMap<String, String>();
				String token = getSharedPreferences("maochao", MODE_PRIVATE).getString("token", "");
				// Stored for DeleAsy; an empty string is sent when no token was saved.
				token2=token;
				values.put("token",token);
				String res = HTTPTools.DatebyparamsPost(values,url);
				List<TongXun> loaded = null;
				// If the count request fails, loaded stays null and the friend list is not
				// requested.
				if(res!=null){
				try {
					JSONObject jsonObject = new JSONObject(res);
					JSONArray array = jsonObject.getJSONArray("data");
					if (array.length() > 0) {
						flag = array.length();
					} else
						flag = 0;
				} catch (JSONException e) {
					// On a parse error flag keeps its previous value and the friend list is still
					// fetched.
					e.printStackTrace();
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				String result = HTTPTools.DatebyparamsPost(params, PATH+"?token="+token);
				loaded = new ArrayList<TongXun>();
				// Placeholder that becomes the header row; if the friend request fails, the list
				// holds only this entry.
				loaded.add(new TongXun());
				if (result != null) {
					for (TongXun x : JsonTools.getTongXunInfo(result))
						loaded.add(x);
					// The placeholder is included in the list passed to CacheService.
					CacheService.registerBatchUser(loaded);
					CacheService.setFriendIds(UserService
									.transformIds(loaded));
					message=JsonTools.getapplyceoData(result);
				}
				}
				// Sent even when loaded is null; the handler then keeps the current list.
				mhandler.obtainMessage(1, loaded).sendToTarget();
			}
		}).start();
	}

	/**
	 * Opens AddFriendActivity for a friend; id must be a decimal number, or Long.parseLong throws
	 * NumberFormatException.
	 */
	private void Getuser(final String id, String peerId, int isAdd) {
		Intent intent = new Intent(TongXunActivity.this, AddFriendActivity.class);
		intent.putExtra("id", Long.parseLong(id));
		intent.putExtra("peerId", peerId);
		intent.putExtra("isAdd", isAdd);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xqwback:
			finish();
			break;			
		case R.id.bianji:
			if(pop.isShowing()){
				pop.dismiss();
			}else{
				// Toggles the popup below the menu icon, offset 200 px right and 30 px down.
				pop.showAsDropDown(v, 200, 30);
			}			
			break;
		case R.id.establish_chat:
			Toast.makeText(this, "功能开发中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.add_friend:
			pop.dismiss();
			Intent intent =new Intent(TongXunActivity.this,NewFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * View holder for friend rows, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	private class FriendHolder {
		private SmartImageView2 face;
		private TextView name;

		public SmartImageView2 getFace() {
			return face;
		}

		public void setFace(SmartImageView2 face) {
			this.face = face;
		}

		public TextView getName() {
			return name;
		}

		public void setName(TextView name) {
			this.name = name;
		}

		public FriendHolder(SmartImageView2 face, TextView name) {
			super();
			this.face = face;
			this.name = name;
		}
	}

	private class HeadHolder {
		private ImageView face;
		private TextView name;

		public ImageView getFace() {
			return face;
		}

		public void setFace(ImageView face) {
			this.face = face;
		}

		public TextView getName() {
			return name;
		}

		public void setName(TextView name) {
			this.name = name;
		}

		public HeadHolder(ImageView face, TextView name) {
			super();
			this.face = face;
			this.name = name;
		}
	}
	
	/**
	 * Two row types: position 0 is the header with new-friend and chat entries, every later
	 * position is a friend row with avatar and nickname.
	 */
	public class TongXunAdapter extends BaseAdapter {
		private List<TongXun> data;

		public void setData(List<TongXun> data) {
			this.data = data;
		}

		/**
		 * Leaves data unassigned; only the two-argument constructor or setData supplies a list.
		 */
		public TongXunAdapter(List<TongXun> data) {
		}
		public TongXunAdapter(List<TongXun> data, TongXunActivity activity) {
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

		/**
		 * Per-adapter scratch fields; the header views are assigned only when the header row is
		 * inflated fresh.
		 */
		private FriendHolder friendHolder;
		private HeadHolder headHolder;
		private RelativeLayout newFriend;
		private RelativeLayout chat;
		private ImageView flagImageView;

		@Override
		public int getItemViewType(int position) {
			// Must agree with getViewTypeCount so the ListView recycles header and friend views
			// separately and never passes a header view as convertView for a friend row.
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		private int itemType;

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final TongXun tongXun = data.get(position);
			// Stored in a field and recomputed on each call before it is used.
			itemType = getItemViewType(position);
			if (convertView == null) {
				if (itemType != 0) {
					convertView = LayoutInflater.from(TongXunActivity.this)
							.inflate(R.layout.tongxun_item, null);
					friendHolder = new FriendHolder(null, null);
					friendHolder.face = (SmartImageView2) convertView
							.findViewById(R.id.xmicon);
					friendHolder.name = (TextView) convertView
							.findViewById(R.id.nickname);
					convertView.setTag(friendHolder);

				} else {
					convertView = LayoutInflater.from(TongXunActivity.this)
							.inflate(R.layout.my_friend_item, null);
					newFriend = (RelativeLayout) convertView
							.findViewById(R.id.new_friend);
					chat = (RelativeLayout) convertView
							.findViewById(R.id.chat);
					flagImageView = (ImageView) convertView
							.findViewById(R.id.flag);
					// The flag icon's visibility is decided only when the header is inflated, so
					// it reflects flag at that moment.
					if (flag > 0) {
						flagImageView.setVisibility(View.VISIBLE);
					} else {
						flagImageView.setVisibility(View.GONE);
					}
				}
			} else {
				if (itemType != 0) {
					friendHolder = (FriendHolder) convertView.getTag();
				}
			}
			if (itemType != 0) {
				friendHolder.name.setText(tongXun.getNickname());
				friendHolder.face.setImageUrl(tongXun.getAvatar());
			}
				// These header listeners are reassigned on every getView call, for either row
				// type, on the views held in newFriend and chat.
				if (flag > 0) {
					newFriend.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									TongXunActivity.this,
									ApplyFriendActivity.class);
							startActivityForResult(intent, 1);
						}
					});
				} else {
					newFriend.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									TongXunActivity.this,
									NewFriendActivity.class);
							startActivity(intent);
						}
					});
				}
			chat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Utils.goActivity(TongXunActivity.this, GroupListActivity.class);
				}
			});	
			// Long press confirms deletion; the positive button cancels and the negative button
			// deletes.
			if (itemType != 0) {
				convertView
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View arg0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										TongXunActivity.this);
								builder.setTitle("删除好友");
								builder.setMessage("确定删除好友吗?")
										.setPositiveButton(
												"不删除",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														arg0.dismiss();
													}
												})
										.setNegativeButton(
												"删除",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														// position is the row index in the adapter's current
														// data, resolved again when DeleAsy finishes.
														new DeleAsy(
																tongXun.getId(),position)
																.execute();
													}
												});
								AlertDialog dialog = builder.create();
								dialog.show();
								return true;
							}
						});
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Getuser(tongXun.getId(), tongXun.getPeerID(), 1);
						
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Posts a delete request for one friend id, then removes that row locally when the server
	 * reply carries a description.
	 */
	private class DeleAsy extends AsyncTask<Void, Void, String> {
		private String id;
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public DeleAsy(String id,int position) {
			this.id = id;
			this.position=position;
		}

		public DeleAsy(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String url = "http://server.example/member/";
			url = url + "delete_link";
			Map<String, String> value = new HashMap<String, String>();		
			value.put("token", token2);
			value.put("friend_member_id", id);
			String res = HTTPTools.DatebyparamsPost(value, url);
			// A null reply skips parsing and returns null, so onPostExecute changes nothing.
			if (res == null) return null;
			String string=null;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(res);
				JSONObject obj = jsonObject
						.getJSONObject("message");
				// The reply's message.desc is both the success signal and the toast text; a parse
				// error leaves it null.
				string=obj.getString("desc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				Toast.makeText(TongXunActivity.this,result , Toast.LENGTH_SHORT).show();
				// The object is resolved from whichever list the adapter shows now and removed
				// from both lists by equals, so filtered and full views stay in step.
				Object gone = adapter.getItem(position);
				listTongXun.remove(gone);
				tempList.remove(gone);
				adapter.notifyDataSetInvalidated();
			}
		}
	}
}
