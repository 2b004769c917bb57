/*
 * Shows a confirmation that the user now leads a project group. It sizes a header image, fetches
 * the project's final-check data over HTTP in a background task, and fills the message text from
 * the reply. The task stores the study page URL in h5 and the short title in shortTitle;
 * onPostExecute and the study button then read these fields. The button opens that URL in
 * MymaochaoNextActivity. A 401 status sends the user to the login screen and closes this one.
 */
package com.pelletia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.ServicePath;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalCheck extends BaseActivity {
	private ImageView headBtnLeft;
	private TextView content, headTitle;
	private ViewGroup.LayoutParams lptop;
	private String projectId, token, h5, shortTitle;
	private RelativeLayout img;
	private Button study;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finalcheck);
		initView();
		initData();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	private void initData() {
		Display display = getWindowManager().getDefaultDisplay();
		lptop = img.getLayoutParams();
		lptop.width = display.getWidth();
		// Integer division by 8 happens before the multiply by 6, giving roughly a 4:3 box. For a
		// 1080px display, 1080/8=135 and 135*6=810. For 1082px the remainder is dropped, so the
		// height is still 810.
		lptop.height = display.getWidth() / 8 * 6;
		img.setLayoutParams(lptop);
		headTitle.setText("已是团长");
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		// projectId and token must be set before the task starts, because doInBackground builds
		// the request URL from them.
		token = App.getInstance().getToken();
		new getMsg().execute();
	}

	private void initView() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		headBtnLeft.setBackgroundResource(R.drawable.back);
		headBtnLeft.setOnClickListener(this);
		img = (RelativeLayout) findViewById(R.id.img);
		content = (TextView) findViewById(R.id.content);
		study = (Button) findViewById(R.id.study);
		study.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.study:
			// h5 is set only after getMsg has succeeded. Until then the tap does nothing.
			if (h5 == null) {
				break;
			}
			Intent showmyContent = new Intent(this, MymaochaoNextActivity.class);
			showmyContent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			showmyContent.putExtra("url", h5);
			showmyContent.putExtra("title", "我的事业");
			App.channel = 3;
			startActivity(showmyContent);
			break;
		default:
			break;
		}
	}

	private class getMsg extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String projectTitle = ServicePath.HEADURL;
			// The request is a GET to HEADURL + "project/{projectId}/final_check?token={token}". A
			// null reply means no response and leads to the connection-failure toast.
			String detailResult = HTTPTools.DatebyparamsGet(projectTitle + "project/" + projectId + "/final_check?" + "token=" + token);
			if (detailResult != null) {
				try {
					JSONObject responseDetialObject = new JSONObject(detailResult);
					// The task returns "success" for status 200 and "fail" for 401. For any other
					// status it returns the server's message.desc text, which is shown as a toast.
					// It returns null when there is no reply or the JSON cannot be parsed.
					if ("200".equals(responseDetialObject.getString("status_code"))) {
						h5 = responseDetialObject.getJSONObject("data").getString("study_h5");
						shortTitle = responseDetialObject.getJSONObject("data").getString("project_short_title");
						return "success";
					} else if ("401".equals(responseDetialObject.getString("status_code"))) {
						return "fail";
					} else {
						return responseDetialObject.getJSONObject("message").getString("desc");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("success".equals(result)) {
					content.setText("您已成功成为" + shortTitle + "团长,猫巢与你一起为" + shortTitle + "助力加油!");
				} else if ("fail".equals(result)) {
					// "fail" means the token was rejected, so the user must log in again before
					// this screen can load.
					Intent in = new Intent(FinalCheck.this, LoginActivity.class);
					startActivity(in);
					Toast.makeText(FinalCheck.this, "登录无效，请重新登陆", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FinalCheck.this, result, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(FinalCheck.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
