// Stands in for the app's servers: the club-leader API (api.service.example/api/v1/) and Qiniu's upload hosts.
package backend;

import static backend.ActivityRoutes.now;
import static backend.ActivityRoutes.where;
import static backend.Backend.route;
import static backend.Backend.store;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tables: "clubUsers" {mobile, password (md5), token, clubId, realName, askCode, leaderAmount}, "clubs"
 * {universityName, orgName, orgAvatar, shortDesc, orgFound, backUrl, shopName, activeCount, orgExp, orgGrade,
 * nextLvExp, maSum, mbSum, mcSum}, "clubFans" {clubId, memberName, memberType ("" or ma/mb/mc), level, memberAvatar,
 * createTime}, "clubFunds" {clubId, time, nickName, actionType, goodsNum, trueNum}, "shopOrders" {clubId, status,
 * payTime, buyMember, ...}, per leader ("userId"): "recommendLogs", "withdraws", "leaderOrders", "leaderIncomes";
 * "clubVersions" {appVersion, isFource, updateDesc, downloadUrl}; "qiniuTokens" {token, key}. Every answer is
 * {code, message, data}, code 1 = success; a missing or stale token answers code 401.
 */
class ClubRoutes {
	static void add() {
		api("POST", "user/login", r -> {
			JSONObject u = store.find("clubUsers", "mobile", r.p("mobile"));
			if (u == null || !u.getString("password").equals(r.p("password")))
				return res(0, "手机号或密码错误", null);
			u.put("token", Store.newId());
			return res(1, "登录成功", arr(new JSONObject().put("id", u.optString("id")).put("ticket", u.get("token"))));
		});
		api("POST", "user/logout", r -> {
			leader(r).remove("token");
			return res(1, "退出成功", null);
		});
		api("GET", "version/check", r -> {
			leader(r);
			JSONObject v = store.last("clubVersions");
			return res(1, "", v != null && newer(v.getString("appVersion"), r.p("appVersion")) ? arr(v) : arr());
		});
		api("GET", "home", r -> {
			JSONObject u = leader(r), c = club(u), latest = new JSONObject();
			List<JSONObject> fans = list("clubFans", "clubId", c.get("id"), "createTime");
			List<JSONObject> funds = list("clubFunds", "clubId", c.get("id"), "time");
			List<JSONObject> incomes = list("leaderIncomes", "userId", u.get("id"), "createTime");
			// the newest of: a member joined, a donation to the fund, an income of the leader
			String when = fans.isEmpty() ? "" : fans.get(0).getString("createTime");
			if (!fans.isEmpty())
				latest.put("attend", fans.get(0).get("memberName"));
			if (!funds.isEmpty() && funds.get(0).getString("time").compareTo(when) > 0) {
				latest = new JSONObject().put("donate", funds.get(0).get("nickName")).put("donateNum",
						funds.get(0).optString("goodsNum"));
				when = funds.get(0).getString("time");
			}
			if (!incomes.isEmpty() && incomes.get(0).getString("createTime").compareTo(when) > 0)
				latest = new JSONObject().put("crash", incomes.get(0).optString("goodsNum"));
			List<JSONObject> orders = list("shopOrders", "clubId", c.get("id"), "payTime");
			return res(1, "", arr(new JSONObject().put("latestInfo", latest).put("organize", c)
					.put("latestOrderInfo", orders.isEmpty() ? new JSONObject().put("noMsg", "1")
							: new JSONObject().put("order", orders.get(0).get("buyMember")))
					.put("latestFoundInfo", funds.isEmpty() ? new JSONObject().put("noMsg", "1")
							: new JSONObject().put("found", funds.get(0).get("nickName")))
					.put("askCode", u.optString("askCode")).put("isOpenStore", String.valueOf(c.has("shopName")))));
		});
		api("GET", "club/fans", r -> {
			List<JSONObject> fans = fans(club(leader(r)), "");
			if ("lv".equals(r.p("sortType")))
				fans.sort(Comparator.comparingInt((JSONObject f) -> f.optInt("level")).reversed());
			return res(1, "", page(fans, r));
		});
		api("GET", "club/fans/search", r -> {
			List<JSONObject> fans = fans(club(leader(r)), "");
			fans.removeIf(f -> !f.optString("memberName").contains(r.p("keyword")));
			return res(1, "", page(fans, r));
		});
		api("POST", "club/manager/change", r -> {
			JSONObject c = club(leader(r)), f = store.find("clubFans", "id", r.p("memberId"));
			String type = r.p("memberType");
			if (f == null || !f.optString("clubId").equals(c.optString("id")))
				return res(0, "该成员不在社团中", null);
			if ("md".equals(type)) {
				f.put("memberType", "");
				return res(1, "已撤销职务", null);
			}
			if (fans(c, type).size() >= c.optInt(type + "Sum"))
				return res(0, "该职务名额已满", null);
			f.put("memberType", type);
			return res(1, "设置成功", null);
		});
		api("GET", "club/managers", r -> {
			JSONObject c = club(leader(r)), all = new JSONObject();
			for (String t : new String[] { "ma", "mb", "mc" }) {
				List<JSONObject> duty = fans(c, t);
				all.put(t, new JSONObject().put("configSum", c.optString(t + "Sum")).put("nowNum",
						String.valueOf(duty.size())).put("duty", new JSONArray(duty)));
			}
			return res(1, "", arr(all));
		});
		api("POST", "shop/open", r -> {
			JSONObject c = club(leader(r));
			String name = r.p("shopName"), other = name;
			if (c.has("shopName"))
				return res(0, "店铺已开通", null);
			for (int i = 1; store.find("clubs", "shopName", other) != null; i++)
				other = name + i;
			if (!other.equals(name))
				return res(2011, "店铺名称已被使用", arr(other));
			c.put("shopName", name);
			return res(1, "开店成功", null);
		});
		api("GET", "shop/orders", r -> {
			List<JSONObject> orders = list("shopOrders", "clubId", club(leader(r)).get("id"), "payTime");
			orders.removeIf(o -> !r.p("status").isEmpty() && !r.p("status").equals(o.optString("status")));
			return res(1, "", page(orders, r));
		});
		mine("recommend/log", "recommendLogs", "createTime");
		mine("withdraw/detail", "withdraws", "createTime");
		mine("leader/orders", "leaderOrders", "finishTime");
		mine("leader/income", "leaderIncomes", "createTime");
		api("GET", "withdraw/info", r -> {
			JSONObject u = leader(r);
			return res(1, "", arr(new JSONObject().put("realName", u.optString("realName")).put("mobile", u.get("mobile"))));
		});
		api("POST", "withdraw", r -> {
			JSONObject u = leader(r);
			BigDecimal amount = new BigDecimal(r.p("amount")), balance = new BigDecimal(u.optString("leaderAmount", "0"));
			if (amount.compareTo(balance) > 0)
				return res(0, "可提现余额不足", null);
			u.put("leaderAmount", balance.subtract(amount).toPlainString());
			store.add("withdraws", new JSONObject().put("userId", u.get("id")).put("amount", r.p("amount"))
					.put("account", r.p("account")).put("status", "审核中").put("createTime", now()));
			return res(1, "提现申请已提交", null);
		});
		api("POST", "club/update", r -> {
			JSONObject u = store.find("clubUsers", "id", r.p("userId"));
			if (u == null || !(u.optString("clubId").equals(r.p("clubId")) || u.has("token")
					&& u.getString("token").equals(r.p("token"))))
				throw new Backend.Unauthorized();
			club(u).put("orgAvatar", r.p("orgAvatar")).put("shortDesc", r.p("shortDesc")).put("backUrl", r.p("backUrl"));
			return res(1, "修改成功", null);
		});
		api("GET", "club/fund", r -> {
			JSONArray groups = new JSONArray(), day = null;
			JSONArray items = page(list("clubFunds", "clubId", r.p("clubId"), "time"), r);
			for (int i = 0; i < items.length(); i++) {
				JSONObject f = items.getJSONObject(i);
				if (day == null || !groups.getJSONObject(groups.length() - 1).get("time").equals(f.get("time")))
					groups.put(new JSONObject().put("time", f.get("time")).put("dataList", day = new JSONArray()));
				day.put(f);
			}
			return res(1, "", groups);
		});
		api("GET", "club/data", r -> {
			JSONObject u = leader(r), c = club(u);
			return res(1, "", arr(new JSONObject().put("activeCount", c.optString("activeCount", "0"))
					.put("incOrder", String.valueOf(list("shopOrders", "clubId", c.get("id"), "payTime").size()))
					.put("leaderAmount", u.optString("leaderAmount", "0")).put("memberCount",
							String.valueOf(list("clubFans", "clubId", c.get("id"), "createTime").size()))
					.put("nextLvExp", c.optString("nextLvExp")).put("orgExp", c.optString("orgExp"))
					.put("orgGrade", c.optString("orgGrade")).put("orgAvatarUrl", c.optString("orgAvatar"))));
		});
		// members each day of the week that ends on the given date
		api("GET", "club/chart", r -> {
			List<JSONObject> fans = list("clubFans", "clubId", club(leader(r)).get("id"), "createTime");
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Calendar day = Calendar.getInstance();
			day.setTime(f.parse(r.p("date")));
			day.add(Calendar.DAY_OF_MONTH, -7);
			JSONArray points = new JSONArray();
			int max = 0, min = Integer.MAX_VALUE;
			for (int i = 0; i < 7; i++) {
				day.add(Calendar.DAY_OF_MONTH, 1);
				String d = f.format(day.getTime());
				int n = 0;
				for (JSONObject fan : fans)
					n += fan.getString("createTime").substring(0, 10).compareTo(d) <= 0 ? 1 : 0;
				points.put(new JSONObject().put("attendTime", d).put("attendNum", String.valueOf(n)));
				max = Math.max(max, n);
				min = Math.min(min, n);
			}
			return res(1, "", arr(new JSONObject().put("yMax", String.valueOf(max)).put("yMin", String.valueOf(min))
					.put("countData", points)));
		});
		// Qiniu: an upload token "ak:sign:urlsafeBase64(policy)", the up-host query, the form upload
		api("GET", "qiniu/token", r -> {
			String key = "club/" + Store.newId() + ".jpg";
			String policy = new JSONObject().put("scope", "maochao:" + key)
					.put("deadline", System.currentTimeMillis() / 1000 + 3600).toString();
			// The middle part of this token is a random id, not the HMAC-SHA1 signature of the
			// encoded policy that a real Qiniu upload token carries. The upload route below only
			// needs the whole token to match one this route stored.
			String token = "maochao:" + Store.newId() + ":"
					+ Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
			store.add("qiniuTokens", new JSONObject().put("token", token).put("key", key));
			return res(1, "", arr(new JSONObject().put("key", key).put("token", token)));
		});
		String[] up = { "upload.qiniup.com", "up.qiniup.com" };
		route("GET", "uc.qbox.me", "/v2/query", r -> {
			JSONObject hosts = new JSONObject().put("main", arr(up[0])).put("backup", arr(up[1]));
			return new JSONObject().put("ttl", 86400).put("up", new JSONObject().put("acc", hosts).put("src", hosts)
					.put("old_acc", hosts).put("old_src", hosts));
		});
		for (String host : up)
			route("POST", host, "/", r -> {
				JSONObject t = store.find("qiniuTokens", "token", r.p("token"));
				// This stub checks only that the token was issued here and that the key matches
				// the stored one. Qiniu also verifies the token's signature and the policy's scope
				// and deadline. Qiniu answers a rejected upload with an HTTP error status such as
				// 401, while this stub answers 200 with an error field.
				if (t == null || !t.getString("key").equals(r.p("key")) || r.files.get("file") == null)
					return new JSONObject().put("error", "bad token or key");
				store.files.put("static.images.example/" + r.p("key"), r.files.get("file"));
				// This hash is a Java array hash printed in hex. It is not the content etag Qiniu
				// returns, which is a SHA-1 based digest in URL-safe Base64.
				return new JSONObject().put("key", r.p("key")).put("hash",
						Integer.toHexString(Arrays.hashCode(r.files.get("file"))));
			});
	}

	/** A club API route; a token check that fails answers {code 401}. */
	static void api(String method, String path, Backend.Handler h) {
		route(method, "api.service.example", "/api/v1/" + path, r -> {
			try {
				return h.handle(r);
			} catch (Backend.Unauthorized e) {
				return res(401, "登录已失效，请重新登录", null);
			}
		});
	}

	/** A page of the signed-in leader's records of a table, newest first. */
	static void mine(String path, String table, String time) {
		api("GET", path, r -> res(1, "", page(list(table, "userId", leader(r).get("id"), time), r)));
	}

	static JSONObject leader(Request r) {
		JSONObject u = store.find("clubUsers", "token", r.p("token"));
		if (u == null)
			throw new Backend.Unauthorized();
		return u;
	}

	static JSONObject club(JSONObject leader) {
		return store.find("clubs", "id", leader.opt("clubId"));
	}

	static List<JSONObject> fans(JSONObject club, String type) {
		List<JSONObject> l = list("clubFans", "clubId", club.opt("id"), "createTime");
		l.removeIf(f -> !type.equals(f.optString("memberType")));
		return l;
	}

	/** The records whose key has this value, sorted by the text of the field time, newest first. */
	static List<JSONObject> list(String table, String key, Object value, String time) {
		List<JSONObject> l = where(table, key, value);
		l.sort(Comparator.comparing((JSONObject o) -> o.optString(time)).reversed());
		return l;
	}

	/** Page "page" (from 0) of "pageSize" records (20 if not sent). */
	static JSONArray page(List<JSONObject> l, Request r) {
		int size = r.p("pageSize") == null ? 20 : Integer.parseInt(r.p("pageSize"));
		int from = Math.min(l.size(), Integer.parseInt(r.p("page")) * size);
		return new JSONArray(l.subList(from, Math.min(l.size(), from + size)));
	}

	static JSONObject res(int code, String message, JSONArray data) throws JSONException {
		return new JSONObject().put("code", code).put("message", message).putOpt("data", data);
	}

	static JSONArray arr(Object... items) {
		return new JSONArray(Arrays.asList(items));
	}

	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d > 0;
		}
		return false;
	}
}
