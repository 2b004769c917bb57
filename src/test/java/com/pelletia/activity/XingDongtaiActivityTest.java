package com.pelletia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.pelletia.Fixture;
import com.pelletia.entity.XingDongTai;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.maochao.MaoYouImageDetailsActivity;
import com.pelletia.maochao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class XingDongtaiActivityTest extends ActTestBase {
	private JSONObject star, member, me;
	private String project;

	/** GroupMainActivity's 星动态: extra "projectId"; the project's star, a member and 我. */
	private void project() throws Exception {
		star = Fixture.signIn("明星");
		member = Fixture.signIn("团员");
		me = Fixture.signIn("我");
		project = add("projects", "{title:'动漫社',star_peerid:'" + star.get("peerid") + "'}").getString("id");
	}

	private JSONObject post(JSONObject by, String content, String images) throws Exception {
		return add("tweets", "{project_id:" + project + ",member_id:" + by.get("id") + ",content:'" + content
				+ "',images:'" + images + "',type:'" + (by == star ? 1 : 0) + "',addtime:'2016-05-01 10:00:00'}");
	}

	/** 团员's post (images given), then 我's; the feed lists 我's first. */
	private XingDongtaiActivity open(String images) throws Exception {
		project();
		post(member, "第一条", images);
		post(me, "我的动态", "");
		return feed(2);
	}

	private XingDongtaiActivity feed(int posts) throws Exception {
		XingDongtaiActivity a = start(XingDongtaiActivity.class, "projectId", project);
		until(() -> posts(a).getCount() == posts);
		return a;
	}

	static BaseAdapter posts(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View post(Activity a, int i) {
		return posts(a).getView(i, null, (ListView) a.findViewById(R.id.listview));
	}

	private static XingDongTai item(Activity a, int i) {
		return (XingDongTai) posts(a).getItem(i);
	}

	private static void touch(Activity a, int id) {
		View v = a.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void listsThePosts() throws Exception {
		project();
		JSONObject t = post(member, "第一条", "");
		add("tweetDiggs", "{tweet_id:" + t.get("id") + ",member_id:" + star.get("id") + "}");
		add("tweetComments", "{tweet_id:" + t.get("id") + ",member_id:" + star.get("id") + ",content:'加油'}");
		post(me, "我的动态", "");
		post(star, "明星动态", "");
		XingDongtaiActivity a = feed(2);
		View r = post(a, 1);
		assertEquals("团员 第一条 明星", text(r, R.id.username) + " " + text(r, R.id.title) + " " + text(r, R.id.diggmember));
		assertEquals("明星...:加油", text(row((ListView) r.findViewById(R.id.listView1), 0), R.id.pname)
				+ text(row((ListView) r.findViewById(R.id.listView1), 0), R.id.content));
		assertEquals("我的动态", text(post(a, 0), R.id.title));
	}

	@Test
	public void loadsMoreAndRefreshes() throws Exception {
		project();
		for (int i = 0; i < 12; i++)
			post(member, "第" + i + "条", "");
		XingDongtaiActivity a = feed(10);
		ListView list = (ListView) a.findViewById(R.id.listview);
		row(list, list.getAdapter().getCount() - 1).findViewById(R.id.xlistview_footer_content).performClick();
		until(() -> posts(a).getCount() == 12);
		a.onRefresh();
		until(() -> posts(a).getCount() == 10);
	}

	@Test
	public void filtersTheStarsOrTheOthersPosts() throws Exception {
		project();
		post(member, "第一条", "");
		post(star, "明星动态", "");
		XingDongtaiActivity a = feed(1);
		touch(a, R.id.onlymingxing);
		until(() -> "明星动态".equals(item(a, 0).getContent()));
		touch(a, R.id.onlytuanzhang);
		until(() -> "第一条".equals(item(a, 0).getContent()));
	}

	@Test
	public void likesAndUnlikes() throws Exception {
		XingDongtaiActivity a = open("");
		post(a, 1).findViewById(R.id.digg).performClick();
		until(() -> table("tweetDiggs").size() == 1 && "1".equals(item(a, 1).getIs_digg()));
		assertEquals("我", text(post(a, 1), R.id.diggmember));
		post(a, 1).findViewById(R.id.digg).performClick();
		until(() -> table("tweetDiggs").isEmpty() && "0".equals(item(a, 1).getIs_digg()));
	}

	@Test
	public void commentsOnAPost() throws Exception {
		XingDongtaiActivity a = open("");
		post(a, 1).findViewById(R.id.comment).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.RelativeLayoutcomment).getVisibility());
		type(a, R.id.editcomment, "写得好");
		click(a, R.id.plsl);
		until(() -> item(a, 1).getComment().size() == 1);
		assertEquals("写得好", table("tweetComments").get(0).get("content"));
	}

	@Test
	public void deletesOwnPosts() throws Exception {
		XingDongtaiActivity a = open("");
		assertEquals(View.GONE, post(a, 1).findViewById(R.id.delete).getVisibility());
		post(a, 0).findViewById(R.id.delete).performClick();
		until(() -> posts(a).getCount() == 1);
		assertEquals(1, table("tweets").size());
	}

	@Test
	public void anImageOpensTheViewer() throws Exception {
		XingDongtaiActivity a = open("http://img.example/a.png,http://img.example/b.png");
		post(a, 1).findViewById(R.id.image2).performClick();
		Intent i = next(a, MaoYouImageDetailsActivity.class);
		assertArrayEquals(new String[] { "http://img.example/a.png", "http://img.example/b.png" },
				i.getStringArrayExtra("images"));
		assertEquals(1, i.getIntExtra("position", -1));
	}

	@Test
	public void anAvatarOpensTheProfile() throws Exception {
		XingDongtaiActivity a = open("");
		post(a, 1).findViewById(R.id.avatar).performClick();
		assertEquals(member.getString("id"), next(a, AddFriendActivity.class).getStringExtra("memberid"));
	}

	@Test
	public void aNewPostRefreshesTheFeed() throws Exception {
		XingDongtaiActivity a = open("");
		tap(a, R.id.head_btn_right);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(project, r.intent.getStringExtra("projectId"));
		PostXingDongTaiActivity p = start(PostXingDongTaiActivity.class, r.intent);
		type(p, R.id.forumaddcontent, "新动态");
		click(p, R.id.head_text_right);
		until(() -> p.isFinishing());
		shadowOf(a).receiveResult(r.intent, shadowOf(p).getResultCode(), null);
		until(() -> posts(a).getCount() == 3);
		assertEquals("新动态", item(a, 0).getContent());
	}

	@Test
	public void aBlankCommentOrAStaleLogin() throws Exception {
		XingDongtaiActivity a = open("");
		post(a, 1).findViewById(R.id.comment).performClick();
		type(a, R.id.editcomment, "  ");
		click(a, R.id.plsl);
		assertEquals("评论内容不能为空", toast());
		me.put("token", "stale");
		post(a, 1).findViewById(R.id.digg).performClick();
		until(() -> "您的帐号已在其他设备登录，请重新登录".equals(toast()));
		next(a, LoginActivity.class);
	}
}
