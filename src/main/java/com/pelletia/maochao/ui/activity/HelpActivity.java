/*
 * Shows a help screen whose header is titled from menu_help. The right header button is hidden,
 * and the left one is the only clickable control; it closes the activity.
 */
package com.pelletia.maochao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.maochao.R;

public class HelpActivity extends BaseActivity {
    private RelativeLayout headBtnLeft;
    private TextView headTitle;
    private RelativeLayout headBtnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
        initData();
    }

    //初始化控件
    private void initView() {
        headBtnLeft = (RelativeLayout) findViewById(R.id.head_btn_left);
        headBtnRight = (RelativeLayout) findViewById(R.id.head_btn_right);
        headTitle = (TextView) findViewById(R.id.head_title);

        headTitle.setText(R.string.menu_help);
        // The shared header layout has a right button that this screen does not use.
        headBtnRight.setVisibility(View.GONE);

        headBtnLeft.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    protected void singleClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The left header button acts as back and simply finishes the activity.
            case R.id.head_btn_left:
                finish();
                break;

        }
    }
}
