/*
 * Resets a forgotten password by SMS code through the AVUser cloud API. Tapping get-code checks
 * that the phone number has 11 characters and queries the _User table for that username. If the
 * user is found, it starts a one-minute countdown on the button and requests a reset SMS. Tapping
 * change sends the entered code and new password to resetPasswordBySmsCodeInBackground and closes
 * the screen on success. onClick copies all three inputs into fields before dispatching, so getSms
 * reads the phone number current at the tap.
 */
package com.pelletia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.pelletia.base.BaseActivity;
import com.pelletia.maochao.R;
import com.pelletia.utils.PixelUtil;

import java.util.List;

public class ForgetPasswordActivty extends BaseActivity {
	private EditText inputPhone;// 电话号码文本框
	private EditText inputPassword;// 密码文本框
	private String phone;// 电话号码文本
	private EditText inputSms;
	private Button btnGet;// 获取验证码按钮
	private String sms;
	private ImageView headBtnLeft;
	private TextView headTitle;
	private Button btnChange;
	private String password;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initView();
		initData();
	}

	private void initData() {
		// 60000 ms total with 1000 ms ticks: the get-code button counts down the seconds and
		// becomes clickable again after one minute.
		time = new TimeCount(60000, 1000);

	}

	private void initView() {
		inputPhone = (EditText) findViewById(R.id.input_phone);
		inputPassword = (EditText) findViewById(R.id.input_password);
		inputSms = (EditText) findViewById(R.id.sms);
		btnGet = (Button) findViewById(R.id.btn_get);
		btnChange = (Button) findViewById(R.id.btn_changepassword);
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		ImageView back = (ImageView) findViewById(R.id.back);
		headBtnLeft.setBackgroundResource(R.drawable.close);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("忘记密码");
		headBtnLeft.setOnClickListener(this);
		back.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		btnGet.setOnClickListener(this);
		// The header close icon is fixed at a 15dp square, converted to pixels for the current
		// density.
		ViewGroup.LayoutParams params = headBtnLeft.getLayoutParams();
		params.height = PixelUtil.dp2px(15);
		params.width = PixelUtil.dp2px(15);
		headBtnLeft.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		// Inputs are read on every click, before the switch, so the query callback and the
		// background task use the values present at the moment of the tap.
		phone = inputPhone.getText().toString();
		password = inputPassword.getText().toString();
		sms = inputSms.getText().toString();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.btn_get:
			// Only the length is checked. For example, a 10-digit entry is rejected here without
			// any server query.
			if (phone.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			AVQuery<AVUser> query = new AVQuery<AVUser>("_User");
			query.whereEqualTo("username", phone);
			query.findInBackground(new FindCallback<AVUser>() {

				@Override
				public void done(List<AVUser> objects, AVException e) {
					// A null list, which covers a failed query, is treated the same as no matching
					// user.
					if (objects == null || objects.size() == 0) {
						Toast.makeText(ForgetPasswordActivty.this, "您输入的手机号不存在", Toast.LENGTH_SHORT).show();
					} else {
						// The countdown starts only after the user is found, so an unknown number
						// leaves the button usable.
						time.start();
						new getSms().execute();
					}

				}
			});

			break;
		case R.id.btn_changepassword:
			AVUser.resetPasswordBySmsCodeInBackground(sms, password, new UpdatePasswordCallback() {

				@Override
				public void done(AVException e) {
					if (e == null) {
						Toast.makeText(ForgetPasswordActivty.this, "恭喜！密码重置成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ForgetPasswordActivty.this, "密码重置成功失败", Toast.LENGTH_SHORT).show();
					}

				}
			});
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// AVAnalytics pause and resume calls are paired with the activity lifecycle for session
		// tracking.
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGet.setText("获取验证码");
			btnGet.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGet.setClickable(false);
			// The remaining time is shown in whole seconds by integer division, e.g. 59500 ms left
			// shows 59.
			btnGet.setText(millisUntilFinished / 1000 + "秒");

		}
	}

	private class getSms extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The request call is itself asynchronous, so doInBackground only starts it and
			// returns null at once.
			AVUser.requestPasswordResetBySmsCodeInBackground(phone, new RequestMobileCodeCallback() {

				@Override
				public void done(AVException e) {
					// the outcome of the request is not used
				}
			});
			return null;
		}

	}
}
