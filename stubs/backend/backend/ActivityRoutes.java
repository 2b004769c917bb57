// Stands in for the app's servers: the REST routes (mc.app.example/api/) of the com.pelletia.activity screens.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tables: "regions" {name, cities:[{id, name}]}; "projects" {title, thumb, description, identificate_type (N/P/B),
 * province, city, status (1 招募中, 2 即将开始, 3 已结束), project_short_title, study_h5, star_peerid};
 * "projectMembers" {project_id, member_id}; "articles" {project_id, title, thumb, url, addtime}; "friends"
 * {member_id, friend_id} (a row each way); "friendApplies" {from_id, to_id}; "teams" {project_id, leader_id,
 * description}; "teamMembers" {team_id, member_id} (the leader too); "teamInvitations" {team_id, member_id};
 * "teamLeft" {team_id, member_id, status_text}; "orders" {orderid, team_id, sender, price, receiver_name,
 * receiver_tel, receiver_address, pay_method, pay_method_text, send_status (0 待派送, 1 派送中, 2 已完成, 3 已取消),
 * send_status_text, addtime, items:[{title, price, amount}]}; "tweets" {project_id, member_id, content, images, type
 * (1: the project's star, else 0), addtime}, "tweetDiggs" {tweet_id, member_id}, "tweetComments" {tweet_id,
 * member_id, content, addtime}; "universityRequests" {member_id, province, city, university_name, province_text,
 * city_text}; "feedbacks" {member_id, title, content}. Member fields read besides MemberRoutes': gender, coin,
 * province, city, university_name, ...
 */
class ActivityRoutes {
	private static final String[] STATUS = { "待派送", "派送中", "已完成", "已取消" };

	static void add() {
		route("GET", "*", "/api/_static/regions.json", r -> new JSONArray(store.table("regions")));
		route("GET", "*", "/api/member/check_token", r -> {
			r.member();
			return ok("登录有效", null);
		});
		route("GET", "*", "/api/member/profile/{id}", r -> {
			JSONObject me = r.member(), m = store.find("members", "id", r.path("id"));
			if (m == null)
				return fail("404", "该用户不存在");
			JSONObject d = person(m);
			for (String k : "is_ceo,province,city,university,address,birthday,university_begin_date,tweet_background"
					.split(","))
				d.put(k, m.optString(k));
			JSONArray joined = new JSONArray();
			for (JSONObject pm : where("projectMembers", "member_id", m.get("id"))) {
				JSONObject p = store.find("projects", "id", pm.get("project_id"));
				joined.put(new JSONObject().put("title", p.optString("title")).put("project_id", p.get("id")));
			}
			String[] place = place(m.optString("province"), m.optString("city"));
			return ok("获取成功", d.put("id", m.get("id")).put("is_allow_edit", m == me ? "1" : "0")
					.put("coin", String.valueOf(m.optInt("coin"))).put("province_name", place[0])
					.put("city_name", place[1]).put("coin_preceded_text", "排名第" + rank(m)).put("joined_projects", joined)
					.put("is_friend", friends(me, m) ? "1" : "0"));
		});
		route("GET", "*", "/api/member/search", r -> {
			JSONObject me = r.member();
			JSONArray found = new JSONArray();
			for (JSONObject m : search(me, r.p("word")))
				found.put(new JSONObject().put("member_id", m.optString("id")).put("nickname", m.optString("nickname"))
						.put("avatar", m.optString("avatar")));
			return ok("获取成功", found);
		});
		route("PUT", "*", "/api/member/changeMobile", r -> {
			JSONObject me = r.member();
			if (store.find("members", "mobile", r.p("mobilePhoneNumber")) != null)
				return fail("400", "该手机号已存在");
			me.put("mobile", r.p("mobilePhoneNumber"));
			return ok("修改成功", null);
		});
		route("POST", "*", "/api/feedback", r -> {
			store.add("feedbacks", new JSONObject().put("member_id", r.member().get("id")).put("title", r.p("title"))
					.put("content", r.p("content")));
			return ok("感谢您的反馈", null);
		});
		route("POST", "*", "/api/university_request", r -> {
			JSONObject me = r.member();
			if (r.p("university_name") == null || r.p("university_name").isEmpty())
				return fail("400", "请输入学校");
			String[] place = place(r.p("province"), r.p("city"));
			store.add("universityRequests", new JSONObject().put("member_id", me.get("id"))
					.put("province", r.p("province")).put("city", r.p("city"))
					.put("university_name", r.p("university_name")).put("province_text", place[0])
					.put("city_text", place[1]));
			return ok("提交成功", null);
		});
		route("GET", "*", "/api/university_request", r -> {
			List<JSONObject> mine = where("universityRequests", "member_id", r.member().get("id"));
			JSONObject d = new JSONObject();
			if (!mine.isEmpty())
				for (String k : new String[] { "province_text", "city_text", "university_name" })
					d.put(k, mine.get(mine.size() - 1).get(k));
			return ok("获取成功", d);
		});
		projects();
		friends();
		teams();
		orders();
		tweets();
	}

	private static void projects() {
		route("GET", "*", "/api/project", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : store.table("projects"))
				if (is(r.p("province"), p, "province") && is(r.p("city"), p, "city")
						&& ("4".equals(r.p("status")) || is(r.p("status"), p, "status")))
					list.add(p);
			if ("2".equals(r.p("sort")))
				Collections.sort(list, (a, b) -> joined(b) - joined(a));
			JSONArray data = new JSONArray();
			for (JSONObject p : page(list, r.p("page")))
				data.put(new JSONObject().put("id", p.optString("id")).put("title", p.optString("title"))
						.put("thumb", p.optString("thumb")).put("joined_people_number", joined(p))
						.put("description", p.optString("description"))
						.put("identificate_type", p.optString("identificate_type", "N")));
			return ok("获取成功", data);
		});
		route("GET", "*", "/api/project/{id}/articles", r -> {
			r.member();
			JSONArray data = new JSONArray();
			for (JSONObject a : where("articles", "project_id", r.path("id")))
				data.put(new JSONObject().put("id", a.optString("id")).put("title", a.optString("title"))
						.put("thumb", a.optString("thumb")).put("url", a.optString("url"))
						.put("addtime", a.optString("addtime")));
			return ok("获取成功", data);
		});
		// the project's leaders pass the final check
		route("GET", "*", "/api/project/{id}/final_check", r -> {
			JSONObject me = r.member(), p = store.find("projects", "id", r.path("id"));
			if (p == null)
				return fail("404", "项目不存在");
			for (JSONObject t : where("teams", "project_id", p.get("id")))
				if (t.optString("leader_id").equals(me.optString("id")))
					return ok("已通过终审", new JSONObject().put("study_h5", p.optString("study_h5"))
							.put("project_short_title", p.optString("project_short_title")));
			return fail("400", "您还没有通过终审");
		});
	}

	private static void friends() {
		route("POST", "*", "/api/friend/{id}", r -> {
			JSONObject me = r.member(), m = store.find("members", "id", r.path("id"));
			if (m == null)
				return fail("404", "该用户不存在");
			if (friends(me, m))
				return fail("400", "你们已经是好友");
			if (apply(me, m) != null)
				return fail("400", "已发送过好友请求");
			store.add("friendApplies", new JSONObject().put("from_id", me.get("id")).put("to_id", m.get("id")));
			return ok("好友请求已发送", null);
		});
		route("GET", "*", "/api/friend/apply", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject a : where("friendApplies", "to_id", r.member().get("id")))
				data.put(person(store.find("members", "id", a.get("from_id"))));
			return ok("获取成功", data);
		});
		route("POST", "*", "/api/friend/apply/{id}", r -> {
			JSONObject me = r.member(), m = store.find("members", "id", r.path("id"));
			JSONObject a = m == null ? null : apply(m, me);
			if (a == null)
				return fail("404", "好友请求不存在");
			store.table("friendApplies").remove(a);
			store.add("friends", new JSONObject().put("member_id", me.get("id")).put("friend_id", m.get("id")));
			store.add("friends", new JSONObject().put("member_id", m.get("id")).put("friend_id", me.get("id")));
			return ok("已添加为好友", null);
		});
		route("DELETE", "*", "/api/friend/apply/{id}", r -> {
			JSONObject me = r.member(), m = store.find("members", "id", r.path("id"));
			JSONObject a = m == null ? null : apply(m, me);
			if (a == null)
				return fail("404", "好友请求不存在");
			store.table("friendApplies").remove(a);
			return ok("已删除好友请求", null);
		});
	}

	private static void teams() {
		route("GET", "*", "/api/team", r -> {
			JSONObject me = r.member(), t = team(me);
			JSONArray list = new JSONArray();
			for (JSONObject tm : t == null ? new ArrayList<JSONObject>() : where("teamMembers", "team_id", t.get("id"))) {
				JSONObject m = store.find("members", "id", tm.get("member_id"));
				list.put(new JSONObject().put("member_id", m.optString("id")).put("nickname", m.optString("nickname"))
						.put("avatar", m.optString("avatar")).put("mobile", m.optString("mobile"))
						.put("sending_orders_amount", String.valueOf(orders(m, "1")))
						.put("sent_orders_amount", String.valueOf(orders(m, "2"))));
			}
			return ok("获取成功", new JSONObject().put("team_id", t == null ? "0" : t.optString("id"))
					.put("is_team_leader", leads(me, t) ? "1" : "0").put("list", list));
		});
		route("GET", "*", "/api/team/search", r -> {
			JSONObject me = r.member();
			JSONArray found = new JSONArray();
			for (JSONObject m : search(me, r.p("word")))
				found.put(new JSONObject().put("member_id", m.optString("id")).put("nickname", m.optString("nickname"))
						.put("avatar", m.optString("avatar")).put("gender", m.optString("gender"))
						.put("university_text", m.optString("university_name")));
			return ok("获取成功", found);
		});
		// the leader invites a member
		route("POST", "*", "/api/team/member/{id}", r -> {
			JSONObject me = r.member(), t = team(me), m = store.find("members", "id", r.path("id"));
			if (!leads(me, t))
				return fail("403", "只有队长可以添加队员");
			if (m == null || team(m) != null)
				return fail("400", "该用户已加入团队");
			for (JSONObject i : where("teamInvitations", "member_id", m.get("id")))
				if (i.optString("team_id").equals(t.optString("id")))
					return fail("400", "已邀请过该用户");
			store.add("teamInvitations", new JSONObject().put("team_id", t.get("id")).put("member_id", m.get("id")));
			return ok("邀请已发送，等待对方同意", null);
		});
		// the leader asks a member to leave: the member's orders in delivery go back to 待派送
		route("DELETE", "*", "/api/team/member/{id}", r -> {
			JSONObject me = r.member(), t = team(me), m = store.find("members", "id", r.path("id"));
			if (!leads(me, t))
				return fail("403", "只有队长可以请队员离队");
			if (m == null || m == me || team(m) != t)
				return fail("400", "该用户不是您的队员");
			for (JSONObject tm : where("teamMembers", "member_id", m.get("id")))
				store.table("teamMembers").remove(tm);
			for (JSONObject o : where("orders", "sender", m.get("id")))
				if ("1".equals(o.optString("send_status")))
					status(o.put("sender", ""), "0");
			store.add("teamLeft", new JSONObject().put("team_id", t.get("id")).put("member_id", m.get("id"))
					.put("status_text", "被请离队：" + r.p("reason")));
			return ok("已请离队", null);
		});
		route("GET", "*", "/api/team/out", r -> {
			JSONObject t = team(r.member());
			JSONArray data = new JSONArray();
			for (JSONObject l : t == null ? new ArrayList<JSONObject>() : where("teamLeft", "team_id", t.get("id"))) {
				JSONObject m = store.find("members", "id", l.get("member_id"));
				data.put(new JSONObject().put("member_id", m.optString("id")).put("nickname", m.optString("nickname"))
						.put("avatar", m.optString("avatar")).put("mobile", m.optString("mobile"))
						.put("status_text", l.optString("status_text"))
						.put("sent_orders_amount", String.valueOf(orders(m, "2"))));
			}
			return ok("获取成功", data);
		});
		route("GET", "*", "/api/team/invitation", r -> {
			JSONObject me = r.member(), t = team(me);
			JSONArray list = new JSONArray();
			for (JSONObject i : where("teamInvitations", "member_id", me.get("id"))) {
				JSONObject it = store.find("teams", "id", i.get("team_id"));
				JSONObject l = store.find("members", "id", it.get("leader_id"));
				list.put(new JSONObject().put("team_id", it.optString("id")).put("member_id", l.optString("id"))
						.put("nickname", l.optString("nickname")).put("avatar", l.optString("avatar"))
						.put("gender", l.optString("gender")).put("description", it.optString("description")));
			}
			return ok("获取成功", new JSONObject().put("team_id", t == null ? "0" : t.optString("id")).put("list", list));
		});
		route("POST", "*", "/api/team/{id}/agree", r -> {
			JSONObject me = r.member(), i = invitation(me, r.path("id"));
			if (team(me) != null)
				return fail("400", "您已加入团队");
			if (i == null)
				return fail("404", "邀请不存在");
			store.table("teamInvitations").remove(i);
			store.add("teamMembers", new JSONObject().put("team_id", i.get("team_id")).put("member_id", me.get("id")));
			return ok("已加入团队", null);
		});
		route("DELETE", "*", "/api/team/{id}/request", r -> {
			JSONObject i = invitation(r.member(), r.path("id"));
			if (i == null)
				return fail("404", "邀请不存在");
			store.table("teamInvitations").remove(i);
			return ok("已拒绝邀请", null);
		});
	}

	private static void orders() {
		route("GET", "*", "/api/order/sending", r -> {
			JSONObject t = team(r.member());
			JSONArray data = new JSONArray();
			if (t != null)
				for (JSONObject o : where("orders", "team_id", t.get("id")))
					if ("0".equals(o.optString("send_status")))
						data.put(o);
			return ok("获取成功", data);
		});
		// one order by its number (what the delivery slip's code holds)
		route("GET", "*", "/api/order/\\d+", r -> {
			JSONObject o = order(r.member(), r.path.substring(r.path.lastIndexOf('/') + 1));
			return o == null ? fail("404", "订单不存在") : ok("获取成功", o);
		});
		route("POST", "*", "/api/order/{id}/complete", r -> {
			JSONObject o = order(r.member(), r.path("id"));
			if (o == null)
				return fail("404", "订单不存在");
			if (o.optInt("send_status") > 1)
				return fail("400", "该订单" + o.optString("send_status_text"));
			status(o, "2");
			return ok("订单已完成", null);
		});
		route("DELETE", "*", "/api/order/{id}/cancel", r -> {
			JSONObject o = order(r.member(), r.path("id"));
			if (o == null)
				return fail("404", "订单不存在");
			if (o.optInt("send_status") > 1)
				return fail("400", "该订单" + o.optString("send_status_text"));
			status(o, "3");
			return ok("订单已取消", null);
		});
	}

	private static void tweets() {
		// 10 a page, newest first; type 1 the project star's posts, 0 the others'
		route("GET", "*", "/api/tweet", r -> {
			JSONObject me = r.member();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : where("tweets", "project_id", r.p("project_id")))
				if (t.optString("type").equals(r.params.getOrDefault("type", t.optString("type"))))
					list.add(0, t);
			JSONArray data = new JSONArray();
			for (JSONObject t : page(list, r.p("page"))) {
				JSONObject a = store.find("members", "id", t.get("member_id"));
				JSONArray diggs = new JSONArray(), comments = new JSONArray();
				boolean digg = false;
				for (JSONObject d : where("tweetDiggs", "tweet_id", t.get("id"))) {
					digg |= d.optString("member_id").equals(me.optString("id"));
					diggs.put(by(d, t));
				}
				for (JSONObject c : where("tweetComments", "tweet_id", t.get("id")))
					comments.put(by(c, t).put("id", c.optString("id")).put("content", c.optString("content")));
				data.put(new JSONObject().put("tweet_id", t.optString("id")).put("member_id", a.optString("id"))
						.put("nickname", a.optString("nickname")).put("avatar", a.optString("avatar"))
						.put("content", t.optString("content")).put("addtime", t.optString("addtime"))
						.put("images", t.optString("images")).put("is_digg", digg ? "1" : "0")
						.put("is_allow_delete", a == me ? "1" : "0").put("digg", diggs).put("comment", comments));
			}
			return ok("获取成功", data);
		});
		route("POST", "*", "/api/tweet", r -> {
			JSONObject me = r.member(), p = store.find("projects", "id", r.p("project_id"));
			if (p == null)
				return fail("404", "项目不存在");
			store.add("tweets", new JSONObject().put("project_id", p.get("id")).put("member_id", me.get("id"))
					.put("content", r.p("content")).put("images", r.params.getOrDefault("images", ""))
					.put("type", me.optString("peerid").equals(p.optString("star_peerid")) ? "1" : "0")
					.put("addtime", now()));
			return ok("发布成功", null);
		});
		route("POST", "*", "/api/tweet/{id}/comment", r -> {
			JSONObject me = r.member(), t = store.find("tweets", "id", r.path("id"));
			if (t == null)
				return fail("404", "动态不存在");
			store.add("tweetComments", new JSONObject().put("tweet_id", t.get("id")).put("member_id", me.get("id"))
					.put("content", r.p("content")).put("addtime", now()));
			return ok("评论成功", null);
		});
		route("POST,DELETE", "*", "/api/tweet/{id}/digg", r -> digg(r, "tweets", "tweetDiggs", "tweet_id"));
		route("DELETE", "*", "/api/tweet/{id}", r -> remove(r, "tweets"));
		// forums, forumDiggs: see FragmentRoutes
		route("POST,DELETE", "*", "/api/forum/{id}/digg", r -> digg(r, "forums", "forumDiggs", "forum_id"));
		route("DELETE", "*", "/api/forum/{id}", r -> remove(r, "forums"));
	}

	/** Likes (POST) or unlikes (DELETE) the post r names: likes are {key: the post's id, member_id} in table. */
	private static JSONObject digg(Request r, String posts, String table, String key) throws JSONException {
		JSONObject me = r.member(), p = store.find(posts, "id", r.path("id")), mine = null;
		if (p == null)
			return fail("404", "内容不存在");
		for (JSONObject d : where(table, key, p.get("id")))
			mine = d.optString("member_id").equals(me.optString("id")) ? d : mine;
		if ("POST".equals(r.method) && mine == null)
			store.add(table, new JSONObject().put(key, p.get("id")).put("member_id", me.get("id")).put("addtime", now()));
		store.table(table).remove("DELETE".equals(r.method) ? mine : null);
		return ok("POST".equals(r.method) ? "点赞成功" : "已取消点赞", null);
	}

	/** Deletes the member's own post r names. */
	private static JSONObject remove(Request r, String posts) throws JSONException {
		JSONObject me = r.member(), p = store.find(posts, "id", r.path("id"));
		if (p == null)
			return fail("404", "内容不存在");
		if (!p.optString("member_id").equals(me.optString("id")))
			return fail("403", "只能删除自己发布的内容");
		store.table(posts).remove(p);
		return ok("删除成功", null);
	}

	/** A member as the friend lists read it. */
	static JSONObject person(JSONObject m) throws JSONException {
		String nick = m.optString("nickname");
		char c = nick.isEmpty() ? '#' : Character.toUpperCase(nick.charAt(0));
		return new JSONObject().put("member_id", m.optString("id")).put("peerid", m.optString("peerid"))
				.put("username", m.optString("mobile")).put("mobile", m.optString("mobile"))
				.put("initial", c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#").put("nickname", nick)
				.put("avatar", m.optString("avatar")).put("gender", m.optString("gender"))
				.put("university_name", m.optString("university_name"));
	}

	static List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : store.table(table))
			if (r.optString(key).equals(String.valueOf(value)))
				found.add(r);
		return found;
	}

	/** A filter value matches when it is absent or "0", or equals the record's key. */
	private static boolean is(String want, JSONObject rec, String key) {
		return want == null || want.equals("0") || want.equals(rec.optString(key));
	}

	/** Page "page" (from 1) of 10 records. */
	static List<JSONObject> page(List<JSONObject> list, String page) {
		int from = (page == null ? 0 : Integer.parseInt(page) - 1) * 10;
		return list.subList(Math.min(from, list.size()), Math.min(from + 10, list.size()));
	}

	private static List<JSONObject> search(JSONObject me, String word) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : store.table("members"))
			if (m != me && (m.optString("nickname").contains(word) || m.optString("mobile").equals(word)))
				found.add(m);
		return found;
	}

	static int joined(JSONObject p) {
		return where("projectMembers", "project_id", p.opt("id")).size();
	}

	/** Province and city names from the regions table. */
	private static String[] place(String province, String city) throws JSONException {
		String[] names = { "", "" };
		for (JSONObject p : where("regions", "id", province)) {
			names[0] = p.getString("name");
			JSONArray cities = p.getJSONArray("cities");
			for (int i = 0; i < cities.length(); i++)
				if (cities.getJSONObject(i).optString("id").equals(city))
					names[1] = cities.getJSONObject(i).getString("name");
		}
		return names;
	}

	static boolean friends(JSONObject a, JSONObject b) {
		for (JSONObject f : where("friends", "member_id", a.opt("id")))
			if (f.optString("friend_id").equals(b.optString("id")))
				return true;
		return false;
	}

	/** The friend request from sent to to, or null. */
	static JSONObject apply(JSONObject from, JSONObject to) {
		for (JSONObject a : where("friendApplies", "from_id", from.opt("id")))
			if (a.optString("to_id").equals(to.optString("id")))
				return a;
		return null;
	}

	/** The team the member belongs to, or null. */
	static JSONObject team(JSONObject m) {
		for (JSONObject tm : where("teamMembers", "member_id", m.opt("id")))
			return store.find("teams", "id", tm.opt("team_id"));
		return null;
	}

	private static boolean leads(JSONObject m, JSONObject team) {
		return team != null && team.optString("leader_id").equals(m.optString("id"));
	}

	private static JSONObject invitation(JSONObject m, String teamId) {
		for (JSONObject i : where("teamInvitations", "member_id", m.opt("id")))
			if (i.optString("team_id").equals(teamId))
				return i;
		return null;
	}

	private static int orders(JSONObject sender, String status) {
		int n = 0;
		for (JSONObject o : where("orders", "sender", sender.opt("id")))
			n += status.equals(o.optString("send_status")) ? 1 : 0;
		return n;
	}

	/** An order of the member's team, or null. */
	private static JSONObject order(JSONObject m, String orderid) {
		JSONObject o = store.find("orders", "orderid", orderid), t = team(m);
		return o == null || t == null || !o.optString("team_id").equals(t.optString("id")) ? null : o;
	}

	private static JSONObject status(JSONObject order, String status) throws JSONException {
		return order.put("send_status", status).put("send_status_text", STATUS[Integer.parseInt(status)]);
	}

	/** Who wrote a post, comment or like: member_id, nickname, avatar, addtime. */
	static JSONObject by(JSONObject rec) throws JSONException {
		JSONObject m = store.find("members", "id", rec.opt("member_id"));
		return new JSONObject().put("member_id", m.optString("id")).put("nickname", m.optString("nickname"))
				.put("avatar", m.optString("avatar")).put("addtime", rec.optString("addtime"));
	}

	/** Who liked or commented on a tweet: by(rec) with tweet_id. */
	private static JSONObject by(JSONObject rec, JSONObject tweet) throws JSONException {
		return by(rec).put("tweet_id", tweet.optString("id"));
	}

	/** The member's place by coins: 1 + the number of members with more. */
	static int rank(JSONObject m) {
		int rank = 1;
		for (JSONObject o : store.table("members"))
			rank += o.optInt("coin") > m.optInt("coin") ? 1 : 0;
		return rank;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
