/*
 * Shows up to five customer-service entries, each a title label paired with an image button, and
 * opens a one-to-one chat with the chosen entry. Titles come from a local FinalDb table of Kefu
 * rows. A getKefu task reloads the list from the server when the table is empty, when no refresh
 * time is stored, or when the stored time is older than CacheTime.MaoYouQuanKeFuFragmentTime. It
 * then replaces the table and relabels the views. A click runs checkToken, which on a 401 status
 * sends the user to login and otherwise runs getUser for the matching entry; getUser caches the
 * user and opens a conversation. The kefus list is shared by the three tasks and the click
 * handler.
 */
package com.pelletia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.base.App;
import com.pelletia.entity.Kefu;
import com.pelletia.entity.TongXun;
import com.pelletia.maochao.R;
import com.pelletia.mychat.CacheService;
import com.pelletia.mychat.MyChatAvtivity;
import com.pelletia.mychat.Utils;
import com.pelletia.utils.CacheTime;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaoYouQuanKeFuFragment extends Fragment implements View.OnClickListener {
    private FinalDb fdb;
    /**
     * Ordered entries where index i backs label kefu(i+1) and button btn(i+1); getKefu replaces
     * the whole list after a successful fetch.
     */
    private List<Kefu> kefus;
    private ImageView rl1;
    private ImageView rl2;
    private ImageView rl3;
    private ImageView rl4;
    private ImageView rl5;

    private TextView kefu1;
    private TextView kefu2;
    private TextView kefu3;
    private TextView kefu4;
    private TextView kefu5;
    private SharedPreferences myshSharedPreferences;
    /**
     * Epoch milliseconds, stored as a string, of the last successful fetch; null until one has
     * succeeded.
     */
    private String versionTime;
    private ImageView head_left;
    private TextView head_title;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maoyouquan_kefu, null);
        // InitView must run before initData, because initData writes titles into the text views
        // that InitView looks up.
        InitView(view);
        initData();
        return view;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        fdb = FinalDb.create(getActivity());
        kefus = new ArrayList<Kefu>();
        // The list from findAll replaces the empty ArrayList made on the line above.
        kefus = fdb.findAll(Kefu.class);
        // Only as many labels as there are rows are set; with 3 rows, kefu1 to kefu3 get titles
        // and kefu4 and kefu5 keep their layout text.
        if(kefus.size()!=0){
            kefu1.setText(kefus.get(0).getTitle());
            if(kefus.size()>1) kefu2.setText(kefus.get(1).getTitle());
            if(kefus.size()>2) kefu3.setText(kefus.get(2).getTitle());
            if(kefus.size()>3) kefu4.setText(kefus.get(3).getTitle());
            if(kefus.size()>4) kefu5.setText(kefus.get(4).getTitle());
        }else{
            new getKefu().execute();
        }
        // The preference file and the key inside it use the same name.
        myshSharedPreferences = getActivity().getSharedPreferences("MaoYouQuanKeFuFragmentversionTime", Activity.MODE_PRIVATE);
        versionTime = myshSharedPreferences.getString("MaoYouQuanKeFuFragmentversionTime",null);
        if(versionTime!=null){
            long now = System.currentTimeMillis();
            // The stored string is parsed as a long and compared with >=, so an age exactly equal
            // to the cache time also triggers a refetch.
            if (now - Long.valueOf(versionTime)>= CacheTime.MaoYouQuanKeFuFragmentTime){
                new getKefu().execute();
            }
        }else{
            new getKefu().execute();
        }

    }

    /**
     * 初始化控件
     */
    public void InitView(View view) {
        kefu1 = (TextView) view.findViewById(R.id.kefu1);
        kefu2 = (TextView) view.findViewById(R.id.kefu2);
        kefu3 = (TextView) view.findViewById(R.id.kefu3);
        kefu4 = (TextView) view.findViewById(R.id.kefu4);
        kefu5 = (TextView) view.findViewById(R.id.kefu5);
        rl1 = (ImageView)view.findViewById(R.id.btn1);
        rl2 = (ImageView)view.findViewById(R.id.btn2);
        rl3 = (ImageView)view.findViewById(R.id.btn3);
        rl4 = (ImageView)view.findViewById(R.id.btn4);
        rl5 = (ImageView)view.findViewById(R.id.btn5);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // ClickFilter drops rapid repeat taps. The tapped button is then disabled until its
        // checkToken task re-enables it in onPostExecute.
        if (!ClickFilter.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn1:
                    rl1.setClickable(false);
                    // The argument is the zero-based button index, so btn1 maps to kefus entry 0.
                    new checkToken(0).execute();
                    break;
                case R.id.btn2:
                    rl2.setClickable(false);
                    new checkToken(1).execute();
                    break;
                case R.id.btn3:
                    rl3.setClickable(false);
                    new checkToken(2).execute();
                    break;
                case R.id.btn4:
                    rl4.setClickable(false);
                    new checkToken(3).execute();
                    break;
                case R.id.btn5:
                    rl5.setClickable(false);
                    new checkToken(4).execute();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd("猫友圈——客服");
    }

    @Override
    public void onResume() {
        super.onResume();
        AVAnalytics.onFragmentStart("猫友圈——客服");
    }

    /**
     * 检测token
     */
    private class checkToken extends AsyncTask<Void, Void, String> {
        /**
         * Zero-based button index, used both to pick the kefus entry and to choose which button to
         * re-enable.
         */
        private int flag;

        public checkToken(int flag){
            this.flag = flag;
        }
        @Override
        protected String doInBackground(Void... arg0) {
            String url = ServicePath.CHECKTOKEN;
            // The token is appended directly to the CHECKTOKEN path as a query value.
            String result = HTTPTools.DatebyparamsGet(url + App.getInstance().getToken());
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // status_code is read as a string; if it is missing, getString throws
                    // JSONException, which is caught, and the task returns null.
                    return jobj.getString("status_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result (no response or unparseable JSON) opens nothing, but the button is
            // still re-enabled below.
            if(result!=null){
                if("401".equals(result)){
                    Toast.makeText(getActivity(), "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else if (flag < kefus.size()) {
                    new getUser(kefus.get(flag).getPeerId()).execute();
                }

            }
            // Runs for every outcome, including the 401 and null cases, so the button never stays
            // disabled.
            switch (flag){
                case 0:
                    rl1.setClickable(true);
                    break;
                case 1:
                    rl2.setClickable(true);
                    break;
                case 2:
                    rl3.setClickable(true);
                    break;
                case 3:
                    rl4.setClickable(true);
                    break;
                case 4:
                    rl5.setClickable(true);
                    break;

            }
        }
    }


    /**
     * 获取客服的信息
     */
    private class getUser extends AsyncTask<Void, Void, String> {
        private String peerId;
        public getUser(String peerId){
            this.peerId = peerId;
        }
        @Override
        protected String doInBackground(Void... arg0) {
            // The user lookup runs off the main thread, and the result is registered in the cache
            // before the chat screen opens.
            CacheService.registerUserCache(CacheService.findUser(peerId));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            List<String> members = new ArrayList<String>();
            members.add(peerId);
            // Requests a conversation whose only listed member is the service peer, of the single
            // type.
            Utils.fetchConversationWithClientIds(members,Utils.getSingleType(), new AVIMConversationCreatedCallback() {
                @Override
                public void done(AVIMConversation convObj, AVException e) {
                    if (convObj != null) {
                        Intent intent = new Intent(getActivity(), MyChatAvtivity.class);
                        // The chat activity receives the peer, the conversation id and the literal
                        // type "single".
                        intent.putExtra("peerId", peerId);
                        intent.putExtra("conversationId",convObj.getConversationId());
                        intent.putExtra("type","single");
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), "打开会话失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }




    /**
     * 获取客服数据
     */
    private class getKefu extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            String url = ServicePath.HEADURL;
            // This request takes its token from TongXun.getToken, while checkToken uses
            // App.getInstance().getToken().
            String res = HTTPTools.DatebyparamsGet(url + "service?token=" + TongXun.getToken());
            if (res != null) {
                try {
                    JSONObject json = new JSONObject(res);
                    JSONArray jsonArray = json.getJSONArray("data");
                    // kefus is reassigned on the worker thread and read on the main thread in
                    // onPostExecute and in later clicks.
                    kefus = JsonTools.parseKefus(jsonArray);
                    // An empty data array returns null, so neither the timestamp nor the table is
                    // updated, and the next initData fetches again.
                    if(kefus.size()>0){
                        return "success";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result!=null) {
                /**存储更新时间*/
                SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
                // The value written is the one initData later subtracts from the current time.
                myEditor.putString("MaoYouQuanKeFuFragmentversionTime",String.valueOf(System.currentTimeMillis()));
                myEditor.commit();

                /**
                 * 存储数据
                 */
                fdb.deleteAll(Kefu.class);
                // The table is cleared just before this loop, so the stored rows always match the
                // latest fetch and are not appended to old ones.
                for (int i = 0; i < kefus.size(); i++) {
                    fdb.save(kefus.get(i));
                }
                // Index 0 exists here because doInBackground returns "success" only when the list
                // has at least one entry.
                kefu1.setText(kefus.get(0).getTitle());
                if(kefus.size()>1) kefu2.setText(kefus.get(1).getTitle());
                if(kefus.size()>2) kefu3.setText(kefus.get(2).getTitle());
                if(kefus.size()>3) kefu4.setText(kefus.get(3).getTitle());
                if(kefus.size()>4) kefu5.setText(kefus.get(4).getTitle());
            }
        }

    }


}
