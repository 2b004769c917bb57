/*
 * Lists the group conversations that the current client belongs to and opens a group chat on tap.
 * onCreate wires the click listener first, then asks the server for conversations whose attr.type
 * is the group type and whose "m" list contains this client's id. The callback stores the result
 * in groups and builds the adapter from their names in the same order, so a tapped position
 * indexes groups directly. A tap starts MyChatAvtivity with conversationId, conversationName and
 * the type "group".
 */
package com.pelletia.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.pelletia.base.App;
import com.pelletia.maochao.R;
import com.pelletia.mychat.ConversationHelper;
import com.pelletia.mychat.MyChatAvtivity;
import com.pelletia.mychat.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我加入的群聊，点击进入群聊界面
 */
public class GroupListActivity extends Activity {
	/**
	 * Starts empty and is replaced by the query result, not appended to.
	 */
	private List<AVIMConversation> groups = new ArrayList<AVIMConversation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_list_activity);
		final ListView groupList = (ListView) findViewById(R.id.groupList);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Before the query returns there is no adapter, so no row can be tapped and this
				// index stays in range.
				AVIMConversation group = groups.get(position);
				Intent intent = new Intent(GroupListActivity.this, MyChatAvtivity.class);
				intent.putExtra("conversationId", group.getConversationId());
				intent.putExtra("conversationName", ConversationHelper.nameOfConversation(group));
				intent.putExtra("type", "group");
				startActivity(intent);
			}
		});

		AVIMClient client = App.getIMClient();
		AVIMConversationQuery query = client.getQuery();
		query.whereEqualTo("attr.type", Utils.getGroupType());
		// whereContainsAll with a single id keeps the conversations whose member list includes
		// this client.
		query.whereContainsAll("m", Arrays.asList(client.getClientId()));
		query.findInBackground(new AVIMConversationQueryCallback() {
			@Override
			public void done(List<AVIMConversation> conversations, AVException e) {
				// On error the list never gets an adapter and stays empty.
				if (e == null) {
					groups = conversations;
					List<String> names = new ArrayList<String>();
					for (AVIMConversation group : groups) {
						names.add(ConversationHelper.nameOfConversation(group));
					}
					groupList.setAdapter(new ArrayAdapter<String>(GroupListActivity.this,
							android.R.layout.simple_list_item_1, names));
				}
			}
		});
	}
}
