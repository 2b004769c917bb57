/*
 * Binds a list of typed IM messages to rows. It picks a left or right layout by sender, then fills
 * in the time, the sender name, and text or an image according to message type. Types -1, -2 and
 * -5 are handled as text, image and location, as their casts show; every other type is shown with
 * the audio label. Image and location taps go to the ClickListener from setClickListener, which
 * must be set before those rows can be tapped.
 */
package com.pelletia.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelletia.chat.adapter.BaseListAdapter;
import com.pelletia.chat.ui.view.ViewHolder;
import com.pelletia.chat.util.EmotionUtils;
import com.pelletia.chat.util.TimeUtils;
import com.pelletia.entity.TongXun;
import com.pelletia.maochao.R;

import java.io.File;
import java.util.List;

/**
 * 聊天消息列表：别人的消息在左，自己的（含还没发出的）在右；群聊时显示发送者昵称
 */
public class ChatMessageAdapter extends BaseListAdapter<AVIMTypedMessage> {
	private Context ctx;
	private ConversationType conversationType;
	private ClickListener clickListener;

	public interface ClickListener {
		void onFailButtonClick(AVIMTypedMessage msg);

		void onLocationViewClick(AVIMLocationMessage locMsg);

		void onImageViewClick(AVIMImageMessage imageMsg);
	}

	public ChatMessageAdapter(List<AVIMTypedMessage> messages, Context context,
			ConversationType conversationType) {
		super(context);
		ctx = context;
		datas = messages;
		this.conversationType = conversationType;
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private boolean isMine(AVIMTypedMessage msg) {
		// A message with no sender counts as mine; otherwise the sender is compared with the
		// current user's peer id.
		return msg.getFrom() == null || msg.getFrom().equals(TongXun.curUser().getPeerID());
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching getItemViewType's 0 (left) and 1 (right), so the list only recycles
		// a row into one for the same side.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isMine(datas.get(position)) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AVIMTypedMessage msg = datas.get(position);
		// The layout is chosen only when a row is created. Reusing a row is safe because the view
		// type keeps the two sides apart.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(isMine(msg) ? R.layout.chat_item_base_right
					: R.layout.chat_item_base_left, parent, false);
		}
		TextView timeView = (TextView) ViewHolder.findViewById(convertView, R.id.sendTimeView);
		TextView nameView = (TextView) ViewHolder.findViewById(convertView, R.id.username);
		TextView textView = (TextView) ViewHolder.findViewById(convertView, R.id.textContent);
		ImageView imageView = (ImageView) ViewHolder.findViewById(convertView, R.id.imageView);

		timeView.setText(TimeUtils.millisecs2DateString(msg.getTimestamp()));
		TongXun user = CacheService.lookupUser(msg.getFrom());
		// Falls back to the raw sender id when that user is not cached yet.
		nameView.setText(user == null ? msg.getFrom() : user.getNickname());
		// Names are shown only in group chats.
		nameView.setVisibility(conversationType == ConversationType.Group ? View.VISIBLE : View.GONE);

		// Visibility and the text click listener are reset on every bind, because a reused row may
		// have shown another message type.
		textView.setVisibility(msg.getMessageType() == -2 ? View.GONE : View.VISIBLE);
		imageView.setVisibility(msg.getMessageType() == -2 ? View.VISIBLE : View.GONE);
		textView.setOnClickListener(null);
		switch (msg.getMessageType()) {
		case -1:
			// Emotion codes in the text are replaced with what EmotionUtils returns for display.
			textView.setText(EmotionUtils.replace(ctx, ((AVIMTextMessage) msg).getText()));
			break;
		case -2:
			// 先用本地文件（自己发出的图片发送成功后按消息id保存），没有时（含发送中）用消息里的地址
			String path = msg.getMessageId() == null ? "" : MessageHelper.getFilePath(msg);
			ImageLoader.getInstance().displayImage(new File(path).exists() ? "file://" + path
					: ((AVIMImageMessage) msg).getFileUrl(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onImageViewClick((AVIMImageMessage) msg);
				}
			});
			break;
		case -5:
			textView.setText("[" + ctx.getString(R.string.position) + "]");
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onLocationViewClick((AVIMLocationMessage) msg);
				}
			});
			break;
		default:
			// Every type not listed above gets this label, not only audio messages.
			textView.setText("[" + ctx.getString(R.string.audio) + "]");
			break;
		}
		return convertView;
	}
}
