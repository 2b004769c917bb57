/*
 * Lists a club's managers grouped into three tiers, "ma", "mb" and "mc", lets a hidden item action
 * remove a manager, and opens ClubFansActivity to add one. The fetch response is flattened into
 * one list, in which each tier contributes a header entry with a null id, carrying its configured
 * and current counts, followed by that tier's duty members. A removal records the tapped position
 * and is locked by isLoading until its response arrives. On success, the header of the removed
 * member's tier has its current count decremented and the member is dropped from the list.
 */
package com.pelletia.maochao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.utils.ToastUtils;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.adapter.ClubManagerAdapter;
import com.pelletia.maochao.adapter.HiddenItemClickListener;
import com.pelletia.maochao.bean.ClubManagerInfo;
import com.pelletia.maochao.response.ChangeManagerRes;
import com.pelletia.maochao.response.ClubAllManagerRes;
import com.pelletia.maochao.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 公会管理
 */
public class ClubManagerActivity extends BaseActivity {

    private RelativeLayout headBtnLeft;
    private RelativeLayout headBtnRight;
    private TextView headTitle;
    private ImageView imgHeadBtnRight;
    private RecyclerView recyclerManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Flat list of tier headers, which have a null id, each followed by that tier's members; the
     * adapter renders this list directly.
     */
    List<ClubManagerInfo> data = new ArrayList<ClubManagerInfo>();
    ClubManagerAdapter adapter;
    /**
     * Allows only one change request at a time; it is cleared on both the success and the error of
     * a ChangeManagerRes.
     */
    boolean isLoading = false;
    /**
     * Index captured at click time and removed when the change succeeds; this relies on the list
     * not being rebuilt between the request and its response.
     */
    int changePosition;
    private static final int ADD_MANAGER = 1;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_manager);

        initView();
        initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_MANAGER:
                // Refetches on this request code whatever the resultCode, so returning from the
                // add screen even without a change reloads the list.
                ApiClient.getInstance(this).requestClubManagers(this, ClubManagerActivity.class, UserSession.getUserId(), UserSession.getToken());
                break;
            default:
                break;
        }
    }

    private void initData() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerManager.setLayoutManager(linearLayoutManager);
        recyclerManager.setHasFixedSize(false);
        recyclerManager.setItemAnimator(new DefaultItemAnimator());
        adapter = new ClubManagerAdapter(data,this);
        recyclerManager.setAdapter(adapter);

        adapter.setOnHiddenItemClickListener(new HiddenItemClickListener(){
            @Override
            public void onHiddenItemClick(View view, int position) {
                // Taps made while a change is outstanding are ignored rather than queued.
                if (!isLoading) {
                    isLoading = true;
                    changePosition = position;
                    // Sends the tapped entry's id together with the literal "md".
                    ApiClient.getInstance(ClubManagerActivity.this).requestChangeManager(ClubManagerActivity.this, ClubManagerActivity.class, UserSession.getUserId(), UserSession.getToken(), data.get(position).getId(), "md");
                }
            }
        });

        // Initial fetch; the progress bar stays visible until the first response reaches
        // handleData.
        ApiClient.getInstance(this).requestClubManagers(this, ClubManagerActivity.class, UserSession.getUserId(), UserSession.getToken());
    }

    private void initView() {
        headBtnLeft = (RelativeLayout) findViewById(R.id.headBtnLeft);
        recyclerManager = (RecyclerView) findViewById(R.id.recycler_manager);
        headTitle = (TextView) findViewById(R.id.headTitle);
        imgHeadBtnRight = (ImageView) findViewById(R.id.imgHeadBtnRight);
        headBtnRight = (RelativeLayout) findViewById(R.id.headBtnRight);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        imgHeadBtnRight.setImageResource(R.mipmap.icon_add);
        headTitle.setText(R.string.club_manager);

        headBtnRight.setOnClickListener(this);
        headBtnLeft.setOnClickListener(this);
    }

    @Override
    protected void singleClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.headBtnLeft:
                this.finish();
                break;
            case R.id.headBtnRight:
                //跳转添加管理
                Intent intent = new Intent(this, ClubFansActivity.class);
                startActivityForResult(intent,ADD_MANAGER);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(NetEvent httpResponse) {
        if (httpResponse.getResponse() != null) {
            handleData(httpResponse);
        }
    }

    private void handleData(NetEvent httpResponse) {
        // Hidden on any response, error or success.
        progressBar.setVisibility(View.GONE);
        new ResponseCallback() {
            @Override
            public void onResError(Context context, String error, Class<? extends BaseResponse> clazz) {
                // Only change failures release the lock; a failed list fetch leaves the current
                // rows as they are.
                if (clazz == ChangeManagerRes.class) {
                    isLoading = false;
                }
            }

            @Override
            public void onResSuccess(Object response, Class<? extends BaseResponse> clazz) {
                if (clazz == ClubAllManagerRes.class) {
                    if (1 == ((ClubAllManagerRes) response).getCode()) {
                        // Rebuilt from scratch using only the first element of getData. Example:
                        // with two ma members, one mb member and no mc members, the rows are the
                        // ma header, two ma members, the mb header, one mb member and the mc
                        // header, six in all.
                        data.clear();
                        String managerCountInfo1 = ((ClubAllManagerRes) response).getData().get(0).getMa().getConfigSum();
                        String managerCurrentCount1 = ((ClubAllManagerRes) response).getData().get(0).getMa().getNowNum();
                        String managerCountInfo2 = ((ClubAllManagerRes) response).getData().get(0).getMb().getConfigSum();
                        String managerCurrentCount2 = ((ClubAllManagerRes) response).getData().get(0).getMb().getNowNum();
                        String managerCountInfo3 = ((ClubAllManagerRes) response).getData().get(0).getMc().getConfigSum();
                        String managerCurrentCount3 = ((ClubAllManagerRes) response).getData().get(0).getMc().getNowNum();

                        // Header rows carry a null id, which the change handler later uses to tell
                        // headers from members.
                        ClubManagerInfo manager1 = new ClubManagerInfo(null, "ma", managerCountInfo1, managerCurrentCount1);
                        ClubManagerInfo manager2 = new ClubManagerInfo(null, "mb", managerCountInfo2, managerCurrentCount2);
                        ClubManagerInfo manager3 = new ClubManagerInfo(null, "mc", managerCountInfo3, managerCurrentCount3);

                        data.add(manager1);
                        data.addAll(((ClubAllManagerRes) response).getData().get(0).getMa().getDuty());
                        data.add(manager2);
                        data.addAll(((ClubAllManagerRes) response).getData().get(0).getMb().getDuty());
                        data.add(manager3);
                        data.addAll(((ClubAllManagerRes) response).getData().get(0).getMc().getDuty());

                        adapter.notifyDataSetChanged();
                    }
                } else if (clazz == ChangeManagerRes.class) {
                    // The lock is released before the code is checked, so a rejected change can be
                    // retried.
                    isLoading = false;
                    if (1 == ((ChangeManagerRes) response).getCode()) {
                        ClubManagerInfo manager = data.get(changePosition);
                        // The removed member's tier selects which header to update: the header
                        // with a null id and the same tier has its current count parsed and
                        // reduced by one, for example "3" to "2". A non-numeric count makes
                        // parseInt throw.
                        if ("ma".equals(manager.getMemberType())) {
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getId() == null && "ma".equals(data.get(i).getMemberType())) {
                                    int currentCount = Integer.parseInt(data.get(i).getNow()) - 1;
                                    data.get(i).setNow(currentCount + "");
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        } else if ("mb".equals(manager.getMemberType())) {
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getId() == null && "mb".equals(data.get(i).getMemberType())) {
                                    int currentCount = Integer.parseInt(data.get(i).getNow()) - 1;
                                    data.get(i).setNow(currentCount + "");
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        } else if ("mc".equals(manager.getMemberType())) {
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getId() == null && "mc".equals(data.get(i).getMemberType())) {
                                    int currentCount = Integer.parseInt(data.get(i).getNow()) - 1;
                                    data.get(i).setNow(currentCount + "");
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                        // Removed after the header update; the header sits above its members, so
                        // its index is unchanged by the removal, and notifyItemRemoved shifts the
                        // later rows.
                        data.remove(changePosition);
                        adapter.notifyItemRemoved(changePosition);
                    } else {
                        // Any code other than 1 shows the server message and leaves the list
                        // unchanged.
                        ToastUtils.show(((ChangeManagerRes) response).getMessage());
                    }
                }
            }
        }.dataSeparate(this, httpResponse);
    }

}
