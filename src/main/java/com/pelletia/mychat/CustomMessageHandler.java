package com.pelletia.mychat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.pelletia.base.App;
import com.pelletia.chat.util.EmotionUtils;
import com.pelletia.entity.TongXun;
import com.pelletia.maochao.R;

public class CustomMessageHandler extends AVIMMessageHandler {
	private TongXun user;
	private Context ctx = App.getInstance().getApplicationContext();
	// conversation 的类型，群聊OR单聊
	protected ConversationType conversationType;
	private RoomsTable roomsTable;

	@Override
	public void onMessage(final AVIMMessage message,
			final AVIMConversation conversation, AVIMClient arg2) {
		// Room bookkeeping runs for every message, including the current user's own, before the
		// sender check.
		roomsTable = RoomsTable.getCurrentUserInstance();
		roomsTable.insertRoom(message.getConversationId());
		roomsTable.increaseUnreadCount(message.getConversationId());
		// 判断是当前用户的消息,则不做提醒
		if (!(message.getFrom().equals(TongXun.curUser().getPeerID()))) {
			class findUserAsy extends AsyncTask<Void, Void, String> {
				private String PeerId;

				public findUserAsy(String peerId) {
					PeerId = peerId;
				}

				@Override
				protected String doInBackground(Void... params) {
					// Blocking lookup on a background thread; the result reaches onPostExecute
					// through the shared user field.
					user = CacheService.findUser(PeerId);
					return null;
				}

				@Override
				protected void onPostExecute(final String result) {
					super.onPostExecute(result);
					// No notification is shown when the sender could not be fetched.
					if (user != null) {
						CacheService.registerUserCache(user);
						// 下拉通知面板提醒消息通知
						NotificationManager manager = (NotificationManager) ctx
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// 设置图标, 提示消息，时间
						Notification mNotification = new Notification(
								R.drawable.android_icom, "猫巢", System.currentTimeMillis());
						// 设置标题, 内容
						CharSequence contentTitle = user.getNickname();
						CharSequence contentText = "";

						// -1 is text and -2 is image, the same as in RecentMessageAdapter; any
						// other type leaves the body empty.
						if (((AVIMTypedMessage) message).getMessageType() == -1) {
							AVIMTextMessage msg = new AVIMTextMessage();
							msg = (AVIMTextMessage) message;
							contentText = EmotionUtils.notify_replace(ctx,
									msg.getText());
						} else if (((AVIMTypedMessage) message).getMessageType() == -2) {
							contentText = "[图片]";
						}

						// 设置intent

						Intent notificationIntent = new Intent();
						notificationIntent.setClass(ctx, MyChatAvtivity.class);
						notificationIntent.putExtra("peerId", message.getFrom());
						notificationIntent.putExtra("conversationId",
								conversation.getConversationId());
						// 获取当前的会话类别，单聊or群聊
						conversationType = ConversationHelper
								.typeOfConversation(conversation);
						// Group chats also pass the conversation name to the chat screen.
						if (conversationType == ConversationType.fromInt(1)) {
							String groupName = ConversationHelper
									.nameOfConversation(conversation);
							notificationIntent.putExtra("conversationName", groupName);
							notificationIntent.putExtra("type", "group");
						} else if (conversationType == ConversationType.fromInt(0)) {
							notificationIntent.putExtra("type", "single");
						}

						// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification
						// overwrite the extras of the previous pending intent.
						PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
								notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

						mNotification = new Notification.Builder(ctx).setSmallIcon(mNotification.icon)
								.setTicker(mNotification.tickerText).setWhen(mNotification.when)
								.setContentTitle(contentTitle).setContentText(contentText)
								.setContentIntent(contentIntent).build();
						// 点击通知后自动消失
						mNotification.flags = Notification.FLAG_AUTO_CANCEL;
						// 添加声音提示
						mNotification.defaults = Notification.DEFAULT_SOUND;
						// Fixed id 99, so a new message replaces the previous notification instead
						// of stacking.
						manager.notify(99, mNotification);
					}
				}
			}
			new findUserAsy(message.getFrom()).execute();
		}
	}
}
