/*
 * Shows the user's invite code from the session and a list of RecommenCodeLog records that is
 * loaded from the server one page at a time, with pull-to-refresh and scroll-to-load. onCreate
 * binds the views and then initData wires the adapter and listeners and sends the first refresh.
 * refresh and loadPage both call requestRecommendCodeLog, and the replies come back through
 * onEventMainThread into handleData. The isRefresh and isLoadMore flags and the page counter are
 * shared by these paths: a refresh resets page to 0 and replaces the list, a load-more raises page
 * and appends, and handleData clears both flags when a matching reply or error arrives.
 */
package com.pelletia.maochao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.net.NetEvent;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.adapter.RecommendCodeAdapter;
import com.pelletia.maochao.bean.RecommenCodeLog;
import com.pelletia.maochao.response.RecommendCodeLogRes;
import com.pelletia.maochao.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 专属邀请码界面
 */
public class RecommendCodeActivity extends BaseActivity {

    /**
     * Shown in place of the list card when a refresh returns no records.
     */
    RelativeLayout layoutNoData;
    /**
     * Made visible in initView and hidden by the first reply or error for the log request.
     */
    ProgressBar progressBar;

    private RecyclerView recyclerRecommend;
    SwipeRefreshLayout swipRecommend;
    CardView cardRecommendCodeList;
    RecommendCodeAdapter adapter;
    /**
     * Backing list shared with the adapter and never reassigned; handleData changes it in place
     * and then notifies the adapter.
     */
    List<RecommenCodeLog> data = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    /**
     * isLoadMore and isRefresh mark which request is outstanding; page is the index last asked for
     * and restarts at 0 on each refresh.
     */
    boolean isLoadMore = false;
    boolean isRefresh = false;
    int page = 0;
    private RelativeLayout headBtnLeft;
    private TextView headTitle;
    private RelativeLayout headBtnRight;
    private ImageView imgHeadBtnRight;
    private TextView tvRecommendCode;
    private String recommendCode;

    /**
     * Passes the event to a ResponseCallback, whose dataSeparate calls onResError or onResSuccess
     * with the response class. Only RecommendCodeLogRes is acted on here, so replies of any other
     * class pass through untouched.
     */
    private void handleData(NetEvent response) {
        new ResponseCallback() {

            @Override
            public void onResError(Context context, String message, Class<? extends BaseResponse> cls) {
                if (cls == RecommendCodeLogRes.class) {
                    // On failure both flags are cleared and a failed load-more page is given back,
                    // so scrolling can request that page again.
                    progressBar.setVisibility(View.GONE);
                    if (isLoadMore) {
                        page--;
                    }
                    isLoadMore = false;
                    isRefresh = false;
                    swipRecommend.setRefreshing(false);
                }
            }

            @Override
            public void onResSuccess(Object res, Class<? extends BaseResponse> cls) {
                if (cls == RecommendCodeLogRes.class) {
                    progressBar.setVisibility(View.GONE);
                    // A code other than 1 leaves the list as it is, but the flags and the swipe
                    // spinner below are still reset so the user can try again.
                    if (1 == ((RecommendCodeLogRes) res).getCode()) {
                        if (isLoadMore) {
                            Log.i("maochao", "-----加载-----" + "page" + page);
                            List<RecommenCodeLog> list = ((RecommendCodeLogRes) res).getData();
                            if (list != null && list.size() > 0) {
                                data.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (isRefresh) {
                            Log.i("maochao", "-----刷新-----");
                            // The list is cleared before the null check, so a refresh that returns
                            // no rows empties it, hides the card and shows the no-data layout
                            // instead.
                            data.clear();
                            List<RecommenCodeLog> list = ((RecommendCodeLogRes) res).getData();
                            if (list != null && list.size() > 0) {
                                cardRecommendCodeList.setVisibility(View.VISIBLE);
                                layoutNoData.setVisibility(View.GONE);
                                data.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                cardRecommendCodeList.setVisibility(View.GONE);
                                layoutNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Both flags are cleared whatever the code was, which reopens the scroll and
                    // pull triggers.
                    isRefresh = false;
                    isLoadMore = false;
                    swipRecommend.setRefreshing(false);
                }
            }
        }.dataSeparate(this, response);
    }

    /**
     * Must run after initView, because it uses the bound views. It ends by sending the first
     * refresh, and the reply to that refresh fills the list.
     */
    private void initData() {
        recommendCode = UserSession.getRecommendCode(); // 推荐码
        String tvCodeContent = "您的专属邀请码为\n" + recommendCode;

        tvRecommendCode.setText(tvCodeContent);
        adapter = new RecommendCodeAdapter(data, this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerRecommend.setHasFixedSize(true);
        recyclerRecommend.setItemAnimator(new DefaultItemAnimator());
        recyclerRecommend.setLayoutManager(linearLayoutManager);
        recyclerRecommend.setAdapter(adapter);
        swipRecommend.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a page is loading is refused, so the two responses can't be mixed up.
                if (isLoadMore) {
                    swipRecommend.setRefreshing(false);
                } else {
                    refresh();
                }
            }
        });
        swipRecommend.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light);
        recyclerRecommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows, getItemCount() - 2 is 18, so scrolling down until
                // position 18 or 19 is visible asks for the next page.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Only downward scrolls (dy > 0) can page. The isLoadMore and isRefresh checks stop
                // a second request while one is outstanding.
                if (lastVisibleItem >= linearLayoutManager.getItemCount() - 2 && dy > 0) {
                    if (!isLoadMore && !isRefresh) {
                        loadPage();
                    }
                }
            }
        });
        refresh();  //初始化刷新一次
    }

    /**
     * Binds the header and list views and shows the spinner until the first reply. Both header
     * buttons route their clicks to singleClick.
     */
    private void initView() {
        headBtnLeft = (RelativeLayout) findViewById(R.id.head_btn_left);
        headBtnRight = (RelativeLayout) findViewById(R.id.head_btn_right);
        headTitle = (TextView) findViewById(R.id.head_title);
        tvRecommendCode = (TextView) findViewById(R.id.tv_recommend_code);
        imgHeadBtnRight = (ImageView) findViewById(R.id.img_head_btn_right);
        swipRecommend = (SwipeRefreshLayout) findViewById(R.id.swip_recommend);
        recyclerRecommend = (RecyclerView) findViewById(R.id.recycler_recommend);
        cardRecommendCodeList = (CardView) findViewById(R.id.card_recommendcode_list);
        layoutNoData = (RelativeLayout) findViewById(R.id.layout_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        imgHeadBtnRight.setImageResource(R.drawable.btn_recommend_help);
        headTitle.setText(R.string.recommend_code);
        headBtnLeft.setOnClickListener(this);
        headBtnRight.setOnClickListener(this);
    }

    /**
     * page is raised before sending, so after a refresh the pages go 1, 2, 3. If one fails,
     * onResError steps page back: a failed page 3 returns page to 2, and the next scroll asks for
     * 3 again.
     */
    final void loadPage() {
        isLoadMore = true;
        page++;
        ApiClient.getInstance(RecommendCodeActivity.this).requestRecommendCodeLog(RecommendCodeActivity.this, RecommendCodeActivity.class, UserSession.getUserId(), UserSession.getAccessToken(), "" + page);
    }

    /**
     * Page 0 is the first page, and handleData replaces the whole list with its reply.
     */
    final void refresh() {
        isRefresh = true;
        page = 0;
        ApiClient.getInstance(RecommendCodeActivity.this).requestRecommendCodeLog(RecommendCodeActivity.this, RecommendCodeActivity.class, UserSession.getUserId(), UserSession.getAccessToken(), "" + page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData, because initData and the reply handlers use the
        // views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendcode);
        initView();
        initData();
    }

    @Override
    public void onEventMainThread(NetEvent response) {
        // Events with a null response are dropped before dispatch.
        if (response.getResponse() != null) {
            handleData(response);
        }
    }

    @Override
    protected void singleClick(View v) {
        // The left header button closes this screen and the right one opens RecommendHelpActivity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_btn_left:
                RecommendCodeActivity.this.finish();
                break;
            case R.id.head_btn_right: // 推荐码帮助界面
                startActivity(new Intent(RecommendCodeActivity.this, RecommendHelpActivity.class));
                break;
        }
    }
}
