/*
 * Shows the user's friend list with a pending-request badge, search filtering, a letter index and
 * long-press deletion. onCreateView prepares the pinyin parser and comparator, then
 * onActivityCreated looks up views through getView() and starts two background HTTP requests.
 * friendsInfoGet posts to mHandler, which builds a ContactAdapter from friends; newFriendsGet
 * posts to nHandler, which compares pending requests with locally stored User rows to size the
 * badge. Deleting a friend calls the server on a worker thread, updates the adapter through a
 * main-thread Handler, then drops cached single-chat rooms with that peer.
 */
package com.pelletia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.pelletia.activity.AddFriendActivity;
import com.pelletia.activity.AddMaoYouActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.activity.NewFriendActivity;
import com.pelletia.adapter.ContactAdapter;
import com.pelletia.base.App;
import com.pelletia.entity.User;
import com.pelletia.maochao.R;
import com.pelletia.mychat.ConversationHelper;
import com.pelletia.mychat.ConversationManager;
import com.pelletia.mychat.ConversationType;
import com.pelletia.mychat.Room;
import com.pelletia.mychat.RoomsTable;
import com.pelletia.utils.CharacterParser;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.utils.PinyinComparator;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.ClearEditText;
import com.pelletia.view.EnLetterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class MaoYouQuanTongXunFragment extends Fragment implements View.OnClickListener {
    private ContactAdapter contactAdapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Full friend list from the server; the worker thread replaces it and mHandler reads it on the
     * main thread.
     */
    private List<User> friends = new ArrayList<>();
    /**
     * Search results rebuilt on every text change; the adapter shows this list while the search
     * box is non-empty.
     */
    private List<User> sFriends = new ArrayList<>();
    /**
     * Pending friend requests; their count is compared against stored rows in fdb to size the
     * badge.
     */
    private List<User> friends_to_be_confirmed = new ArrayList<User>();
    private List<User> friends_to_be_looked = new ArrayList<User>();
    private ListView friendsList;
    private EnLetterView rightLetter;
    private ClearEditText clearEditText;
    private TextView dialog;
    private ImageView head_right, head_left;
    private LinearLayout newFriendslayout;
    private TextView head_title;
    private String token, memberId;
    private User user;
    private FinalDb db;
    /**
     * Holds the [status, description] pair from the last delete response.
     */
    private String[] message = new String[3];
    RelativeLayout maoyouquan;
    private LinearLayout tag_layout;
    private ImageView imagemaoyouquan;
    private TextView msgTipsView;
    private InterestFragment interestFragment;
    private MaoYouQuanTongXunFragment txFragment;
    private Handler dHandler;
    private ImageView imagemymaochao;
    private TextView textmymaochao;
    private ImageView imageinterest;
    private ImageView imageforum;
    private TextView textinterest;
    private TextView textforum;
    private TextView textmaoyouquan;
    FinalDb fdb;
    List<User> fdbdata = new ArrayList<>();
    /**
     * Runs on the main thread, so the adapter is only built and attached here, never on the worker
     * threads that load friends.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 comes from friendsInfoGet and replaces the adapter, dropping any filter
            // applied to the old one.
            if (msg.what == 1) {
                if (friends != null) {
                    contactAdapter = new ContactAdapter(getActivity(), friends);
                    friendsList.setAdapter(contactAdapter);
                }
            } else if (msg.what == 2) {
                Toast.makeText(getActivity(), "您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                // Request code 1 matches the NewFriendActivity request; onActivityResult reloads
                // both lists for result code 1 or 2.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
            }
        }
    };

    Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (friends_to_be_confirmed != null) {
                    // Messages are handled after onActivityCreated returns, so fdb is already
                    // assigned by then even though initListView starts the request first.
                    fdbdata = fdb.findAll(User.class);
                    // Badge count is pending requests minus stored User rows; for example 5
                    // pending and 3 stored gives 2, while 3 and 3 gives 0 and hides the badge.
                    int num = friends_to_be_confirmed.size() - fdbdata.size();
                    boolean hasAddRequest = false;
                    setAddRequeshtTipsAndListView(hasAddRequest, num);
                }
            }
        }
    };

    public MaoYouQuanTongXunFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        token = App.getInstance().getToken();
        db = FinalDb.create(getActivity(), "maochao");
        initEditText();
        initRightLetterView();
        initListView();
        fdb = FinalDb.create(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the parser and comparator are set up here; view lookups wait for onActivityCreated,
        // where getView() is non-null.
        View view = inflater.inflate(R.layout.fragment_maoyouquan_tongxun, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes reload the friend list and the pending requests, so returning from
        // login or the new-friends screen refreshes the page.
        switch (resultCode) {
            case 1:
                friendsInfoGet();
                newFriendsGet();
                break;
            case 2:
                friendsInfoGet();
                newFriendsGet();
                break;
        }
    }

    private void initView(View v) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    private void initEditText() {
        clearEditText = (ClearEditText) getView().findViewById(R.id.et_msg_search);
        clearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared first so each keystroke rebuilds matches from the full friends list
                // rather than narrowing the previous result.
                sFriends.clear();
                if (s.length() > 0) {
                    for (User u : friends) {
                        // Matches by substring of the nickname; for example typing "mi" keeps
                        // "Amir" and "mimi".
                        if (u.getNickname().contains(s)) {
                            sFriends.add(u);
                        }
                        contactAdapter.setDatas(sFriends);
                        contactAdapter.notifyDataSetChanged();
                    }
                } else if (s.length() <= 0) {
                    if (contactAdapter != null) {
                        contactAdapter.setDatas(friends);
                        contactAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Keeps friends whose user name contains filterStr or whose spelling from characterParser
     * starts with it, then sorts with pinyinComparator before updating the adapter; an empty
     * filter sorts and shows the whole list.
     */
    private void filterData(String filterStr) {
        List<User> filterDataList = new ArrayList<User>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = friends;
        } else {
            filterDataList.clear();
            for (User sortModel : friends) {
                String name = sortModel.getUserName();
                if (name != null) {
                    if (name.indexOf(filterStr.toString()) != -1
                            || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                        filterDataList.add(sortModel);
                    }
                }

            }
        }
        Collections.sort(filterDataList, pinyinComparator);
        contactAdapter.updateListView(filterDataList);
    }

    /**
     * 初始化右侧字母栏布局
     */
    private void initRightLetterView() {
        rightLetter = (EnLetterView) getView().findViewById(R.id.right_letter);
        dialog = (TextView) getView().findViewById(R.id.dialog);
        // The letter bar shows the touched letter in this TextView as a large overlay.
        rightLetter.setTextView(dialog);
        rightLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * 私有类：右侧边栏字母列表Listener
     */
    private class LetterListViewListener implements EnLetterView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            if (s != null) {
                // Only the first character of the touched letter is used to find the first adapter
                // row in that section; -1 means no friend in that section, so the list does not
                // move.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // The header row count is added because ListView positions include the
                    // new-friends header, while adapter positions do not.
                    friendsList.setSelection(position + friendsList.getHeaderViewsCount());
                }
            }
        }
    }

    /**
     * 设置添加好友数，listview
     */
    private void setAddRequeshtTipsAndListView(boolean hasAddRequest, int num) {
        if (num > 0) {
            hasAddRequest = true;
        }
        // The count text is set even when the badge is hidden, so a zero or negative value stays
        // invisible.
        msgTipsView.setText(num + "");
        msgTipsView.setVisibility(hasAddRequest ? View.VISIBLE : View.GONE);//显示未读图标
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        friendsList = (ListView) getView().findViewById(R.id.list_friends);

        // Inflated separately and added as a list header so the new-friends row scrolls with the
        // contacts.
        LinearLayout headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contact_include_newfriends, null);
        msgTipsView = (TextView) headView.findViewById(R.id.iv_msg_tips);
        newFriendslayout = (LinearLayout) headView.findViewById(R.id.layout_new);
        newFriendslayout.setOnClickListener(this);
        getView().findViewById(R.id.head_btn_right).setOnClickListener(this);

        // From here on list position 0 is this header, and friend rows are offset by one against
        // adapter indices.
        friendsList.addHeaderView(headView);
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; position 3 opens the friend at adapter index 2.
                if (position != 0) {
                    User user = (User) contactAdapter.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                    intent.putExtra("memberid", user.getMember_id());
                    getActivity().startActivity(intent);
                }
            }
        });
        friendsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the "new friends" header, not a friend
                if (position == 0) {
                    return false;
                }
                User user = (User) contactAdapter.getItem(position - 1);
                // Saved in a field because deleteFriends reads the id to delete from memberId, not
                // from its argument.
                memberId=user.getMember_id();
                DeleteDialog(user);
                return true;
            }
        });
        // Both requests start here, after friendsList and msgTipsView exist for their handlers to
        // use.
        friendsInfoGet();
        newFriendsGet();
    }

    void friendsInfoGet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                token = App.getInstance().getToken();

                // Blocking HTTP GET, so it runs on a new thread; the token is passed as a query
                // parameter.
                String result = HTTPTools.DatebyparamsGet(ServicePath.TONGXUNLU + "?token=" + App.getInstance().getToken());
                if (result != null) {
                    friends = JsonTools.getUserFriendsInfo(result);
                }
                // Sent even when the request returns null, in which case the adapter is rebuilt
                // from the previous friends list.
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }


    public void newFriendsGet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HTTPTools.DatebyparamsGet(ServicePath.CHECKFRIEND + "?token=" + App.getInstance().getToken());
                if (result != null) {
                    friends_to_be_confirmed = JsonTools.getUserFriendsInfo(result);
                    // Sent only on a non-null response, so a failed request leaves the badge as it
                    // was.
                    nHandler.sendEmptyMessage(1);

                }
            }
        }).start();
    }

    /**
     * 删除好友Dialog
     */
    private void DeleteDialog(final User user) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("删除好友").setMessage("确认删除吗?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Confirming starts the delete; cancelling only closes the dialog.
                        deleteFriends(user);
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }

                }).create();
        dialog.show();
    }

    /**
     * 删除好友接口
     */
    private void deleteFriends(final User user) {
        // Copied into a final local so the worker thread uses the id chosen at long-press time
        // even if memberId changes.
        final String deleteId = memberId;
        // Created on the main thread, so the adapter change and toast happen there rather than on
        // the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String[] desc = (String[]) msg.obj;
                    // A non-null status is treated as success: the row is removed locally and the
                    // server's description is shown.
                    if (desc[0] != null) {
                        contactAdapter.remove(user);
                        Toast.makeText(getActivity(), desc[1], Toast.LENGTH_LONG).show();

                    }
                }
            }

        };
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HTTPTools.doDelete(ServicePath.DELETEMAOYOU + deleteId + "?token=" + App.getInstance().getToken());
                String[] desc = JsonTools.getdescData(result);
                message = desc;
                // The result is posted before room cleanup, so the list updates without waiting
                // for the conversation lookup.
                handler.obtainMessage(1, desc).sendToTarget();
                RoomsTable roomsTable = RoomsTable.getCurrentUserInstance();
                ConversationManager conversationManager =ConversationManager.getInstance() ;
                List<Room> rooms = new ArrayList<>();
                try {
                    rooms= conversationManager.findAndCacheRooms() ;
                    Room cachedRoom=new Room();
                for (Room room : rooms) {
                    cachedRoom=room;
                    // Only one-to-one conversations are checked; a room is dropped when its other
                    // participant's id equals the removed friend's peer id.
                    if(ConversationHelper.typeOfConversation(cachedRoom.getConversation()) == ConversationType.Single) {
                        if(ConversationHelper.otherIdOfConversation(cachedRoom.getConversation()).equals(user.getPeerid())) {
                            roomsTable.deleteRoom(cachedRoom.getConvid());
                        }
                    }


                }
                } catch (AVException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        // Keeps a reference to the latest delete handler in a field.
        dHandler = handler;
        worker.start();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add-friend screen is started without a result, so returning from it does not
            // reload the lists.
            case R.id.head_btn_right: {
                Intent intent = new Intent(getActivity(), AddMaoYouActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_new: {
                Intent intent3 = new Intent(getActivity(), NewFriendActivity.class);
                // Started for result so a returning result code of 1 or 2 reloads friends and
                // pending requests.
                startActivityForResult(intent3, 1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timer with the same label used in onResume, so each visible
        // period is recorded as one page view.
        AVAnalytics.onFragmentEnd("猫友圈——通讯录");
    }

    @Override
    public void onResume() {
        super.onResume();
        AVAnalytics.onFragmentStart("猫友圈——通讯录");
    }
}
