/*
 * Changes the signed-in user's password from the old password and a new password entered twice.
 * onClick checks that the fields are filled and match, then changepsw posts the token and both
 * passwords on a worker thread. The reply is parsed into message, and Shandler shows message[1] on
 * the UI thread, closing the screen when message[0] is "success".
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;

import java.util.HashMap;
import java.util.Map;

public class WangJiMiMaActivity extends Activity implements View.OnClickListener {

	EditText oldpsw;
	EditText psw;
	EditText psw2;
	ThumbnailView changepsw;
	/**
	 * Replaced wholesale by JsonTools.getapplyceoData; index 0 holds the status and index 1 the
	 * text shown to the user.
	 */
	String[] message = new String[3];

	/**
	 * Bound to the UI thread because it is created during activity construction; the worker thread
	 * only writes message before signalling.
	 */
	Handler Shandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				Toast.makeText(WangJiMiMaActivity.this,
						WangJiMiMaActivity.this.message[1], Toast.LENGTH_SHORT)
						.show();
				if (WangJiMiMaActivity.this.message[0].equals("success")) {
					finish();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wjmima);
		ThumbnailView xqwback = (ThumbnailView) findViewById(R.id.xqwback);
		xqwback.setOnClickListener(this);
		oldpsw = (EditText) findViewById(R.id.oldpsw);
		psw = (EditText) findViewById(R.id.psw);
		psw2 = (EditText) findViewById(R.id.psw2);
		changepsw = (ThumbnailView) findViewById(R.id.changepsw);
		changepsw.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xqwback:
			finish();
			break;
		case R.id.changepsw:
			// Checks run in order and stop at the first failure: old password, new password, then
			// confirmation match.
			if (oldpsw.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的原密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (psw.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的新密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (psw.getText().toString().equals(psw2.getText().toString())) {
				changepsw();
			} else {
				Toast.makeText(this, "两次密码输入不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void changepsw() {

		new Thread(new Runnable() {

			public void run() {
				// Sent as an empty string when no token was saved under "maochao".
				String token = getSharedPreferences("maochao", MODE_PRIVATE).getString("token", "");

				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("password", WangJiMiMaActivity.this.oldpsw.getText()
						.toString());
				params.put("password_new", WangJiMiMaActivity.this.psw
						.getText().toString());

				String PATH = "http://server.example/member/reset_pwd";

				String result = HTTPTools.DatebyparamsPost(params, PATH);
				// Written before the signal so the handler reads this reply and not the previous
				// one.
				WangJiMiMaActivity.this.message = JsonTools
						.getapplyceoData(result);

				WangJiMiMaActivity.this.Shandler.sendEmptyMessage(1);
			}
		}).start();
	}
}
