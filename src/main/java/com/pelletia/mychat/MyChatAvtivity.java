/*
 * Runs a chat screen for one conversation from the AVIM client library, for either a single or a
 * group chat. onCreate builds the views and reads the "type" extra. It then looks up the
 * conversation and queries its latest 20 messages, and the query callback runs initSingle or
 * initGroup to bind the list adapters. For groups, the getStarId task fetches a star peer id over
 * HTTP and splits the loaded messages into messages and starMessages, each shown in its own list.
 * Sending, receiving through myMsgHandler and pull-to-refresh all change these two lists and then
 * refresh them through finishSend.
 */
package com.pelletia.mychat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.base.App;
import com.pelletia.chat.adapter.EmotionGridAdapter;
import com.pelletia.chat.adapter.EmotionPagerAdapter;
import com.pelletia.chat.ui.view.EmotionEditText;
import com.pelletia.view.XListView;
import com.pelletia.chat.util.EmotionUtils;
import com.pelletia.chat.util.Logger;
import com.pelletia.chat.util.PathUtils;
import com.pelletia.chat.util.PhotoUtil;
import com.pelletia.utils.PixelUtil;
import com.pelletia.chat.util.SimpleTextWatcher;
import com.pelletia.entity.TongXun;
import com.pelletia.maochao.R;
import com.pelletia.utils.CheckLogin;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.NetworkConnect;
import com.pelletia.utils.Photo;
import com.pelletia.maochao.utils.ServicePath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话界面
 * 
 */
public class MyChatAvtivity extends BaseActivity implements View.OnClickListener{
	public static final int FIRST_PAGE_SIZE = 15;

	/**
	 * Holds the intent extra "type". Only "single" and "group" lead to adapter setup in
	 * loadMessagesWhenInit; any other value leaves the lists unbound and the send button
	 * unclickable.
	 */
	private String type = "";

	/**
	 * Fetched from the client in initData by conversationId; every query and send in this screen
	 * goes through it.
	 */
	private AVIMConversation conversation;

	// 限定对话是单聊还是群聊
	protected ConversationType conversationType;

	// 用于获取服务器传来的conversationId，
	private String peerId ="";
	/**
	 * Read from the intent in initData. myMsgHandler compares incoming messages against it and
	 * drops those from other conversations.
	 */
	private String conversationId ="";
	
	//用于建群聊时的群聊名字
	private String conversationName = "";
	
	// 当前用户的IM客户端
	private AVIMClient avimClient = App.getIMClient();
	//是否正在加载消息
	private AtomicBoolean isLoadingMessages = new AtomicBoolean(false);
	
	private TextView headTitle;
	private ImageView headBtnLeft;
	/**
	 * Backs the main adapter. Older pages are put in front, while local sends and received
	 * messages are appended at the end. In group chats, messages whose sender equals starpeerId
	 * are kept out of it.
	 */
	private List<AVIMTypedMessage> messages = new ArrayList<AVIMTypedMessage>();
	/**
	 * Backs starMsgAdapter and holds only messages whose sender equals starpeerId; it is filled
	 * only in group chats.
	 */
	private List<AVIMTypedMessage> starMessages = new ArrayList<AVIMTypedMessage>();
	
	private EmotionEditText editText;
	private View sendBtn;
	private View turnToAudioBtn;
	private View showEmotionBtn;
	private View addCameraBtn;
	private View addImageBtn;
	private View showAddBtn;
	private View chatAddLayout;
	private View chatEmotionLayout;
	private ViewPager emotionPager;
	private View chatTextLayout;
	private View chatAudioLayout;
	/**
	 * Main message list. Pulling down on it calls loadMoreMsg to fetch older messages.
	 */
	private XListView xListView;
	
	/**
	 * Second list for the star peer's messages; it is made visible in initView only when type is
	 * "group".
	 */
	private XListView starListView;
	private ChatMessageAdapter starMsgAdapter;
	
	/**
	 * Both hidden icons are resized to 15dp square in initView. hidden2 is shown while the star
	 * panel is collapsed.
	 */
	private ImageView hidden;
	private TextView textViewStar;
	private RelativeLayout starlayout;

	private TextView textViewStar2;
	private ImageView hidden2;
	
	private ChatMessageAdapter adapter;

	/**
	 * Loaded only in initGroup, so it stays null in single chats and the textView_star click then
	 * does nothing.
	 */
	private Animation scaleAnimation;
	private Animation scaleAnimation2;
	
	/**
	 * Request codes that onActivityResult matches to choose between gallery and camera handling.
	 */
	private static final int IMAGE_REQUEST = 0;
	private static final int TAKE_CAMERA_REQUEST = 2;

	/**
	 * Assigned near the end of initData. onDestroy uses it again to clear this conversation's
	 * unread count.
	 */
	private RoomsTable roomsTable;

	/**
	 * Fixed temp file path that the camera writes into through EXTRA_OUTPUT and that is later sent
	 * as-is. It is reused for every capture.
	 */
	private String localCameraPath = PathUtils.getTmpPath();
	/**
	 * Passed to image sends; both outcomes just refresh the lists.
	 */
	private SendCallback sendCallback = new DefaultSendCallback();
	/**
	 * A single instance, so the unregister call in onDestroy removes the same handler that
	 * onCreate registered.
	 */
	private myMsgHandler msgHandler = new myMsgHandler();
	private TongXun user;
	/**
	 * Written on the getStarId background thread and read on the UI thread. It stays empty until
	 * that task parses the server reply, so until then no real sender matches it.
	 */
	private volatile String starpeerId = "" ;
	/**
	 * Only RESULT_OK results are handled, so a cancelled pick or capture sends nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case IMAGE_REQUEST:
					Toast.makeText(MyChatAvtivity.this, "选择照片", Toast.LENGTH_SHORT).show();
					Uri uri = data.getData();
					String localSelectPath = null;
					// API 19 and later can return document URIs, which Photo.getPath resolves.
					// Older versions read the MediaStore DATA column through
					// parsePathByReturnData.
					int sysVersion = Integer.parseInt(Build.VERSION.SDK);
					if (sysVersion >= 19) {
						localSelectPath = Photo.getPath(this, uri);
					} else {
						localSelectPath = parsePathByReturnData(data);
					}
					sendImageByPath(localSelectPath);
					break;
				case TAKE_CAMERA_REQUEST:
					Toast.makeText(MyChatAvtivity.this, "拍照", Toast.LENGTH_SHORT).show();
					// The camera was told to write to localCameraPath, so that file is sent rather
					// than anything from data.
					sendImageByPath(localCameraPath);
					break;
			}
		}
	}

	/**
	 * initView must run before initData: initData uses sendBtn, emotionPager and xListView, and
	 * the query callback it starts reads the type field that initView sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		this.setContentView(R.layout.chat_layout);
		// Puts the current user into CacheService before any messages are loaded and shown.
		CacheService.registerUserCache(TongXun.curUser());
		// 注册事件处理
		AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, msgHandler);

		clearNotification();

		//使用getIntent().getStringExtra("type")判断单聊还是群聊
		initView();
		
		
		//获取聊天信息，初始化适配器，设置上拉下拉等
		initData();
	}
	
	
	/**
	 * Clears the unread count once more on leaving, and unregisters the handler so incoming
	 * messages stop reaching this activity.
	 */
	@Override
	protected void onDestroy() 	{
		super.onDestroy();
		roomsTable.clearUnread(this.conversation.getConversationId());
		AVIMMessageManager.unregisterMessageHandler(AVIMTypedMessage.class, msgHandler);
	}
	
	/**
	 * 获取聊天信息，初始化适配器，设置上拉下拉事件等
	 */
	private void initData(){
		

		// 接收页面传过来的conversation相关属性
		sendBtn.setClickable(false);
		// sendBtn was made unclickable just above. Only initSingle or getStarId's onPostExecute
		// make it clickable again, at the point an adapter exists.
		conversationId = getIntent().getStringExtra("conversationId");
		// Gets the conversation object from the client by id; conversationType is derived from it.
		conversation = avimClient.getConversation(conversationId);
		// 首先设置conversationType的值
		conversationType = ConversationHelper.typeOfConversation(conversation);
		
		initEmotionPager();
		// Asynchronous: list binding and the single or group setup happen later, in the query
		// callback.
		loadMessagesWhenInit();
		
		// Pull-down loads an older page into the main list; load-more at the bottom does nothing.
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadMoreMsg();
			}
			@Override
			public void onLoadMore() {
			}
		});
		
		// Marks the conversation as read on entry and records its id in the rooms table.
		roomsTable = RoomsTable.getCurrentUserInstance();
		roomsTable.clearUnread(conversation.getConversationId());
		roomsTable.insertRoom(conversationId);
	}
	
	/**
	 * 初始化单聊consersation
	 */
	private void initSingle(){
	    // Binds the main adapter over messages, which already holds the first 20 loaded messages.
	    bindAdapterToListView(conversationType);
	    
		//从缓存中拿对方数据
	    peerId = getIntent().getStringExtra("peerId");
		// The peer's profile comes only from the cache, keyed by the "peerId" extra; its nickname
		// becomes the title.
		user = CacheService.lookupUser(peerId);
		headTitle.setText(user.getNickname());
		sendBtn.setClickable(true);
		// Refreshes the new adapter and scrolls to the newest message (it also clears the input).
		finishSend();
	}
	
	/**
	 * 初始化consersation群聊
	 */
	private void initGroup(){

		textViewStar.setOnClickListener(this);
		// Pull-down on the star list loads older messages and keeps only the star peer's.
		starListView.setPullRefreshEnable(true);
		starListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadMoreMsgForSart();
			}
			@Override
			public void onLoadMore() {
			}
		});
		
		// Collapse and expand animations for the star panel, used by the textView_star and
		// textView_star_2 clicks. getStarId, started next, finishes group setup asynchronously.
		scaleAnimation = AnimationUtils.loadAnimation(this,R.anim.group_chat);
		scaleAnimation2 = AnimationUtils.loadAnimation(this,R.anim.group_chat2);
		//拿群星的信息
		new getStarId().execute();
	}
	
	private void clearNotification(){
		NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nmgr.cancel(99);
	}

	/**
	 * 初始化listview以及与点击相关的view
	 */
	private void initView() {
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		headBtnLeft.setBackgroundResource(R.drawable.back);
		headTitle = (TextView) findViewById(R.id.head_title);

		editText = (EmotionEditText) findViewById(R.id.textEdit);
		sendBtn = findViewById(R.id.sendBtn);
		
		turnToAudioBtn = findViewById(R.id.turnToAudioBtn);
		showAddBtn = findViewById(R.id.showAddBtn);
		chatAddLayout = findViewById(R.id.chatAddLayout);
		chatEmotionLayout = findViewById(R.id.chatEmotionLayout);
		chatTextLayout = findViewById(R.id.chatTextLayout);

		xListView = (XListView) findViewById(R.id.listview);
		addImageBtn = findViewById(R.id.addImageBtn);
		emotionPager = (ViewPager) findViewById(R.id.emotionPager);
		showEmotionBtn = findViewById(R.id.showEmotionBtn);
		this.chatAudioLayout = findViewById(R.id.chatRecordLayout);
		this.addCameraBtn = findViewById(R.id.addCameraBtn);

		starListView = (XListView) findViewById(R.id.star_listview);
		textViewStar = (TextView)findViewById(R.id.textView_star);
		textViewStar2 = (TextView)findViewById(R.id.textView_star_2);
		starlayout = (RelativeLayout)findViewById(R.id.star_layout);


		hidden2 = (ImageView)findViewById(R.id.hidden2);
		hidden = (ImageView)findViewById(R.id.hidden);

		// Fixes both hidden icons at 15dp square, converted to pixels for the device.
		ViewGroup.LayoutParams params= hidden.getLayoutParams();
		params.height= PixelUtil.dp2px(15);
		params.width=PixelUtil.dp2px(15);
		hidden.setLayoutParams(params);

		ViewGroup.LayoutParams params2= hidden2.getLayoutParams();
		params2.height=PixelUtil.dp2px(15);
		params2.width=PixelUtil.dp2px(15);
		hidden2.setLayoutParams(params2);

		// Read here; the initial message query callback branches on this value.
		type =getIntent().getStringExtra("type");
	
		//建群聊，特殊处理
		if("group".equals(type)){
			// In groups, the title and both star panel headers show the conversation name. The
			// star panel starts expanded.
			conversationName = getIntent().getStringExtra("conversationName");
			headTitle.setText(conversationName);

			textViewStar2.setText(conversationName);
			textViewStar.setText(conversationName);
			textViewStar.setVisibility(View.VISIBLE);

			starlayout.setVisibility(View.VISIBLE);
			starListView.setVisibility(View.VISIBLE);

		}

		// Listeners are attached in both modes. The star header handlers only matter in groups,
		// where those views are visible.
		textViewStar.setOnClickListener(this);
		textViewStar2.setOnClickListener(this);
		addCameraBtn.setOnClickListener(this);
		addImageBtn.setOnClickListener(this);
		headBtnLeft.setOnClickListener(this);
		showAddBtn.setOnClickListener(this);
		turnToAudioBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		showEmotionBtn.setOnClickListener(this);
		editText.setOnClickListener(this);


		// Starts with the send button shown and the audio button hidden; the text watcher keeps
		// that state.
		showSendBtn();
		setEditTextChangeListener();

		
	}

	/**
	 * Builds exactly two emotion pages, one grid each.
	 */
	private void initEmotionPager() {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < 2; ++i) {
			views.add(getEmotionGridView(i));
		}
		EmotionPagerAdapter pagerAdapter = new EmotionPagerAdapter(views);
		emotionPager.setAdapter(pagerAdapter);
	}

	/**
	 * Page 0 uses emotionTexts1 and every other position uses emotionTexts2. A click inserts the
	 * mapped code at the cursor.
	 */
	private View getEmotionGridView(int pos) {
		GridView gridview = (GridView) LayoutInflater.from(ctx).inflate(R.layout.chat_emotion_gridview,
				null).findViewById(R.id.gridview);
		EmotionGridAdapter emotionGridAdapter = new EmotionGridAdapter(ctx);
		List<String> pageEmotions;
		if (pos == 0) {
			pageEmotions = EmotionUtils.emotionTexts1;
		} else {
			pageEmotions = EmotionUtils.emotionTexts2;
		}

		emotionGridAdapter.setDatas(pageEmotions);
		gridview.setAdapter(emotionGridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String emotionText = (String) parent.getAdapter().getItem(
						position);
				// The grid item text is only a key; myemojiCodes3 gives the string that is
				// actually inserted.
				String emotionText1 = EmotionUtils.myemojiCodes3.get(emotionText);
				int start = editText.getSelectionStart();

				// Replaces the current selection with the code and resets the whole text. For
				// example, "hello" with the cursor at 5 and a 2-character code becomes "hello"
				// plus the code.
				StringBuffer sb = new StringBuffer(editText.getText());
				sb.replace(editText.getSelectionStart(), editText.getSelectionEnd(), emotionText1);
				editText.setText(sb.toString());

				// setText moves the cursor, so it is put back after the inserted code. In the
				// example it goes to 5 + 2 = 7.
				CharSequence info = editText.getText();
				if (info instanceof Spannable) {
					Spannable spanText = (Spannable) info;
					Selection.setSelection(spanText, start + emotionText1.length());
				}
			}
		});
		return gridview;
	}

	/**
	 * Queries the latest 20 messages and casts each one to AVIMTypedMessage. On error it only
	 * logs, so neither setup path runs and send stays disabled.
	 */
	private void loadMessagesWhenInit() {
		this.conversation.queryMessages(20, new AVIMMessagesQueryCallback() {
			@Override
			public void done(List<AVIMMessage> list, AVException e) {
				if (e==null) {

					if (list != null && list.size() > 0) {
						for (AVIMMessage m : list) {
							messages.add((AVIMTypedMessage) m);
						}
					}

					if ("single".equals(type)){
						initSingle();
					}else if ("group".equals(type)){
						initGroup();
					}

				} else {
					Log.i("TAG",e.toString());
				}
			}
		});
	}

	/**
	 * Fetches 50 messages older than the oldest star message, using its id and timestamp as the
	 * anchor, or the latest 50 when the star list is empty. Unknown senders are cached. The new
	 * page is put in front of the old list, and all non-star messages are then removed. For
	 * example, if 50 messages come back and 3 are from the star peer, only those 3 are added.
	 */
	private void loadMoreMsgForSart() {
		AVIMMessagesQueryCallback messagesQueryCallback = new AVIMMessagesQueryCallback() {
			@Override
			public void done(List<AVIMMessage> list, AVException e) {
				if(e == null){
					// The "no more data" toast depends on the raw page size, not on how many star
					// messages survive the filter.
					if(list.size() > 0){
						//Iterator遍历缓存本次查询出聊子的数据
						for (Iterator iterator = list.iterator(); iterator.hasNext();) {
							AVIMMessage m = (AVIMMessage) iterator.next();

							if (CacheService.lookupUser(m.getFrom()) == null) {
								TongXun user = CacheService.findUser(m.getFrom());
								CacheService.registerUserCache(user);
							}
						}


						// Swaps in a fresh list so the new page can go first and the existing
						// messages follow it.
						List<AVIMTypedMessage> tempMessages =new ArrayList<AVIMTypedMessage>();
						tempMessages = starMessages;
						starMessages = new ArrayList<AVIMTypedMessage>();

						//把刚刚查询出来的数据添加进starMessages
						for (Iterator iterator = list.iterator(); iterator.hasNext();) {
							AVIMMessage m = (AVIMMessage) iterator.next();
							starMessages.add((AVIMTypedMessage) m);
						}

						//再把原有的数据添加到starMessages后面
						for (Iterator iterator = tempMessages.iterator(); iterator.hasNext();) {
							AVIMTypedMessage m = (AVIMTypedMessage) iterator.next();
							starMessages.add(m);
						}

						//Iterator遍历starMessages，remove非群星的聊天信息
						for (Iterator iterator = starMessages.iterator(); iterator.hasNext();) {
							AVIMTypedMessage m = (AVIMTypedMessage) iterator.next();
							if(! starpeerId .equals(m.getFrom())){
								iterator.remove();
							}
						}

						//把调整后输的ArrayList添加进适配器
						starMsgAdapter.setDatas(starMessages);
						starMsgAdapter.notifyDataSetChanged();

					}else {
						Toast.makeText(com.pelletia.mychat.MyChatAvtivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on both success and error, so the refresh spinner always stops.
				starListView.stopRefresh();
			}
		};
		// Anchors on the first element, which is the oldest message shown in the star list.
		if(starMessages.size() > 0){
			conversation.queryMessages(starMessages.get(0).getMessageId(), starMessages.get(0).getTimestamp(), 50, messagesQueryCallback);
		}else {
			conversation.queryMessages(50, messagesQueryCallback);
		}
	}


	/**
	 * Same paging as the star variant, but 20 at a time and anchored on messages. It removes the
	 * star peer's messages so they stay only in the star list.
	 */
	private void loadMoreMsg() {
		AVIMMessagesQueryCallback messagesQueryCallback = new AVIMMessagesQueryCallback() {
			@Override
			public void done(List<AVIMMessage> list, AVException e) {
				if(e == null){
					if(list.size() > 0){
						//Iterator遍历缓存本次查询出聊子的数据
						for (Iterator iterator = list.iterator(); iterator.hasNext();) {
							AVIMMessage m = (AVIMMessage) iterator.next();

							if (CacheService.lookupUser(m.getFrom()) == null) {
								TongXun user = CacheService.findUser(m.getFrom());
								CacheService.registerUserCache(user);
							}
						}


						// The list is rebuilt as the new page followed by the old messages, which
						// keeps older messages at the top.
						List<AVIMTypedMessage> tempMessages =new ArrayList<AVIMTypedMessage>();
						tempMessages = messages;
						messages = new ArrayList<AVIMTypedMessage>();

						//把刚刚查询出来的数据添加进messages
						for (Iterator iterator = list.iterator(); iterator.hasNext();) {
							AVIMMessage m = (AVIMMessage) iterator.next();
							messages.add((AVIMTypedMessage) m);
						}

						//再把原有的数据添加到messages后面
						for (Iterator iterator = tempMessages.iterator(); iterator.hasNext();) {
							AVIMTypedMessage m = (AVIMTypedMessage) iterator.next();
							messages.add(m);
						}

						//Iterator遍历messages，remove群星的聊天信息
						for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
							AVIMTypedMessage m = (AVIMTypedMessage) iterator.next();
							if(starpeerId .equals(m.getFrom())){
								iterator.remove();
							}
						}

						//把调整后输的ArrayList添加进适配器
						adapter.setDatas(messages);
						adapter.notifyDataSetChanged();

					}else {
						Toast.makeText(com.pelletia.mychat.MyChatAvtivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}
				xListView.stopRefresh();
			}
		};
		if(messages.size() > 0){
			conversation.queryMessages(messages.get(0).getMessageId(), messages.get(0).getTimestamp(), 20, messagesQueryCallback);
		}else {
			conversation.queryMessages(20, messagesQueryCallback);
		}
	}

	/**
	 * Enables and shows send once the text is non-empty. Emptying the field does not disable it;
	 * the send click handler checks the length itself.
	 */
	public void setEditTextChangeListener() {
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					sendBtn.setEnabled(true);
					showSendBtn();
				}
				super.onTextChanged(s, start, before, count);
			}
		});
	}

	private void showSendBtn() {
		sendBtn.setVisibility(View.VISIBLE);
		turnToAudioBtn.setVisibility(View.GONE);
	}

	/**
	 * Toggles the add panel. When opening it, the emotion panel and keyboard are hidden first, so
	 * only one bottom panel is visible.
	 */
	private void toggleBottomAddLayout() {
		if (chatAddLayout.getVisibility() == View.VISIBLE) {
			hideAddLayout();
		} else {
			// hide emotion layout first.
			chatEmotionLayout.setVisibility(View.GONE);
			hideSoftInputView();
			showAddLayout();
		}
	}

	// 打开相册选择图片
	public void selectImageFromLocal() {
		// The picked image returns through onActivityResult with IMAGE_REQUEST.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_REQUEST);
	}
	
	// 打开相机拍摄照片
	public void selectImageFromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture is written straight to localCameraPath, overwriting any earlier capture.
		Uri imageUri = Uri.fromFile(new File(localCameraPath));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_CAMERA_REQUEST);
	}

	private void showAddLayout() {
		chatAddLayout.setVisibility(View.VISIBLE);
	}

	private void hideAddLayout() {
		chatAddLayout.setVisibility(View.GONE);
	}

	private void hideBottomLayoutAndScrollToLast() {
		hideBottomLayout();
		scrollToLast();
	}

	private void hideBottomLayout() {
		hideAddLayout();
		chatEmotionLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 聊天listview滚动到最后一条信息
	 */
	public void scrollToLast(){
		Logger.d("scrollToLast");
		xListView.setSelection(xListView.getCount() - 1);
	}

	/**
	 * When opening the emotion panel, it also hides the add panel and keyboard and makes sure the
	 * text layout rather than the audio layout is visible.
	 */
	private void toggleEmotionLayout() {
		if (chatEmotionLayout.getVisibility() == View.VISIBLE) {
			chatEmotionLayout.setVisibility(View.GONE);
		} else {
			chatEmotionLayout.setVisibility(View.VISIBLE);
			hideAddLayout();
			showTextLayout();
			hideSoftInputView();
		}
	}
	
	/**
	 * Called after each local append, each send callback, incoming message and receipt. It clears
	 * the input, then returns early while no adapter is bound. Otherwise it refreshes the main
	 * list, plus the star list in group chats, and scrolls to the end.
	 */
	private void finishSend(){
		editText.setText(null);
		if (adapter == null) return;
		adapter.notifyDataSetChanged();
		if (conversationType == ConversationType.Group){
			starMsgAdapter.notifyDataSetChanged();
			starListView.setSelection(starListView.getCount() - 1);
		}
		
		Log.i("spq",messages.size()+"");
		scrollToLast();
	}

	private void showTextLayout() {
		chatTextLayout.setVisibility(View.VISIBLE);
		chatAudioLayout.setVisibility(View.GONE);
	}

	/**
	 * Requires a valid login, otherwise it shows a toast and opens LoginActivity. The image is
	 * compressed to a new uuid-named file, appended locally (to the star list when the current
	 * user is the star peer in a group) and shown before sending starts.
	 */
	private void sendImageByPath(String localSelectPath) {
		if (CheckLogin.checkLogin(this))
		{
			hideBottomLayoutAndScrollToLast();
			String objectId = com.pelletia.chat.util.Utils.uuid();
			String newPath = PathUtils.getChatFilePath(objectId);
			PhotoUtil.compressImage(localSelectPath, newPath);
			try {

				AVIMImageMessage imageMsg = new AVIMImageMessage(newPath);
				if (conversationType == ConversationType.Group){
					if (TongXun.curUser().getPeerID().equals(starpeerId)){
						starMessages.add(imageMsg);
					}else {
						messages.add(imageMsg);
					}
				}else {
					messages.add(imageMsg);
				}
				finishSend();
				// The compressed copy, not the original, is what gets sent and later renamed.
				sendMsg(imageMsg, newPath, sendCallback);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		} else
		{
			Toast.makeText(this, "您的账号已在其他设备登录，请重新登录!", Toast.LENGTH_SHORT).show();
			MyChatAvtivity.this.startActivity(new Intent(MyChatAvtivity.this, LoginActivity.class));
		}

	}
	
	/**
	 * After a successful send, the compressed file is renamed from its uuid path to the path built
	 * from the message id. The callback then runs with the error or the message.
	 */
	private void sendMsg(final AVIMTypedMessage msg, final String originPath, final SendCallback callback) {
		// 17：需要回执的消息
		this.conversation.sendMessage(msg, 17, new AVIMConversationCallback() {
			@Override
			public void done(AVException e) {
				if (e == null && originPath != null) {
					File tmpFile = new File(originPath);
					File newFile = new File(PathUtils.getChatFilePath(msg.getMessageId()));
					boolean result = tmpFile.renameTo(newFile);

					if (result == false) {
						// Thrown inside the send callback before the SendCallback is notified, so
						// a failed rename skips onSuccess.
						throw new IllegalStateException(
								"move file failed, can't use local cache");
					}
				}

				if (callback != null){
					if (e != null) {
						callback.onError(msg, e);
					} else {
						callback.onSuccess(msg);
					}
				}
			}
		});
	}

	/**
	 * Sends text with default options and appends the message locally at once, so it appears
	 * before the result arrives. finishSend runs right away and again on success; failure only
	 * shows a toast.
	 */
	private void sendMsg(String content) {
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(content);
		this.conversation.sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVException e) {
				if (e != null) {
					Toast.makeText(MyChatAvtivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				} else {
					finishSend();
				}
			}
		});
		
		// Same routing as images: in groups, the current user's own text goes to the star list
		// only when they are the star peer.
		if (conversationType == ConversationType.Single){
			messages.add(message);
		}else {
			if(TongXun.curUser().getPeerID().equals(starpeerId)) {
				starMessages.add(message);
			}else{
				messages.add(message);
			}
		}
		
		
		finishSend();
	}

	/**
	 * Creates a new adapter over messages each time it is called, from initSingle or getStarId.
	 * Only image clicks do anything: they open the browser with the local file path and remote
	 * URL.
	 */
	private void bindAdapterToListView(ConversationType conversationType) {
		adapter = new ChatMessageAdapter(messages, this, conversationType);
		adapter.setClickListener(new ChatMessageAdapter.ClickListener() {

			@Override
			public void onFailButtonClick(AVIMTypedMessage msg) {
				// TODO 发送失败再发一次
			}

			@Override
			public void onLocationViewClick(AVIMLocationMessage locMsg) {
				// TODO 进入一个地图界面
			}

			@Override
			public void onImageViewClick(AVIMImageMessage imageMsg) {
				// 进入图片查看界面
				ImageBrowserActivity.go(MyChatAvtivity.this, MessageHelper.getFilePath(imageMsg), imageMsg.getFileUrl());
			}
		});

		xListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		
		case R.id.head_btn_left:
			// 回退到原界面
			finish();
			break;
		case R.id.addImageBtn:
			selectImageFromLocal();
			break;
		case R.id.addCameraBtn:
			selectImageFromCamera();
			break;
		case R.id.textEdit:
			hideBottomLayoutAndScrollToLast();
			break;
		case R.id.sendBtn:
			// Needs non-empty text and a network connection; otherwise the click does nothing and
			// shows no message.
			if (this.editText.getText().length() != 0 && NetworkConnect.isConnect(this)) {
				// 发送文本消息
				if (CheckLogin.checkLogin(this)){
					sendMsg(this.editText.getText().toString());
				} else
				{
					Toast.makeText(this, "您的账号已在其他设备登录，请重新登录!", Toast.LENGTH_SHORT).show();
					MyChatAvtivity.this.startActivity(new Intent(MyChatAvtivity.this, LoginActivity.class));
				}

			}
			break;
		// Collapses the star panel. fillAfter keeps the final frame, and when the animation ends
		// the list and panel are hidden and the second header and hidden2 are shown.
		case R.id.textView_star:
			if(scaleAnimation != null){
				scaleAnimation.setFillAfter(true);
				starlayout.startAnimation(scaleAnimation);

				scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						starListView.setVisibility(View.GONE);
						starlayout.setVisibility(View.GONE);
						textViewStar2.setVisibility(View.VISIBLE);
						hidden2.setVisibility(View.VISIBLE);
					}
				});
			}
			break;

		// Expands the star panel: the views become visible immediately, then the animation plays.
		// textViewStar returns and hidden2 hides only when it ends.
		case R.id.textView_star_2:
			starlayout.setVisibility(View.VISIBLE);
			starListView.setVisibility(View.VISIBLE);
			textViewStar.setVisibility(View.GONE);
			textViewStar2.setVisibility(View.GONE);

			scaleAnimation2.setFillAfter(true);
			starlayout.startAnimation(scaleAnimation2);

			scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {


				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					textViewStar.setVisibility(View.VISIBLE);
					hidden2.setVisibility(View.GONE);
				}
			});

			break;
		case R.id.showAddBtn:
			// Hides the keyboard before toggling, so it does not cover the bottom panel.
			MyChatAvtivity.closeKeyboard(MyChatAvtivity.this);
			toggleBottomAddLayout();
			
			break;
		case R.id.showEmotionBtn:
			MyChatAvtivity.closeKeyboard(MyChatAvtivity.this);
			toggleEmotionLayout();
			
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard of whichever view has focus. With no focused view, getCurrentFocus
	 * returns null and the resulting exception is swallowed.
	 */
	public static void closeKeyboard(FragmentActivity fragmentActivity){

		InputMethodManager imm = (InputMethodManager) fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// 隐藏软键盘
			try {
				imm.hideSoftInputFromWindow(fragmentActivity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (NullPointerException e){

			}
		}
	}
	
	/**
	 * Outcome hook for image sends; sendMsg calls exactly one of the two methods after the send
	 * completes.
	 */
	public interface SendCallback {
		public void onError(AVIMTypedMessage msg, Exception e);

		public void onSuccess(AVIMTypedMessage msg);
	}


	/**
	 * Both outcomes only refresh; the failed message stays in the list.
	 */
	class DefaultSendCallback implements SendCallback {
		@Override
		public void onError(AVIMTypedMessage msg, Exception e) {
			finishSend();
		}

		@Override
		public void onSuccess(AVIMTypedMessage msg) {
			finishSend();
		}
	}
	
	 /**
	  * Ignores messages from other conversations. Messages from the current user's own peer id are
	  * not added again, because local sends already appended them. In group chats, the sender
	  * decides between the star list and the main list.
	  */
	 class myMsgHandler extends AVIMMessageHandler {
	        @Override
	        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	            super.onMessage(message, conversation, client);
	            if (!conversationId.equals(conversation.getConversationId())) return;
	            
	            if (conversationType == ConversationType.Single){
	            	
	            	if (message.getFrom().equals(TongXun.curUser().getPeerID())){
						
					}else {
						messages.add((AVIMTypedMessage) message);
					}
	            	
					finishSend();
	            	
	            }else {
	            	
	            	// Star peer messages refresh and scroll only the star list; everything else
	            	// goes to the main list.
	            	if(message.getFrom().equals(starpeerId)) {
	            		if (message.getFrom().equals(TongXun.curUser().getPeerID())){
							
						}else {
							starMessages.add((AVIMTypedMessage) message);
						}
						if (starMsgAdapter != null) starMsgAdapter.notifyDataSetChanged();
						starListView.setSelection(starListView.getCount() - 1);
					}else{

						if (message.getFrom().equals(TongXun.curUser().getPeerID())){
							
						}else {
							messages.add((AVIMTypedMessage) message);
						}
						if (adapter != null) adapter.notifyDataSetChanged();
						
						scrollToLast();
					}
				}


	        }
	        /**
	         * A receipt only triggers a refresh through finishSend.
	         */
	        @Override
	        public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	            super.onMessageReceipt(message, conversation, client);
	            
				finishSend();
	        }
	    }
	 
	/**
	 * Reads the file path from the DATA column of the first row that the content resolver returns.
	 * It returns null when data or its URI is null.
	 */
	private String parsePathByReturnData(Intent data) {
		String localSelectPath = null;
		if (data != null) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				Cursor cursor = getContentResolver().query(selectedImage, null,
								null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				localSelectPath = cursor.getString(columnIndex);
				cursor.close();
			}
		}
		return localSelectPath;
	}
	/**
	 * Runs after the initial load: it fetches the star peer id in the background, then finishes
	 * group setup on the UI thread.
	 */
	private class getStarId extends AsyncTask<Void,Void,String> {
		/**
		 * A copy made when the task is created, so the background loop does not iterate the list
		 * the UI thread keeps changing.
		 */
		private final List<AVIMTypedMessage> loaded = new ArrayList<AVIMTypedMessage>(messages);

		@Override
		protected String doInBackground(Void... params) {
			String url = ServicePath.HEADURL;
			// GET project/conv/{conversationId} with the app token appended as a query parameter.
			// A null reply leaves starpeerId empty.
			String data = HTTPTools.DatebyparamsGet(url + "project/conv/"+conversationId+"?token="+ App.getInstance().getToken());
				if (data != null) {
					try {
						JSONObject json = new JSONObject(data);
						// Reads data.star_peerid. If it is missing, a JSONException skips the
						// sender caching below.
						starpeerId = json.getJSONObject("data").getString("star_peerid");
						for (Iterator iterator = loaded.iterator(); iterator.hasNext();) {
							AVIMTypedMessage m = (AVIMTypedMessage) iterator.next();
							// Caches each uncached sender of the snapshot; lookups that return
							// null are not registered.
							if (CacheService.lookupUser(m.getFrom()) == null) {
								TongXun user = CacheService.findUser(m.getFrom());
								if (user != null) {
									CacheService.registerUserCache(user);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			//把群星的消息从messages移到starMessages
			if (starpeerId != null)
			{
				// Moves star peer messages from messages to starMessages in their existing order,
				// so each message is in only one list before both adapters are bound.
				for (Iterator iterator = messages.iterator(); iterator.hasNext(); )
				{
					AVIMTypedMessage m = (AVIMTypedMessage) iterator.next();
					if (starpeerId.equals(m.getFrom()))
					{
						starMessages.add(m);
						iterator.remove();
					}
				}
				// The send button becomes usable only now, once both lists have adapters.
				sendBtn.setClickable(true);
				bindAdapterToListView(conversationType);
				starMsgAdapter = new ChatMessageAdapter(starMessages, MyChatAvtivity.this, conversationType);
				starListView.setAdapter(starMsgAdapter);
				// Both lists start scrolled to their newest message.
				xListView.setSelection(xListView.getCount() - 1);
				starListView.setSelection(starListView.getCount() - 1);

				starMsgAdapter.setClickListener(new ChatMessageAdapter.ClickListener()
				{

					@Override
					public void onFailButtonClick(AVIMTypedMessage msg)
					{
						// TODO 发送失败再发一次
					}

					@Override
					public void onLocationViewClick(AVIMLocationMessage locMsg)
					{
						// TODO 进入一个地图界面
					}

					@Override
					public void onImageViewClick(AVIMImageMessage imageMsg)
					{
						// 进入图片查看界面
						ImageBrowserActivity.go(MyChatAvtivity.this, MessageHelper.getFilePath(imageMsg), imageMsg.getFileUrl());
					}
				});
			}
		}
	}
	
}
