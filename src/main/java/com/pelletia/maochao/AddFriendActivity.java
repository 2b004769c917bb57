/*
 * Shows another member's profile and, depending on intent extras, lets the current user either
 * send a friend request or open a chat. onCreate binds the views, then initData reads the extras
 * and the stored token and starts the Message task. Message posts the token and peerId to the
 * profile endpoint, parses the reply into a UserMessage and fills the labels on the UI thread.
 * Pressing submit runs SubAsy to send a friend request when isAdd is 0, or CachUser to cache the
 * peer's user record and open the chat screen. Submit is made unclickable while either task runs
 * and is re-enabled when it finishes.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.google.gson.Gson;
import com.pelletia.mychat.CacheService;
import com.pelletia.chat.service.UserService;
import com.pelletia.chat.ui.activity.ChatActivity;
import com.pelletia.entity.TongXun;
import com.pelletia.entity.UserMessage;
import com.pelletia.view.SmartImageView2;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends Activity implements View.OnClickListener {
	private ImageView headBtnLeft;
	private Button submit;
	private Gson gson;
	private SharedPreferences sharedPreferences;
	private UserMessage message;
	private TextView nickName, coin, location, school, adress, time, city,
			coinLevel;
	private SmartImageView2 face;
	private TongXun tongxun;
	private String token;
	private long id; // 成为好友的id
	private String peerId;
	private int isAdd; // 0 表示添加好友 1已存在表示发消息
    /**
     * When this is 1, submit is hidden, so neither action can be started from this screen.
     */
    private int isLiao;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		initView();
		initData();
	}

	private void initView() {
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		submit = (Button) findViewById(R.id.submit);
		nickName = (TextView) findViewById(R.id.nick_name);
		coin = (TextView) findViewById(R.id.mlb);
		location = (TextView) findViewById(R.id.location);
		school = (TextView) findViewById(R.id.school);
		adress = (TextView) findViewById(R.id.adress);
		time = (TextView) findViewById(R.id.time);
		city = (TextView) findViewById(R.id.city);
		coinLevel = (TextView) findViewById(R.id.coin_level);
		face = (SmartImageView2) findViewById(R.id.face);

		submit.setOnClickListener(this);
		headBtnLeft.setOnClickListener(this);
	}

	private void initData() {
		tongxun = new TongXun();
		// Compared below with the id extra, so viewing one's own profile hides submit.
		String cuserid = TongXun.curUser().getId();
		// Defaults to 0 when the extra is missing, and SubAsy later sends this value as
		// friend_member_id.
		id = getIntent().getLongExtra("id", 0);
		peerId = getIntent().getStringExtra("peerId");
		isAdd = getIntent().getIntExtra("isAdd", 0);
		isLiao = getIntent().getIntExtra("isLiao", 0);
		if (isAdd != 0) {
			submit.setText("发送消息");
		}
		if(cuserid.equals(String.valueOf(id))){
			submit.setVisibility(View.GONE);
		}
		  if(isLiao==1){
	          submit.setVisibility(View.GONE);

	    }
		gson = new Gson();
		sharedPreferences = getSharedPreferences("maochao", MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		// A missing token is read as an empty string, which sends the user to LoginActivity and
		// finishes this screen.
		if ("".equals(token)) {
			Toast.makeText(AddFriendActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(AddFriendActivity.this, LoginActivity.class));
			finish();
		}
		// Runs the profile request off the UI thread, and its onPostExecute fills the views.
		new Message().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.submit:
			// Blocks repeated taps. The onPostExecute of CachUser and of SubAsy both make the
			// button clickable again.
			submit.setClickable(false);
			
			if (isAdd == 0) {
				submit.setClickable(false);
				new SubAsy().execute();

			} else {
				new CachUser().execute();
			}
			break;

		default:
			break;
		}
	}

	class CachUser extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// Looks up the peer by peerId and registers it in the chat cache. Failures are
				// only logged, and the task returns null in every case.
				CacheService.registerUserCache(UserService.findUser(peerId));
			} catch (AVException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			submit.setClickable(true);
			// Runs whether or not caching succeeded, because doInBackground gives the same null
			// result either way.
			ChatActivity.goUserChat2(AddFriendActivity.this, peerId);
		}
	}

	class Message extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			String url = "https://api.campus-shop.example/member/";
			
			url = url + "profile_by_peer_one";
			Map<String, String> values = new HashMap<String, String>();
			values.put("token", token);
			values.put("peerID", peerId);
			// A null reply skips parsing and makes the task return null, so onPostExecute leaves
			// the views untouched.
			String res = HTTPTools.DatebyparamsPost(values, url);
			if (res != null) {
				try {
					JSONObject jsonObject = new JSONObject(res);
					String string = jsonObject.getString("status");
					// The status is returned only after data parses. If data is missing, the
					// JSONException path returns null and nothing is shown.
					message = JsonTools.parseUserMessage(jsonObject.getJSONObject("data"));
					return string;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				nickName.setText(message.getNickName());
				coin.setText(String.valueOf(message.getCoin()));
				// A province id of 0, or a name equal to the literal text "null", shows the
				// placeholder label. The school check below follows the same rule.
				if (message.getProvince() != 0) {
					if(!"null".equals(message.getProvinceName())){
						location.setText(message.getProvinceName());
					}else location.setText("未填写");
				}else {
					location.setText("未填写");
				}
				
				if (message.getUniversity() != 0) {
					if(!"null".equals(message.getUniversityName())){
						school.setText(message.getUniversityName());
					}else school.setText("未填写");
				}else {
					school.setText("未填写");
				}

				// Appending "" turns a null address into the text "null", so a null address passes
				// this check and reaches the inner test, which shows the placeholder.
				if (!"".equals(message.getAddress() + "")) {
					if(!"null".equals(message.getAddress())){
					
						adress.setText(message.getAddress());
					}else adress.setText("未填写");
				}else {
					adress.setText("未填写");
				}
				// Both the literal text "null" and an empty string count as unset and show the
				// placeholder.
				if (!"null".equals(message.getUniversityBeginDate())&&!"".equals(message.getUniversityBeginDate())) {
					time.setText(message
							.getUniversityBeginDate());
				}else {
					time.setText("未填写");
				}
				

				// Same two-step check as the address: empty or the text "null" shows the
				// placeholder.
				if (!"".equals(message.getCityName())) {
					if(!"null".equals(message.getCityName())){
					
						city.setText(message.getCityName());
					}else city.setText("未填写");
				}else {
					city.setText("未填写");
				}

				coinLevel.setText("领先全国"+message.getCoinLevel() + "的用户");
				face.setImageUrl(message.getAvatar());
				
				// Attached only after a successful load. It passes the avatar URL as a one-element
				// "images" array to the image viewer.
				face.setOnClickListener(new View.OnClickListener() {
					
				

					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(AddFriendActivity.this, MaoYouImageDetailsActivity.class);
						String[] images={message.getAvatar()};
						Bundle b=new Bundle();
						b.putStringArray("images", images);
						intent.putExtras(b);
						startActivity(intent);

					}
				});

			}
		}

	}

	class SubAsy extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			String url = "https://api.campus-shop.example/member/";
			url = url + "apply_links";
			Map<String, String> values = new HashMap<String, String>();

			values.put("token", token);

			// id comes from the intent extra and is 0 if that extra was absent.
			values.put("friend_member_id", String.valueOf(id));

			String res = HTTPTools.DatebyparamsPost(values, url);

			// Returns the raw reply, and parsing happens on the UI thread in onPostExecute.
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// no response from the server
			if (result == null) {
				Toast.makeText(AddFriendActivity.this, "申请失败，未知错误", Toast.LENGTH_SHORT).show();
				submit.setClickable(true);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				// On success a submitted toast appears. Otherwise the server's message.desc text
				// is shown, and a reply without that field falls into the catch, which shows the
				// generic failure toast.
				if ("success".equals(status)) {
					Toast.makeText(AddFriendActivity.this, "已提交申请", Toast.LENGTH_SHORT).show();

				} else {
					String content = jsonObject.getJSONObject("message")
							.getString("desc");
					Toast.makeText(AddFriendActivity.this, content, Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e) {
				Toast.makeText(AddFriendActivity.this, "申请失败，未知错误", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// Re-enables submit after both the success and error branches. The null branch above
			// does this itself before returning.
			submit.setClickable(true);
		}
	}

}
