/*
 * Shows a static help page for the invite code, opened from the header button of
 * RecommendCodeActivity. It sets the header title and lets the left header button close the
 * screen.
 */
package com.pelletia.maochao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.maochao.R;

/**
 * 邀请哒人帮助界面
 */
public class RecommendHelpActivity extends BaseActivity {
    private RelativeLayout headBtnLeft;
    private TextView tvHeadTitle;

    private void initData() {
    }

    /**
     * Binds only the header; the page content comes from the activity_recommend_help layout.
     */
    private void initView() {
        headBtnLeft = (RelativeLayout) findViewById(R.id.head_btn_left);
        tvHeadTitle = (TextView) findViewById(R.id.head_title);
        tvHeadTitle.setText("帮助");
        headBtnLeft.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_help);
        initView();
        initData();
    }

    @Override
    protected void singleClick(View v) {
        // Only the left header button is handled, and it finishes the activity.
        super.onClick(v);
        switch (v.getId()){
            case R.id.head_btn_left:
                RecommendHelpActivity.this.finish();
                break;
        }
    }
}
