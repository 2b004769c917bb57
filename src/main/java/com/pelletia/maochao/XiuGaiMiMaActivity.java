/*
 * Asks the server to recover a password for the entered mobile number. onClick requires a
 * non-empty number, and changepsw posts it on a worker thread. The parsed reply lands in message,
 * and Shandler shows message[1] on the UI thread, closing the screen on "success".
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

public class XiuGaiMiMaActivity extends Activity implements View.OnClickListener {

	ThumbnailView changepsw;
	EditText mobile;
	String[] message = new String[3];

	Handler Shandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A null status is shown as an unstable-network toast instead of the server text.
				if (XiuGaiMiMaActivity.this.message[0] != null) {
					Toast.makeText(XiuGaiMiMaActivity.this,
							XiuGaiMiMaActivity.this.message[1], Toast.LENGTH_SHORT)
							.show();
					if (XiuGaiMiMaActivity.this.message[0].equals("success")) {
						finish();
					}
				} else {
					Toast.makeText(XiuGaiMiMaActivity.this,
							"网络不稳定", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xgmima);
		ThumbnailView xqwback = (ThumbnailView) findViewById(R.id.xqwback);
		xqwback.setOnClickListener(this);
		mobile = (EditText) findViewById(R.id.mobile);
		changepsw = (ThumbnailView) findViewById(R.id.changepsw);
		changepsw.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xqwback:
			finish();
			break;
		case R.id.changepsw:
			// Only emptiness is checked; the number's format is left to the server.
			if (mobile.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			else{
			changepsw();}
			break;
		default:
			break;
		}
	}

	private void changepsw() {

		new Thread(new Runnable() {

			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", XiuGaiMiMaActivity.this.mobile.getText()
						.toString());
				

				String PATH = "http://server.example/member/find_pwd";

				String result = HTTPTools.DatebyparamsPost(params, PATH);
				// The whole array is replaced, then the UI thread is signalled to read it.
				XiuGaiMiMaActivity.this.message = JsonTools
						.getapplyceoData(result);

				XiuGaiMiMaActivity.this.Shandler.sendEmptyMessage(1);
			}
		}).start();
	}
}
