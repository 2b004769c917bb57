package com.pelletia.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.pelletia.base.App;
import com.pelletia.chat.adapter.BaseListAdapter;
import com.pelletia.chat.ui.view.ViewHolder;
import com.pelletia.chat.util.EmotionUtils;
import com.pelletia.chat.util.TimeUtils;
import com.pelletia.entity.TongXun;
import com.pelletia.maochao.R;
import com.pelletia.view.SmartImageView2;

import net.tsz.afinal.FinalBitmap;

public class RecentMessageAdapter extends BaseListAdapter<Room> {
	private Context ctx;
	private LayoutInflater inflater;
	private FinalBitmap fb;

	public RecentMessageAdapter(Context context) {
		super(context);
		ctx = context;
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(ctx);					//初始化FinalBitmap模块
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 这个 item 代表的是当前对话
		Room item = datas.get(position);

		// Rows are recycled; a new view is inflated only when none is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.conversation_item, parent,
					false);
		}
		
		 
		SmartImageView2 avatarView = (SmartImageView2) ViewHolder
				.findViewById(convertView, R.id.iv_recent_avatar);
		TextView nameView = (TextView) ViewHolder.findViewById(convertView,
				R.id.recent_time_text);
		TextView msgView = (TextView) ViewHolder.findViewById(convertView,
				R.id.recent_msg_text);
		TextView timeView = (TextView) ViewHolder.findViewById(convertView,
				R.id.recent_teim_text);
		TextView unreadView = (TextView) ViewHolder.findViewById(convertView,
				R.id.recent_unread);

		// 如果当前 item 代表的是单聊，那么显示对方用户信息，
		// 从本地缓存中根据 peerId 取出用户名和头像地址，更新到 view 中
		AVIMMessage msg = item.getLastMessage();

		// Name and avatar are set only for single chats whose peer is already cached; nothing is
		// fetched here.
		if (ConversationHelper.typeOfConversation(item.getConversation()) == ConversationType
				.fromInt(0)) {
			String peerId = ConversationHelper
					.otherIdOfConversation(item.getConversation());
			// 首先到缓存中查找用户
			TongXun user = CacheService.lookupUser(peerId);
			if (user != null) {
				// 如果缓存中查找到了，就直接显示
				String imageUrl = user.getAvatar();
				// A null or empty avatar URL falls back to the default image.
				if (imageUrl != null && !(imageUrl.equals("")))
					avatarView.setImageUrl(imageUrl);
				else
					avatarView.setImageResource(R.drawable.moren);
				nameView.setText(user.getNickname());
			} 
		}
		//显示消息类型、内容、和状态
        timeView.setText(TimeUtils.millisecs2DateString(msg.getTimestamp()));
		int num =item.getUnreadCount();    // 设置未读消息小红点的数量   
		
		// The current user's own messages get the 我: prefix before emoticons are replaced.
		if(((AVIMTypedMessage)msg).getMessageType()==-1)						//如果最后一条消息是文本
		{
			AVIMTextMessage tempTextMessage=(AVIMTextMessage) msg;
			String frommsg="我:"+tempTextMessage.getText();
			String frommsg2=tempTextMessage.getText();
			CharSequence frommsg_emotion = EmotionUtils.replace(ctx, frommsg);
			CharSequence frommsg_emotion2 = EmotionUtils.replace(ctx, frommsg2);
			if(msg.getFrom().equals(TongXun.curUser().getPeerID()))				////如果是我发的
			{
				msgView. setText(frommsg_emotion);
			}
			else
			{
				msgView. setText(frommsg_emotion2);
			}
		}
		else if(((AVIMTypedMessage)msg).getMessageType()==-2)					//如果最后一条消息是图片
		{
			if(msg.getFrom().equals(TongXun.curUser().getPeerID()))				//如果是我发的
			{
				msgView.setText("我:["+App.ctx.getString(R.string.image)+"]");
			}
			else
			{
				msgView.setText("["+App.ctx.getString(R.string.image)+"]");
			}
			
			
		}
		else if(((AVIMTypedMessage)msg).getMessageType()==-5)					//如果最好一条消息是地理位置信息
		{
			String temp_bitmap_address=msg.getContent();						//获取地理位置信息
			if(temp_bitmap_address!=null&&!(temp_bitmap_address.equals("")))
			{
				// Only the part before the first '&' is shown, e.g. "A&B" shows A.
				String loc_information[]=temp_bitmap_address.split("&");
				String loc_address=loc_information[0];
				msgView.setText("["+App.ctx.getString(R.string.position)+"]"+loc_address);
			}
			
		}
		else if(((AVIMTypedMessage)msg).getMessageType()==-3)					//如果最后一条消息是语音
		{
			msgView.setText("["+App.ctx.getString(R.string.audio)+"]");
		}
		// The badge is hidden when the unread count is zero.
		if (num > 0) {
			unreadView.setVisibility(View.VISIBLE);
			unreadView.setText(num + "");
		} else {
			unreadView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
