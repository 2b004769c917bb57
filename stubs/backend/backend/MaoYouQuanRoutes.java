// Stands in for the app's servers: the friends (requests, list, search, profile) and moments (tweets) routes of 猫友圈.
package backend;

import static backend.ActivityRoutes.apply;
import static backend.ActivityRoutes.now;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Friends live in ActivityRoutes' tables "friends" {member_id, friend_id} (a row each way) and "friendApplies"
 * {from_id, to_id, addtime}; moments in "moments" {member_id, content, images [url], addtime, diggs [member id],
 * comments [{member_id, comment_content}]}.
 */
class MaoYouQuanRoutes {
	static void add() {
		route("POST", "*", "/member/apply_links", r -> {
			JSONObject me = r.member(), to = store.find("members", "id", r.p("friend_member_id"));
			if (to == null || to == me)
				return fail("400", "该用户不存在");
			if (ActivityRoutes.friends(me, to))
				return fail("400", "你们已经是好友了");
			if (apply(me, to) != null || apply(to, me) != null)
				return fail("400", "已申请，请等待对方同意");
			store.add("friendApplies", new JSONObject().put("from_id", me.get("id")).put("to_id", to.get("id"))
					.put("addtime", now()));
			return ok("申请已提交", null);
		});
		route("POST", "*", "/member/notice_link_list", r -> {
			JSONObject me = r.member();
			JSONArray data = new JSONArray();
			for (JSONObject a : ActivityRoutes.where("friendApplies", "to_id", me.get("id"))) {
				JSONObject m = store.find("members", "id", a.get("from_id"));
				data.put(new JSONObject().put("member_id", m.getInt("id")).put("addtime", a.optString("addtime", now()))
						.put("nickname", m.optString("nickname")).put("avatar", m.optString("avatar"))
						.put("peerID", m.optString("peerid")));
			}
			return ok("获取成功", data);
		});
		route("POST", "*", "/member/agree_add_link", r -> {
			JSONObject me = r.member(), m = store.find("members", "id", r.p("friend_member_id"));
			JSONObject a = m == null ? null : apply(m, me);
			if (a == null)
				return fail("400", "没有该好友申请");
			store.table("friendApplies").remove(a);
			store.add("friends", new JSONObject().put("member_id", me.get("id")).put("friend_id", m.get("id")));
			store.add("friends", new JSONObject().put("member_id", m.get("id")).put("friend_id", me.get("id")));
			return ok("已添加好友", null);
		});
		route("POST", "*", "/member/disagree_add_link", r -> {
			JSONObject me = r.member(), m = store.find("members", "id", r.p("friend_member_id"));
			JSONObject a = m == null ? null : apply(m, me);
			if (a == null)
				return fail("400", "没有该好友申请");
			store.table("friendApplies").remove(a);
			return ok("已拒绝该申请", null);
		});
		route("POST", "*", "/member/friend_list", r -> {
			JSONArray friends = new JSONArray();
			for (JSONObject m : friends(r.member()))
				friends.put(new JSONObject().put("id", m.getInt("id")).put("nickname", m.optString("nickname"))
						.put("avatar", m.optString("avatar")).put("peerID", m.optString("peerid")));
			return ok("获取成功", new JSONObject().put("friends", friends));
		});
		route("POST", "*", "/member/delete_link", r -> {
			JSONObject me = r.member(), m = store.find("members", "id", r.p("friend_member_id"));
			if (m == null || !ActivityRoutes.friends(me, m))
				return fail("400", "对方不是您的好友");
			for (JSONObject f : new ArrayList<JSONObject>(store.table("friends")))
				if (f.get("member_id").equals(me.get("id")) && f.get("friend_id").equals(m.get("id"))
						|| f.get("member_id").equals(m.get("id")) && f.get("friend_id").equals(me.get("id")))
					store.table("friends").remove(f);
			return ok("删除成功", null);
		});
		route("POST", "*", "/member/search_member_list", r -> {
			JSONObject me = r.member();
			String word = r.p("srh_name") == null ? "" : r.p("srh_name");
			JSONArray data = new JSONArray();
			for (JSONObject m : store.table("members"))
				if (!word.isEmpty() && m.optString("nickname").contains(word))
					data.put(new JSONObject().put("id", m.getInt("id")).put("nickname", m.optString("nickname"))
							.put("avatar", m.optString("avatar")).put("peerID", m.optString("peerid"))
							.put("isadded", ActivityRoutes.friends(me, m) ? 1 : 0));
			return ok("获取成功", data);
		});
		// 按peerID（猫友资料页）或member_id查成员资料；未填写的项为null
		route("POST", "*", "/member/profile_by_peer_one", r -> {
			JSONObject me = r.member();
			JSONObject m = r.p("peerID") != null ? store.find("members", "peerid", r.p("peerID"))
					: store.find("members", "id", r.p("member_id"));
			if (m == null)
				return fail("400", "该用户不存在");
			JSONObject d = new JSONObject().put("member_id", m.getInt("id")).put("peerID", m.optString("peerid"))
					.put("is_friend", ActivityRoutes.friends(me, m) ? "1" : "0");
			for (String k : new String[] { "nickname", "gender", "avatar", "university_begin_date", "province_name",
					"city_name", "university_name", "address" })
				d.put(k, m.has(k) ? m.get(k) : JSONObject.NULL);
			for (String k : new String[] { "province", "city", "university", "coin" })
				d.put(k, m.optInt(k));
			int below = 0;
			for (JSONObject o : store.table("members"))
				below += o.optInt("coin") < m.optInt("coin") ? 1 : 0;
			return ok("获取成功", d.put("coin_level", below * 100 / store.table("members").size() + "%"));
		});
		// 不带get_my_tweets：我和好友的动态；带：该成员的动态。新的在前
		route("GET", "*", "/member/get_tweets", r -> {
			JSONObject me = r.member(), host = me;
			List<JSONObject> authors = friends(me);
			authors.add(me);
			if (r.p("get_my_tweets") != null) {
				host = store.find("members", "id", r.p("get_my_tweets"));
				if (host == null)
					return fail("400", "该用户不存在");
				authors.clear();
				authors.add(host);
			}
			JSONArray tweets = new JSONArray();
			List<JSONObject> all = store.table("moments");
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject t = all.get(i), a = store.find("members", "id", t.getInt("member_id"));
				if (!authors.contains(a))
					continue;
				JSONArray diggs = new JSONArray(), comments = new JSONArray();
				for (int k = 0; k < t.getJSONArray("diggs").length(); k++)
					diggs.put(new JSONObject().put("nickname",
							store.find("members", "id", t.getJSONArray("diggs").getInt(k)).optString("nickname")));
				for (int k = 0; k < t.getJSONArray("comments").length(); k++) {
					JSONObject c = t.getJSONArray("comments").getJSONObject(k);
					comments.put(new JSONObject().put("comment_content", c.getString("comment_content")).put("nickname",
							store.find("members", "id", c.getInt("member_id")).optString("nickname")));
				}
				tweets.put(new JSONObject().put("tweet_id", String.valueOf(t.getInt("id")))
						.put("member_id", String.valueOf(a.getInt("id"))).put("nickname", a.optString("nickname"))
						.put("avatar", a.optString("avatar")).put("content", t.getString("content"))
						.put("addtime", t.getString("addtime")).put("images", t.getJSONArray("images"))
						.put("digg_members", diggs).put("comments", comments));
			}
			return ok("获取成功", new JSONObject().put("tweets", tweets).put("host", new JSONObject()
					.put("nickname", host.optString("nickname")).put("avatar", host.optString("avatar"))
					.put("tweet_background", host.optString("tweet_background"))));
		});
		route("POST", "*", "/member/post_tweet", r -> {
			JSONObject me = r.member();
			if (r.p("content") == null || r.p("content").trim().isEmpty())
				return fail("400", "内容不能为空");
			store.add("moments", new JSONObject().put("member_id", me.getInt("id")).put("content", r.p("content"))
					.put("images", new JSONArray()).put("addtime", now()).put("diggs", new JSONArray())
					.put("comments", new JSONArray()));
			return ok("发表成功", null);
		});
		route("POST", "*", "/member/comment_tweet", r -> {
			JSONObject me = r.member(), t = store.find("moments", "id", r.p("tweet_id"));
			if (t == null)
				return fail("400", "该动态不存在");
			if (r.p("comment_content") == null || r.p("comment_content").trim().isEmpty())
				return fail("400", "评论内容不能为空");
			t.getJSONArray("comments").put(new JSONObject().put("member_id", me.getInt("id"))
					.put("comment_content", r.p("comment_content")));
			return ok("评论成功", null);
		});
		route("POST", "*", "/member/digg_tweet", r -> {
			JSONObject me = r.member(), t = store.find("moments", "id", r.p("tweet_id"));
			if (t == null)
				return fail("400", "该动态不存在");
			JSONArray diggs = t.getJSONArray("diggs");
			for (int k = 0; k < diggs.length(); k++)
				if (diggs.getInt(k) == me.getInt("id"))
					return fail("400", "您已经赞过了");
			diggs.put(me.getInt("id"));
			return ok("点赞成功", null);
		});
	}

	static List<JSONObject> friends(JSONObject me) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : store.table("members"))
			if (ActivityRoutes.friends(me, m))
				out.add(m);
		return out;
	}
}
