/*
 * Screen for managing the current user's club. It shows the avatar, background, name, short
 * description and a club-found amount, all read from UserSession. The avatar or background can be
 * replaced by a chain of steps: pick from album or camera, crop, fetch an upload token, upload the
 * file with the Qiniu UploadManager, then call changeClubMsg with the new URL. A popup holds a
 * paged list of ClubFound records with pull-to-refresh and scroll-to-load-more. Every network
 * reply comes back through onEventMainThread and is routed in handleData by its response class.
 * The fields changImg, headfile, page, isRefresh and isLoadMore carry state between these
 * asynchronous steps.
 */
package com.pelletia.maochao.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.evlavio.base.image.transform.AvatarTransformation;
import com.evlavio.base.net.BaseResponse;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.ui.wedgit.NetProgressDialog;
import com.evlavio.base.utils.ToastUtils;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.adapter.ClubFoundAdapter;
import com.pelletia.maochao.bean.ClubFound;
import com.pelletia.maochao.bean.QiNiuToken;
import com.pelletia.maochao.response.ChangeClubMsgRes;
import com.pelletia.maochao.response.ClubFoundRes;
import com.pelletia.maochao.response.QiNiuTokenRes;
import com.pelletia.maochao.ui.view.HeadImgDialog;
import com.pelletia.maochao.utils.UiUtils;
import com.pelletia.maochao.utils.UserSession;
import com.pelletia.maochao.utils.uploadimg.CropImageActivity;
import com.pelletia.maochao.utils.uploadimg.TestPicActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManageClubActivity extends BaseActivity{
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult;
     * CHANGE_CLUB_INFO below is also used as a request code, for the description editor.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTO = 2;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Values stored in changImg to mark which picture the next upload replaces; createsqiniu and
     * the ChangeClubMsgRes branch test the literals 1 and 2, so these constants must keep those
     * values.
     */
    private static final int CHANGE_IMG_AVARAR = 1;
    private static final int CHANGE_IMG_BG = 2;
    private static final int CHANGE_CLUB_INFO = 3;
    private Dialog dialogChangAvatar;
    private RelativeLayout headBtnLeft,layoutCheckManager,layoutClubFound;
    private FrameLayout layoutClubBg;
    ImageView imgClubAvatar,imgClubFoundArrow;
    private ImageView imgEdtClub;
    ImageView imgClubBg;
    private TextView headTitle,tvClubName,tvClubAbstract,tvClubFound;
    /**
     * path1 holds a path returned by the album picker, path2 the fixed file the camera writes
     * into; either one is handed to CropImageActivity.
     */
    private String path1,path2;
    /**
     * The cropped image that createsqiniu uploads; onActivityResult sets it before QiniuTokenGet
     * starts the upload chain.
     */
    private File headfile;
    private String headPath="";
    /**
     * Subfolder of external storage for the camera output; the camera intent and the
     * REQUEST_CAMERA branch each build the same path from it, so both must agree.
     */
    private static String imagePath = "/maochao";
    private String clubFound;
    /**
     * Cached club values. changeClubMsg always sends avatar, short description and background
     * together, so the fields that are not being changed must hold current values or they would be
     * overwritten on the server.
     */
    String clubAvatar,clubShortDesc,clubBg;
    private View lineBottom;
    private PopupWindow popupWindow;

    ProgressBar progressBar;
    SwipeRefreshLayout swipClubFound;
    /**
     * Paging state: isRefresh is true while a page-0 request is pending, isLoadMore while a
     * next-page request is pending, and page is the last page number requested.
     */
    boolean isLoadMore=false;
    boolean isRefresh=false;
    private int page=0;
    List<ClubFound> listClubFound=new ArrayList<>();
    ClubFoundAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Whether the found popup is open; persisted in onPause, restored in initPopupWindow and
     * reapplied in onWindowFocusChanged.
     */
    private boolean isShowPop=false;

    RelativeLayout layoutNoData;
    NetProgressDialog netProgressDialog;
    RecyclerView recyclerClubFound;
    QiNiuToken qiNiuToken;
    private UploadManager uploadManager;
    /**
     * URL the uploaded image will have, built from the upload key before the upload starts, then
     * sent to the server and saved on success.
     */
    String newImgUrl;
    int changImg;
    /**
     * Crop aspect ratio passed to CropImageActivity: 1 for the avatar, 2 for the background, set
     * by singleClick.
     */
    private int aspectRatio = 1;
    private Animation animationArrow;
    /**
     * Shows the progress dialog, which stays up until the upload fails or a ChangeClubMsgRes
     * arrives; the token reply comes back as QiNiuTokenRes in handleData, which calls
     * createsqiniu.
     */
    private void QiniuTokenGet() {
        netProgressDialog.show();
        ApiClient.getInstance(this).getQiNiuToken(this, ManageClubActivity.class);
    }

    /**
     * Uploads headfile under the server-given key. On success it reports the new URL through
     * changeClubMsg, placed in the avatar or background slot by changImg, with the cached values
     * filling the other slots.
     */
    final void createsqiniu(String key, String token) {
        uploadManager    = new UploadManager();
        newImgUrl="http://static.images.example/"+key;
        uploadManager.put(headfile,key,token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null or failed upload result ends the chain here, closing the dialog without
                // any server call.
                if(info==null||!info.isOK())
                {
                    netProgressDialog.dismiss();
                    ToastUtils.show(R.string.maochao_change_fail);
                    return;
                }
                if(changImg==1)
                {
                    // Avatar change: new URL in the avatar slot, the cached background kept.
                    ApiClient.getInstance(ManageClubActivity.this).changeClubMsg(ManageClubActivity.this, ManageClubActivity.class, UserSession.getUserId(),newImgUrl,UserSession.getClubId(),clubShortDesc,clubBg);
                }
                else if(changImg==2)
                {
                    // Background change: cached avatar kept, new URL in the background slot.
                    ApiClient.getInstance(ManageClubActivity.this).changeClubMsg(ManageClubActivity.this, ManageClubActivity.class, UserSession.getUserId(),clubAvatar,UserSession.getClubId(),clubShortDesc,newImgUrl);
                }
            }
        },null);
    }

    /**
     * An anonymous ResponseCallback whose dataSeparate splits the event into onResSuccess or
     * onResError, passing the response class used below to pick a branch.
     */
    private void handleData(NetEvent event) {
        new ResponseCallback()
        {
            @Override
            protected void onEnd() {
                super.onEnd();
            }

            @Override
            public void onResError(Context context, String error, Class<? extends BaseResponse> resType) {
                netProgressDialog.dismiss();
                // Errors for other response types only close the dialog. For the list, a failed
                // load-more rolls page back, so the next scroll asks for the same page again: page
                // 2 fails, page returns to 1, the next loadPage asks for 2.
                if(resType==ClubFoundRes.class) {
                    progressBar.setVisibility(View.GONE);
                    if(isLoadMore&&!isRefresh)
                        page--;
                    adapter.loadMoreFinish();
                    isLoadMore=false;
                    isRefresh=false;
                    swipClubFound.setRefreshing(false);
                }
            }

            @Override
            public void onResSuccess(Object response, Class<? extends BaseResponse> resType) {
                if(resType == QiNiuTokenRes.class) {
                    // A code of 1 means success throughout this class; the first element of the
                    // data carries the upload key and token.
                    if (1 == ((QiNiuTokenRes) response).getCode()) {
                        qiNiuToken = ((QiNiuTokenRes) response).getData().get(0);
                        createsqiniu(qiNiuToken.getKey(),qiNiuToken.getToken());
                    } else {
                        netProgressDialog.dismiss();
                        ToastUtils.show(R.string.maochao_change_fail);
                    }
                }
                else if(resType==ChangeClubMsgRes.class)
                {
                    netProgressDialog.dismiss();
                    if (1 == ((ChangeClubMsgRes) response).getCode()) {
                        ToastUtils.show(R.string.maochao_change_succ);
                        // changImg picks which session value, cached field and view take the new
                        // URL; updating the cached field keeps later changeClubMsg calls from
                        // sending the old image.
                        if(changImg==1)
                        {
                            UserSession.setClubAvatar(newImgUrl);
                            clubAvatar=newImgUrl;
                            Glide.with(ManageClubActivity.this)
                                    .load(newImgUrl)
                                    .bitmapTransform(new AvatarTransformation(ManageClubActivity.this))
                                    .into(imgClubAvatar);
                        }
                        else if(changImg==2)
                        {
                            UserSession.setClubBg(newImgUrl);
                            clubBg=newImgUrl;
                            Glide.with(ManageClubActivity.this)
                                    .load(newImgUrl+"?imageMogr2/blur/12x12")
                                    .into(imgClubBg);
                        }
                    } else {
                        ToastUtils.show(R.string.maochao_change_fail);
                    }
                }
                else if(resType==ClubFoundRes.class)
                {
                    progressBar.setVisibility(View.GONE);
                    if (1 == ((ClubFoundRes) response).getCode()) {
                        // A refresh replaces the whole list; an empty or missing result switches
                        // the popup to its no-data layout instead of the list.
                        if(isRefresh) {
                            //refresh
                            listClubFound.clear();
                            List<ClubFound> list=((ClubFoundRes) response).getData();
                            if(list!=null) {
                                listClubFound.addAll(((ClubFoundRes) response).getData());
                                adapter.notifyDataSetChanged();
                            }
                            //display
                            if(list!=null&&list.size()!=0) {
                                layoutNoData.setVisibility(View.GONE);
                                recyclerClubFound.setVisibility(View.VISIBLE);
                            }
                            else {
                                layoutNoData.setVisibility(View.VISIBLE);
                                recyclerClubFound.setVisibility(View.GONE);
                            }
                        }
                        else if(isLoadMore)
                        {
                            List<ClubFound> list=((ClubFoundRes) response).getData();
                            if(list==null||list.size()==0)
                                adapter.showNoMoreData();
                            else
                            {
                                // The merge must run before loadMoreFinish so the footer is
                                // removed from the updated list.
                                mergeList(list);
                                adapter.loadMoreFinish();
                            }

                        }
                    } else if(isLoadMore&&!isRefresh) {
                        page--;
                    }
                    // Both flags are cleared after every list reply, which lets the next scroll or
                    // pull send a request.
                    isLoadMore=false;
                    isRefresh=false;
                    swipClubFound.setRefreshing(false);
                }
            }
        }.dataSeparate(ManageClubActivity.this,event);
    }

    /**
     * Needs initView to have run first, since the list views and popup it wires up are created
     * there. Loads the session values into the views, sets up the list, refresh and scroll
     * listeners, then calls refresh to fetch page 0.
     */
    private void initData() {
        clubFound= UserSession.getClubFound();
        clubAvatar=UserSession.getClubAvatar();
        clubShortDesc=UserSession.getClubShortDesc();
        clubBg=UserSession.getClubBg();
        Glide.with(this)
                .load(clubAvatar)
                .bitmapTransform(new AvatarTransformation(this))
                .placeholder(R.drawable.my_head_default)
                .into(imgClubAvatar);

        Glide.with(this)
                .load(clubBg+"?imageMogr2/blur/12x12")
                .placeholder(R.drawable.wall_default)
                .into(imgClubBg);

        Log.i("maochao",clubAvatar);
        // The amount is shown with a yuan sign in front.
        tvClubFound.setText("￥"+clubFound);
        tvClubName.setText(UserSession.getClubName());
        tvClubAbstract.setText(clubShortDesc);

        // fillAfter keeps the arrow in its end position while the popup is open; clearAnimation
        // puts it back.
        animationArrow = AnimationUtils.loadAnimation(this, R.anim.spinner_arrow);
        animationArrow.setFillAfter(true);
        LinearInterpolator interpolator = new LinearInterpolator();
        animationArrow.setInterpolator(interpolator);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter shares listClubFound, so changing that list and calling notifyDataSetChanged
        // updates the rows.
        adapter = new ClubFoundAdapter(listClubFound,this);
        recyclerClubFound.setHasFixedSize(false);
        recyclerClubFound.setItemAnimator(new DefaultItemAnimator());
        recyclerClubFound.setAdapter(adapter);
        recyclerClubFound.setLayoutManager(linearLayoutManager);

        swipClubFound.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a page is loading is refused, so the two responses can't be mixed up.
                if(isLoadMore)
                    swipClubFound.setRefreshing(false);
                else
                    refresh();
            }
        });
        swipClubFound.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light);
        recyclerClubFound.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Fires on downward scrolls (dy > 0) once lastVisiblePosition is within 2 of getItemCount();
                // with getItemCount() at 20, positions 18 and up qualify. While a page is pending only the
                // loading footer is shown, so repeated scroll events send no second request.
                if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 2&&dy>0) {
                    if(isLoadMore)
                        adapter.showLoadingMore();
                    else if(!isRefresh)
                        loadPage();
                }
            }
        });
        // Closing the popup from outside, not through the layout toggle, still resets the arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgClubFoundArrow.clearAnimation();
            }
        });
        refresh();
    }

    /**
     * The list, progress bar, no-data layout and swipe layout are all found in the popup's layout,
     * so these fields stay null until this runs. The popup spans the screen width and wraps its
     * height; isShowPop is true only when the stored value is exactly "true".
     */
    private void initPopupWindow() {
        popupWindow=new PopupWindow();
        View popView  = LayoutInflater.from(this).inflate(R.layout.popu_club_found, null);
        progressBar= (ProgressBar) popView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        popupWindow.setContentView(popView);
        popupWindow.setWidth(UiUtils.getScreenWidth(this));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutNoData= (RelativeLayout) popView.findViewById(R.id.layoutNoData);
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        recyclerClubFound= (RecyclerView) popView.findViewById(R.id.recyclerClubFound);
        swipClubFound= (SwipeRefreshLayout) popView.findViewById(R.id.swip_club_found);
        if("true".equals(UserSession.getShowClubFoundPop()))
            isShowPop=true;
        else
            isShowPop=false;
    }

    /**
     * Binds the views and registers this activity as their click listener, so clicks arrive in
     * singleClick, which also handles the photo_btn_select ids. initPopupWindow runs last, before
     * initData uses its fields.
     */
    private void initView() {
        imgClubAvatar= (ImageView) findViewById(R.id.imgClubAvatar);
        imgEdtClub = (ImageView) findViewById(R.id.imgEdtClub);
        tvClubName = (TextView) findViewById(R.id.tvClubName);
        tvClubAbstract = (TextView) findViewById(R.id.tvClubAbstract);
        headBtnLeft = (RelativeLayout)findViewById(R.id.head_btn_left);
        layoutCheckManager = (RelativeLayout) findViewById(R.id.layoutCheckManager);
        dialogChangAvatar = HeadImgDialog.showDialog(this, this);
        layoutClubFound = (RelativeLayout) findViewById(R.id.layoutClubFound);
        lineBottom = findViewById(R.id.lineBottom);
        tvClubFound = (TextView) findViewById(R.id.tvClubFound);
        imgClubFoundArrow = (ImageView) findViewById(R.id.imgClubFoundArrow);
        layoutClubBg = (FrameLayout) findViewById(R.id.layoutClubBg);
        headTitle = (TextView) findViewById(R.id.head_title);
        imgClubBg = (ImageView) findViewById(R.id.imgClubBg);
        netProgressDialog = NetProgressDialog.create(this);
        headTitle.setText(R.string.club_manager);
        layoutClubBg.setOnClickListener(this);
        imgClubAvatar.setOnClickListener(this);
        headBtnLeft.setOnClickListener(this);
        imgEdtClub.setOnClickListener(this);
        layoutCheckManager.setOnClickListener(this);
        layoutClubFound.setOnClickListener(this);
        initPopupWindow();
    }

    /**
     * Raises page before sending, with 20 items per page: after a refresh sets page to 0, the
     * first loadPage asks for page 1.
     */
    final void loadPage() {
        page++;
        isLoadMore=true;
        ApiClient.getInstance(this).getClubFound(this,ManageClubActivity.class, UserSession.getUserId(), UserSession.getClubId(), ""+page,"20");
    }

    /**
     * Pages are grouped by time, and a group can be cut across two pages. When the last stored
     * group and the first new group share a time, the new items join the stored group and the
     * duplicate header is dropped. Example: stored list ends with group T holding 3 items and the
     * new page starts with T holding 2, so T ends with 5 and the rest is appended. The stored list
     * must not be empty, or get(size - 1) throws.
     */
    final void mergeList(List<ClubFound> list) {
        if(listClubFound.get(listClubFound.size()-1).getTime().equals(list.get(0).getTime()))
        {
            listClubFound.get(listClubFound.size()-1).getDataList().addAll(list.get(0).getDataList());
            list.remove(0);
        }
        listClubFound.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Old rows stay on screen until the reply arrives, because the list is cleared only on
     * success.
     */
    final void refresh() {
        page=0;
        isRefresh=true;
        ApiClient.getInstance(this).getClubFound(this, ManageClubActivity.class, UserSession.getUserId(), UserSession.getClubId(), ""+page,"20");
    }

    /**
     * Each picture source leads to CropImageActivity, and its result starts the token request and
     * upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA://拍照
                    if (dialogChangAvatar != null) {
                        dialogChangAvatar.dismiss();
                    }
                    // The camera returns no data, so the path is rebuilt to match the file given
                    // as EXTRA_OUTPUT in singleClick.
                    path2 = Environment.getExternalStorageDirectory() + imagePath + "/clubavatar.jpg";
                    Intent intent1 = new Intent(ManageClubActivity.this, CropImageActivity.class);
                    intent1.putExtra("path", path2);
                    intent1.putExtra("aspect_ratio", aspectRatio);
                    startActivityForResult(intent1, REQ_CODE_PHOTO_CROP);

                    break;
                case REQUEST_PHOTO://相册
                    Log.i("maochao","返回");
                    if (dialogChangAvatar != null) {
                        dialogChangAvatar.dismiss();
                    }
                    // The album picker returns the chosen file in its "path" extra.
                    if (data != null) {
                        path1 = data.getStringExtra("path");
                        Intent intent = new Intent(ManageClubActivity.this, CropImageActivity.class);
                        intent.putExtra("path", path1);
                        intent.putExtra("aspect_ratio", aspectRatio);
                        startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
                    }
                    break;
                case REQ_CODE_PHOTO_CROP://裁剪后
                    if (data != null) {
                        if (dialogChangAvatar != null) {
                            dialogChangAvatar.dismiss();
                        }
                        // The cropped file becomes headfile, and QiniuTokenGet starts the upload
                        // chain.
                        headPath = data.getStringExtra("path");
                        try {
                                headfile = new File(headPath);
                                QiniuTokenGet();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CHANGE_CLUB_INFO:
                    // The edited description is written to the field, the view and the session, so
                    // later changeClubMsg calls send it.
                    clubShortDesc=data.getStringExtra("clubShortDesc");
                    tvClubAbstract.setText(clubShortDesc);
                    UserSession.setClubShortDesc(clubShortDesc);
                    break;
                default:
                    break;
            }
        }else if(resultCode==Activity.RESULT_FIRST_USER){
            if(data!=null) {
                path1 = data.getStringExtra("path");
                Intent intent = new Intent(ManageClubActivity.this, CropImageActivity.class);
                intent.putExtra("path", path1);
                intent.putExtra("aspect_ratio", aspectRatio);
                startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which uses the views and popup it creates.
        setContentView(R.layout.activity_manage_my_club);
        initView();
        initData();
    }

    @Override
    public void onEventMainThread(NetEvent event) {
        // Events without a response are dropped before dispatch.
        if (event.getResponse() != null) {
            handleData(event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The open state is stored as the string "true" or "false", the form initPopupWindow reads
        // back.
        if(isShowPop)
            UserSession.setShowClubFoundPop("true");
        else
            UserSession.setShowClubFoundPop("false");
    }

    @Override
    protected void onDestroy() {
        // Closes the popup, which is anchored to lineBottom, while the activity window still
        // exists.
        if(popupWindow!=null&&popupWindow.isShowing())
            popupWindow.dismiss();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus change, so an open popup is shown again when the activity
        // regains focus, for example after returning from another screen.
        if(isShowPop) {
            imgClubFoundArrow.startAnimation(animationArrow);
            popupWindow.showAsDropDown(lineBottom);
        }
        else
            imgClubFoundArrow.clearAnimation();
    }

    @Override
    protected void singleClick(View v) {
        // Routes clicks from this screen and from the picture dialog.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_btn_left:
                finish();
                break;
            case R.id.imgClubAvatar:
                // changImg and aspectRatio are set before the dialog opens, so the later crop and
                // upload steps know which picture is being replaced.
                changImg=CHANGE_IMG_AVARAR;
                aspectRatio = 1;
                Log.i("maochao", "点击了头像");
                dialogChangAvatar.show();
                break;
            case R.id.layoutClubBg:
                changImg=CHANGE_IMG_BG;
                aspectRatio = 2;
                Log.i("maochao","点击了背景");
                dialogChangAvatar.show();
                break;
            case R.id.imgEdtClub:
                startActivityForResult(new Intent(this,EdtClubDescActivity.class),CHANGE_CLUB_INFO);
                break;
            case R.id.layoutCheckManager:
                startActivity(new Intent(this,ClubManagerActivity.class));
                break;
            case R.id.photo_btn_select1:
                Intent intentPhoto = new Intent(this,
                        TestPicActivity.class);
                startActivityForResult(intentPhoto, REQUEST_PHOTO);
                break;
            case R.id.photo_btn_select2:
                // The camera is started only when external storage is mounted, because it writes
                // to a fixed file there.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory() + imagePath,
                                    "clubavatar.jpg")));
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    Toast.makeText(this, "SD卡空间不足", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.layoutClubFound:
                // Toggles the popup, keeping isShowPop and the arrow animation in step with it.
                if(isShowPop)
                {
                    popupWindow.dismiss();
                    isShowPop=false;
                    imgClubFoundArrow.clearAnimation();
                }
                else
                {
                    popupWindow.showAsDropDown(lineBottom);
                    isShowPop=true;
                    imgClubFoundArrow.startAnimation(animationArrow);
                }
                break;
        }
    }
}
