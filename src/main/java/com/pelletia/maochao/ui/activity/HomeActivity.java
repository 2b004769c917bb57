/*
 * Main screen shown after login. It wires a popup menu (logout and recommend rows) and three tiles
 * that open other screens, and sends ApiClient requests whose results come back as NetEvent
 * objects on onEventMainThread. onCreate builds the views, then initData loads the menu
 * animations, builds the popup, creates a storage folder and asks the server for a version check.
 * handleData routes each response by its response class. A logout success clears the sessions and
 * returns to login, home data fills the tile texts and UserSession, and version data goes to
 * update, which either requests home data or shows an update dialog.
 */
package com.pelletia.maochao.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.session.store.SessionStore;
import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.utils.MessageUtils;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.bean.CheckVersion;
import com.pelletia.maochao.bean.HomeDate;
import com.pelletia.maochao.response.CheckVersionRes;
import com.pelletia.maochao.response.HomeDateRes;
import com.pelletia.maochao.response.LogoutRes;
import com.pelletia.maochao.service.DownLoadService;
import com.pelletia.maochao.ui.view.MaterialRippleLayout;
import com.pelletia.maochao.utils.DimenUtils;
import com.pelletia.maochao.utils.UserSession;
import com.pelletia.maochao.utils.VersionUtils;

import java.io.File;

public class HomeActivity extends BaseActivity {
    /**
     * Inflated popup layout; both menu rows are looked up inside it, not in the activity's own
     * view tree.
     */
    private View popContentView;
    private PopupWindow popMenu;
    private MaterialRippleLayout rippleLogout, rippleRecommend;
    /**
     * Rotation played on the menu icon when the popup opens; animaMenuClose below is played when
     * it is dismissed.
     */
    private Animation animaMenu;
    Animation animaMenuClose;
    /**
     * Last parsed home payload, replaced on every successful home-data response.
     */
    HomeDate homeDate;
    ImageView imgMenu;
    TextView tvShopManage, tvClubManage, tvCheckDate;
    private RelativeLayout layoutCheckData, layoutClubManage, layoutShopManage;
    /**
     * Stays empty until VersionUtils returns a name; checkVersion sends no request while it is
     * empty.
     */
    private String currentVersion = "";
    /**
     * Last parsed version info, set to null when the response's data list cannot be read.
     */
    CheckVersion checkVersion;
    ProgressDialog progressDialog;
    /**
     * Wi-Fi state captured in update when an update dialog is built, then read later by the
     * optional dialog's update button.
     */
    NetworkInfo mWifi;
    /**
     * True until the first onResume, which passes it to the home-data request and then clears it.
     */
    private boolean isFirstTime = true;
    private Dialog dialog;

    /**
     * Reads the installed version name and sends it to the server. If the lookup throws, the stack
     * trace is printed and currentVersion keeps its previous value, which is the empty string on
     * the first call, so no request goes out. The reply arrives later as a CheckVersionRes in
     * handleData.
     */
    private void checkVersion() {
        try {
            currentVersion = VersionUtils.getVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!"".equals(currentVersion)) {
            ApiClient.getInstance(this).checkVersion(this, HomeActivity.class, UserSession.getToken(), UserSession.getUserId(), currentVersion);
        }
    }

    // 启动主页
    public static void gotoHomeActivity(Context context) {
        // No flags are set, so the calling activity stays on the back stack unless the caller
        // finishes it.
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are added before setContentView, so the layout is drawn under the status and
        // navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_home);
        // Views are looked up before initData runs, so the fields already exist when the popup
        // dismiss listener or any network response touches them.
        initView();
        initData();
    }

    private void initData() {
        // The linear interpolator gives a constant rotation speed. fillAfter keeps the icon at its
        // final angle until the close animation replaces it.
        animaMenu = AnimationUtils.loadAnimation(this,R.anim.anim_rotate_clockwise);
        LinearInterpolator lin = new LinearInterpolator();
        animaMenu.setInterpolator(lin);
        animaMenu.setFillAfter(true);
        animaMenuClose = AnimationUtils.loadAnimation(this,R.anim.anim_rotate_clockwise_c);
        animaMenuClose.setInterpolator(lin);
        animaMenuClose.setFillAfter(true);
        initPopupWindow();
        initDir();
        checkVersion();

        //初始化是否开通店铺
        UserSession.setOpenStore(false);
    }

    private void initDir() {
        // The folder sits directly under the external storage root, so a single mkdir is enough;
        // its boolean result is not checked.
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/maochao";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private void initPopupWindow() {
        // Inflated with a null parent; the popup's size comes from the wrap-content values passed
        // when the PopupWindow is built below.
        popContentView = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
        rippleLogout = (MaterialRippleLayout) popContentView.findViewById(R.id.rip_logout);
        rippleRecommend = (MaterialRippleLayout) popContentView.findViewById(R.id.rip_recommend);
        rippleLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登陆
                Log.i("maochao", "logout----->");
                // The result arrives as a LogoutRes in handleData, which only clears the session
                // when the code is 1.
                ApiClient.getInstance(HomeActivity.this).logout(HomeActivity.this, HomeActivity.class, UserSession.getToken());
            }
        });

        rippleRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(HomeActivity.this, RecommendCodeActivity.class);
                HomeActivity.this.startActivity(mIntent);
            }
        });

        // The fourth argument makes the popup focusable, so it takes key focus and the back key
        // can close it.
        popMenu = new PopupWindow(popContentView,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popMenu.setTouchable(true);
        // Every dismissal, from a row, outside touch or back key, clears the open rotation and
        // plays the close one, so the icon matches the menu state.
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                imgMenu.clearAnimation();
                imgMenu.startAnimation(animaMenuClose);
            }
        });
        // 设置背景以便点击外部关闭
        popMenu.setBackgroundDrawable(new BitmapDrawable());
    }


    private void initView() {
        // The casts assume the layout declares these ids with these widget types; a mismatch
        // throws ClassCastException here.
        imgMenu = (ImageView) findViewById(R.id.ic_menu);
        layoutCheckData = (RelativeLayout) findViewById(R.id.rl_check_club_date);
        layoutClubManage = (RelativeLayout) findViewById(R.id.rl_club_manage);
        layoutShopManage = (RelativeLayout) findViewById(R.id.rl_shop_manage);
        tvCheckDate = (TextView) findViewById(R.id.tv_check_date);
        tvClubManage = (TextView) findViewById(R.id.tv_club_manage);
        tvShopManage = (TextView) findViewById(R.id.tv_shop_manage);
        // The activity itself is the listener; singleClick below switches on these same four ids.
        imgMenu.setOnClickListener(this);
        layoutCheckData.setOnClickListener(this);
        layoutClubManage.setOnClickListener(this);
        layoutShopManage.setOnClickListener(this);

    }


    /**
     * A null argument means there is nothing to update, so it falls through to requesting home
     * data. Otherwise the isFource flag picks the dialog: "Y" shows a forced dialog, "N" an
     * optional one, and any other value shows nothing and sends no home-data request.
     */
    final void update(final CheckVersion checkVersion) {
        if (checkVersion == null) {
            ApiClient.getInstance(this).getHomeData(this, HomeActivity.class, UserSession.getToken(), UserSession.getUserId(), isFirstTime);
        } else {
            // The NetworkInfo is read once here, when the dialog is built, not when the user
            // presses the button.
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ("Y".equals(checkVersion.getIsFource())) {//强制更新
                // In the forced path every exit finishes the activity: the cancel button, or
                // cancelling the progress dialog after an update starts.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("\u7248\u672c\u9700\u8981\u66f4\u65b0");
                builder.setMessage(checkVersion.getUpdateDesc())
                        .setPositiveButton("\u66f4\u65b0", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts DownLoadService with the URL as the "downloadUrl" extra,
                                // then shows a spinner over the screen while the service works.
                                Intent intent = new Intent();
                                intent.putExtra("downloadUrl", checkVersion.getDownloadUrl());
                                intent.setClass(HomeActivity.this, DownLoadService.class);
                                HomeActivity.this.startService(intent);
                                Log.i("maochao", checkVersion.getDownloadUrl());

                                //创建ProgressDialog对象
                                progressDialog = new ProgressDialog(HomeActivity.this);
                                //设置进度条风格，风格为圆形，旋转的
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                //设置ProgressDialog 提示信息
                                progressDialog.setMessage("\u6b63\u5728\u4e0b\u8f7d\u65b0\u7248\u672c...");
                                // Back can cancel the spinner but outside touches cannot, and
                                // cancelling it finishes the activity instead of returning to the
                                // home screen.
                                progressDialog.setCancelable(true);

                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        HomeActivity.this.finish();
                                    }
                                });

                                //获取Window对象
                                Window windows = progressDialog.getWindow();
                                WindowManager.LayoutParams lp = windows.getAttributes();
                                //设置透明度
                                lp.alpha = 0.7f;
                                //设置黑暗度
                                lp.dimAmount = 0.8f;
                                windows.setAttributes(lp);
                                progressDialog.show();
                            }
                        }).setNegativeButton(R.string.home_btn_login_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HomeActivity.this.finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                // The back key cannot cancel this dialog, so the user must choose one of its two
                // buttons.
                alertDialog.setCancelable(false);
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        HomeActivity.this.finish();
                    }
                });
                alertDialog.show();
            } else if ("N".equals(checkVersion.getIsFource())) {//非强制更新
                // The optional dialog shows the current and newest version numbers followed by the
                // update description.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("\u60a8\u6709\u65b0\u7248\u672c");
                builder.setMessage("\u5f53\u524d\u7248\u672c\u53f7:" + currentVersion + "\n\u6700\u65b0\u7248\u672c\u53f7:" + checkVersion.getAppVersion() +
                        "\n\u66f4\u65b0\u5185\u5bb9:\n" + checkVersion.getUpdateDesc())
                        .setPositiveButton("\u7acb\u5373\u66f4\u65b0", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On Wi-Fi the download starts at once; otherwise a second
                                // confirmation dialog must be accepted before the service is
                                // started.
                                if (mWifi.isConnected()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("downloadUrl", checkVersion.getDownloadUrl());
                                    Log.i("maochao", checkVersion.getDownloadUrl());
                                    intent.setClass(HomeActivity.this, DownLoadService.class);
                                    HomeActivity.this.startService(intent);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                    builder.setTitle("\u771f\u7684\u8981\u4e0b\u8f7d\u5417?");
                                    builder.setMessage("\u5f53\u524d\u6b63\u5728\u4f7f\u7528\u6d41\u91cf,\u771f\u7684\u8981\u4e0b\u8f7d\u5417\uff1f")
                                            .setPositiveButton("\u66f4\u65b0", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("downloadUrl", checkVersion.getDownloadUrl());
                                                    Log.i("dev", checkVersion.getDownloadUrl());
                                                    intent.setClass(HomeActivity.this, DownLoadService.class);
                                                    HomeActivity.this.startService(intent);
                                                }
                                            }).setNegativeButton("\u4e0d\u66f4\u65b0", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        }).setNegativeButton("\u6682\u4e0d\u66f4\u65b0", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog and leaves the home screen running,
                        // unlike the forced path.
                        dialog.cancel();
                    }
                });
                AlertDialog ad = builder.create();
                ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                ad.show();
            }
        }
    }

    @Override
    public void onEventMainThread(NetEvent event) {
        if (event.getResponse() != null) {
            handleData(event);
        }
    }

    private void handleData(NetEvent event) {
        // Anonymous ResponseCallback; dataSeparate at the end hands it the event, and the
        // callbacks tell requests apart by the response class they receive.
        new ResponseCallback() {
            @Override
            protected void onEnd() {
                super.onEnd();
            }

            @Override
            public void onResError(Context context, String errorEvent, Class<? extends BaseResponse> dataRes) {
                // Only logout failures show a message; failed home-data and version requests are
                // ignored here.
                if (dataRes == LogoutRes.class) {
                    MessageUtils.show("\u9000\u51fa\u767b\u5f55\u51fa\u9519");
                    Log.i("maochao", "\u9000\u51fa\u767b\u5f55\u51fa\u9519");
                }
            }

            @Override
            public void onResSuccess(Object res, Class<? extends BaseResponse> dataRes) {
                if (LogoutRes.class == dataRes) {
                    // Code 1 means success. Both session stores are cleared, and the popup is
                    // dismissed before finish so its window does not outlive the activity. The
                    // login screen is then started. The toast with the server message is shown for
                    // any code.
                    if (1 == ((LogoutRes) res).getCode()) {
                        SessionStore.clear();
                        UserSession.clear();
                        popMenu.dismiss();
                        finish();
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    }
                    Toast.makeText(HomeActivity.this, ((LogoutRes) res).getMessage(), Toast.LENGTH_SHORT).show();
                } else if (HomeDateRes.class == dataRes) {
                    if (1 == ((HomeDateRes) res).getCode()) {
                        // Only the first element of the data list is used.
                        homeDate = (HomeDate) ((HomeDateRes) res).getData().get(0);
                        // 社团最新动态
                        if (homeDate.getLatestInfo().getActive() != null) {
                            tvCheckDate.setText(homeDate.getLatestInfo().getActive() + "\u4e3e\u529e\u4e86\u4e00\u573a\u793e\u56e2\u6d3b\u52a8");
                        } else if (homeDate.getLatestInfo().getAttend() != null) {
                            tvCheckDate.setText(homeDate.getLatestInfo().getAttend() + "\u5173\u6ce8\u4e86\u4f60\u7684\u793e\u56e2");
                        } else if (homeDate.getLatestInfo().getDonate() != null) {
                            tvCheckDate.setText(homeDate.getLatestInfo().getDonate() + "\u8d21\u732e\u4e86" + homeDate.getLatestInfo().getDonateNum() + "\u70b9\u7ecf\u9a8c");
                        } else if (homeDate.getLatestInfo().getCrash() != null) {
                            tvCheckDate.setText("\u4f60\u7684\u8d26\u6237 " + "\u521a\u521a\u5230\u8d26\u4e86\u4e00\u7b14\u6536\u5165");
                        } else {
                            tvCheckDate.setText("\u4f60\u5f53\u524d\u6ca1\u6709\u4efb\u4f55\u65b0\u6d88\u606f");
                        }
                        // 商铺最新动态
                        if (homeDate.getLatestOrderInfo().getNoMsg() != null) {
                            tvShopManage.setText("\u4f60\u5f53\u524d\u6ca1\u6709\u4efb\u4f55\u65b0\u8ba2\u5355");
                        } else {
                            tvShopManage.setText(homeDate.getLatestOrderInfo().getOrder() + "\u521a\u521a\u4e0b\u4e86\u4e00\u7b14\u8ba2\u5355");
                        }
                        // 最新基金捐赠动态
                        if (homeDate.getLatestFoundInfo().getNoMsg() == null) {
                            tvClubManage.setText("\u793e\u56e2\u57fa\u91d1 " + "\u521a\u521a\u5230\u8d26\u4e86\u4e00\u7b14\u6536\u5165");
                        } else {
                            tvClubManage.setText("\u4f60\u5f53\u524d\u6ca1\u6709\u4efb\u4f55\u65b0\u6d88\u606f");
                        }
                        // Organization details are copied into UserSession so other screens can
                        // read them without another request.
                        UserSession.setUniversityName(homeDate.getOrganize().getUniversityName());   //学校
                        UserSession.setOrganize(homeDate.getOrganize().getId(), homeDate.getOrganize().getOrgName());  //社团
                        UserSession.setOrgAvatar(homeDate.getOrganize().getOrgAvatar());    //社团logo
                        UserSession.setShortDesc(homeDate.getOrganize().getShortDesc());    //社团描述
                        UserSession.setAskCode(homeDate.getAskCode());
                        UserSession.setOrgFound(homeDate.getOrganize().getOrgFound());      //社团基金
                        UserSession.setBackUrl(homeDate.getOrganize().getBackUrl());      //社团背景
                        // Only the exact string "true" opens the store; any other value, including
                        // null, stores false, matching the default set in initData.
                        if("true".equals(homeDate.getIsOpenStore())){
                            UserSession.setOpenStore(true);
                        }else{
                            UserSession.setOpenStore(false);
                        }
                    }
                } else if (dataRes == CheckVersionRes.class) {
                    // With code 1, the first data element is taken. If reading it throws, for
                    // example on an empty list, checkVersion becomes null and update requests home
                    // data instead of showing a dialog.
                    if (1 == ((CheckVersionRes) res).getCode()) {
                        try {
                            checkVersion = (CheckVersion) ((CheckVersionRes) res).getData().get(0);
                        } catch (Exception e) {
                            checkVersion = null;
                        }
                        update(checkVersion);
                    }
                }
            }

        }.dataSeparate(this, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home data is refreshed each time the screen returns to the foreground; isFirstTime is
        // true only on the first call.
        ApiClient.getInstance(this).getHomeData(this, HomeActivity.class, UserSession.getToken(), UserSession.getUserId(), isFirstTime);
        isFirstTime = false;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ic_menu:                          //点击打开menu窗口
                // Plays the open rotation, then anchors the popup under the icon, shifted 72dp
                // left and 5dp down after DimenUtils converts dp to pixels.
                imgMenu.startAnimation(animaMenu);

                popMenu.showAsDropDown(imgMenu,
                        -(DimenUtils.dpToPx(72.0F)), DimenUtils.dpToPx(5.0F));

                break;
            // Each tile opens its own screen on top of this one; ids not listed here do nothing.
            case R.id.rl_check_club_date:
                startActivity(new Intent(HomeActivity.this, ClubDataActivity.class));
                break;
            case R.id.rl_club_manage:
                startActivity(new Intent(HomeActivity.this, ManageClubActivity.class));
                break;
            case R.id.rl_shop_manage:
                startActivity(new Intent(HomeActivity.this, ShopManageActivity.class));
                break;
        }
    }

}
