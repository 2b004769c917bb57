/*
 * Lets the user edit the club's short description. initData fills the editor from UserSession and
 * also keeps the club avatar and background. On submit the trimmed text is checked and sent with
 * those two values to ApiClient.updateClubInfo. The reply comes back through onEventMainThread and
 * is handed to a ResponseCallback. That callback reacts only to a ChangeClubMsgRes. When its code
 * is 1, the activity returns the new text as the "clubShortDesc" extra with RESULT_OK and closes.
 */
package com.pelletia.maochao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.utils.ToastUtil;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.response.ChangeClubMsgRes;
import com.pelletia.maochao.utils.UserSession;

public class EdtClubDescActivity extends BaseActivity {
    private EditText edtClubShortDesc;
    private RelativeLayout headBtnLeft;
    private TextView headTitle;
    private Button btnSubmit;
    /**
     * Starts as the session value and is replaced with the trimmed input in changeClubInfo. The
     * success handler later returns this field, so it must be set before the request goes out.
     */
    String clubShortDesc;
    /**
     * Read once from UserSession in initData and resent unchanged alongside the new description.
     */
    private String clubAvatar, clubBg;
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edt_club_desc);

        initView();
        initData();
    }

    //初始化控件
    private void initView() {
        edtClubShortDesc = (EditText) findViewById(R.id.edt_clubShortDesc);
        headBtnLeft = (RelativeLayout) findViewById(R.id.head_btn_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        headTitle.setText(R.string.edt_club_desc_title);
        headBtnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    private void initData() {
        clubAvatar = UserSession.getClubAvatar();
        clubShortDesc = UserSession.getClubShortDesc();
        clubBg = UserSession.getClubBg();
        edtClubShortDesc.setText(clubShortDesc);
        // setText leaves the cursor at the start, so this moves it after the prefilled text.
        setEditTextCursorLocation(edtClubShortDesc);


    }

    @Override
    protected void singleClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_btn_left:
                finish();
                break;
            case R.id.btn_submit:
                // Both checks use the trimmed text. Whitespace-only input counts as empty, and "
                // abc  " is judged as 3 characters. A 16-character trimmed string is rejected by
                // the next branch, while exactly 15 passes.
                if (edtClubShortDesc.getText().toString().trim().length() <= 0) {
                    ToastUtil.show("文字输入不能为空");
                } else if ((edtClubShortDesc.getText().toString().trim()).length() > 15) {
                    ToastUtil.show("文字输入请控制在15字以内");
                } else {
                    changeClubInfo();
                }

                break;
            case R.id.btn_cancel:
                finish();
                break;

        }
    }

    private void changeClubInfo() {

        // Trimmed again here so the sent value and the value later returned as the result match
        // what was validated.
        clubShortDesc = edtClubShortDesc.getText().toString().trim();
        ApiClient.getInstance(this).updateClubInfo(this, EdtClubDescActivity.class, UserSession.getUserId(), clubAvatar, UserSession.getToken(), clubShortDesc, clubBg);
    }

    @Override
    public void onEventMainThread(NetEvent event) {
        // Events that carry no response are dropped without any message.
        if (event.getResponse() != null) {
            handleData(event);
        }
    }

    /**
     * 分发网络请求结果
     */
    private void handleData(final NetEvent event) {
        ResponseCallback resCallback = new ResponseCallback() {
            @Override
            protected void onEnd() {
                super.onEnd();
            }

            @Override
            public void onResSuccess(Object successData, Class<? extends BaseResponse> clazz) {
                //修改社团简介
                if (clazz == ChangeClubMsgRes.class) {
                    ChangeClubMsgRes res = (ChangeClubMsgRes) successData;
                    // The server message is shown for every ChangeClubMsgRes, whether or not the
                    // update succeeded.
                    ToastUtil.show(res.getMessage());
                    // Only code 1 ends the screen. With any other code the user stays on the page
                    // and can edit and resubmit.
                    if (1 == res.getCode()) {
                        Intent intent = new Intent();
                        intent.putExtra("clubShortDesc", clubShortDesc);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }

            @Override
            public void onResError(Context context, String msg, Class<? extends BaseResponse> clazz) {
            }
        };
        //请求分发
        resCallback.dataSeparate(this, event);

    }

    //光标 移动到  文字末尾
    public void setEditTextCursorLocation(EditText editText) {
        Editable text = editText.getText();
        // Placing the selection at the text length puts the cursor after the last character, for
        // example at 4 for "abcd".
        Selection.setSelection(text, text.length());
    }


}
