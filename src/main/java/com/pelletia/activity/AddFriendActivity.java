/*
 * Shows another member's profile and lets the viewer either add that member or, once linked, open
 * a one-to-one chat. onCreate reads the member id and binds the views. getUserInfo then shows a
 * cancellable spinner and fetches the profile on a worker thread, which posts to mHandler on the
 * UI thread to fill the views. The shared message array carries the server's status fields from
 * worker threads to the two handlers, and addMaoYou reuses it for the add request. is_linked and
 * peerid, set once the profile loads, decide what the send button does.
 */
package com.pelletia.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.maochao.MaoYouImageDetailsActivity;
import com.pelletia.entity.UserInfo;
import com.pelletia.maochao.R;
import com.pelletia.mychat.CacheService;
import com.pelletia.mychat.MyChatAvtivity;
import com.pelletia.mychat.Utils;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends BaseActivity {
    private TextView headTitle;
    private ImageView headLeftBtn;
	private SmartImageView2 avatar;
	private TextView name;
	private TextView maoliangbi;
	private TextView paiming;
	private ImageView sex;
	private TextView province;
	private TextView city;
	private TextView university;
	private TextView association;
	private TextView send;
	/**
	 * Status fields parsed by JsonTools.getdescData: index 0 is compared with "success", index 1
	 * is shown as toast text, and index 2 is compared with "401". Worker threads replace the whole
	 * array, and the handlers read it on the UI thread.
	 */
	private String[] message = new String[3];
	private RelativeLayout rl_add;
	private UserInfo ui;
	/**
	 * Built in handleMessage by appending the profile's titles, joined by newlines, to the current
	 * value, which starts empty.
	 */
	private String title = "";
	private RelativeLayout btnSend;
	private LinearLayout allView;
	private String memberId;
	private ProgressDialog progressDialog;
	private Handler mHandler;
	private TextView qingqiu;
	private TextView mobile;
    /**
     * Profile link flag, where "0" means not yet linked. It stays null until the profile loads,
     * and while it is null the send button does nothing.
     */
    private String is_linked;
    private String status;
    /**
     * Chat peer id from the profile, used for the cache lookup in finduser and as the only member
     * of the chat conversation.
     */
    private String peerid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mao_you_detail_information);
        // The id is appended to both the profile URL and the add-friend URL. initView must run
        // before getUserInfo because the load handler writes into the bound views.
        memberId=getIntent().getStringExtra("memberid");
        initView();
        getUserInfo();
    }
	private void initView() {
	    allView = (LinearLayout) findViewById(R.id.ll);
        ImageView back = (ImageView) this.findViewById(R.id.back);
        headLeftBtn = (ImageView) this.findViewById(R.id.head_btn_left);
        headLeftBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        headLeftBtn.setBackgroundResource(R.drawable.back);
        headLeftBtn.setVisibility(View.VISIBLE);

        headTitle = (TextView) this.findViewById(R.id.head_title);
        headTitle.setText("详细信息");
	    btnSend = (RelativeLayout) findViewById(R.id.layout_btn);
	    avatar = (SmartImageView2) findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
		name=(TextView)findViewById(R.id.name);
		sex=(ImageView)findViewById(R.id.imageView1);
		maoliangbi=(TextView)findViewById(R.id.textView2);
		paiming=(TextView)findViewById(R.id.textView10);
		province=(TextView)findViewById(R.id.textView4);
		city=(TextView)findViewById(R.id.textView5);
		university=(TextView)findViewById(R.id.textView7);
		association=(TextView)findViewById(R.id.textView9);
		send=(TextView)findViewById(R.id.sendmsg);
        rl_add=(RelativeLayout)findViewById(R.id.rl);
		btnSend.setOnClickListener(this);
		qingqiu=(TextView)findViewById(R.id.qingqiu);
        mobile = (TextView)findViewById(R.id.mobile);
	}
	
	
	private void getUserInfo(){
		//创建等待框
		progressDialog = new ProgressDialog(this);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		progressDialog.setMessage("数据加载中...");
    		progressDialog.setCancelable(true);
    		progressDialog.setCanceledOnTouchOutside(false);
    		// Cancelling the spinner with back closes the whole screen, since nothing is shown
    		// until the profile arrives. Touches outside the dialog do not cancel it.
    		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    AddFriendActivity.this.finish();
                }
            });
            Window window = progressDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.alpha = 0.7f;//这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
            wl.dimAmount = 0.8f;//这句是背景透明度
            window.setAttributes(wl);
    		progressDialog.show();
    		//创建异步线程
    		Thread worker = new Thread(new Runnable() {
                @Override
				public void run() {
    				// Runs off the UI thread: a GET of the profile with the session token in the
    				// query string. Both the status array and the UserInfo are parsed from the
    				// same response body.
    				String profile = HTTPTools.DatebyparamsGet(ServicePath.PROFILE+memberId+"?token="+App.getInstance().getToken());
    				message = JsonTools.getdescData(profile);
    				ui = JsonTools.getProfileInfo(profile);
    				// mHandler is read only when run executes, so it must already be assigned when
    				// worker.start() is called below.
    				mHandler.sendEmptyMessage(1);
    			}
    		});
    		
    		//等待后台线程结束，给前台传送数据
    		mHandler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 1){
                        // A null ui skips filling the views but still reaches the 401 check and
                        // the final dismiss.
                        if(ui != null ){
                            if(message[0] != null){
                                if(message[0].equals("success")){
                                    //通过子线程查询该用户并缓存到本地
                                    peerid = ui.getPeerid();
                                    new finduser().execute();

                                    is_linked = ui.getIs_linked();
                                    status = ui.getStatus();
                                    // Not linked ("0") shows the add row rl_add; any other value
                                    // shows qingqiu instead.
                                    if (is_linked.equals("0")) {
                                        rl_add.setVisibility(View.VISIBLE);
                                    } else {
                                        qingqiu.setVisibility(View.VISIBLE);
                                    }
                                    avatar.setImageUrl(ui.getAvatar());
                                    name.setText(ui.getNickname());
                                    maoliangbi.setText(ui.getCoin());
                                    paiming.setText("(" + ui.getCoin_preceded_text() + ")");

                                    // A missing field can arrive as the literal text "null", and
                                    // that text is shown as blank.
                                    if (ui.getProvince_text().equals("null")) {
                                        province.setText("");
                                    } else {
                                        province.setText(ui.getProvince_text());
                                    }
                                    if (ui.getCity_text().equals("null")) {
                                        city.setText("");
                                    } else {
                                        city.setText(ui.getCity_text());
                                    }
                                    if (ui.getUniversity_text().equals("null") || ui.getUniversity_text().equals("")) {
                                        university.setText("");
                                    } else {
                                        university.setText(ui.getUniversity_text());
                                    }
                                    if (ui.getTitle().length == 0) {
                                        association.setText("");
                                    } else {
                                        // Joins titles with newlines and no trailing newline:
                                        // ["A","B","C"] gives "A\nB\nC".
                                        for (int i = 0; i < ui.getTitle().length - 1; i++) {
                                            title = title + ui.getTitle()[i] + "\n";
                                        }
                                        title = title + ui.getTitle()[ui.getTitle().length - 1];
                                        association.setText(title);
                                    }

                                    // Any gender other than "male" or "female" leaves the icon's
                                    // existing background.
                                    if (ui.getGender().equals("male")) {
                                        sex.setBackgroundResource(R.drawable.icon_male);
                                    } else if (ui.getGender().equals("female")) {
                                        sex.setBackgroundResource(R.drawable.icon_female);
                                    }

                                    if (ui.getMobile().equals("null") || ui.getMobile().equals("")) {
                                        mobile.setText("");
                                    } else {
                                        // Masks the middle digits, keeping the first three and the
                                        // last four: 13812345678 becomes 138****5678.
                                        String mimobile = ui.getMobile();
                                        int cnt = mimobile.length();
                                        mimobile = mimobile.substring(0, 3) + "****" + mimobile.substring(cnt - 4, cnt);
                                        mobile.setText("手机号:" + mimobile);
                                    }

                                    //完成后显示文本区域
                                    allView.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                }
                            }else {
                                progressDialog.dismiss();
                            }
                        }


                        // A 401 in message[2] means the account is logged in on another device, so
                        // this screen closes and login opens. If message[2] is null, the exception
                        // it throws is caught here.
                        try{
                            if(message[2].equals("401")){
                                Toast.makeText(AddFriendActivity.this, "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                                AddFriendActivity.this.finish();
                                startActivity(new Intent(AddFriendActivity.this,LoginActivity.class));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
						// Reached for every message with what == 1, so the spinner also goes away
						// when ui is null.
						progressDialog.dismiss();
					}
				}
			};
    		// Started only after mHandler has been assigned above.
    		worker.start();
    			
	}
	/**
	 * Sends the add-friend request with an empty form body. The reply goes to handler, which
	 * toasts message[1] and closes the screen on success.
	 */
	private void addMaoYou() {
        new Thread(new Runnable() {
			@Override
			public void run() {
                Map<String, String> params = new HashMap<String, String>();
                String result = (HTTPTools.DatebyparamsPost(params, ServicePath.ADDMAOYOU + memberId + "?token=" + App.getInstance().getToken()));
				message = JsonTools.getdescData(result);
				handler.sendEmptyMessage(1); 
			}
		}).start();
	}
	/**
	 * This field initializer runs while the activity is constructed on the UI thread, so the
	 * handler is bound to the main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), message[1],Toast.LENGTH_LONG).show();
				if ("success".equals(message[0])) {
                    AddFriendActivity.this.finish();
				}
			}
		}
	};
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private static final int FINISH_GROUP_CHAT = 5;

    /**
     * Looks up the peer and registers the result in CacheService off the UI thread. It is started
     * from the profile handler once peerid is known.
     */
    private class finduser extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            CacheService.registerUserCache(CacheService.findUser(peerid));
            return null;
        }
    }
    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps before any action, so one burst of taps cannot start two
        // requests or screens.
        if(ClickFilter.isFastDoubleClick()){
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl:
                addMaoYou();
                break;
            case R.id.head_btn_left:
                AddFriendActivity.this.finish();
                break;
            case R.id.avatar:
                // Opens the image viewer with a one-element array holding the avatar URL, starting
                // at position 0.
                Intent intent = new Intent(this, MaoYouImageDetailsActivity.class);
                String[] images = new String[] {ui.getAvatar()};
                Bundle b = new Bundle();
                b.putStringArray("images", images);
                b.putInt("position", 0);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.layout_btn:
                // A null token sends the user to login; otherwise the action depends on is_linked.
                if (App.getInstance().getToken() != null){
                    if (is_linked != null) {
                        // Linked: fetch a single-type conversation whose only listed member is the
                        // peer, then open the chat with its id. Unlinked: send an add request.
                        if (!is_linked.equals("0")) {
                            final List<String> members = new ArrayList<String>();
                            members.add(peerid);

                            Utils.fetchConversationWithClientIds(members, Utils.getSingleType(), new AVIMConversationCreatedCallback() {

                                @Override
                                public void done(AVIMConversation avimConversation, AVException e) {
                                    // The callback receives either a conversation or an exception.
                                    // The chat screen opens only when a conversation is returned.
                                    if (avimConversation != null) {
                                        Intent intent = new Intent(AddFriendActivity.this, MyChatAvtivity.class);
                                        intent.putExtra("peerId", peerid);
                                        intent.putExtra("conversationId", avimConversation.getConversationId());
                                        intent.putExtra("type", "single");
                                        AddFriendActivity.this.startActivity(intent);
                                    } else {
                                        Log.i("spq", "打开会话失败" + e.toString());
                                        Toast.makeText(AddFriendActivity.this, "打开会话失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        } else {
                            addMaoYou();
                        }
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.back://点击了返回按钮
                finish();
                break;

            default:
                break;
        }
    }

}
