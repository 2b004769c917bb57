/*
 * Main tabbed screen: four activities are embedded in a TabHost, and four custom tab buttons drive
 * it. A button click does not switch tabs itself. It starts a worker thread that posts the saved
 * token to an auth endpoint, parses the reply into the shared message array, then messages one of
 * four handlers on the UI thread. That handler either shows message[1] and opens LoginActivity for
 * a result, or selects its tab and repaints all four buttons. A result code of 1 from that screen
 * rebuilds the tabs and buttons from scratch.
 */
package com.pelletia.maochao;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面
 */
public class MaoYouQuanActivity extends TabActivity {
    //四个选项卡 按钮
    private RelativeLayout tab_liao,tab_tongxun,tab_maoyou,tab_me;
    //四个选项卡 图片
    private ImageView img_tab_liao,img_tab_tongxun,img_tab_maoyou,img_tab_me;
    //选项卡文字
    private TextView text_tab_liao,text_tab_tongxun,text_tab_maoyou,text_tab_me;
    //选项卡背景条纹
    private LinearLayout layout_liao,layout_tongxun,layout_maoyou,layout_me;
    //选项卡容器
    TabHost tabHost;
    //个人中心
    PersonalActivity PersonalActivity;
    //是否显示消息
    private TextView main_tab_unread_tv;
    /**
     * Parsed auth reply, shared between threads. Each check_auth method's worker replaces the
     * whole array, and the handler it signals reads index 1 as toast text and compares index 2
     * with "401". Until the first reply arrives it holds three nulls.
     */
    String[] message = new String[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mymaochaomain);
        // Tabs are built first. The TabHost shows the first added tab, so init's default highlight
        // of the first button matches it.
        initTab();
        init();
    }






    /**
     * Binds the tab buttons: looks up each one's icon, label and background strip, paints the
     * first tab as selected, and attaches one click listener per button. It is also re-run from
     * onActivityResult after the tabs are rebuilt, so it must leave the same default state each
     * time.
     */
    private void init(){
        tab_liao = (RelativeLayout) findViewById(R.id.tab_liao);
        tab_tongxun = (RelativeLayout) findViewById(R.id.tab_tongxun);
        tab_maoyou = (RelativeLayout) findViewById(R.id.tab_maoyou);
        tab_me = (RelativeLayout) findViewById(R.id.tab_me);
        img_tab_liao = (ImageView) findViewById(R.id.img_tab_liao);
        img_tab_tongxun = (ImageView) findViewById(R.id.img_tab_tongxun);
        img_tab_maoyou = (ImageView) findViewById(R.id.img_tab_maoyou);
        img_tab_me = (ImageView) findViewById(R.id.img_tab_me);
        text_tab_liao = (TextView) findViewById(R.id.text_tab_liao);
        text_tab_tongxun = (TextView) findViewById(R.id.text_tab_tongxun);
        text_tab_maoyou = (TextView) findViewById(R.id.text_tab_maoyou);
        text_tab_me = (TextView) findViewById(R.id.text_tab_me);
        //获取背景条纹
        layout_liao=(LinearLayout)findViewById(R.id.layout_liao);
        layout_tongxun=(LinearLayout)findViewById(R.id.layout_tongxun);
        layout_maoyou=(LinearLayout)findViewById(R.id.layout_maoyou);
        layout_me=(LinearLayout)findViewById(R.id.layout_me);


        // Icons are the same in every state; selection is shown only by the background strip and
        // the label color.
        img_tab_liao.setImageResource(R.drawable.lt_bt01);
        img_tab_tongxun.setImageResource(R.drawable.lt_bt02);
        img_tab_maoyou.setImageResource(R.drawable.lt_bt03);
        img_tab_me.setImageResource(R.drawable.lt_bt04);

        layout_liao.setBackgroundResource(R.drawable.labelbg);
        // Resource id 0 removes the background, leaving the strip plain for unselected tabs.
        layout_tongxun.setBackgroundResource(0);
        layout_maoyou.setBackgroundResource(0);
        layout_me.setBackgroundResource(0);

        text_tab_liao.setTextColor(getResources().getColor(R.color.red));
        text_tab_tongxun.setTextColor(getResources().getColor(R.color.grey));
        text_tab_maoyou.setTextColor(getResources().getColor(R.color.grey));
        text_tab_me.setTextColor(getResources().getColor(R.color.grey));
        // Clicking starts an auth check. The tab changes only later, in Shandler1, and only if the
        // reply allows it.
        tab_liao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                check_auth();

            }
        });

        tab_tongxun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                check_auth2();
            }
        });

        tab_maoyou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check_auth3();

            }
        });


        tab_me.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each listener calls its own check_auth variant, so button n leads to handler n
                // and tab n.
                check_auth4();

            }
        });

    }

    //初始化四个选项卡
    private void initTab(){
        // TabActivity finds the TabHost in the layout set by setContentView, so onCreate's layout
        // must be in place first.
        tabHost = this.getTabHost();

        // Tags "first" to "four" are what the handlers pass to setCurrentTabByTag. Renaming one
        // here means changing its handler too.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("first");
        tabSpec.setIndicator("first");
        // Each tab's content is an Intent, so the TabHost starts that activity and embeds it as
        // the tab body.
        Intent intent = new Intent(this,LiaoActivity.class);
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
        //通讯录
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("second");
        tabSpec1.setIndicator("second");
        Intent intent1 = new Intent(this,TongXunActivity.class);
        tabSpec1.setContent(intent1);
        tabHost.addTab(tabSpec1);
        //猫友圈
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("third");
        tabSpec2.setIndicator("third");
        Intent intent2 = new Intent(this,MaoYouActivity.class);
        tabSpec2.setContent(intent2);
        tabHost.addTab(tabSpec2);
        //个人中心
        TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("four");
        tabSpec3.setIndicator("four");
        Intent intent3 = new Intent(this,PersonalActivity.class);
        tabSpec3.setContent(intent3);
        tabHost.addTab(tabSpec3);
    }


    /**
     * Created during field initialization on the UI thread, so handleMessage runs there and may
     * touch views. Only what==1, as sent by check_auth, is acted on.
     */
    Handler Shandler1 =new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==1){

                // Calling equals on the literal is null-safe: a null message[2] falls to the else
                // branch and opens the tab. Example: a reply parsed to {x, y, "401"} toasts y and
                // opens login.
                if("401".equals(message[2])){
                    Toast.makeText(MaoYouQuanActivity.this, message[1], Toast.LENGTH_SHORT).show();
                    Intent intent =new Intent(MaoYouQuanActivity.this, LoginActivity.class);
                    // Request code 1 is sent, but onActivityResult branches on the result code,
                    // not this one.
                    startActivityForResult(intent, 1);
                }else{
                    // Any other reply selects the first tab and repaints: the labelbg strip and
                    // red text for it, no strip and grey text for the rest.
                    tabHost.setCurrentTabByTag("first");
                    img_tab_liao.setImageResource(R.drawable.lt_bt01);
                    img_tab_tongxun.setImageResource(R.drawable.lt_bt02);
                    img_tab_maoyou.setImageResource(R.drawable.lt_bt03);
                    img_tab_me.setImageResource(R.drawable.lt_bt04);

                    layout_liao.setBackgroundResource(R.drawable.labelbg);
                    layout_tongxun.setBackgroundResource(0);
                    layout_maoyou.setBackgroundResource(0);
                    layout_me.setBackgroundResource(0);

                    text_tab_liao.setTextColor(getResources().getColor(R.color.red));
                    text_tab_tongxun.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_maoyou.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_me.setTextColor(getResources().getColor(R.color.grey));
                }

            }

        }



    };


    /**
     * Runs the HTTP post on a new thread because Android forbids network calls on the main thread;
     * the result reaches the UI through Shandler1. Each click starts a separate thread.
     */
    private void check_auth() {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences mSharedPreferences = getSharedPreferences("maochao", MODE_PRIVATE);
                // With no saved token, an empty string is sent.
                String token = mSharedPreferences.getString("token", "");
                params.put("token", token);

                String str = HTTPTools.DatebyparamsPost(params, "http://mc.app.example/public/check_auth");
                // The array is assigned before sendEmptyMessage, so the handler finds it already
                // set.
                message = JsonTools.getapplyceoData(str);
                Shandler1.sendEmptyMessage(1);


            }
        }).start();
    }


    /**
     * Same logic as Shandler1, but the else branch selects tag "second" and highlights the second
     * button.
     */
    Handler Shandler2 =new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==1){
                if("401".equals(message[2])){
                    Toast.makeText(MaoYouQuanActivity.this, message[1], Toast.LENGTH_SHORT).show();
                    Intent intent =new Intent(MaoYouQuanActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }else{
                    tabHost.setCurrentTabByTag("second");
                    img_tab_liao.setImageResource(R.drawable.lt_bt01);
                    img_tab_tongxun.setImageResource(R.drawable.lt_bt02);
                    img_tab_maoyou.setImageResource(R.drawable.lt_bt03);
                    img_tab_me.setImageResource(R.drawable.lt_bt04);

                    layout_liao.setBackgroundResource(0);
                    layout_tongxun.setBackgroundResource(R.drawable.labelbg);
                    layout_maoyou.setBackgroundResource(0);
                    layout_me.setBackgroundResource(0);

                    text_tab_liao.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_tongxun.setTextColor(getResources().getColor(R.color.red));
                    text_tab_maoyou.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_me.setTextColor(getResources().getColor(R.color.grey));
                }

            }

        }



    };


    /**
     * Same request as check_auth; only the handler it signals differs.
     */
    private void check_auth2() {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences mSharedPreferences = getSharedPreferences("maochao", MODE_PRIVATE);
                String token = mSharedPreferences.getString("token", "");
                params.put("token", token);

                String str = HTTPTools.DatebyparamsPost(params, "http://mc.app.example/public/check_auth");
                message = JsonTools.getapplyceoData(str);
                Shandler2.sendEmptyMessage(1);


            }
        }).start();
    }

    /**
     * Third-tab counterpart of Shandler1: selects tag "third" and highlights the third button.
     */
    Handler Shandler3 =new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==1){
                if("401".equals(message[2])){
                    Toast.makeText(MaoYouQuanActivity.this, message[1], Toast.LENGTH_SHORT).show();
                    Intent intent =new Intent(MaoYouQuanActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }else{
                    tabHost.setCurrentTabByTag("third");
                    img_tab_liao.setImageResource(R.drawable.lt_bt01);
                    img_tab_tongxun.setImageResource(R.drawable.lt_bt02);
                    img_tab_maoyou.setImageResource(R.drawable.lt_bt03);
                    img_tab_me.setImageResource(R.drawable.lt_bt04);

                    layout_liao.setBackgroundResource(0);
                    layout_tongxun.setBackgroundResource(0);
                    layout_maoyou.setBackgroundResource(R.drawable.labelbg);
                    layout_me.setBackgroundResource(0);

                    text_tab_liao.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_tongxun.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_maoyou.setTextColor(getResources().getColor(R.color.red));
                    text_tab_me.setTextColor(getResources().getColor(R.color.grey));
                }

            }

        }



    };

    /**
     * Same request as check_auth, reporting to Shandler3.
     */
    private void check_auth3() {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences mSharedPreferences = getSharedPreferences("maochao", MODE_PRIVATE);
                String token = mSharedPreferences.getString("token", "");
                params.put("token", token);

                String str = HTTPTools.DatebyparamsPost(params, "http://mc.app.example/public/check_auth");
                message = JsonTools.getapplyceoData(str);
                Shandler3.sendEmptyMessage(1);


            }
        }).start();
    }

    /**
     * Fourth-tab counterpart of Shandler1: selects tag "four" and highlights the last button.
     */
    Handler Shandler4 =new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==1){
                if("401".equals(message[2])){
                    Toast.makeText(MaoYouQuanActivity.this, message[1], Toast.LENGTH_SHORT).show();
                    Intent intent =new Intent(MaoYouQuanActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }else{
                    tabHost.setCurrentTabByTag("four");
                    img_tab_liao.setImageResource(R.drawable.lt_bt01);
                    img_tab_tongxun.setImageResource(R.drawable.lt_bt02);
                    img_tab_maoyou.setImageResource(R.drawable.lt_bt03);
                    img_tab_me.setImageResource(R.drawable.lt_bt04);

                    layout_liao.setBackgroundResource(0);
                    layout_tongxun.setBackgroundResource(0);
                    layout_maoyou.setBackgroundResource(0);
                    layout_me.setBackgroundResource(R.drawable.labelbg);

                    text_tab_liao.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_tongxun.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_maoyou.setTextColor(getResources().getColor(R.color.grey));
                    text_tab_me.setTextColor(getResources().getColor(R.color.red)) ;
                }

            }

        }



    };

    /**
     * Same request as check_auth, reporting to Shandler4.
     */
    private void check_auth4() {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences mSharedPreferences = getSharedPreferences("maochao", MODE_PRIVATE);
                String token = mSharedPreferences.getString("token", "");
                params.put("token", token);

                String str = HTTPTools.DatebyparamsPost(params, "http://mc.app.example/public/check_auth");
                message = JsonTools.getapplyceoData(str);
                Shandler4.sendEmptyMessage(1);


            }
        }).start();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code the login screen returns. A code of 1 rebuilds the tabs;
        // anything else leaves the current screen as it was.
        switch(resultCode) {
            case 1:
                // All tabs are cleared before initTab adds the four again, so their content
                // activities start anew. Init then restores the first-tab highlight to match the
                // host's new current tab.
                tabHost.clearAllTabs();
                initTab();
                init();
                break;
            default:
                break;
        }
    }


}
