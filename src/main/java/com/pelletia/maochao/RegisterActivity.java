/*
 * Drives a registration screen: the user requests a captcha for a phone number, then submits
 * number, password and captcha. Each request runs on its own worker thread, which reads the input
 * fields, posts a parameter map to a service path, parses the reply into a String array and hands
 * it as message 1 to a main-thread handler that shows a toast. A successful captcha reply starts a
 * nine-second countdown and clears flag, so further captcha taps are ignored until the countdown's
 * onFinish sets it again. A successful registration also opens a dialog whose button finishes the
 * activity.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.HashMap;
import java.util.Map;

/*
 * 注册操作*/
public class RegisterActivity extends Activity implements View.OnClickListener {
	
	/**
	 * True while a captcha request may be started from onClick; cghandler clears it on a
	 * successful reply and MyCount.onFinish sets it again.
	 */
	boolean flag = true;
	
	/*
	 * 注册按钮*/
	ThumbnailView register;
	/*
	 * 手机号文本框*/
	EditText phone;
	
	/*
	 * 验证码输入*/
	EditText captcha;
	
	/*
	 * 密码*/
	EditText password;
	
	/**
	 * Holds the same view id as register_yzm_get; this reference gets the click listener, and the
	 * other is relabelled by the countdown.
	 */
	TextView tv_captcha;
	
	
	/**
	 * Holds the countdown started after a successful captcha reply; each new success replaces it
	 * with a new timer.
	 */
	private MyCount mc;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register22);
        register = (ThumbnailView)findViewById(R.id.register_button);
        phone = (EditText)findViewById(R.id.register_phone);
        captcha = (EditText)findViewById(R.id.register_yzm_input);
        password = (EditText)findViewById(R.id.register_password);
        tv_captcha = (TextView)findViewById(R.id.register_yzm_get);
        tv_captcha.setOnClickListener(this);
        register.setOnClickListener(this);
        // Looks up the captcha view a second time so that MyCount can update its label.
        register_yzm_get = (TextView)findViewById(R.id.register_yzm_get);
    }

	/**
	 * Set by each handler on the main thread from the message it receives: index 0 is the status
	 * ("success" or other), index 1 the text shown in the toast.
	 */
	String[] message = new String[3];
	
	TextView register_yzm_get;
	
	
	
	@Override
	public void onClick(View v) {
		
		// Drops taps that ClickFilter counts as too soon after the previous one, so one tap does
		// not start two worker threads.
		if (ClickFilter.isFastDoubleClick()){
			return;
		}
		
		switch(v.getId()){
		case R.id.register_button:
			registerPost();
			break;
		case  R.id.register_yzm_get:
			// While a countdown runs, flag is false, so taps on the captcha view do nothing.
			if (flag){
				captchaGet();
			}
			
		}
		
	
	}

	
	/*
	 * 注册按钮后的服务处理
	 * */
	private void registerPost() {
	
		
		// Network work stays off the main thread; results reach the views only through rphandler
		// or runOnUiThread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String mobile = phone.getText().toString();
				String pw = password.getText().toString();
				String ca = captcha.getText().toString();
				String[] data = null;
				// Any empty field stops the request before the server is called.
				if(mobile.equals("") || pw.equals("")|| ca.equals("")){
					// The Toast is shown on the main thread and this thread returns, so the message
					// below is not sent from this branch.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "以上信息必填，请您完善！", Toast.LENGTH_LONG).show();
						}
					});
					return;
					
				}else{
					Map<String, String> params = new HashMap<String, String >();
					params.put("mobile", mobile);
					params.put("password", pw);
					params.put("captcha", ca);
			
				  String result =  HTTPTools.DatebyparamsPost(params, ServicePath.REGISTER);
				  data = JsonTools.getapplyceoData(result);
			
				  // Checks data[0] for null before calling equals, because the handlers treat a
				  // null status as a network failure.
				  if (data[0]!=null && data[0].equals("success")){
					  // The success dialog is built on the main thread; its button closes the
					  // activity.
					  runOnUiThread(new Runnable() {
					  public void run() {
					  AlertDialog dlg = new AlertDialog.Builder(RegisterActivity.this).create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.registerwindow);
						TextView tv_register_success = (TextView)window.findViewById(R.id.registerwindow_button);
						
					  tv_register_success.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finish();
								
							}
						});
						
					  }
					  });
					 
				  }
				}
				 // Reached for both success and failure replies, so rphandler also shows the
				 // server's text in a toast alongside the success dialog.
				 rphandler.obtainMessage(1, data).sendToTarget();
			}
		}).start();
	}
	
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler rphandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1){
				message = (String[]) msg.obj;
				// A null status is reported as an unstable network instead of showing the server
				// text.
				if (message[0]!=null){
					Toast.makeText(getApplicationContext(), message[1], Toast.LENGTH_LONG).show();
					if (message[0].equals("success")){
						
					}
				}else{
					Toast.makeText(RegisterActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	
	/*
	 * 注册时的验证码获取
	 * */
	private void captchaGet() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String[] data = null;
				// The trimmed number must be non-empty, so input made only of whitespace counts as
				// empty and no request is sent.
				if (phone.getText().toString().trim().equals("")){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
						}
					});
					return;
				}else{
				String mobile = phone.getText().toString().trim();
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);
				String result = HTTPTools.DatebyparamsPost(params, ServicePath.GETCAPTCHAPATH);
				
				 data = JsonTools.getapplyceoData(result);
				}
				 
				
				cghandler.obtainMessage(1, data).sendToTarget();
			}
		}).start();
	};
	
	/**
	 * Main-thread handler for captcha replies; only a success status starts the countdown and
	 * blocks further captcha requests.
	 */
	Handler cghandler  = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				message = (String[]) msg.obj;
				if (message[0] != null) {
					Toast.makeText(getApplicationContext(), message[1],
							Toast.LENGTH_LONG).show();
					if (message[0].equals("success")) {
						// Runs for 9000 ms with a tick every 1000 ms, so the label counts down for
						// about nine seconds.
						mc = new MyCount(9000, 1000);
						mc.start();
						flag = false;
					}
				}else{
					Toast.makeText(RegisterActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	
	 class MyCount extends CountDownTimer{
		
		
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		
		@Override
		public void onFinish() {
			// Restores the captcha label and allows requests again once the countdown ends.
			register_yzm_get.setText("获取验证码");
			flag  = true;
			
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left by integer division, e.g. 6400 ms gives 6; the fixed 9
			// in the text never changes.
			register_yzm_get.setText("等待"+9+"秒"+"("+millisUntilFinished/1000+")");
		}
		
	}


	
	
	
}
