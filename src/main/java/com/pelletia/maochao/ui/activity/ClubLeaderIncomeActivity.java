/*
 * Shows a club leader's balance taken from the launching intent. Two swipeable fragment pages have
 * tab headers that follow the pager, and a paged list holds the withdrawal history. initData wires
 * the pager, the list, pull-to-refresh and scroll-triggered paging, then calls refresh. refresh
 * and loadPage set isRefresh or isLoadMore and the page number, then ask ApiClient for 20 records.
 * Results arrive through onEventMainThread into handleData, which reads those flags to decide
 * whether to replace or append, then clears both flags and stops the refresh spinner.
 */
package com.pelletia.maochao.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.utils.ToastUtils;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.adapter.ClubLeadrIncomePageAdapter;
import com.pelletia.maochao.adapter.WithdrawDetailAdapter;
import com.pelletia.maochao.bean.WithdrawDetail;
import com.pelletia.maochao.response.WithdrawDetailRes;
import com.pelletia.maochao.ui.fragment.OrderFragment;
import com.pelletia.maochao.ui.fragment.RecommendFragment;
import com.pelletia.maochao.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ClubLeaderIncomeActivity extends BaseActivity {


    private RelativeLayout headBtnLeft;
    private RelativeLayout headBtnRight;
    private TextView headTitle;
    private Button btnWithDraw;

    private ViewPager viewPager;
    TextView tvTabOrder;
    TextView tvTabRecommend;
    View tripLineOrder;
    View tripLineRecommend;
    private OrderFragment orderFragment;
    private RecommendFragment recommendFragment;
    private ArrayList<Fragment> listFragment = new ArrayList<>();
    private RelativeLayout orderLayout;
    private RelativeLayout recommendLayout;
    private TextView tvBalance;
    private TextView tvDetail;
    private RelativeLayout layoutPayout;
    /**
     * Tracks which of layoutPayout and layoutIncome the tvDetail toggle currently shows; it starts
     * false, so the first tap shows layoutPayout and relabels tvDetail.
     */
    private boolean isShowPayout = false;
    /**
     * Read from the "balance" intent extra and shown with a yuan prefix; a missing extra gives a
     * null string, which string concatenation renders as "￥null".
     */
    private String balance;

    //提现详情
    private RelativeLayout layoutIncome;
    SwipeRefreshLayout swipWithDrawDetail;
    private RecyclerView recyclerWithDrawDetail;
    RelativeLayout layoutWithDrawNodata;
    /**
     * isRefresh and isLoadMore record which kind of request is outstanding, so that handleData
     * knows whether to replace the list or append to it.
     */
    boolean isRefresh = false;
    boolean isLoadMore = false;
    /**
     * Zero-based page index: refresh resets it to 0, and loadPage increments it before requesting,
     * so the first load-more asks for page 1.
     */
    int page = 0;
    /**
     * Handed to the adapter at construction, then mutated in place, with the adapter notified
     * after each change.
     */
    List<WithdrawDetail> listWithDrawDetail = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    WithdrawDetailAdapter adapterWithDrawDetail;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up views, and initView must run before
        // initData, which uses those views.
        setContentView(R.layout.activity_club_leader_income);

        initView();
        initData();

    }

    private void initData() {
        balance = getIntent().getStringExtra("balance");
        // Concatenation with the yuan sign; no number formatting is applied to the raw extra.
        tvBalance.setText("￥" + balance);

        orderFragment = new OrderFragment();
        recommendFragment = new RecommendFragment();

        listFragment.add(orderFragment);
        listFragment.add(recommendFragment);

        // The fragments are added in order, so page 0 is the order page and page 1 the recommend
        // page, matching onPageSelected and the layout_order and layout_recommend clicks.
        viewPager.setAdapter(new ClubLeadrIncomePageAdapter(getSupportFragmentManager(), listFragment));
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only restyles the two tab labels and underlines; positions other than 0 and 1
                // change nothing.
                if (position == 0) {
                    tvTabOrder.setTextColor(getResources().getColor(R.color.nav_orange));
                    tvTabRecommend.setTextColor(getResources().getColor(R.color.font_gray6));
                    tripLineRecommend.setVisibility(View.GONE);
                    tripLineOrder.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    tvTabRecommend.setTextColor(getResources().getColor(R.color.nav_orange));
                    tvTabOrder.setTextColor(getResources().getColor(R.color.font_gray6));
                    tripLineRecommend.setVisibility(View.VISIBLE);
                    tripLineOrder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //初始化提现详情
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapterWithDrawDetail = new WithdrawDetailAdapter(listWithDrawDetail, this);
        recyclerWithDrawDetail.setAdapter(adapterWithDrawDetail);
        recyclerWithDrawDetail.setLayoutManager(linearLayoutManager);
        recyclerWithDrawDetail.setHasFixedSize(true);
        recyclerWithDrawDetail.setItemAnimator(new DefaultItemAnimator());
        swipWithDrawDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh during an outstanding load-more is dropped and its spinner
                // stopped, so the page reset in refresh cannot interleave with an append.
                if (isLoadMore) {
                    swipWithDrawDetail.setRefreshing(false);
                    return;
                }
                refresh();
            }
        });
        swipWithDrawDetail.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light);
        recyclerWithDrawDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the last visible row is within two of the end while
                // scrolling down. Example: with 20 items, row 18 becoming visible gives 18 >= 18
                // and triggers the load. While one load is in flight, further scrolls only show
                // the loading footer instead of sending a duplicate request.
                if (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 2 && dy > 0) {
                    if (isLoadMore) {
                        adapterWithDrawDetail.showLoadingMore();
                    } else {
                        loadPage();
                    }
                }
            }
        });
        // Initial page-0 fetch; the progress bar shown in initView stays visible until handleData
        // receives a response.
        refresh();
    }

    private void initView() {
        headBtnLeft = (RelativeLayout) findViewById(R.id.headBtnLeft);
        headBtnRight = (RelativeLayout) findViewById(R.id.headBtnRight);
        headTitle = (TextView) findViewById(R.id.headTitle);
        btnWithDraw = (Button) findViewById(R.id.btnWithDraw);

        viewPager = (ViewPager) findViewById(R.id.leader_income_pager);
        tvTabOrder = (TextView) findViewById(R.id.leader_income_tab_one);
        tvTabRecommend = (TextView) findViewById(R.id.leader_income_tab_two);
        tripLineOrder = findViewById(R.id.trip_line_one);
        tripLineRecommend = findViewById(R.id.trip_line_two);
        orderLayout = (RelativeLayout) findViewById(R.id.layout_order);
        recommendLayout = (RelativeLayout) findViewById(R.id.layout_recommend);

        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        layoutPayout = (RelativeLayout) findViewById(R.id.payout_layout);

        layoutIncome = (RelativeLayout) findViewById(R.id.layout_income);
        swipWithDrawDetail = (SwipeRefreshLayout) findViewById(R.id.swipWithdraw);
        recyclerWithDrawDetail = (RecyclerView) findViewById(R.id.recyclerWithdraw);
        layoutWithDrawNodata = (RelativeLayout) findViewById(R.id.layout_nodata);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        headBtnRight.setVisibility(View.GONE);
        headTitle.setText(R.string.club_capital);
        // Sets the starting highlight for page 0 directly, without waiting for a page-selected
        // callback.
        tvTabOrder.setTextColor(getResources().getColor(R.color.nav_orange));

        // Every listener is the activity itself; the clicks are handled by id in singleClick.
        headBtnLeft.setOnClickListener(this);
        btnWithDraw.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        tvDetail.setOnClickListener(this);

    }

    @Override
    protected void singleClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.headBtnLeft:
                this.finish();
                break;

            case R.id.btnWithDraw:
                // The withdraw button only shows a toast message; no request is made.
                ToastUtils.show(R.string.club_withdraw);
                break;

            case R.id.layout_order:
                viewPager.setCurrentItem(0);
                break;

            case R.id.layout_recommend:
                viewPager.setCurrentItem(1);
                break;

            case R.id.tvDetail:
                // Flips between the two panels and swaps the tvDetail label, keeping isShowPayout
                // in step with which panel is visible.
                if (isShowPayout) {
                    isShowPayout = false;
                    tvDetail.setText(R.string.payout);
                    layoutPayout.setVisibility(View.GONE);
                    layoutIncome.setVisibility(View.VISIBLE);
                } else {
                    isShowPayout = true;
                    tvDetail.setText(R.string.close);
                    layoutPayout.setVisibility(View.VISIBLE);
                    layoutIncome.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }


    //提现详情的请求
    final void loadPage() {
        isLoadMore = true;
        // The counter is not rolled back if the request fails, so the next load-more asks for the
        // page after it.
        page++;
        // Sends the session user id and token with the page number and a page size of 20, both as
        // strings.
        ApiClient.getInstance(this).requestWithdrawDetail(this, ClubLeaderIncomeActivity.class, UserSession.getUserId(), UserSession.getToken(), page + "", "20");
    }

    final void refresh() {
        isRefresh = true;
        // Restarts from page 0 but leaves isLoadMore as it is; the onRefresh guard is what keeps
        // the two from overlapping.
        page = 0;
        ApiClient.getInstance(this).requestWithdrawDetail(this, ClubLeaderIncomeActivity.class, UserSession.getUserId(), UserSession.getToken(), page + "", "20");
    }

    @Override
    public void onEventMainThread(NetEvent httpResponse) {
        // Events with no response are ignored, so the progress bar and the flags stay as they are.
        if (httpResponse.getResponse() != null) {
            handleData(httpResponse);
        }
    }

    private void handleData(NetEvent httpResponse) {
        // Hidden on any response, error or success, of any response class.
        progressBar.setVisibility(View.GONE);
        new ResponseCallback() {
            @Override
            public void onResError(Context context, String error, Class<? extends BaseResponse> clazz) {
                // An error clears both flags and the spinner, so refreshing and paging can start
                // again.
                isRefresh = false;
                isLoadMore = false;
                swipWithDrawDetail.setRefreshing(false);
            }

            @Override
            public void onResSuccess(Object response, Class<? extends BaseResponse> clazz) {
                // Only withdrawal detail responses are handled here; other classes leave the flags
                // untouched.
                if (clazz == WithdrawDetailRes.class) {
                    // Only a code of 1 updates the list; any other code, or null data, still falls
                    // through to the flag reset below.
                    if (1 == ((WithdrawDetailRes) response).getCode()) {
                        List<WithdrawDetail> data = ((WithdrawDetailRes) response).getData();
                        if (data != null) {
                            // On a refresh, empty data shows the no-data layout but leaves any
                            // earlier rows in the list; non-empty data replaces the list and hides
                            // that layout.
                            if (isRefresh) {
                                if (data == null || data.size() == 0) {
                                    layoutWithDrawNodata.setVisibility(View.VISIBLE);
                                } else {
                                    Log.i("maochao", "-----刷新-----page" + page);
                                    listWithDrawDetail.clear();
                                    listWithDrawDetail.addAll(data);
                                    adapterWithDrawDetail.notifyDataSetChanged();
                                    layoutWithDrawNodata.setVisibility(View.GONE);
                                }
                            }
                            // On a load-more, empty data switches the footer to no-more-data;
                            // otherwise the rows are appended and the loading footer is finished.
                            if (isLoadMore) {
                                Log.i("maochao", "-----加载-----page" + page);
                                if (data == null || data.size() == 0) {
                                    adapterWithDrawDetail.showNoMoreData();
                                } else {
                                    listWithDrawDetail.addAll(data);
                                    adapterWithDrawDetail.notifyDataSetChanged();
                                    adapterWithDrawDetail.finishLoadMore();
                                }

                            }
                        }
                    }
                    // Reset after every withdrawal detail response, whatever its code, so a later
                    // refresh or load-more is not blocked.
                    isRefresh = false;
                    isLoadMore = false;
                    swipWithDrawDetail.setRefreshing(false);
                }
            }
        }.dataSeparate(this, httpResponse);
    }
}
