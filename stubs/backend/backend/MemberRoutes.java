// Stands in for the app's servers: the member routes of the launcher and login path.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.store;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MemberRoutes {
	/** Fields a member may not change through save_profile. */
	private static final List<String> FIXED = Arrays.asList("token", "password", "mobile", "id", "member_id", "peerid");

	static void add() {
		route("POST", "*", "/member/register_captcha", r -> {
			if (store.find("members", "mobile", r.p("mobile")) != null)
				return fail("400", "该手机号已注册");
			store.text(r.p("mobile"));
			return ok("验证码已发送", null);
		});
		route("POST", "*", "/member/register", r -> {
			String mobile = r.p("mobile");
			if (store.find("members", "mobile", mobile) != null)
				return fail("400", "该手机号已注册");
			if (r.p("captcha") == null || !r.p("captcha").equals(store.sms.get(mobile)))
				return fail("400", "验证码错误");
			store.sms.remove(mobile);
			imUser(store.add("members", new JSONObject().put("mobile", mobile).put("password", r.p("password"))
					.put("nickname", "").put("avatar", "").put("peerid", Store.newId())));
			return ok("注册成功", null);
		});
		route("POST", "*", "/member/check_login", r -> {
			JSONObject m = store.find("members", "mobile", r.p("mobile"));
			try {
				AVUser.logIn(r.p("mobile"), r.p("password"));
			} catch (AVException e) {
				m = null;
			}
			if (m == null)
				return fail("400", "手机号或密码错误");
			m.put("token", Store.newId());
			return ok("登录成功", view(m));
		});
		// 402: the profile lacks a nickname (a newly registered member)
		route("POST", "*", "/public/check_auth", r -> r.member().optString("nickname").isEmpty()
				? fail("402", "个人信息不全，请先完善") : ok("已登录", null));
		route("GET,POST", "*", "/member/profile", r -> ok("获取成功", view(r.member())));
		route("POST", "*", "/member/save_profile", r -> {
			JSONObject m = r.member();
			for (String k : r.params.keySet())
				if (!FIXED.contains(k))
					m.put(k, r.p(k));
			imUser(m);
			return ok("保存成功", view(m));
		});
		route("POST", "*", "/member/reset_pwd", r -> {
			try {
				imUser(r.member()).updatePassword(r.p("password"), r.p("password_new"));
			} catch (AVException e) {
				return fail("400", "原密码错误");
			}
			return ok("密码修改成功", null);
		});
		route("POST", "*", "/member/find_pwd", r -> {
			JSONObject m = store.find("members", "mobile", r.p("mobile"));
			if (m == null)
				return fail("400", "该手机号未注册");
			imUser(m).setPassword(store.text(r.p("mobile")));
			return ok("新密码已通过短信发送到您的手机", null);
		});
	}

	/**
	 * The member's LeanCloud user (objectId = peer id, username = mobile), kept in step as the real servers do for
	 * chat. It holds the member's one password, which the app's password screens change there: a new (seeded or
	 * registered) member's password moves to a new user.
	 */
	static AVUser imUser(JSONObject m) throws Exception {
		AVUser u = m.has("password") ? new AVUser() : new AVQuery<AVUser>("_User").get(m.getString("peerid"));
		if (m.has("password"))
			u.setPassword((String) m.remove("password"));
		u.setObjectId(m.getString("peerid"));
		u.setUsername(m.getString("mobile"));
		u.put("nickname", m.optString("nickname"));
		u.put("avatar", m.optString("avatar"));
		u.put("member_id", m.getInt("id"));
		u.save();
		return u;
	}

	/** A member as the app reads it: its fields, with member_id and peerID. */
	static JSONObject view(JSONObject m) throws JSONException {
		JSONObject v = new JSONObject(m.toString());
		return v.put("member_id", m.get("id")).put("peerID", m.optString("peerid"));
	}
}
