/*
 * Lets a user either open a shop or, if the session says they already have one, browse that shop's
 * orders by status. The order list supports pull-to-refresh and scroll-to-load paging. initData
 * picks which section to show from UserSession.hasShop() and, for an existing shop, sends the
 * first order request; after that, the status tabs, swipe and scroll call refresh or loadMore.
 * Replies arrive via onEventMainThread in handleData, which tells OpenShopRes from ShopOrderRes by
 * class. The isRefresh and isLoadMore flags, page and orderStatus, shared by these paths, decide
 * how each order reply is applied.
 */
package com.pelletia.maochao.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.utils.ToastUtils;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.adapter.ShopOrderAdapter;
import com.pelletia.maochao.bean.ShopOrder;
import com.pelletia.maochao.response.OpenShopRes;
import com.pelletia.maochao.response.ShopOrderRes;
import com.pelletia.maochao.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ShopManageActivity extends BaseActivity {

    private RelativeLayout headBtnLeft;
    private RelativeLayout headBtnRight;
    private TextView headTitle;

    private Button btnOpenShop;
    /**
     * Tapping the open button swaps layoutOpen for layoutConfirm, where the shop name is typed and
     * confirmed.
     */
    private RelativeLayout layoutOpen;
    private RelativeLayout layoutConfirm;
    ImageView imgNoData;
    TextView tvNodata;
    EditText edtShopName;
    /**
     * Holds the name typed before confirming. A reply with code 2011 overwrites it with the first
     * string of the reply data and puts that string in the edit box.
     */
    String shopName;
    ShopOrderAdapter adapter;
    /**
     * Backing list shared with the adapter and never reassigned; replies change it in place and
     * then notify the adapter.
     */
    List<ShopOrder> data = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * isRefresh and isLoadMore mark which order request is outstanding, and the scroll and swipe
     * listeners check them before sending another.
     */
    boolean isLoadMore = false;
    boolean isRefresh = false;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar;

    private Button btnConfirmShop;
    private RecyclerView recyclerOrder;
    private RelativeLayout layoutShopOrder;

    /**
     * Page index last requested; refresh resets it to 0 and loadMore raises it by one.
     */
    private int page = 0;
    private String clubName;
    private TextView tvClubName;
    private RelativeLayout layoutOpenShop;
    /**
     * Read once from UserSession in initData, where it chooses between the order section and the
     * open-shop section.
     */
    private boolean isOpenShop = false;

    private TextView tvUndeliveredOrder;
    private TextView tvDeliveredOrder;
    private TextView tvReceivedOrder;
    /**
     * Status filter sent with every order request. changeStatus sets it before refreshing, so the
     * reload fetches the newly chosen tab's orders.
     */
    private String orderStatus = "";

    /**
     * Colours the chosen tab with the primary colour and the other two black, stores that tab's
     * status string and reloads from page 0 with isShow false.
     */
    private void changeStatus(int id) {
        switch (id) {
            case R.id.tv_undelivered_order:
                tvUndeliveredOrder.setTextColor(getResources().getColor(R.color.luxcool_colorPrimary));
                tvDeliveredOrder.setTextColor(getResources().getColor(R.color.black));
                tvReceivedOrder.setTextColor(getResources().getColor(R.color.black));
                orderStatus = "TS";
                refresh(false);
                break;
            case R.id.tv_delivered_order:
                tvUndeliveredOrder.setTextColor(getResources().getColor(R.color.black));
                tvDeliveredOrder.setTextColor(getResources().getColor(R.color.luxcool_colorPrimary));
                tvReceivedOrder.setTextColor(getResources().getColor(R.color.black));
                orderStatus = "D";
                refresh(false);
                break;
            case R.id.tv_received_order:
                tvUndeliveredOrder.setTextColor(getResources().getColor(R.color.black));
                tvDeliveredOrder.setTextColor(getResources().getColor(R.color.black));
                tvReceivedOrder.setTextColor(getResources().getColor(R.color.luxcool_colorPrimary));
                orderStatus = "A";
                refresh(false);
                break;
        }
    }

    /**
     * Sends the event through ResponseCallback.dataSeparate. Errors are handled only for the order
     * request, while successes are handled for both the open-shop request and the order request.
     */
    private void handleData(NetEvent response) {
        new ResponseCallback() {

            @Override
            public void onResError(Context context, String message, Class<? extends BaseResponse> cls) {
                if (cls == ShopOrderRes.class) {
                    progressBar.setVisibility(View.GONE);
                    isRefresh = false;
                    // A failed load-more gives its page back so the next scroll asks for it again;
                    // for example, page 2 failing returns page to 1.
                    if (isLoadMore) {
                        page--;
                    }
                    isLoadMore = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResSuccess(Object res, Class<? extends BaseResponse> cls) {
                if (cls == OpenShopRes.class) {
                    // The server message is shown for every open-shop reply. Code 1 closes the
                    // screen, code 2011 fills the name box from the reply, and any other code
                    // leaves the form as it is.
                    ToastUtils.show(((OpenShopRes) res).getMessage());
                    if (1 == ((OpenShopRes) res).getCode()) {
                        ShopManageActivity.this.finish();
                    } else if (2011 == ((OpenShopRes) res).getCode()) {
                        // Reads element 0 of the data list, so this branch needs that list to hold
                        // at least one entry.
                        shopName = ((OpenShopRes) res).getData().get(0);
                        edtShopName.setText(shopName);
                    }
                } else if (cls == ShopOrderRes.class) {
                    progressBar.setVisibility(View.GONE);
                    // The refresh branch is tested before the load-more branch, so a reply that
                    // arrives while isRefresh is set is applied as a refresh.
                    if (1 == ((ShopOrderRes) res).getCode()) {
                        // 刷新
                        if (isRefresh) {
                            isRefresh = false;
                            swipeRefreshLayout.setRefreshing(false);
                            // A refresh replaces the whole list. Null data is treated like an
                            // empty page and shows the no-data image and text.
                            data.clear();
                            List<ShopOrder> list = ((ShopOrderRes) res).getData();
                            if (list != null) {
                                data.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                            if (list == null || list.size() == 0) {
                                imgNoData.setVisibility(View.VISIBLE);
                                tvNodata.setVisibility(View.VISIBLE);
                            } else {
                                imgNoData.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.GONE);
                            }
                        } else if (isLoadMore) {
                            // 加载
                            isLoadMore = false;
                            // An empty or null page puts the adapter in its no-more-data state;
                            // otherwise the rows are appended and the load-more indicator is
                            // hidden.
                            List<ShopOrder> list = ((ShopOrderRes) res).getData();
                            if (list == null || list.size() == 0) {
                                adapter.showNoMoreData();
                            } else {
                                data.addAll(list);
                                adapter.notifyDataSetChanged();
                                adapter.hideLoadMore();
                            }
                        }
                    } else {
                        // For any code other than 1, both flags and the swipe spinner are reset so
                        // that pulling or scrolling can retry.
                        isRefresh = false;
                        isLoadMore = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }.dataSeparate(ShopManageActivity.this, response);
    }

    /**
     * Must run after initView. It builds clubName from the session's prefix and suffix for the
     * confirm step and sets up the list. It then shows either the order section, with the spinner
     * and a first refresh passing true for isShow, or the open-shop section.
     */
    private void initData() {
        clubName = UserSession.getClubNamePrefix() + UserSession.getClubNameSuffix();
        isOpenShop = UserSession.hasShop();

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ShopOrderAdapter(data, this);
        recyclerOrder.setLayoutManager(linearLayoutManager);
        recyclerOrder.setHasFixedSize(false);
        recyclerOrder.setAdapter(adapter);
        recyclerOrder.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a page is loading is refused, so the two responses can't be mixed up.
                if (isLoadMore) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    refresh(false);
                }
            }
        });
        recyclerOrder.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires near the end of a downward scroll; with 10 rows, for example, it fires
                // once position 8 is visible. While a load-more is outstanding it only asks the
                // adapter to show its load-more indicator, and during a refresh it does nothing.
                if (lastVisibleItem >= linearLayoutManager.getItemCount() - 2 && dy > 0) {
                    if (!isLoadMore) {
                        if (!isRefresh) loadMore();
                    }else {
                        adapter.showLoadMore();
                    }
                }
            }
        });
        if (isOpenShop) {
            progressBar.setVisibility(View.VISIBLE);
            refresh(true);
            layoutShopOrder.setVisibility(View.VISIBLE);
            layoutOpenShop.setVisibility(View.GONE);
        } else {
            // Without a shop, no order request is sent from this screen.
            layoutShopOrder.setVisibility(View.GONE);
            layoutOpenShop.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // Binds the open-shop views and the order views alike, whichever section initData later
        // shows, and routes their clicks to singleClick.
        headBtnLeft = (RelativeLayout) findViewById(R.id.head_btn_left);
        headBtnRight = (RelativeLayout) findViewById(R.id.head_btn_right);
        headTitle = (TextView) findViewById(R.id.head_title);
        btnOpenShop = (Button) findViewById(R.id.btn_open_shop);
        layoutOpen = (RelativeLayout) findViewById(R.id.layout_open);
        layoutConfirm = (RelativeLayout) findViewById(R.id.layout_confirm);
        btnConfirmShop = (Button) findViewById(R.id.btn_confirm_shop);
        edtShopName = (EditText) findViewById(R.id.edt_shop_name);
        recyclerOrder = (RecyclerView) findViewById(R.id.recycler_order);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_order);
        layoutShopOrder = (RelativeLayout) findViewById(R.id.layout_shop_order);
        layoutOpenShop = (RelativeLayout) findViewById(R.id.layout_open_shop);

        tvClubName = (TextView) findViewById(R.id.tv_club_name);
        imgNoData = (ImageView) findViewById(R.id.img_no_data);
        tvNodata = (TextView) findViewById(R.id.tv_nodata);

        tvUndeliveredOrder = (TextView) findViewById(R.id.tv_undelivered_order);
        tvDeliveredOrder = (TextView) findViewById(R.id.tv_delivered_order);
        tvReceivedOrder = (TextView) findViewById(R.id.tv_received_order);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        headTitle.setText("店铺管理");
        headBtnRight.setVisibility(View.GONE);
        headBtnLeft.setOnClickListener(this);
        btnOpenShop.setOnClickListener(this);
        btnConfirmShop.setOnClickListener(this);
        edtShopName.setHint(R.string.hint_shop_activity);
        tvUndeliveredOrder.setOnClickListener(this);
        tvDeliveredOrder.setOnClickListener(this);
        tvReceivedOrder.setOnClickListener(this);
    }

    final void loadMore() {
        // Uses a page size of 10 and passes false for isShow. page is raised first, so after a
        // refresh the pages requested are 1, 2, 3.
        isLoadMore = true;
        page++;
        ApiClient.getInstance(ShopManageActivity.this).requestShopOrders(ShopManageActivity.this, ShopManageActivity.class, UserSession.getUserId(), UserSession.getAccessToken(), "" + page, "10", false, orderStatus);
    }

    final void refresh(boolean isShow) {
        // isShow is passed straight to requestShopOrders; only the first load from initData passes
        // true.
        page = 0;
        isRefresh = true;
        ApiClient.getInstance(ShopManageActivity.this).requestShopOrders(ShopManageActivity.this, ShopManageActivity.class, UserSession.getUserId(), UserSession.getAccessToken(), "" + page, "10", isShow, orderStatus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manage);
        initView();
        initData();
    }

    @Override
    public void onEventMainThread(NetEvent response) {
        // Events without a response are dropped.
        if (response.getResponse() != null) {
            handleData(response);
        }
    }

    @Override
    protected void singleClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_btn_left:
                ShopManageActivity.this.finish();
                break;
            case R.id.btn_open_shop:    // 开店
                // Switches to the confirm step and fills in the club name built in initData.
                layoutOpen.setVisibility(View.GONE);
                layoutConfirm.setVisibility(View.VISIBLE);
                tvClubName.setText(clubName);
                break;
            case R.id.btn_confirm_shop: // 确定
                // The name must be 4 to 12 characters long, inclusive, and may not contain '*' or
                // a space. For example, "abc" (3 characters) and any 13-character name are refused
                // with a toast, while "abcd" is sent to openShop.
                shopName = edtShopName.getText().toString();
                if (shopName.length() > 12) {
                    Toast.makeText(this, "店铺名称在4~12个字为佳", Toast.LENGTH_SHORT).show();
                } else if (shopName.length() < 4) {
                    Toast.makeText(this, "店铺名称在4~12个字为佳", Toast.LENGTH_SHORT).show();
                }else if (shopName.contains("*") || shopName.contains(" ")) {
                    Toast.makeText(this, "店铺名称不能含有*或者空格", Toast.LENGTH_SHORT).show();
                } else {
                    ApiClient.getInstance(ShopManageActivity.this).openShop(ShopManageActivity.this, ShopManageActivity.class, UserSession.getUserId(), shopName, UserSession.getAccessToken());
                }
                break;
            case R.id.tv_undelivered_order: // 待发货订单
                changeStatus(R.id.tv_undelivered_order);
                break;
            case R.id.tv_delivered_order:   // 待收货订单
                changeStatus(R.id.tv_delivered_order);
                break;
            case R.id.tv_received_order:    // 已收货订单
                changeStatus(R.id.tv_received_order);
                break;
        }
    }
}
