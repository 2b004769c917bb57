/*
 * Shows the signed-in user's profile page inside the host activity, marks its own tab active in
 * the host's tab bar and enables each menu row only when the server marks it visible.
 * MymaochaoinfoGet fetches the profile on a worker thread into the mymaochao field, then posts to
 * a main-thread Handler that fills the header and attaches click listeners. onClick and CheckToken
 * later open pages using the URLs and titles held in that same object. Renaming runs from a dialog
 * through editnickname's worker thread to edhandler, which share the message array and the
 * Editname field. Reloads are triggered by onActivityResult with result code 1 and by the static
 * update flag in onResume, and exit implements a two-press back exit.
 */
package com.pelletia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.activity.EditProfileActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.activity.MainActivity;
import com.pelletia.activity.MessageActivity;
import com.pelletia.activity.MyTeamActivity;
import com.pelletia.activity.MymaochaoNextActivity;
import com.pelletia.activity.OrderActivity;
import com.pelletia.base.App;
import com.pelletia.entity.MyMaoChao;
import com.pelletia.maochao.R;
import com.pelletia.maochao.SheZhiActivity;
import com.pelletia.utils.CheckLogin;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick serves the name label, the edit icon, the
 * message icon and every menu row the load handler enables.
 */
public class MymaochaoFragment extends Fragment implements View.OnClickListener {


    /**
     * Tab bar views are looked up on the host activity, not on this fragment's layout, so they
     * exist only once the activity has set its content view.
     */
    private LinearLayout tag_layout;
    private ImageView imageinterest;
    private ImageView imageforum;
    private ImageView imagemaoyouquan;
    private ImageView imagemymaochao;

    /**
     * Labels under the four tab icons; initView colours this page's label red and the other three
     * gray.
     */
    private TextView textinterest;
    private TextView textforum;
    private TextView textmaoyouquan;
    private TextView textmymaochao;
    /**
     * Avatar view: it gets the URL from the response when one is present, otherwise the bundled
     * head drawable.
     */
    private SmartImageView imgtouxiang;
    private TextView name;
    /**
     * Coin balance line, cleared to empty text when the response carries no username.
     */
    private TextView maoliangbi;
    /**
     * Menu rows: a row has no click listener until a load handler sees its hide flag equal to "0",
     * so until then a tap on it does nothing.
     */
    private RelativeLayout remyredpacked;
    private RelativeLayout remycause;
    private RelativeLayout remyachievement;
    private RelativeLayout remyteam;
    private RelativeLayout remyaccount;
    private RelativeLayout remyfoot;
    private RelativeLayout remyapply;
    private RelativeLayout remymaoshi;
    private RelativeLayout remycollect;
    private RelativeLayout remyorder;
    /**
     * <br>
     * 头部控件
     */
    private ImageView headBtnLeft, headBtnRight;
    private TextView headTitle;
    private ImageView btnMessage;
    /**
     * Filled only when the stored token is not the empty string; the network calls read the token
     * from App each time instead of from this field.
     */
    private String token;
    /**
     * Shown by CheckToken while its request runs and dismissed by its handler after any message.
     */
    private ProgressDialog progressDialog;
    private ImageView imagexiugai;
    /**
     * Row icons, switched to their _on drawables in the same step that enables the matching row.
     */
    private ImageView mycause;
    private ImageView myachievement;
    private ImageView myaccount;
    private ImageView myteam;
    private ImageView myfoot;
    private ImageView myapply;
    private ImageView mymaoshi;
    private ImageView mycollect;
    private ImageView myredpacked;
    private ImageView myorder;

    /**
     * Parsed profile response, written by worker threads and read on the main thread by the
     * handler and by onClick; while it is null, onClick ignores taps from a signed-in user.
     */
    MyMaoChao mymaochao = null;
    private App app;
    /**
     * Set when the rename dialog's OK is pressed; edhandler reads its text again after the server
     * answers, so it must still refer to the dialog that sent the request.
     */
    private EditText Editname;
    /**
     * Most recent rename dialog; edhandler dismisses it when the server reports success.
     */
    AlertDialog dialog;
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
     * press always show the hint.
     */
    private long exitTime = 0;
    /**
     * Host activity saved in onAttach; initView reaches the shared tab bar through it, which works
     * because onAttach runs before onCreateView.
     */
    private Activity ma;
    /**
     * Receives the results of the load and token-check workers on the main thread.
     */
    private Handler handler;
    private ScrollView sv;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ma = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container is not used to build layout params for the
        // root element.
        View view = inflater.inflate(R.layout.activity_mymaochao, null);
        sv = (ScrollView) view.findViewById(R.id.sv);
        // initView must come first: the load started by initData ends in a handler that writes to
        // the views initView assigns.
        initView(view);
        initData();
        return view;
    }


    /**
     * Binds views and resets the tab bar; the tab bar part searches the activity through ma,
     * everything else searches the inflated view.
     */
    private void initView(View view) {
        tag_layout = (LinearLayout) ma.findViewById(R.id.tag_layout);
        imageinterest = (ImageView) ma.findViewById(R.id.interest);
        imageforum = (ImageView) ma.findViewById(R.id.forum);
        imagemaoyouquan = (ImageView) ma.findViewById(R.id.maoyouquan);
        imagemymaochao = (ImageView) ma.findViewById(R.id.mymaochao);

        textinterest = (TextView) ma.findViewById(R.id.textinterest);
        textforum = (TextView) ma.findViewById(R.id.textforum);
        textmaoyouquan = (TextView) ma.findViewById(R.id.textmaoyouquan);
        textmymaochao = (TextView) ma.findViewById(R.id.textmymaochao);
        // Shows the tab bar and marks this page's tab active: its icon takes the _on drawable and
        // its label dark red (190, 0, 8), while the other three take _off drawables and gray (84,
        // 84, 84).
        tag_layout.setVisibility(View.VISIBLE);
        imageinterest.setImageResource(R.drawable.icon_home_off);
        imageforum.setImageResource(R.drawable.icon_cat_xiang_off);
        imagemaoyouquan.setImageResource(R.drawable.icon_cat_off);
        imagemymaochao.setImageResource(R.drawable.icon_people_on);
        textinterest.setTextColor(Color.rgb(84, 84, 84));
        textforum.setTextColor(Color.rgb(84, 84, 84));
        textmaoyouquan.setTextColor(Color.rgb(84, 84, 84));
        textmymaochao.setTextColor(Color.rgb(190, 0, 8));


        // 绑定控件
        headTitle = (TextView) view.findViewById(R.id.head_title);
        headBtnRight = (ImageView) view.findViewById(R.id.head_btn_right);

        // The settings button opens SheZhiActivity directly, without the token, profile and login
        // checks that onClick applies.
        headBtnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), SheZhiActivity.class);
                startActivity(intent);
            }
        });
        headBtnLeft = (ImageView) view.findViewById(R.id.head_btn_left);
        headBtnRight.setVisibility(View.VISIBLE);
        headBtnRight.setImageResource(R.drawable.setting);
        headTitle.setText("我的猫巢");
        imgtouxiang = (SmartImageView) view.findViewById(R.id.imgtouxiang);
        imagexiugai = (ImageView) view.findViewById(R.id.imagexiugai);

        // Only the edit icon, the name and the message icon get listeners here; the menu rows get
        // theirs later from the load handler.
        imagexiugai.setOnClickListener(this);
        name = (TextView) view.findViewById(R.id.name);
        name.setOnClickListener(this);
        maoliangbi = (TextView) view.findViewById(R.id.maoliangbi);
        remyredpacked = (RelativeLayout) view.findViewById(R.id.remyredpacked);
        remyorder = (RelativeLayout) view.findViewById(R.id.remyorder);
        remycause = (RelativeLayout) view.findViewById(R.id.remycause);
        remyachievement = (RelativeLayout) view.findViewById(R.id.remyachievement);
        remyaccount = (RelativeLayout) view.findViewById(R.id.remyaccount);
        remyteam = (RelativeLayout) view.findViewById(R.id.remyteam);
        remyfoot = (RelativeLayout) view.findViewById(R.id.remyfoot);
        remyapply = (RelativeLayout) view.findViewById(R.id.remyapply);
        remymaoshi = (RelativeLayout) view.findViewById(R.id.remymaoshi);
        remycollect = (RelativeLayout) view.findViewById(R.id.remycollect);

        // 初始化控件text提示语和图标

        imageinterest = (ImageView) ma.findViewById(R.id.interest);
        imageforum = (ImageView) ma.findViewById(R.id.forum);
        imagemaoyouquan = (ImageView) ma.findViewById(R.id.maoyouquan);
        imagemymaochao = (ImageView) ma.findViewById(R.id.mymaochao);
        textinterest = (TextView) ma.findViewById(R.id.textinterest);
        textforum = (TextView) ma.findViewById(R.id.textforum);
        textmaoyouquan = (TextView) ma.findViewById(R.id.textmaoyouquan);
        textmymaochao = (TextView) ma.findViewById(R.id.textmymaochao);
        // The message icon's layout id is imageView2, which is the case label onClick matches for
        // it.
        btnMessage = (ImageView) view.findViewById(R.id.imageView2);
        btnMessage.setOnClickListener(this);
        mycause = (ImageView) view.findViewById(R.id.mycause);
        myachievement = (ImageView) view.findViewById(R.id.myachievement);
        myaccount = (ImageView) view.findViewById(R.id.myaccount);
        myteam = (ImageView) view.findViewById(R.id.myteam);
        myfoot = (ImageView) view.findViewById(R.id.myfoot);
        myapply = (ImageView) view.findViewById(R.id.myapply);
        mymaoshi = (ImageView) view.findViewById(R.id.mymaoshi);
        mycollect = (ImageView) view.findViewById(R.id.mycollect);

        myredpacked = (ImageView) view.findViewById(R.id.myredpacked);
        myorder = (ImageView) view.findViewById(R.id.myorder);

    }

    /**
     * Reads the token from the App singleton and starts the first profile load.
     */
    private void initData() {
        app = App.getInstance();
        // The field is assigned only for a non-empty token, but the load below starts either way
        // and builds its URL from App when its thread runs.
        if (!"".equals(app.getToken())) {
            token = app.getToken();
        }
        MymaochaoinfoGet(app.getToken());
    }

    /**
     * Gate order: a fast double click is dropped; a null token opens login for request 1; a loaded
     * profile is required; then CheckLogin must pass, otherwise login is opened without a result.
     */
    @Override
    public void onClick(View v) {
        if (!ClickFilter.isFastDoubleClick()) {
            // A null token counts as signed out, while an empty token passes this test and goes on
            // to the next check.
            if (App.getInstance().getToken() != null) {
                // Until a load has produced a profile, taps from a signed-in user are dropped with
                // no feedback.
                if (mymaochao != null) {
                    if (CheckLogin.checkLogin(getActivity())) {
                        switch (v.getId()) {
                            case R.id.imageView2:
                                Intent intent4 = new Intent(getActivity(), MessageActivity.class);
                                getActivity().startActivity(intent4);
                                break;

                            case R.id.name:
                                LayoutInflater inflater = getLayoutInflater(getArguments());
                                final View layout = inflater.inflate(R.layout.editusername, (ViewGroup) getActivity().findViewById(R.id.request_dialog));
                                dialog = new AlertDialog.Builder(getActivity())
                                        .setTitle("修改昵称")
                                        .setView(layout)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The EditText is looked up on every OK press and
                                                        // kept in the field, so edhandler can read the same
                                                        // text after the request returns.
                                                        Editname = (EditText) layout.findViewById(R.id.editname);
                                                        // An empty name shows a toast instead; a name made
                                                        // only of spaces is not empty and goes on to the
                                                        // symbol check.
                                                        if (!Editname.getText().toString().equals("")) {
                                                            // Character class of ASCII and full-width
                                                            // punctuation; find() rejects the name if any one of
                                                            // those characters appears anywhere, so "cat!" is
                                                            // refused while "cat 1" is sent. Letters, digits,
                                                            // spaces, "_" and "-" are not in the class.
                                                            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                                                            Pattern p = Pattern.compile(regEx);
                                                            Matcher m = p.matcher(Editname.getText().toString());
                                                            if (m.find()) {
                                                                Toast.makeText(getActivity(), "不允许输入特殊符号！", Toast.LENGTH_LONG).show();
                                                            } else {
                                                                // The request runs on a background thread; the
                                                                // outcome arrives later through edhandler.
                                                                editnickname(Editname.getText().toString());
                                                            }
                                                        } else {
                                                            Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                        )
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            // Needs no code; the standard dialog button closes the
                                            // dialog by itself.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                                break;
                            case R.id.imagexiugai:
                                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                                // Started for request 1; onActivityResult ignores the request code
                                // and reloads only when the result code is 1.
                                startActivityForResult(intent, 1);
                                break;
                            case R.id.remyredpacked:
                                // Each web-style row opens MymaochaoNextActivity with the url and
                                // title extras that the loaded profile supplies for that row; the
                                // order and team rows open their own activities without extras.
                                Intent intent2 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                intent2.putExtra("url", mymaochao.getRedpacketurl());
                                intent2.putExtra("title", mymaochao.getRedpackettitle());
                                getActivity().startActivity(intent2);
                                break;
                            case R.id.remyorder:
                                Intent intent8 = new Intent(getActivity(), OrderActivity.class);
                                getActivity().startActivity(intent8);
                                break;
                            case R.id.remycause:
                                Intent intent3 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                intent3.putExtra("url", mymaochao.getEnterpriseurl());
                                intent3.putExtra("title", mymaochao.getEnterprisetitle());
                                getActivity().startActivity(intent3);
                                break;
                            case R.id.remyachievement:
                                Intent intent9 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                intent9.putExtra("url", mymaochao.getAchievementurl());
                                intent9.putExtra("title", mymaochao.getAchievementtitle());
                                getActivity().startActivity(intent9);
                                break;
                            case R.id.remyaccount:
                                Intent intent6 = new Intent(getActivity(), MymaochaoNextActivity.class);

                                intent6.putExtra("url", mymaochao.getAccounturl());
                                intent6.putExtra("title", mymaochao.getAccounttitle());
                                getActivity().startActivity(intent6);
                                break;
                            case R.id.remyteam:
                                Intent intent13 = new Intent(getActivity(), MyTeamActivity.class);
                                getActivity().startActivity(intent13);
                                break;
                            case R.id.remyfoot:
                                Intent intent7 = new Intent(getActivity(), MymaochaoNextActivity.class);

                                intent7.putExtra("url", mymaochao.getFootprinturl());
                                intent7.putExtra("title", mymaochao.getFootprinttitle());
                                getActivity().startActivity(intent7);
                                break;
                            case R.id.remyapply:
                                Intent intent14 = new Intent(getActivity(), MymaochaoNextActivity.class);

                                intent14.putExtra("url", mymaochao.getApplyurl());
                                intent14.putExtra("title", mymaochao.getApplytitle());
                                getActivity().startActivity(intent14);
                                break;
                            case R.id.remymaoshi:

                                Intent intent15 = new Intent(getActivity(), MymaochaoNextActivity.class);

                                intent15.putExtra("url", mymaochao.getForumurl());
                                intent15.putExtra("title", mymaochao.getForumtitle());
                                getActivity().startActivity(intent15);
                                break;
                            case R.id.remycollect:
                                Intent intent16 = new Intent(getActivity(), MymaochaoNextActivity.class);

                                intent16.putExtra("url", mymaochao.getFavoriteurl());
                                intent16.putExtra("title", mymaochao.getFavoritetitle());
                                getActivity().startActivity(intent16);
                                break;
                        }
                    } else {
                        // Reached when CheckLogin fails: login opens with startActivity, so no
                        // result comes back to this fragment and no reload follows from this path.
                        Toast.makeText(getActivity(), "您的账号已在其他设备登录，请重新登录!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                // Login is started for request 1 so that, if it finishes with result code 1,
                // onActivityResult reloads the profile.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Loads the profile on a new thread and hands the outcome to a handler created here; the query
     * token is read from App when the thread runs.
     */
    private void MymaochaoinfoGet(String tk) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String Url = ServicePath.MYMAOCHAO;
                // When result is null, mymaochao keeps its previous value and the handler still
                // receives what == 1 below.
                String result = HTTPTools.DatebyparamsGet(Url + "?token=" + app.getToken());
                if (result != null) {
                    // Parsed before the status check, so even a 401 body replaces the field with
                    // whatever JsonTools returns for it.
                    mymaochao = JsonTools.getMymaochaoInfo(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("status_code");
                        // status_code is compared as the string "401"; message 2 is queued before
                        // message 1 below, so the login prompt is handled first and the refresh
                        // right after it.
                        if ("401".equals(code)) {
                            handler.sendEmptyMessage(2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent on every path, including a null result, so the handler always reruns with
                // the current value of the field.
                handler.sendEmptyMessage(1);
            }
        });

        // Created here on the main thread, so handleMessage runs there and may touch views. The
        // worker started below reads the handler field only when it posts. CheckToken assigns the
        // same field, so whichever of the two methods ran last decides how a what == 1 message is
        // handled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Header and rows are updated only when a profile exists and its enterprise hide
                // flag is non-null; otherwise the page stays as it was.
                if (msg.what == 1) {
                    if (mymaochao != null) {
                        if (mymaochao.getEnterpriseisHide() != null) {
                            if (mymaochao.getUsername() == null) {
                                name.setText("未登录");
                                maoliangbi.setText("");
                            } else {
                                // The nickname comes from App's stored user info, not from this
                                // response, while the coin text comes from the response; for
                                // example coin 120 with preceded text X displays the coin label
                                // followed by "120  (X)".
                                name.setText(App.getInstance().getCUserInfo().getNickname());
                                maoliangbi.setText("猫粮币：" + mymaochao.getCoin() + "  (" + mymaochao.getCoin_preceded_text() + ")");
                            }

                            if (mymaochao.getAvatar() == null) {
                                imgtouxiang.setImageResource(R.drawable.head);
                            } else {
                                imgtouxiang.setImageUrl(mymaochao.getAvatar());
                            }

                            // Each row is enabled only by the literal "0"; this handler never
                            // removes listeners or resets icons, so a row enabled by an earlier
                            // load stays enabled after a later load reports it hidden.
                            if (mymaochao.getRedpacketisHide().equals("0")) {
                                remyredpacked.setOnClickListener(MymaochaoFragment.this);
                                myredpacked.setImageResource(R.drawable.icon_lucky_money_on);
                            }
                            if (mymaochao.getOrderisHide().equals("0")) {
                                remyorder.setOnClickListener(MymaochaoFragment.this);
                                myorder.setImageResource(R.drawable.icon_order_on);
                            }
                            if (mymaochao.getEnterpriseisHide().equals("0")) {
                                remycause.setOnClickListener(MymaochaoFragment.this);
                                mycause.setImageResource(R.drawable.icon_interest_on);
                            }
                            if (mymaochao.getAchievementisHide().equals("0")) {
                                remyachievement.setOnClickListener(MymaochaoFragment.this);
                                myachievement.setImageResource(R.drawable.icon_achi_on);
                            }
                            if (mymaochao.getAccountisHide().equals("0")) {
                                remyaccount.setOnClickListener(MymaochaoFragment.this);
                                myaccount.setImageResource(R.drawable.icon_money_on);
                            }
                            if (mymaochao.getTeamisHide().equals("0")) {
                                remyteam.setOnClickListener(MymaochaoFragment.this);
                                myteam.setImageResource(R.drawable.icon_team_on);
                            }
                            if (mymaochao.getFootprintisHide().equals("0")) {
                                remyfoot.setOnClickListener(MymaochaoFragment.this);
                                myfoot.setImageResource(R.drawable.icon_footprint_on);
                            }
                            if (mymaochao.getApplyisHide().equals("0")) {
                                remyapply.setOnClickListener(MymaochaoFragment.this);
                                myapply.setImageResource(R.drawable.icon_apply_on);
                            }
                            if (mymaochao.getForumisHide().equals("0")) {
                                remymaoshi.setOnClickListener(MymaochaoFragment.this);
                                mymaoshi.setImageResource(R.drawable.icon_cat_mess_on);
                            }
                            if (mymaochao.getFavoriteisHide().equals("0")) {
                                remycollect.setOnClickListener(MymaochaoFragment.this);
                                mycollect.setImageResource(R.drawable.icon_favorite_on);
                            }

                        }
                    }

                }
                // Sent by the worker when status_code is 401; login is opened for request 1 so
                // that a successful login triggers a reload.
                if (msg.what == 2) {
                    Toast.makeText(getActivity(), "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                }
            }
        };
        // Started only after the handler is assigned, so the worker's post in this call always
        // finds a handler set.
        worker.start();
    }

    /**
     * Sends the new nickname as a PUT with a single nickname field on a new thread, then passes
     * the parsed reply to edhandler.
     */
    private void editnickname(final String cs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("nickname", cs);
                String Url = ServicePath.PROFILE2;
                String result = HTTPTools.DatebyparamsPut(map, Url + "?token=" + app.getToken());
                // Replaces the whole shared message array; edhandler uses index 0 as the status
                // and index 1 as the text to show.
                message = JsonTools.getdescData(result);
                edhandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Shared result slots: index 0 is compared with "success", index 1 is shown as a toast, index
     * 2 is compared with "401" in CheckToken. Starts as three nulls and is replaced whole by
     * editnickname and CheckToken from their worker threads.
     */
    String[] message = new String[3];
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment instance, which is where handleMessage will run.
     */
    Handler edhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A null status means no usable reply was parsed and yields the generic failure
                // toast.
                if (message[0] != null) {
                    if (message[0].equals("success")) {
                        // On success the new name is saved under nickname in the private "maochao"
                        // preferences and shown in the header, both read again from Editname.
                        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("maochao",
                                android.content.Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("nickname", Editname.getText().toString());
                        // commit writes synchronously on the main thread before the label is
                        // updated.
                        editor.commit();
                        name.setText(Editname.getText().toString());
                        dialog.dismiss();
                    }
                    // The server's text at index 1 is shown on success and on any other status
                    // alike.
                    Toast.makeText(getActivity(), message[1], Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Only the result code decides: result code 1 from any child started for result (login or
     * profile edit) reloads the profile; every other code, including RESULT_OK (-1) and
     * RESULT_CANCELED (0), does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                MymaochaoinfoGet(App.getInstance().getToken());
                break;

            default:
                break;
        }
    }

    /**
     * Static flag that other code can set to 1 to request a reload on the next onResume; it
     * returns to 0 only after CheckLogin passes and the load starts, so a failed check keeps the
     * request pending.
     */
    public static int update = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Reaches the tab bar through a static field of MainActivity rather than through ma.
        MainActivity.tag_layout.setVisibility(View.VISIBLE);
        // Pairs with onFragmentEnd in onPause under the same page name string.
        AVAnalytics.onFragmentStart("我的猫巢");
        // The root view must be focusable in touch mode and hold focus to receive key events; a
        // new key listener replaces the old one on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is consumed and routed to exit; the key-down and all
                // other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        exit();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        if (update == 1) {
            if (CheckLogin.checkLogin(getActivity())) {
                MymaochaoinfoGet(App.getInstance().getToken());
                update = 0;
            }
        }
    }

    /**
     * Verifies the token with the server behind a progress dialog, then performs the action for
     * the tapped view v with the same switch as onClick; cancelling the dialog counts as a back
     * press toward exit.
     */
    public void CheckToken(final View v) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(true);
        // Touching outside does not cancel, but the back key does, and that cancel runs exit().
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                exit();
            }
        });
        progressDialog.show();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String Url = ServicePath.CHECKTOKEN;
                // The token is appended directly to the CHECKTOKEN path with no query key, unlike
                // the profile URL.
                String result = HTTPTools.DatebyparamsGet(Url + App.getInstance().getToken());
                if (result != null) {
                    // On a null result the message array keeps whatever an earlier request left in
                    // it.
                    message = JsonTools.getdescData(result);
                }
                handler.sendEmptyMessage(1);
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Index 2 equal to "401" takes precedence over index 0: the user is sent to
                    // login for request 1 instead of performing the action.
                    if (message[0] != null) {
                        if (message[2].equals("401")) {
                            Toast.makeText(getActivity(), "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        } else if (message[0].equals("success")) {
                            // Dispatches on the id of the view passed to CheckToken, mirroring
                            // onClick's cases.
                            switch (v.getId()) {
                                case R.id.name:
                                    LayoutInflater inflater = getLayoutInflater(getArguments());
                                    final View layout = inflater.inflate(R.layout.editusername, (ViewGroup) getActivity().findViewById(R.id.request_dialog));
                                    dialog = new AlertDialog.Builder(getActivity())
                                            .setTitle("修改昵称")
                                            .setView(layout)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Editname = (EditText) layout.findViewById(R.id.editname);
                                                            if (!Editname.getText().toString().equals("")) {
                                                                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                                                                Pattern p = Pattern.compile(regEx);
                                                                Matcher m = p.matcher(Editname.getText().toString());
                                                                if (m.find()) {
                                                                    Toast.makeText(getActivity(), "不允许输入特殊符号！", Toast.LENGTH_LONG).show();
                                                                } else {
                                                                    editnickname(Editname.getText().toString());
                                                                }
                                                            } else {
                                                                Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                            )
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Dismisses explicitly on cancel; the standard
                                                    // button would close the dialog as well.
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                    break;
                                case R.id.imagexiugai:
                                    Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                                    startActivityForResult(intent, 1);
                                    break;
                                case R.id.remyredpacked:
                                    Intent intent2 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                    intent2.putExtra("url", mymaochao.getRedpacketurl());
                                    intent2.putExtra("title", mymaochao.getRedpackettitle());
                                    getActivity().startActivity(intent2);
                                    break;
                                case R.id.remyorder:
                                    Intent intent8 = new Intent(getActivity(), OrderActivity.class);
                                    getActivity().startActivity(intent8);
                                    break;
                                case R.id.remycause:
                                    Intent intent3 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                    intent3.putExtra("url", mymaochao.getEnterpriseurl());
                                    intent3.putExtra("title", mymaochao.getEnterprisetitle());
                                    getActivity().startActivity(intent3);
                                    break;
                                case R.id.remyachievement:
                                    Intent intent9 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                    intent9.putExtra("url", mymaochao.getAchievementurl());
                                    intent9.putExtra("title", mymaochao.getAchievementtitle());
                                    getActivity().startActivity(intent9);
                                    break;
                                case R.id.remyaccount:
                                    Intent intent6 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                    intent6.putExtra("url", mymaochao.getAccounturl());
                                    intent6.putExtra("title", mymaochao.getAccounttitle());
                                    getActivity().startActivity(intent6);
                                    break;
                                case R.id.remyteam:
                                    Intent intent13 = new Intent(getActivity(), MyTeamActivity.class);
                                    getActivity().startActivity(intent13);
                                    break;
                                case R.id.remyfoot:
                                    Intent intent7 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                    intent7.putExtra("url", mymaochao.getFootprinturl());
                                    intent7.putExtra("title", mymaochao.getFootprinttitle());
                                    getActivity().startActivity(intent7);
                                    break;
                                case R.id.remyapply:
                                    Intent intent14 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                    intent14.putExtra("url", mymaochao.getApplyurl());
                                    intent14.putExtra("title", mymaochao.getApplytitle());
                                    getActivity().startActivity(intent14);
                                    break;
                                case R.id.remymaoshi:
                                    Intent intent15 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                    intent15.putExtra("url", mymaochao.getForumurl());
                                    intent15.putExtra("title", mymaochao.getForumtitle());
                                    getActivity().startActivity(intent15);
                                    break;
                                case R.id.remycollect:
                                    Intent intent16 = new Intent(getActivity(), MymaochaoNextActivity.class);
                                    intent16.putExtra("url", mymaochao.getFavoriteurl());
                                    intent16.putExtra("title", mymaochao.getFavoritetitle());
                                    getActivity().startActivity(intent16);
                                    break;
                            }
                        }
                    }
                }
                // Dismissed after every message handled here, whatever its what value or outcome.
                progressDialog.dismiss();
            }

        };
        worker.start();
    }

    /**
     * Double-press exit: a press more than 2000 ms after the last hint shows the hint and restarts
     * the window, a press within it finishes the activity. With the hint at t = 10000, a press at
     * 11500 exits, while a press at 12500 shows the hint again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getActivity(), "再按一次退出猫巢", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            getActivity().finish();
            // Ends the whole process after finish(), not only this activity.
            System.exit(0);
        }
    }

    /**
     * Closes the analytics page session that onResume opened.
     */
    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd("我的猫巢");
    }

}
