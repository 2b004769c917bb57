/*
 * Shows a club's fans as a paged list in a RecyclerView. The list supports pull-to-refresh,
 * scroll-to-load-more, keyword search and two sort orders picked from a popup. Each request goes
 * through ApiClient, and its reply comes back as a ResponseEvent to onEventMainThread, which hands
 * it to handleData. handleData picks the branch by response class. refresh resets page to 0 and
 * replaces the list, while loadPage increments page and appends to it. The isRefresh and
 * isLoadMore flags mark which kind of list request is pending. Adapter positions run one ahead of
 * indices into data, so item clicks subtract one and removals add it back.
 */
package com.pelletia.maochao.ui.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlavio.base.net.ResponseEvent;
import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.utils.ToastUtils;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.adapter.ClubFansAdapter;
import com.pelletia.maochao.adapter.ItemClickListener;
import com.pelletia.maochao.bean.ClubFansInfo;
import com.pelletia.maochao.response.ChangeManagerRes;
import com.pelletia.maochao.response.ClubFansRes;
import com.pelletia.maochao.ui.view.MaterialRippleLayout;
import com.pelletia.maochao.utils.DimenUtils;
import com.pelletia.maochao.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ClubFansActivity extends BaseActivity {
    /**
     * Backing list, passed to ClubFansAdapter in initData; every change to it below is followed by
     * a notify call on the adapter.
     */
    List<ClubFansInfo> data = new ArrayList<>();

    ClubFansAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * True from loadPage until a ClubFansRes reply or error arrives; isRefresh below does the same
     * for refresh. Together they keep a pull and a scroll load from both sending at once.
     */
    boolean isLoadMore = false;
    boolean isRefresh = false;
    boolean isSearch = false;
    /**
     * Zero-based page index sent with each list request. refresh sets it to 0, and loadPage
     * increments it before sending, so the first load-more asks for page 1.
     */
    int page = 0;
    /**
     * Data index of the fan whose role change is pending, read when ChangeManagerRes arrives. Only
     * one is held, so a second click before the first reply overwrites it.
     */
    int changePosition;
    /**
     * Sort parameter sent with non-search requests, either "t" or "lv", set in initData and by the
     * popup.
     */
    String sortType;

    private RelativeLayout headBtnLeft;
    private RelativeLayout headBtnRight;
    private TextView headTitle;
    private ImageView imgHeadBtnRight;

    SwipeRefreshLayout swipClubFans;
    private RecyclerView recyclerClubFans;

    ProgressBar progressBar;
    EditText edtSearch;
    PopupWindow popupWindow;
    TextView tvSearch;
    RelativeLayout layoutNoData;

    final void dissMissKeyBoard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Routes a reply by response class through ResponseCallback.dataSeparate: fan-list replies
     * update the list, and role-change replies remove a row.
     */
    private void handleData(ResponseEvent event) {
        new ResponseCallback() {
            @Override
            public void onResSuccess(Object res, Class<? extends BaseResponse> cls) {
                if (cls == ClubFansRes.class) {
                    // Only code 1 touches the list and hides the progress bar. Any other code
                    // still reaches the empty-view check and the flag reset below.
                    if (1 == ((ClubFansRes) res).getCode()) {
                        progressBar.setVisibility(View.GONE);
                        if (isRefresh) {
                            // A refresh replaces the whole list; a null data field leaves it
                            // empty, so the no-data view shows.
                            data.clear();
                            List<ClubFansInfo> infoList = ((ClubFansRes) res).getData();
                            if (null != infoList) {
                                data.addAll(infoList);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            Log.i("maochao", "-----刷新-----");
                        }
                        if (isLoadMore) {
                            List<ClubFansInfo> infoList = ((ClubFansRes) res).getData();
                            // A null or empty page on load-more is taken as the end of the list,
                            // and the adapter shows its no-more marker instead of appending.
                            if ((null != infoList) && (0 != infoList.size())) {
                                data.addAll(infoList);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                adapter.showNoMoreData();
                            }
                            Log.i("maochao", "-----加载----- page:" + page);
                        }
                    }
                    // The empty view tracks data after every list reply, whether it refreshed,
                    // appended or did neither.
                    if (0 == data.size()) {
                        layoutNoData.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoData.setVisibility(View.GONE);
                    }
                    // Cleared for every list reply regardless of code, so the next pull or scroll
                    // can send again.
                    isLoadMore = false;
                    isRefresh = false;
                    swipClubFans.setRefreshing(false);
                } else if (cls == ChangeManagerRes.class) {
                    ToastUtils.show(((ChangeManagerRes) res).getMessage());
                    if (1 == ((ChangeManagerRes) res).getCode()) {
                        // Converts the data index back to an adapter position. For example, a
                        // click at adapter position 3 sets changePosition 2, so data.remove(2) is
                        // paired with notifyItemRemoved(3).
                        data.remove(changePosition);
                        adapter.notifyItemRemoved(changePosition + 1);
                    }
                }
            }

            @Override
            public void onResError(Context context, String errorMsg, Class<? extends BaseResponse> cls) {
                // A failed list request resets the spinners and flags so the user can retry; data
                // and page are left as they were.
                if (cls == ClubFansRes.class) {
                    progressBar.setVisibility(View.GONE);
                    isLoadMore = false;
                    isRefresh = false;
                    swipClubFans.setRefreshing(false);
                }
            }
        }.dataSeparate(this, event);
    }

    /**
     * Needs initView to have run first, since it uses recyclerClubFans and swipClubFans. It ends
     * by calling refresh to fetch the first page.
     */
    private void initData() {
        sortType = "t";
        adapter = new ClubFansAdapter(data, this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerClubFans.setHasFixedSize(false);
        recyclerClubFans.setItemAnimator(new DefaultItemAnimator());
        recyclerClubFans.setLayoutManager(linearLayoutManager);
        recyclerClubFans.setAdapter(adapter);

        swipClubFans.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light);
        swipClubFans.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a page is loading is refused, so the two responses can't be mixed up.
                if (isLoadMore) {
                    swipClubFans.setRefreshing(false);
                } else {
                    refresh();
                }
            }
        });
        recyclerClubFans.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrolling down near the end of the list loads the next page
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more when the last visible position is within two of the item count while
                // scrolling down. With 22 items, a last visible position of 20 meets 20 >= 22 - 2.
                // A scroll during a pending load only shows the loading indicator, and a scroll
                // during a refresh does nothing.
                if (lastVisibleItemPosition >= linearLayoutManager.getItemCount() - 2 && dy > 0) {
                    if (isLoadMore) {
                        adapter.showLoadingMore();
                    } else if (!isRefresh) {
                        loadPage();
                    }
                }
            }
        });
        adapter.setOnItemButtonClickListener(new ItemClickListener() {
            @Override
            public void onLeftClick(View v, int position) {
                // Adapter position minus one gives the index into data; the same conversion is
                // used for the right button with "mc".
                changePosition = position - 1;
                ApiClient.get(ClubFansActivity.this).changeManager(ClubFansActivity.this, ClubFansActivity.class,
                        UserSession.getUserId(), UserSession.getToken(), data.get(position - 1).getId(), "mb");
            }

            @Override
            public void onRightClick(View v, int position) {
                changePosition = position - 1;
                ApiClient.get(ClubFansActivity.this).changeManager(ClubFansActivity.this, ClubFansActivity.class,
                        UserSession.getUserId(), UserSession.getToken(), data.get(position - 1).getId(), "mc");
            }
        });
        refresh();
    }

    /**
     * Builds the sort popup. Each choice sets sortType and the adapter's order, leaves search
     * mode, clears the search box, resets the button text and refreshes before dismissing.
     */
    private void initPopupWindow() {

        View view = LayoutInflater.from(this).inflate(R.layout.popup_sort_layout, null);
        MaterialRippleLayout rippleTime = (MaterialRippleLayout) view.findViewById(R.id.ripple_popup_time);
        MaterialRippleLayout rippleFocus = (MaterialRippleLayout) view.findViewById(R.id.ripple_popup_focus);
        // The last argument makes the popup focusable, so it takes key and touch input while open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        rippleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort "t" is shown descending and "lv" ascending, via adapter.setDescending.
                sortType = "t";
                adapter.setDescending(true);
                isSearch = false;
                edtSearch.setText("");
                tvSearch.setText("搜索");
                refresh();
                popupWindow.dismiss();
            }
        });
        rippleFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = "lv";
                adapter.setDescending(false);
                isSearch = false;
                edtSearch.setText("");
                tvSearch.setText("搜索");
                refresh();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Looks up the views and shows the progress bar, which stays visible until the first
     * successful list reply or error. It also wires the search box, the popup and the header click
     * handlers.
     */
    private void initView() {
        headBtnLeft = (RelativeLayout) findViewById(R.id.head_btn_left_r);
        headBtnRight = (RelativeLayout) findViewById(R.id.head_btn_right_r);
        headTitle = (TextView) findViewById(R.id.head_title);
        imgHeadBtnRight = (ImageView) findViewById(R.id.img_head_right_r);

        swipClubFans = (SwipeRefreshLayout) findViewById(R.id.swip_club_fans);
        recyclerClubFans = (RecyclerView) findViewById(R.id.recycler_club_fans);
        edtSearch = (EditText) findViewById(R.id.edt_club_fans_search);
        tvSearch = (TextView) findViewById(R.id.tv_club_fans_search);
        layoutNoData = (RelativeLayout) findViewById(R.id.layout_club_fans_noData);

        progressBar = (ProgressBar) findViewById(R.id.progressbar_club_acvitity);
        progressBar.setVisibility(View.VISIBLE);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or an Enter key. Blank or whitespace-only
                // text consumes the event without searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (0 < edtSearch.getText().toString().trim().length()) {
                        isSearch = true;
                        refresh();
                        tvSearch.setText("取消");
                        dissMissKeyBoard(edtSearch);
                    }
                    return true;
                }
                return false;
            }
        });
        // Keeps the soft keyboard hidden when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initPopupWindow();

        tvSearch.setOnClickListener(this);
        headBtnLeft.setOnClickListener(this);
        headBtnRight.setOnClickListener(this);
        headTitle.setText(R.string.title_club_fans);
        imgHeadBtnRight.setImageResource(R.mipmap.icon_title_more);
    }

    /**
     * Marks a load as pending and requests the next page of 20. It searches the trimmed text in
     * search mode and lists by sortType otherwise.
     */
    final void loadPage() {
        isLoadMore = true;
        page = page + 1;
        if (isSearch) {
            ApiClient.get(this).searchClubFans(this, ClubFansActivity.class, UserSession.getUserId(),
                    UserSession.getToken(), page + "", "20", edtSearch.getText().toString().trim());
        } else {
            ApiClient.get(this).getClubFans(this, ClubFansActivity.class, UserSession.getUserId(), UserSession.getToken(), page + "", "20", sortType);
        }
    }

    /**
     * Requests page 0 of 20 with the same search-or-list choice as loadPage. handleData clears the
     * list when the reply arrives.
     */
    final void refresh() {
        isRefresh = true;
        page = 0;
        if (isSearch) {
            ApiClient.get(this).searchClubFans(this, ClubFansActivity.class, UserSession.getUserId(),
                    UserSession.getToken(), page + "", "20", edtSearch.getText().toString().trim());
        } else {
            ApiClient.get(this).getClubFans(this, ClubFansActivity.class, UserSession.getUserId(), UserSession.getToken(), page + "", "20", sortType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_fans);
        initView();
        initData();
    }

    @Override
    public void onEventMainThread(ResponseEvent event) {
        // Events with a null result are dropped, so neither the flags nor the spinners change for
        // them.
        if (null != event.getResult()) {
            handleData(event);
        }
    }

    @Override
    protected void singleClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_club_fans_search:
                // The button toggles: with no active search it starts one if the box has non-blank
                // text, and during a search it clears the text and reloads the unfiltered list.
                if (!isSearch) {
                    if (0 < edtSearch.getText().toString().trim().length()) {
                        isSearch = true;
                        refresh();
                        tvSearch.setText(R.string.dialog_cancel);
                    }
                } else {
                    isSearch = false;
                    edtSearch.setText("");
                    refresh();
                    tvSearch.setText(R.string.txt_search);
                }
                dissMissKeyBoard(edtSearch);
                break;
            case R.id.head_btn_left_r:
                // -1 is Activity.RESULT_OK.
                this.setResult(-1);
                this.finish();
                break;
            case R.id.head_btn_right_r:
                // Opens the sort popup below the right header button, shifted 90dp to the left.
                popupWindow.showAsDropDown(headBtnRight, -DimenUtils.dpToPx(90.0F), 0);
                break;
        }
    }
}
