/*
 * Makes the activity's whole content a LoadingPage: subclasses supply initData and
 * createContentView, and the page decides when to show that content. The LoadingPage constructor
 * calls loadData, so initData runs inside onCreate before setContentView attaches the page.
 */
package com.evlavio.base.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.evlavio.base.ui.wedgit.LoadingPage;
import com.evlavio.base.utils.UIUtils;

public abstract class BaseInitDataActivity  extends BaseActivity {
    /** 页面管理类 */
    protected LoadingPage loadingPage;
    /**
     * Create the content view for the loaded state.
     * @param savedInstanceState
     */
    protected abstract View createContentView(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void initData();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page is built with the context from UIUtils, not with the activity.
        // savedInstanceState is captured so the lazy content callback can pass it on.
        loadingPage = new LoadingPage(UIUtils.getContext()) {
            @Override
            public void loadData() {
                initData();
            }

            @Override
            public View createContentView() {
                return BaseInitDataActivity.this.createContentView(savedInstanceState);
            }

            @Override
            public void onContentShown() {
            }
        };
        setContentView(loadingPage);
    }


}
