/*
 * Changes the signed-in user's password after confirming an SMS code sent to the phone number
 * cached in App. Requesting a code needs that phone number to be non-empty, starts a 360-second
 * countdown, and sends the code in the background. Submitting needs the phone number and two
 * matching new-password entries, verifies the code against the cached phone number, and then calls
 * updatePassword with the old and new passwords off the UI thread. A null result means success and
 * closes the screen. The countdown is cancelled in onDestroy.
 */
package com.pelletia.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.maochao.R;

import java.util.HashMap;

/**
 * 修改密码类
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText inputPwd, inputNewPwd, inputNewPwd2, inputSms;
    private Button btnGetSms, btnSubmit;
    private String phone;
    /**
     * Assigned on the background thread inside update from the current session user.
     */
    private AVUser avUser;
    private App app;
    private TimeCount time;
    private TextView headTitle;
    private ImageView headBtnLeft;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        initData();
    }

    private void initData() {
        app = App.getInstance();
        // When App returns an empty string, phone stays null and both buttons show the "please log
        // in" toast.
        if (!"".equals(app.getPhone())) {//获取电话号码参数
            phone = app.getPhone();
        }
        // 360000 ms (six minutes) with 1000 ms ticks; 125000 ms left shows "125秒".
        time = new TimeCount(360000, 1000);

        progressDialog = new ProgressDialog(this);
        //转圈状的进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("修改密码中,请稍等...");
        progressDialog.setCancelable(false);

        // 通过Window设置背景透明度
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
    }

    private void initView() {
        inputPwd = (EditText) findViewById(R.id.input_password);//密码
        inputSms = (EditText) findViewById(R.id.input_sms);//验证码
        inputNewPwd = (EditText) findViewById(R.id.input_new_password);//新密码
        inputNewPwd2 = (EditText) findViewById(R.id.input_new_password_confirm);//确认新密码
        btnGetSms = (Button) findViewById(R.id.btn_get_sms);//获取验证码
        btnSubmit = (Button) findViewById(R.id.btn_submit);//确认修改密码按钮
        headTitle = (TextView) findViewById(R.id.head_title);//标题
        headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
        ImageView back = (ImageView) findViewById(R.id.back);

        btnGetSms.setOnClickListener(this);
        headBtnLeft.setOnClickListener(this);
        back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        headTitle.setText("修改密码");//设置布局标题
        headBtnLeft.setBackgroundResource(R.drawable.back);//左上角返回图标
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //  获取验证码
            case R.id.btn_get_sms:
                if(phone != null && !"".equals(phone)) {
                    time.start();
                    new getSms().execute();//发送验证码
                } else Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();//电话号码为空，提示请先登录
                break;
                //修改密码按钮
            case R.id.btn_submit:
                if(phone != null && !"".equals(phone)) {//电话号码判断
                    // Only equality is checked, so two empty new-password fields also pass.
                    if (inputNewPwd.getText().toString().equals(inputNewPwd2.getText().toString())) {
                        progressDialog.show();
                        //验证AVOSCloud中的短信是否与传入的验证码和电话号码一致。
                        AVOSCloud.verifySMSCodeInBackground(inputSms.getText().toString(), phone,
                                new AVMobilePhoneVerifyCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        //e==null,表示验证成功，否则验证失败
                                        if (e == null) {
                                            new update().execute();//异步请求
                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(ChangePasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else Toast.makeText(this, "两次输入的新密码不同", Toast.LENGTH_SHORT).show();
                } else Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                break;
            case R.id.head_btn_left:
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btnGetSms.setText("获取验证码");//button显示文字
            btnGetSms.setClickable(true);//是否可以点击
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnGetSms.setClickable(false);
            btnGetSms.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private class getSms extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... mVoid) {
            String imgres = null;
            try {
                // The "ttl" option goes in as the Integer 6, together with the template name
                // string exactly as written, trailing space included.
                HashMap<String, Object> options = new HashMap<String, Object>();
                options.put("ttl", 6);
                AVOSCloud.requestSMSCode(phone, "change_password ", options);
            } catch (AVException e) {
                e.printStackTrace();
                imgres = "fail";
            }
            return imgres;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("fail".equals(result)) {
                Toast.makeText(ChangePasswordActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null when updatePassword succeeds and "fail" on any AVException; both the old and
     * new passwords are read from the fields at run time.
     */
    private class update extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String imgres = null;
            try {
                avUser = AVUser.getCurrentUser();
                avUser.updatePassword(inputPwd.getText().toString(), inputNewPwd.getText().toString());
            } catch (AVException e) {
                e.printStackTrace();
                imgres = "fail";
            }
            return imgres;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Every AVException from updatePassword is reported as a wrong old password.
            if ("fail".equals(result)) {
                Toast.makeText(ChangePasswordActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(ChangePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ChangePasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick/onFinish do not touch the button after the screen is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
