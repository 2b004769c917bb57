// Stands in for the app's servers: the chat routes (a project group chat's star).
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.store;

import org.json.JSONObject;

class ChatRoutes {
	static void add() {
		// "projects" {id, title, convid (the group chat), star_peerid (the star member's peer id), ...}
		route("GET", "*", "/api/project/conv/{id}", r -> {
			r.member();
			JSONObject p = store.find("projects", "convid", r.path("id"));
			return p == null ? fail("404", "群聊不存在") : ok("获取成功", new JSONObject().put("star_peerid", p.optString("star_peerid")));
		});
	}
}
