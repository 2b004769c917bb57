/*
 * Opens a one-to-one chat with a peer. goUserChat asks Utils.fetchConversationWithClientIds for
 * the single-type conversation that holds the peer. Only when a conversation comes back does it
 * start this activity, with the peer id, the conversation id and the type "single" as extras. The
 * chat screen itself is inherited from MyChatAvtivity.
 */
package com.pelletia.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.pelletia.mychat.MyChatAvtivity;
import com.pelletia.mychat.Utils;

import java.util.Arrays;

/**
 * 单聊界面（即 MyChatAvtivity）：找到或建立与对方的单聊会话后打开
 */
public class ChatActivity extends MyChatAvtivity {

	/** 对方须已在 CacheService 中（标题显示其昵称） */
	public static void goUserChat(final Context context, final String peerId) {
		// The fetch runs asynchronously, so goUserChat returns before the chat opens, and context
		// must still be able to start an activity when done is called.
		Utils.fetchConversationWithClientIds(Arrays.asList(peerId), Utils.getSingleType(),
				new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conversation, AVException e) {
						if (conversation != null) {
							Intent intent = new Intent(context, ChatActivity.class);
							intent.putExtra("peerId", peerId);
							intent.putExtra("conversationId", conversation.getConversationId());
							intent.putExtra("type", "single");
							context.startActivity(intent);
						} else if (e != null) {
							// String.valueOf turns a null message into the text "null"; when both
							// conversation and e are null, nothing happens.
							Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Behaves exactly like goUserChat.
	 */
	public static void goUserChat2(Context context, String peerId) {
		goUserChat(context, peerId);
	}
}
