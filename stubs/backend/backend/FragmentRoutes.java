// Stands in for the app's servers: the REST routes (mc.app.example/api/) of the com.pelletia.fragment screens.
package backend;

import static backend.ActivityRoutes.by;
import static backend.ActivityRoutes.joined;
import static backend.ActivityRoutes.now;
import static backend.ActivityRoutes.page;
import static backend.ActivityRoutes.person;
import static backend.ActivityRoutes.rank;
import static backend.ActivityRoutes.team;
import static backend.ActivityRoutes.where;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tables (besides ActivityRoutes'): "indexSlots" {position (TOP, L1..L3, R1..R3), module (project, activity, h5),
 * target (the project's or activity's id), title, image, url (h5 only)}; "activities" {project_id, title,
 * description, thumb, status (1 正在进行, 2 即将开始), star (0-5), is_new, is_hot, begin_time, end_time};
 * "modules" {name, title, teamOnly} (my maochao's modules); "forums" {type (1 有创意, 2 有产品, 3 是明星, 4 有店铺),
 * member_id, title, introduction, addtime}, "forumComments" {forum_id, member_id, content, addtime}, "forumDiggs"
 * {forum_id, member_id, addtime}; "questions" {project_id, question, answer, addtime, replytime}; "services"
 * {member_id, title} (the customer-service members). Project fields read besides ActivityRoutes': begin_time,
 * end_time, people_number, regions, content, images_content, convid (ChatRoutes). ActivityRoutes' tables used:
 * projects, projectMembers, friends, friendApplies, teams, teamMembers, orders (an assigned order gets sender,
 * send_status 1, assign_time).
 */
class FragmentRoutes {
	static final String API = "http://mc.app.example/api/";
	private static final List<String> FIXED = Arrays.asList("token", "password", "mobile", "id", "peerid");

	static void add() {
		route("GET", "*", "/api/index", r -> {
			JSONObject data = new JSONObject();
			for (JSONObject s : store.table("indexSlots")) {
				JSONObject t = store.find("project".equals(s.optString("module")) ? "projects" : "activities", "id",
						s.opt("target"));
				JSONObject slot = new JSONObject().put("id", s.optString("target")).put("position", s.optString("position"))
						.put("module", s.optString("module")).put("title", s.optString("title"))
						.put("image", s.optString("image")).put("count", "0").put("identificate_type", "N")
						.put("url", s.optString("url"));
				if (t != null)
					slot.put("title", t.optString("title")).put("image", t.optString("thumb"))
							.put("count", "project".equals(s.optString("module")) ? String.valueOf(joined(t))
									: t.optString("star", "0"))
							.put("identificate_type", t.optString("identificate_type", "N"))
							.put("project_id", t.optString("project_id", t.optString("id")));
				data.put(s.optString("position"), slot);
			}
			JSONArray activity = new JSONArray();
			for (JSONObject a : where("activities", "status", "1"))
				activity.put(activity(a));
			return ok("获取成功", data.put("activity", activity));
		});
		route("GET", "*", "/api/activity/detail/{id}", r -> {
			JSONObject a = store.find("activities", "id", r.path("id"));
			return a == null ? null : "<html><body><h1>" + a.optString("title") + "</h1><p>" + a.optString("begin_time")
					+ " - " + a.optString("end_time") + "</p><p>" + a.optString("description") + "</p></body></html>";
		});
		route("GET", "*", "/api/activity", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject a : page(where("activities", "status", r.p("status")), r.p("page")))
				data.put(activity(a));
			return ok("获取成功", data);
		});
		projects();
		forums();
		friends();
		member();
		orders();
	}

	private static void projects() {
		route("GET", "*", "/api/project/{id}", r -> {
			JSONObject me = store.member(r.p("token")), p = store.find("projects", "id", r.path("id"));
			if (p == null)
				return fail("404", "社团不存在");
			boolean in = false;
			int sameUniversity = 0;
			for (JSONObject pm : where("projectMembers", "project_id", p.get("id"))) {
				JSONObject m = store.find("members", "id", pm.get("member_id"));
				in |= m == me;
				sameUniversity += me != null && m.optString("university_name").equals(me.optString("university_name")) ? 1 : 0;
			}
			JSONObject d = new JSONObject().put("id", p.optString("id")).put("joined_people_number", String.valueOf(joined(p)))
					.put("is_joined", in ? "1" : "0").put("university_joined_people_number", String.valueOf(sameUniversity))
					.put("joined_status", new JSONObject().put("status", in ? "1" : "0").put("text", in ? "已报名" : "未报名"))
					.put("share_url", API + "project/" + p.optString("id") + "/share").put("is_favorite", "0")
					.put("identificate_type", p.optString("identificate_type", "N"))
					.put("in_area", me == null || p.optString("province", "0").equals("0")
							|| p.optString("province").equals(me.optString("province")) ? "1" : "0");
			for (String k : "title,thumb,begin_time,end_time,people_number,regions,description,content,images_content"
					.split(","))
				d.put(k, p.optString(k));
			JSONObject answer = ok("获取成功", d);
			answer.getJSONObject("message").put("error", "0");
			return answer;
		});
		route("GET", "*", "/api/project/{id}/question", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject q : where("questions", "project_id", r.path("id")))
				data.put(new JSONObject().put("id", q.optString("id")).put("question", q.optString("question"))
						.put("answer", q.optString("answer")).put("addtime", q.optString("addtime"))
						.put("replytime", q.optString("replytime")));
			return ok("获取成功", data);
		});
		route("GET", "*", "/api/service", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject s : store.table("services")) {
				JSONObject m = store.find("members", "id", s.get("member_id"));
				data.put(new JSONObject().put("member_id", m.optString("id")).put("peerid", m.optString("peerid"))
						.put("title", s.optString("title")));
			}
			return ok("获取成功", data);
		});
	}

	private static void forums() {
		// 10 a page, newest first; without a valid token is_digg is "0"
		route("GET", "*", "/api/forum", r -> {
			JSONObject me = store.member(r.p("token"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : where("forums", "type", r.p("type")))
				list.add(0, f);
			JSONArray data = new JSONArray();
			for (JSONObject f : page(list, r.p("page"))) {
				List<JSONObject> diggs = where("forumDiggs", "forum_id", f.get("id"));
				boolean digg = false;
				for (JSONObject d : diggs)
					digg |= me != null && d.optString("member_id").equals(me.optString("id"));
				data.put(by(f).put("id", f.optString("id")).put("type", f.optString("type"))
						.put("title", f.optString("title")).put("introduction", f.optString("introduction"))
						.put("url", API + "forum/detail/" + f.optString("id")).put("is_digg", digg ? "1" : "0")
						.put("digg", String.valueOf(diggs.size()))
						.put("comment", String.valueOf(where("forumComments", "forum_id", f.get("id")).size())));
			}
			return ok("获取成功", data);
		});
		route("POST", "*", "/api/forum", r -> {
			store.add("forums", new JSONObject().put("type", r.p("type")).put("member_id", r.member().get("id"))
					.put("title", r.p("title")).put("introduction", r.p("introduction"))
					.put("addtime", now()));
			return ok("发布成功", null);
		});
		// the list's comment count is counted from forumComments
		route("POST", "*", "/api/forum/{id}/comment", r -> {
			JSONObject me = r.member(), f = store.find("forums", "id", r.path("id"));
			if (f == null)
				return fail("404", "帖子不存在");
			store.add("forumComments", new JSONObject().put("forum_id", f.get("id")).put("member_id", me.get("id"))
					.put("content", r.p("content")).put("addtime", now()));
			return ok("评论成功", null);
		});
		route("GET", "*", "/api/forum/{id}/comment", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject c : where("forumComments", "forum_id", r.path("id")))
				data.put(by(c).put("content", c.optString("content")));
			return ok("获取成功", data);
		});
		route("GET", "*", "/api/forum/{id}/digg", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject d : where("forumDiggs", "forum_id", r.path("id")))
				data.put(by(d));
			return ok("获取成功", data);
		});
	}

	private static void friends() {
		route("GET", "*", "/api/friend", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject f : where("friends", "member_id", r.member().get("id")))
				data.put(person(store.find("members", "id", f.get("friend_id"))));
			return ok("获取成功", data);
		});
		route("DELETE", "*", "/api/friend/{id}", r -> {
			JSONObject me = r.member();
			List<JSONObject> both = new ArrayList<JSONObject>();
			for (JSONObject f : store.table("friends"))
				if (f.optString("member_id").equals(me.optString("id")) && f.optString("friend_id").equals(r.path("id"))
						|| f.optString("friend_id").equals(me.optString("id")) && f.optString("member_id").equals(r.path("id")))
					both.add(f);
			if (both.isEmpty())
				return fail("404", "你们还不是好友");
			store.table("friends").removeAll(both);
			return ok("已删除好友", null);
		});
	}

	private static void member() {
		// the groups: the chats of the projects the member joined
		route("GET", "*", "/api/member/message", r -> {
			JSONArray group = new JSONArray();
			for (JSONObject pm : where("projectMembers", "member_id", r.member().get("id"))) {
				JSONObject p = store.find("projects", "id", pm.get("project_id"));
				if (!p.optString("convid").isEmpty())
					group.put(new JSONObject().put("project_id", p.optString("id")).put("convid", p.optString("convid"))
							.put("conv_avatar", p.optString("thumb")).put("conv_name", p.optString("title"))
							.put("identificate_type", p.optString("identificate_type", "N")));
			}
			return ok("获取成功", new JSONObject().put("group", group));
		});
		// orders and team open to team members only
		route("GET", "*", "/api/member/mymaochao", r -> {
			JSONObject me = r.member(), modules = new JSONObject();
			for (JSONObject m : store.table("modules"))
				modules.put(m.getString("name"), new JSONObject().put("title", m.getString("title"))
						.put("url", API + "h5/" + m.getString("name") + "?token=" + me.optString("token"))
						.put("isHide", m.optBoolean("teamOnly") && team(me) == null ? "1" : "0"));
			return ok("获取成功", new JSONObject().put("modules", modules).put("member", new JSONObject()
					.put("username", me.optString("nickname")).put("avatar", me.optString("avatar"))
					.put("coin", String.valueOf(me.optInt("coin"))).put("coin_preceded_text", "排名第" + rank(me))));
		});
		route("PUT", "*", "/api/member/profile", r -> {
			JSONObject me = r.member();
			if (r.p("nickname") != null && r.p("nickname").trim().isEmpty())
				return fail("400", "昵称不能为空");
			for (String k : r.params.keySet())
				if (!FIXED.contains(k))
					me.put(k, r.p(k));
			return ok("修改成功", null);
		});
	}

	private static void orders() {
		// the leader's team orders out for delivery (已派单), and the ones given to me (我的订单)
		route("GET", "*", "/api/order/sent", r -> {
			JSONObject t = team(r.member());
			JSONArray data = new JSONArray();
			for (JSONObject o : t == null ? new ArrayList<JSONObject>() : where("orders", "team_id", t.get("id")))
				if (!o.optString("sender").isEmpty())
					data.put(order(o));
			return ok("获取成功", data);
		});
		route("GET", "*", "/api/order/assigned", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject o : where("orders", "sender", r.member().get("id")))
				data.put(order(o));
			return ok("获取成功", data);
		});
		route("GET", "*", "/api/team/members", r -> {
			JSONObject me = r.member(), t = team(me);
			JSONArray data = new JSONArray();
			for (JSONObject tm : t == null ? new ArrayList<JSONObject>() : where("teamMembers", "team_id", t.get("id"))) {
				JSONObject m = store.find("members", "id", tm.get("member_id"));
				if (m != me)
					data.put(new JSONObject().put("member_id", m.optString("id")).put("nickname", m.optString("nickname")));
			}
			return ok("获取成功", data);
		});
		// orderid "a,b,...": the leader's orders still 待派送 go to the team member "to"
		route("POST", "*", "/api/order/assign", r -> {
			JSONObject me = r.member(), t = team(me), to = store.find("members", "id", r.p("to"));
			if (t == null || !t.optString("leader_id").equals(me.optString("id")))
				return message(1, "只有队长可以派单");
			if (to == null || team(to) != t)
				return message(1, "派送人不是您的队员");
			List<JSONObject> picked = new ArrayList<JSONObject>();
			for (String id : r.p("orderid").split(",")) {
				JSONObject o = store.find("orders", "orderid", id);
				if (o == null || !o.optString("team_id").equals(t.optString("id")) || !"0".equals(o.optString("send_status")))
					return message(1, "订单" + id + "不能派送");
				picked.add(o);
			}
			for (JSONObject o : picked)
				o.put("sender", to.optString("id")).put("send_status", "1").put("send_status_text", "派送中")
						.put("assign_time", now());
			return message(0, "派单成功");
		});
	}

	/** The assign reply: {message:{error, desc}}. */
	private static JSONObject message(int error, String desc) throws JSONException {
		return new JSONObject().put("message", new JSONObject().put("error", error).put("desc", desc));
	}

	private static JSONObject order(JSONObject o) throws JSONException {
		JSONObject m = store.find("members", "id", o.opt("sender"));
		return new JSONObject(o.toString()).put("sender_name", m == null ? "" : m.optString("nickname"));
	}

	private static JSONObject activity(JSONObject a) throws JSONException {
		return new JSONObject().put("id", a.optString("id")).put("project_id", a.optString("project_id"))
				.put("title", a.optString("title")).put("description", a.optString("description"))
				.put("star", a.optString("star", "0")).put("is_new", a.optString("is_new", "0"))
				.put("is_hot", a.optString("is_hot", "0")).put("url", API + "activity/detail/" + a.optString("id"));
	}
}
