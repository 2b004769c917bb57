/*
 * Lets the signed-in user replace the mobile number on their account. Requesting a code checks the
 * old number against the cached user info and requires the new number to be exactly 11 characters.
 * It then queries "_User" for a username equal to the new number, and only when nothing matches
 * does it start a 60-second countdown and send an SMS code to the new number. Submitting repeats
 * the old-number checks, verifies the code against the new number, and then PUTs the new number to
 * the server with the session token. On "success" it returns result 5, closes, and stores the
 * number in the "maochao" preferences.
 */
package com.pelletia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.TongXun;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileNumberActivity extends BaseActivity {

    private EditText newPhone, oldPhone, inputSms;
    private Button btnGetSms, btnSubmit;
    /**
     * Copied from App in initData only when App returns something other than the empty string; a
     * null from App passes that check and is stored as null.
     */
    private String phone;
    /**
     * Locks the get-code button; started only once the new number has passed the duplicate check.
     */
    private TimeCount time;
    private TextView headTitle;
    private ImageView headBtnLeft;
    private App app;
    /**
     * Non-cancelable spinner kept up across both the code check and the server update.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobilenumber);
        // initView must run first because initData writes the title into headTitle, which initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        headTitle.setText("修改手机号");

        app = App.getInstance();
        if (!"".equals(app.getPhone()))
            phone = app.getPhone();
        // 60000 ms total with 1000 ms ticks; each tick shows whole seconds left, so 59500 ms left
        // reads "59秒".
        time = new TimeCount(60000, 1000);

        progressDialog = new ProgressDialog(this);
        //转圈状的进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("手机号修改中,请稍等...");
        progressDialog.setCancelable(false);

        // 通过Window设置背景透明度
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // alpha 0.7 makes the dialog window partly see-through, and dimAmount 0.8 strongly darkens
        // the screen behind it.
        params.alpha = 0.7f;
        params.dimAmount = 0.8f;
        window.setAttributes(params);

    }

    private void initView() {
        newPhone = (EditText) findViewById(R.id.input_new_mobile);
        oldPhone = (EditText) findViewById(R.id.input_old_mobile);
        inputSms = (EditText) findViewById(R.id.input_sms);
        btnGetSms = (Button) findViewById(R.id.btn_get_sms);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
        ImageView back = (ImageView) findViewById(R.id.back);

        // All three views route to onClick below; headBtnLeft only gets the back drawable here and
        // no listener.
        btnGetSms.setOnClickListener(this);
        back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        headBtnLeft.setBackgroundResource(R.drawable.back);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_sms:
                // Checks run in order (old number non-empty, old number equal to the cached
                // mobile, new number 11 characters), and the first one that fails shows a toast
                // and breaks out.
                if (oldPhone.getText().toString().length() <= 0) {
                    Toast.makeText(this, "请输入原手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Exact string comparison, so a typed number with a leading space or other extra
                // characters counts as wrong.
                if (!App.getInstance().getCUserInfo().getMobile().equals(oldPhone.getText().toString())) {
                    Toast.makeText(this, "原手机号错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the length is checked, not that every character is a digit.
                if (newPhone.getText().toString().length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Any user whose username equals the new number is treated as that number
                    // already being taken.
                    AVQuery<AVUser> query = new AVQuery<>("_User");
                    query.whereEqualTo("username", newPhone.getText().toString());
                    query.findInBackground(new FindCallback<AVUser>() {
                        @Override
                        public void done(List<AVUser> list, AVException e) {
                            // A query that ends with an exception starts nothing and shows a
                            // message. Otherwise a null list counts as no match.
                            if (e != null) {
                                Toast.makeText(ChangeMobileNumberActivity.this, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (list == null || list.size() == 0) {
                                // The timer starts before the SMS request, so the button locks
                                // even if sending later fails.
                                time.start();
                                new getSms().execute();
                            } else Toast.makeText(ChangeMobileNumberActivity.this, "该手机号已存在", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            // Submit checks only that the new number is non-empty, not its length; the SMS code
            // field is passed as typed.
            case R.id.btn_submit:
                if (oldPhone.getText().toString().length() <= 0) {
                    Toast.makeText(this, "请输入原手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!App.getInstance().getCUserInfo().getMobile().equals(oldPhone.getText().toString())) {
                    Toast.makeText(this, "原手机号错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (newPhone.getText().toString().length() <= 0) {
                    Toast.makeText(this, "请输入新手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Shown before the async check; dismissed in the failure branch below or in
                // update.onPostExecute.
                progressDialog.show();
                // The code is verified against the new number, which is the number getSms sent it
                // to.
                AVOSCloud.verifySMSCodeInBackground(inputSms.getText().toString(), newPhone.getText().toString(),
                        new AVMobilePhoneVerifyCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    // The server-side change runs only after the SMS code is
                                    // accepted.
                                    new update().execute();
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(ChangeMobileNumberActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnGetSms.setText("获取验证码");
            btnGetSms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Re-disabled on every tick; onFinish is the only place the button becomes clickable
            // again.
            btnGetSms.setClickable(false);
            btnGetSms.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Sends the code synchronously off the UI thread; returns null on success and "fail" when
     * requestSMSCode throws AVException.
     */
    private class getSms extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... mVoid) {
            String imgres = null;
            try {
                AVOSCloud.requestSMSCode(newPhone.getText().toString(), "猫巢", "修改手机号", 1);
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
                Toast.makeText(ChangeMobileNumberActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * PUTs one field, mobilePhoneNumber, to HEADURL + "member/changeMobile?token=…" and hands the
     * raw response body to onPostExecute.
     */
    private class update extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String httpUrl = ServicePath.HEADURL;
            httpUrl += "member/changeMobile";
            httpUrl += "?token=" + TongXun.getToken();
            Map<String, String> value = new HashMap<>();
            value.put("mobilePhoneNumber", newPhone.getText().toString());
            String res = HTTPTools.DatebyparamsPut(value, httpUrl);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Both default to empty. If parsing throws before status is read, the generic failure
            // toast shows; if status is "fail" but "message"/"desc" is missing, the toast text is
            // empty.
            String status = "", desc = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");
                JSONObject jsonObject1 = jsonObject.getJSONObject("message");
                desc = jsonObject1.getString("desc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ("fail".equals(status)) {
                Toast.makeText(ChangeMobileNumberActivity.this, desc, Toast.LENGTH_SHORT).show();
            } else if ("success".equals(status)) {
                Toast.makeText(ChangeMobileNumberActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // Result code 5 tells the calling screen the number was changed.
                ChangeMobileNumberActivity.this.setResult(5);
                ChangeMobileNumberActivity.this.finish();
                // This still runs after finish(), which only schedules the activity to close.
                SharedPreferences preferences = getSharedPreferences("maochao", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("mobile", newPhone.getText().toString());
                editor.commit();
            } else {
                Toast.makeText(ChangeMobileNumberActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so analytics can measure time spent on this screen.
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }
}
