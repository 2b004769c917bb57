/*
 * Shows a login screen that fills in the last saved user name, hashes the typed password with MD5
 * and sends it through ApiClient. The reply arrives as a NetEvent on the main thread.
 * onEventMainThread passes on only LoginRegisRes events that have a result, and handleData lets a
 * defaultES subclass split success from error. On success it stores the session and opens
 * HomeActivity. The login click must set userName and md5Pass before the reply arrives, because
 * the success path saves those fields, not values from the response.
 */
package com.pelletia.maochao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.core.UserTracker;
import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.utils.ToastUtils;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.defaultES;
import com.pelletia.maochao.bean.LoginInfo;
import com.pelletia.maochao.response.LoginRegisRes;
import com.pelletia.maochao.utils.Md5Utils;
import com.pelletia.maochao.utils.UserSession;

public class LoginActivity extends BaseActivity {

	private EditText edtUserName;
	private EditText edtPassword;
	private Button btnLogin;
	private ImageView imgCheckPassword;
	/**
	 * True while the password shows as plain text; flipped once after each eye-icon click.
	 */
	private boolean isPasswordOn = false; // 当前show/hind状态
	/**
	 * Set on each login click and read later by the success callback to save the account.
	 */
	String userName, md5Pass;
	private String password;
	private RelativeLayout layoutHelp;
	private String userNameCookie;
	private TextView tvApi;
	LoginInfo loginInfo; 

	/**
	 * Static entry point that starts this screen from any activity with a left-push slide
	 * animation.
	 */
	public static void gotoLoginActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.base_push_left_in, R.anim.base_push_left_out);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initView must run first, since initData writes into the views that initView looks up.
		initView();
		initData();
	}

	private void initData() {
		  String api = "https://api.service.example/api/v1/";
		  tvApi.setText(api);
	      userNameCookie = UserSession.getUserName(); //得到上次登录的用户名
	      edtUserName.setText(userNameCookie); //自动补全用户名

	}
	
	private void initView() {
		edtUserName = (EditText) findViewById(R.id.edt_username);
		edtPassword = (EditText) findViewById(R.id.edt_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		imgCheckPassword = (ImageView) findViewById(R.id.img_check_password);
		layoutHelp = (RelativeLayout) findViewById(R.id.layout_help);
		tvApi=(TextView)findViewById(R.id.api);	

		// This activity listens on five views, but singleClick has cases for only three; clicks on
		// the two text fields just reach super.onClick.
		edtUserName.setOnClickListener(this);
		edtPassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		imgCheckPassword.setOnClickListener(this);
		layoutHelp.setOnClickListener(this);

	
	}

	
    @Override
	public void onEventMainThread(NetEvent event) {
		
		// Events with a null result are dropped, so no toast or navigation follows them.
		if(event.getResult()!=null){
			if(event.getResponseClass() == LoginRegisRes.class){
				handleData(event);
			}
			
		}
		
	}
    
    private void handleData(NetEvent event){
    	
    	
    	new defaultES(){

    		@Override
    		public void onResSuccess(Object obj, Class<? extends BaseResponse> res) {
    			if(res == LoginRegisRes.class ){
    	    		LoginRegisRes lr = (LoginRegisRes)obj;
    	    		// Code 1 means success; any other code shows the server's message and stays on
    	    		// this screen.
    	    		if(lr.getCode() == 1){
    	    			
    	    			ToastUtils.show(getBaseContext(), "登录成功", 1);

    	    			// Only the first element of the data list is used as the logged-in user.
    	    			loginInfo = lr.getData().get(0);
    	    			
    	    			UserSession.saveLogin(loginInfo.getId(),loginInfo.getTicket());
    	    			
    	    			UserSession.saveAccount(userName, md5Pass);
    	    			UserSession.saveLastUser(userName);
    	    			
    	    			UserTracker.setUserId(loginInfo.getId());
    	    			
    	    	        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
    	    	        
    	    	        // Finishing removes the login screen from the back stack, so Back from
    	    	        // HomeActivity does not return here.
    	    	        finish();
		    			
    	    		}else{
    	    			ToastUtils.show(getBaseContext(), lr.getMessage(), 1);
    	    		}
    			}
    		}

			@Override
			public void onResError(Context context, String obj, Class<? extends BaseResponse> res) {}
    		
    	}.dataSeparate(this, event);
    }


	
	@Override
	protected void singleClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login: // 点击登录按钮						
			 userName = edtUserName.getText().toString();
			 password = edtPassword.getText().toString();
			 
			 // The hash is computed before the empty checks, so an empty password is hashed too
			 // but never sent.
			 md5Pass = Md5Utils.md5(password); //密码MD5
			 
			 // For example, a blank user name shows a toast and sends no request, whatever the
			 // password holds.
			 if (userName.length()<=0){
				 Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			 }else if (password.length()<=0){
				 Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			 }else {
				 ApiClient.get(this).login(this, LoginActivity.class, userName, md5Pass);
			 }
		
			break;
		case R.id.img_check_password: // 点击小眼睛
			// 如果没显示就显示
			if (!isPasswordOn) {
				// Shows the password as plain text, so the next click takes the else branch to
				// mask it again.
				edtPassword.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				imgCheckPassword.setImageResource(R.drawable.pwd_show);
				Editable etable = edtPassword.getText();
				edtPassword.setTypeface(Typeface.SANS_SERIF);
				// Puts the caret back at the end of the text after the display change.
				Selection.setSelection(etable, etable.length());
			} else {
				edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgCheckPassword.setImageResource(R.drawable.pwd_hint);
				Editable etable = edtPassword.getText();
				edtPassword.setTypeface(Typeface.SANS_SERIF);
				Selection.setSelection(etable, etable.length());
			}
			isPasswordOn = !isPasswordOn;
			break;


		case R.id.layout_help: // 帮助界面
			startActivity(new Intent(LoginActivity.this, HelpActivity.class));
			break;
		}
	}

}
