/*
 * Loads the stored user's pending friend requests in a background task, parses the JSON "data"
 * array into Apply objects and shows them in a list where each row can accept or refuse its
 * request. Accepting or refusing first records a per-member state in the adapter's states map,
 * then posts the choice with AgreeAsy or DisAgreeAsy. Rows are drawn from that map, so recycled
 * rows show the right buttons. AgreeAsy removes the state again if the request fails. Tapping an
 * avatar searches by nickname on a worker thread, and ghandler opens AddFriendActivity with the
 * first match.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.entity.Apply;
import com.pelletia.entity.Friend;
import com.pelletia.view.SmartImageView2;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFriendActivity extends Activity implements View.OnClickListener{
	private ListView applyList;
	private ImageView headBtnLeft;
	private MyAdapter adapter;
	private List<Apply> list;
	/**
	 * Written by the worker thread in Getuser and read by ghandler on the main thread after
	 * message 1 arrives.
	 */
	List<Friend> listFriend = null;
	private SharedPreferences sharedPreferences;
	/**
	 * Read once in initData; GetListAsy, AgreeAsy and DisAgreeAsy all send it, so initData must
	 * run before any of them start.
	 */
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accept_new_friend);
		initView();
		initData();
		
	}

	private void initData() {
		sharedPreferences = this.getSharedPreferences("maochao", this.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		// -1 equals Activity.RESULT_OK; it is set before anything loads, so the caller receives it
		// however the screen is closed.
		setResult(-1);
		// Started only after token is loaded, because doInBackground puts it in the request.
		new GetListAsy().execute();
	}

	private void initView() {
		applyList= (ListView) findViewById(R.id.apply_list);
		headBtnLeft = (ImageView)findViewById(R.id.head_btn_left);
		headBtnLeft.setOnClickListener(this);
		
	}
	/**
	 * 根据昵称获取搜索到的用户資料
	 * 
	 * @param nickname 用户输入的昵称或用户名
	 */
	private void Getuser(final String nickname) {
		// The search runs off the main thread; its parsed result goes into listFriend and is
		// handed back through ghandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				String token = getSharedPreferences("maochao",
				MODE_PRIVATE).getString("token", "");
				params.put("token", token);
				params.put("srh_name", nickname);
				String result = HTTPTools.DatebyparamsPost(params,
				ServicePath.SEARCH);
				listFriend = JsonTools.getFriendData(result);
				ghandler.sendEmptyMessage(1);
			}
		}).start();
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread. It ignores msg.what and opens the profile only when the search parsed to a
	 * non-null list, using its first entry's id, peerID and added flag.
	 */
	Handler ghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listFriend != null) {
				Intent intent = new Intent(ApplyFriendActivity.this, AddFriendActivity.class);
				intent.putExtra("id", listFriend.get(0).getId());
				intent.putExtra("peerId", listFriend.get(0).getPeerID());
				intent.putExtra("isAdd", listFriend.get(0).getIsadded());
				startActivity(intent);
			}
		}
	};
	/**
	 * Every key is required: a missing member_id, addtime, nickname, avatar or peerID makes
	 * getLong/getString throw, which aborts the whole list in GetListAsy.
	 */
	private Apply parseAppleJson(JSONObject obj) throws JSONException{
		long numberId = obj.getLong("member_id");
		String addTime = obj.getString("addtime");//添加好友的时间
		String nickName = obj.getString("nickname");//申请好友人的昵称
		String avatar = obj.getString("avatar");//申请好友人的头像地址
		String peerID = obj.getString("peerID");//申请好友人的Id
		Apply apply= new Apply(numberId, addTime, nickName,avatar,peerID);
		return apply;
	}
	/**
	 * Keeps the server's order; an empty array gives an empty list, which shows as an empty
	 * ListView.
	 */
	private List<Apply> parseApplyJsonArray(JSONArray array) throws JSONException{
		List<Apply> list = new ArrayList<Apply>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Apply apply = parseAppleJson(obj);
			if(apply!=null){
				list.add(apply);
			}
		}
		return list;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_btn_left:
			this.finish();
			break;
		}
	}
	/**
	 * doInBackground returns "success" only when the response parsed and its status was success.
	 * It returns null when there was no response, another status or bad JSON, and onPostExecute
	 * attaches the adapter only on a non-null result.
	 */
	private class GetListAsy extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.example/member/";
			url +="notice_link_list";
			Map<String, String> value = new HashMap<String, String>();
			value.put("token", token);
			String res = HTTPTools.DatebyparamsPost(value,url);
			if (res == null) {
				return null;
			}
			JSONObject json;
			String string = null;
			try {
				json = new JSONObject(res);
				string = json.getString("status");
				if("success".equals(string)){
					JSONArray array = json.getJSONArray("data");
					// list and adapter are built on the background thread but attached to the
					// ListView only in onPostExecute on the UI thread.
					list = parseApplyJsonArray(array);
					adapter = new MyAdapter(list, ApplyFriendActivity.this);
				}else{
					string = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				string = null;
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null) {
				applyList.setAdapter(adapter);
			}
		}
	}
	private class MyAdapter extends BaseAdapter{
		private TextView nickName;
		private List<Apply> list;
		private Context context;
		private LayoutInflater inflater;
		private TextView addTime;
		private SmartImageView2 face;
		private Button btnOk;
		private Button BtnNo;
		/**
		 * Maps member id to 1 (accepted) or 2 (refused); no entry means untouched. Keying by
		 * member id rather than row view keeps the state correct when ListView recycles a row for
		 * another request.
		 */
		private Map<Long, Integer> states = new HashMap<Long, Integer>();
		private CharSequence okText;
		private CharSequence noText;
		
		public Button getBtnOk() {
			return btnOk;
		}
		public void setBtnOk(Button btnOk) {
			this.btnOk = btnOk;
		}
		public Button getBtnNo() {
			return BtnNo;
		}
		public void setBtnNo(Button btnNo) {
			BtnNo = btnNo;
		}
		public MyAdapter(List<Apply> list, Context context) {
			super();
			this.list = list;
			this.context = context;
			inflater =LayoutInflater.from(context);
		}
		public List<Apply> getList() {
			return list;
		}
		public void setList(List<Apply> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int index = position;
			final Apply apply = list.get(index);
			ApplyHolder holder = null;
			if(convertView == null){
				holder = new ApplyHolder();
				convertView = inflater.inflate(R.layout.accept_new_friends_item, null);
				holder.nickName =(TextView) convertView.findViewById(R.id.nickname);
				holder.addTime = (TextView) convertView.findViewById(R.id.time);
				holder.face = (SmartImageView2) convertView.findViewById(R.id.face);
				holder.btnOk = (Button) convertView.findViewById(R.id.btn_ok);
				holder.btnNo = (Button) convertView.findViewById(R.id.btn_no);
				//为view设置标签
				convertView.setTag(holder);
				//给按钮设置标签
				holder.btnOk.setTag(index);
				holder.btnOk.setTag(index);
				// The layout's original button labels are captured once, from the first inflated
				// row, so untouched rows can be given them back after a recycled row showed the
				// added or refused label.
				if (okText == null) {
					okText = holder.btnOk.getText();
					noText = holder.btnNo.getText();
				}
			}else{
				//取出holder
				holder = (ApplyHolder) convertView.getTag();
			}
			// Example: state 1 gives Ok the added label, disabled, and hides No; state 2 gives No
			// the refused label, disabled, and hides Ok; no state gives both original labels,
			// enabled and visible.
			Integer state = states.get(apply.getNumberId());
			holder.btnOk.setText(state != null && state == 1 ? "已添加" : okText);
			holder.btnOk.setEnabled(state == null);
			holder.btnOk.setVisibility(state != null && state == 2 ? View.INVISIBLE : View.VISIBLE);
			holder.btnNo.setText(state != null && state == 2 ? "已拒绝" : noText);
			holder.btnNo.setEnabled(state == null);
			holder.btnNo.setVisibility(state != null && state == 1 ? View.INVISIBLE : View.VISIBLE);
			holder.nickName.setText(apply.getNickName());
			// Shows only the first 10 characters of addtime; subSequence throws if the string is
			// shorter than 10.
			holder.addTime.setText(apply.getAddTime().subSequence(0, 10));
			holder.face.setImageUrl(apply.getAvatar());
			holder.face.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Getuser(apply.getNickName());
				}
			});
			// Final copy so the click listeners below can update this row's own buttons
			// immediately.
			final ApplyHolder holder1 = holder;
			holder.btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The state is recorded before the request starts, so a redraw during the
					// request keeps the row disabled.
					states.put(apply.getNumberId(), 1);
					holder1.btnOk.setText("已添加");
					holder1.btnNo.setVisibility(View.INVISIBLE);
					new AgreeAsy(apply.getNumberId()).execute();	
					adapter.notifyDataSetInvalidated();
					holder1.btnOk.setEnabled(false);
				}
			});
			holder.btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					states.put(apply.getNumberId(), 2);
					holder1.btnNo.setText("已拒绝");
					holder1.btnOk.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetInvalidated();
					new DisAgreeAsy(apply.getNumberId()).execute();
					holder1.btnNo.setEnabled(false);
				}
			});
			return convertView;
		}
	}
	public class ApplyHolder{
		public TextView nickName;
		public TextView addTime;
		public SmartImageView2 face;
		public Button btnOk;
		public Button btnNo;
	}
	/**
	 * Posts acceptance for one member id and returns the server's message.desc only when status is
	 * "success", otherwise null.
	 */
	private class AgreeAsy extends AsyncTask<Void, Void, String>{
		
		
		private long id;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public AgreeAsy(long id) {
			super();
			this.id = id;
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.example/member/";
			url +="agree_add_link";
			Map<String, String> value = new HashMap<String, String>();
			value.put("token", token);
			value.put("friend_member_id", String.valueOf(id));
			String res = HTTPTools.DatebyparamsPost(value, url);
			if (res == null) {
				return null;
			}
			JSONObject jsonObject;
			String string = null;
			try {
				jsonObject = new JSONObject(res);
				String status = jsonObject.getString("status");
				// message.desc is read before status is checked, so a response without a message
				// object throws and yields null even on success.
				JSONObject json = jsonObject.getJSONObject("message");
				string = json.getString("desc");
				if("success".equals(status)){
					return string;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				adapter.notifyDataSetInvalidated();
				Toast.makeText(ApplyFriendActivity.this, result, Toast.LENGTH_SHORT).show();
			}else{
				// On failure the state is dropped, so the next redraw restores both buttons
				// enabled with their original labels.
				adapter.states.remove(id);
				adapter.notifyDataSetChanged();
				Toast.makeText(ApplyFriendActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * Same request shape as AgreeAsy against the refuse endpoint; a failed refusal is not
	 * reverted, so the row keeps its refused state.
	 */
	private class DisAgreeAsy extends AsyncTask<Void, Void, String>{
		
		
		private long id;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public DisAgreeAsy(long id) {
			super();
			this.id = id;
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.example/member/";
			url +="disagree_add_link";
			Map<String, String> value = new HashMap<String, String>();
			value.put("token", token);
			value.put("friend_member_id", String.valueOf(id));
			String res = HTTPTools.DatebyparamsPost(value, url);
			if (res == null) {
				return null;
			}
			JSONObject jsonObject;
			String string = null;
			try {
				jsonObject = new JSONObject(res);
				String status = jsonObject.getString("status");
				JSONObject json = jsonObject.getJSONObject("message");
				string = json.getString("desc");
				if("success".equals(status)){
					return string;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				Toast.makeText(ApplyFriendActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
