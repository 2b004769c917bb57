/*
 * Shows the signed-in user's recent one-to-one chats and group chats in two lists, with a search
 * box that filters the chats and a badge that counts pending friend requests. Each time the
 * fragment resumes, it registers an IM message handler and, if the network is up, starts
 * ChatMessageAsy. That task fetches the group list from the server, loads cached rooms, folds
 * group rooms into the matching myGroup rows and keeps the rest in rooms. Incoming messages update
 * the matching room and trigger another refresh. A worker thread fetches friend requests and hands
 * them to nHandler, which sets the badge on the main thread.
 */
package com.pelletia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.pelletia.activity.GroupMainActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.activity.MaoYouQuanTongXunActivity;
import com.pelletia.base.App;
import com.pelletia.chat.util.EmotionUtils;
import com.pelletia.chat.util.TimeUtils;
import com.pelletia.entity.User;
import com.pelletia.entity.myGroup;
import com.pelletia.maochao.R;
import com.pelletia.mychat.CacheService;
import com.pelletia.mychat.ConversationHelper;
import com.pelletia.mychat.ConversationManager;
import com.pelletia.mychat.ConversationType;
import com.pelletia.mychat.MyChatAvtivity;
import com.pelletia.mychat.RecentMessageAdapter;
import com.pelletia.mychat.Room;
import com.pelletia.mychat.RoomsTable;
import com.pelletia.mychat.Utils;
import com.pelletia.utils.CheckLogin;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.utils.NetworkConnect;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.ClearEditText;
import com.pelletia.view.ScrollViewWithListView;
import com.pelletia.view.SmartImageView2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaoYouQuanXiaoXiFragment extends Fragment
		implements View.OnClickListener {
	private Activity ma;
	private TextView iv_msg_tips;
	private TextView head_title,head_right;
	private ScrollViewWithListView messageList, groupList;
	private ClearEditText search;
	private RelativeLayout layout_tip;
	private RecentMessageAdapter adapter;
	private groupAdapter groupadapter;
	private List<myGroup> myGroups;
	private boolean flag;
	private ConversationManager conversationManager;
	/**
	 * rooms is the full chat list shown when the search box is empty, and each finished refresh
	 * replaces it; tempRooms holds the matches for the current search text and is cleared on every
	 * edit.
	 */
	private List<Room> rooms=new ArrayList<Room>(),tempRooms=new ArrayList<Room>();
	private RoomsTable roomsTable;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;

	private int unReadMsg;

	/**
	 * 待确认朋友列表
	 */
	private List<User> friends_to_be_confirmed = new ArrayList<User>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.ma = activity;
	}

	/**
	 * initView runs before initData because initData attaches adapters and listeners to the list
	 * views that initView looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_maoyouquan_xiaoxi_title,
				null);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		conversationManager = ConversationManager.getInstance();
		roomsTable = RoomsTable.getCurrentUserInstance();
		unReadMsg = 0;
		flag = true;
		adapter = new RecentMessageAdapter(getActivity());
		messageList.setAdapter(adapter);

		// The group adapter keeps this empty list until the first finished refresh gives it the
		// server's list.
		myGroups = new ArrayList<>();
		groupadapter = new groupAdapter(myGroups, getActivity());
		groupList.setAdapter(groupadapter);

		// 点击事件
		messageList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// On a login check that passes, the room's members are used to fetch or
						// create a single-type conversation, and the chat screen opens with the
						// peer id, the conversation id and the type "single"; if no conversation
						// comes back, a toast is shown.
						if (CheckLogin.checkLogin(getActivity())) {
							List<String> members = new ArrayList<String>();
							// position indexes the adapter's current data, which is tempRooms
							// while a search is active, not necessarily rooms.
							members = ((Room) adapter.getItem(position)).getConversation().getMembers();
							Utils.fetchConversationWithClientIds(members, Utils.getSingleType(), new AVIMConversationCreatedCallback() {
								@Override
								public void done(AVIMConversation avimConversation, AVException e) {
									if (avimConversation != null) {
										Intent intent = new Intent(getActivity(), MyChatAvtivity.class);
										intent.putExtra("peerId", ConversationHelper.otherIdOfConversation(avimConversation));
										intent.putExtra("conversationId", avimConversation.getConversationId());
										intent.putExtra("type", "single");
										startActivity(intent);
									} else {
										Toast.makeText(getActivity(), "打开会话失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						} else {
							// A duration of 0 is the value of Toast.LENGTH_SHORT.
							Toast.makeText(getActivity(), "您的账号已在其他设备登录，请重新登录!",
									0).show();
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						}
					}
				});

		messageList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {

						if (CheckLogin.checkLogin(getActivity())) {
							flag = false;
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setMessage("确定要删除会话吗?")
									.setCancelable(false)
									.setPositiveButton(
											"删除",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Deletes from the local table first, then from the
													// in-memory list, then pushes the list to the
													// adapter. The position is the one captured by the
													// long press, in the list the adapter shows.
													roomsTable
															.deleteRoom(((Room) adapter
																	.getItem(position))
																	.getConvid());
													// The room is removed from the full list by object,
													// so this works when the row came from the filtered
													// list; the adapter is then reset to all rooms,
													// which drops any search filter from the display.
													rooms.remove(adapter.getItem(position));
													adapter.setDatas(rooms);
													adapter.notifyDataSetChanged();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
													flag = true;
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}else{
							Toast.makeText(getActivity(), "您的账号已在其他设备登录，请重新登录!",
									0).show();
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						}

						// Returning true consumes the long press, so the item click that opens the
						// chat does not also fire.
						return true;
					}
				});

		// 群点击事件
		groupList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the list the adapter drew its rows from; this local shadows the
						// fragment's myGroups field.
						List<myGroup> myGroups = groupadapter.getMyGroups();
						Intent intent = new Intent();
						intent.setClass(getActivity(), GroupMainActivity.class);
						intent.putExtra("projectId",
								myGroups.get(position).getProjectId());
						intent.putExtra("convId",
								myGroups.get(position).getConvid());
						intent.putExtra("name", myGroups.get(position).getName());
						intent.putExtra("avatar",
								myGroups.get(position).getAvatar());
						startActivity(intent);
					}
				});

		// The database must exist before newFriendsGet, because the handler message that fetch
		// triggers reads every stored User from fdb.
		fdb = FinalDb.create(getActivity(), true);
		newFriendsGet();
	}

	FinalDb fdb;
	List<User> fdbdata = new ArrayList<User>();

	private void initView(View view) {

		// 头部
		head_title=(TextView)view.findViewById(R.id.head_title);
		head_title.setText("猫友圈");
		head_right=(TextView)view.findViewById(R.id.head_text_right);
		head_right.setText("发起聊天");
		head_right.setVisibility(View.VISIBLE);
		head_right.setOnClickListener(this);

		iv_msg_tips = (TextView) view.findViewById(R.id.iv_msg_tips);
		messageList = (ScrollViewWithListView) view
				.findViewById(R.id.message_list);
		messageList.setDivider(null);
		groupList = (ScrollViewWithListView) view
				.findViewById(R.id.message_list2);
		groupList.setDivider(null);
		messageList.setDivider(null);

		search = (ClearEditText) view.findViewById(R.id.search);
		layout_tip = (RelativeLayout) view.findViewById(R.id.layout_tip);

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// For non-empty text, a room matches if the "_lctext" field of its last message's
				// JSON content, or the nickname of the conversation's other member, contains the
				// text; for example, typing "ab" keeps a room whose last text is "cab".
				tempRooms.clear();
				if(s.length()>0){
					for(Room c:rooms ){
						String Content="";
						try {
							// If the content is not JSON or lacks "_lctext", Content stays empty,
							// and an empty string never contains non-empty text, so that room can
							// match only by nickname.
							Content=new JSONObject(c.getLastMessage().getContent().toString()).getString("_lctext");
						} catch (Exception e){
							e.printStackTrace();
						}
						if(Content.contains(s)||CacheService.lookupUser(ConversationHelper.otherIdOfConversation(c.getConversation())).getNickname().contains(s)){
						tempRooms.add(c);
						}
						// The adapter is pointed at tempRooms after each room is checked, so the
						// shown list grows as matches are found.
						adapter.setDatas(tempRooms);
						adapter.notifyDataSetChanged();
					}
				}else if(s.length()<=0){
					// Clearing the search box restores the full room list.
					adapter.setDatas(rooms);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * A positive num forces the badge visible whatever hasAddRequest says. From nHandler
	 * hasAddRequest is always false, so num alone decides. For example, num 2 shows "2", while num
	 * 0 or -1 hides the badge, though its text is still set.
	 */
	private void setAddRequeshtTipsAndListView(boolean hasAddRequest, int num) {
		if (num > 0)
			hasAddRequest = true;

		iv_msg_tips.setText(num + "");
		if (hasAddRequest) {
			iv_msg_tips.setVisibility(View.VISIBLE);
		} else {
			iv_msg_tips.setVisibility(View.GONE);
		}
	}

	/**
	 * NewFriendsGet 从服务器端获取新的朋友
	 */

	public void newFriendsGet() {
		// The HTTP request runs off the main thread; the parsed list is handed over with message 1
		// so nHandler can update views on its own thread. A null response sends nothing and leaves
		// the badge as it was.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools.DatebyparamsGet(ServicePath.CHECKFRIEND + "?token=" + App.getInstance().getToken());
				if (result != null) {
					friends_to_be_confirmed=JsonTools.getUserFriendsInfo(result);
					nHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any started activity that returns
		// result code 1 triggers a fresh friend-request fetch.
		switch (resultCode) {
		// 刷新待确认好友列表
		case 1:
			newFriendsGet();
			break;
		default:
			break;
		}
	}

	private void refresh() {
		// Each call starts a new task, and whichever task finishes last decides what rooms holds.
		new ChatMessageAsy().execute();
	}


	@Override
	public void onClick(View v){
		switch(v.getId()){
			// 新建朋友，发起聊天
			case R.id.head_text_right:
				// Starts the contact screen with request code 1; a result code of 1 from it
				// refetches friend requests in onActivityResult.
				if(CheckLogin.checkLogin(getActivity())) {
					startActivityForResult(new Intent(getActivity(),
							MaoYouQuanTongXunActivity.class), 1);
				}else{
					Toast.makeText(getActivity(), "您的账号已在其他设备登录，请重新登录!", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			default:
				break;
		}
	}

	public void exit() {
		// Two back presses within 2000 ms exit. For example, a press at 10000 with exitTime 0
		// differs by 10000, so it shows the hint and stores 10000. A press at 11500 differs by
		// 1500, so it finishes the activity and ends the process. A press at 12500 would differ by
		// 2500 and only show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getActivity(), "再按一次退出猫巢", Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else{
			getActivity().finish();
			System.exit(0);
		}
	}

	/**
	 * The same instance must be passed to register in onResume and unregister in onPause, or the
	 * unregister call would not match the registered handler.
	 */
	private myMsgHandler msgHandler = new myMsgHandler();

	@Override
	public void onResume() {
		super.onResume();
		AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class,
				msgHandler);
		AVAnalytics.onFragmentStart("猫友圈——消息");
		// Without a connection, the lists keep whatever the last refresh loaded.
		if (NetworkConnect.isConnect(getActivity())) {
			refresh();
		}

		//重写返回键
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					exit();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("猫友圈——消息");
		// With the handler unregistered, messages that arrive while the fragment is paused do not
		// update rooms here.
		AVIMMessageManager.unregisterMessageHandler(
				AVIMTypedMessage.class, msgHandler);
	}

	/**
	 * Registered for AVIMTypedMessage, so the cast in onMessage receives typed messages from this
	 * registration.
	 */
	class myMsgHandler extends AVIMMessageHandler {
		@Override
		public void onMessage(AVIMMessage msgList,
				AVIMConversation conversation, AVIMClient client) {
			super.onMessage(msgList, conversation, client);
			// The conversation id is recorded in the local table before the in-memory room is
			// updated. The room's last message and unread count are changed at once. The refresh
			// started afterwards then reloads rooms from the conversation manager and replaces
			// these in-memory edits when it finishes.
			roomsTable.insertRoom(msgList.getConversationId());
			if (rooms != null) {
				for(Room m:rooms){
					if (m.getConversation().getConversationId()
							.equals(conversation.getConversationId())) {
						LogUtil.log.e("m.getUnreadCount", m.getUnreadCount() + "");
						m.setLastMessage((AVIMTypedMessage) msgList);
						LogUtil.log.e("m.getUnreadCount", m.getUnreadCount() + "");
						m.setUnreadCount(m.getUnreadCount() + 1);
						LogUtil.log.e("m.getUnreadCount", m.getUnreadCount() + "");
					}
				}
			}
			refresh();
		}

		@Override
		public void onMessageReceipt(AVIMMessage msgList,
				AVIMConversation conversation, AVIMClient client) {
			super.onMessageReceipt(msgList, conversation, client);
		}
	}

	/**
	 * 群异步
	 */
	private class ChatMessageAsy extends AsyncTask<Void, Void, String> {

		/**
		 * Stays null if the server response is null or the room lookup throws first; onPostExecute
		 * then keeps the previous rooms.
		 */
		private List<Room> newRooms;

		/**
		 * Any non-null server response returns "success", even when the room lookup throws
		 * AVException or InterruptedException. A JSONException while reading data.group returns
		 * null, so onPostExecute changes nothing. The fragment's myGroups field is replaced here
		 * on the background thread.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String url = ServicePath.HEADURL;
				String result = HTTPTools.DatebyparamsGet(url
						+ "member/message?token=" + App.getInstance().getToken());

				if (result != null) {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONObject("data")
							.getJSONArray("group");
					myGroups = JsonTools.parseGroup(array);
					List<String> convIds = new ArrayList<String>();
					for (myGroup p : myGroups) {
						convIds.add(p.getConvid());
					}
					try {
						// After this loop, newRooms holds only one-to-one conversations. Rooms
						// without a last message are dropped. Group rooms are also dropped, after
						// copying their summary, time and unread count into the myGroup with the
						// same convid.
						newRooms = conversationManager.findAndCacheRooms();
						Iterator<Room> iter = newRooms.iterator();
						while (iter.hasNext()) {
							Room m = iter.next();
							if(m.getLastMessage() == null) {
								iter.remove();
								continue;
							}
							// Each group room is matched to a myGroup by convid, and its last
							// message becomes a summary: the text for text messages, a bracketed
							// label for the other handled type codes, or an empty string for any
							// other code. The summary, the formatted timestamp and the unread
							// count are copied into that myGroup.
							if (ConversationHelper.typeOfConversation(
									m.getConversation()) == ConversationType.Group) {
								for (myGroup g : myGroups) {
									if (g.getConvid().equals(m.getConvid())) {
										String tempMsg = "";
										if (m.getLastMessage() != null) {
											// 按消息类型生成摘要
											if (m.getLastMessage()
													.getMessageType() == -1) {
												AVIMTextMessage avimTextMessage = (AVIMTextMessage) m
														.getLastMessage();
												tempMsg = avimTextMessage.getText();
											} else if (m.getLastMessage()
													.getMessageType() == -2) {
												tempMsg = "[图片]";
											} else if (m.getLastMessage().getMessageType() == -3) {
												tempMsg = "[录音]";
											} else if (m.getLastMessage().getMessageType() == -5) {
												tempMsg = "[位置]";
											} else if (m.getLastMessage().getMessageType() == -4) {
												tempMsg = "[视频]";
											} else if (m.getLastMessage().getMessageType() == -6) {
												tempMsg = "[文件]";
											}
											g.setTime(TimeUtils
													.millisecs2DateString(m.getLastMessage().getTimestamp()));
										}
										g.setRecentMsg(tempMsg);
										g.setUnRead(m.getUnreadCount());
									}
								}
								// Group rooms are removed whether or not any myGroup matched, so
								// they never appear in the one-to-one list.
								iter.remove();
							}
						}
					} catch (AVException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return "success";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				groupadapter.setMyGroups(myGroups);
				groupadapter.notifyDataSetChanged();
				if (newRooms != null) {
					rooms = newRooms;
				}
				adapter.setDatas(rooms);
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * 群列表
	 */
	private class groupAdapter extends BaseAdapter {

		// Fields
		private List<myGroup> myGroups;
		/**
		 * Kept so getView can pass it to EmotionUtils.replace when the recent-message summary is
		 * built.
		 */
		private Context context;
		private LayoutInflater inflater;

		// Constructors
		public groupAdapter(List<myGroup> myGroup, Context context) {
			this.myGroups = myGroup;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public List<myGroup> getMyGroups() {
			return myGroups;
		}

		public void setMyGroups(List<myGroup> myGroups) {
			this.myGroups = myGroups;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public LayoutInflater getInflater() {
			return inflater;
		}

		public void setInflater(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// Reads the list's size directly, so any list given to the constructor or to
			// setMyGroups must not be null.
			return myGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return myGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, so ids are not stable when the list is
			// replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myGroup group = myGroups.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.conversation_item, parent, false);
			}
			TextView unReadView = (TextView) convertView
					.findViewById(R.id.recent_unread);
			TextView nameView = (TextView) convertView
					.findViewById(R.id.recent_time_text);
			SmartImageView2 avatarView = (SmartImageView2) convertView
					.findViewById(R.id.iv_recent_avatar);
			TextView recentMsgView = (TextView) convertView
					.findViewById(R.id.recent_msg_text);
			TextView timeView = (TextView) convertView
					.findViewById(R.id.recent_teim_text);
			ImageView identificate_type = (ImageView) convertView
					.findViewById(R.id.identificate_type);

			// 显示认证类型
			if ("N".equals(group.getIdentificate_type())){
				// 未认证
				identificate_type.setVisibility(View.GONE);
			}else if ("B".equals(group.getIdentificate_type())){
				// 企业认证
				identificate_type.setVisibility(View.VISIBLE);
				identificate_type.setBackgroundResource(R.drawable.v_company);
			}else if ("P".equals(group.getIdentificate_type())){
				// 个人认证
				identificate_type.setVisibility(View.VISIBLE);
				identificate_type.setBackgroundResource(R.drawable.v_personal);
			}

			nameView.setText(group.getName());
			avatarView.setImageUrl(group.getAvatar());
			// A count of 0 or less hides the unread view; for example, 3 shows "3".
			if (group.getUnRead() > 0) {
				unReadView.setVisibility(View.VISIBLE);
				unReadView.setText(String.valueOf(group.getUnRead()));
			} else {
				unReadView.setVisibility(View.GONE);
			}
			// A null summary shows as empty text; otherwise, emotion codes in it are replaced
			// before display.
			if (group.getRecentMsg() != null) {
				CharSequence spannableString = EmotionUtils.replace(context,
						group.getRecentMsg());
				recentMsgView.setText(spannableString);
			} else {
				recentMsgView.setText("");
			}
			timeView.setText(group.getTime());
			return convertView;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, and
	 * that is where handleMessage runs.
	 */
	Handler nHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null list from the parser leaves the badge unchanged.
				if (friends_to_be_confirmed == null)
					return;
				fdbdata = fdb.findAll(User.class);
				// 判断是否有消息以及消息条数
				int num = 0;
				boolean hasAddRequest = false;
				// The badge count is the server's pending list size minus the number of Users
				// stored locally. For example, 5 pending and 2 stored gives 3. If the local count
				// is equal or larger, num is 0 or negative and the badge is hidden.
				num = friends_to_be_confirmed.size() - fdbdata.size();

				setAddRequeshtTipsAndListView(hasAddRequest, num);
				break;

			default:
				break;
			}
		}
	};
}
