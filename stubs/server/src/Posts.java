// Stand-in for the app's backend: big shoots (index/posts, post/view), the goddess list, the names the
// user page screens use for follows, fans and albums, what the user joined (uc/actors), and topic/add
// answering a post from the user's own page as a feed row.

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Posts {

	static Store store() {
		return Server.store;
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/index/posts", Posts::posts);
		routes.put("api/post/view", Topics::view);
		routes.put("api/index/goddess", Posts::goddess);
		routes.put("api/ta/fans", Follows::fans);
		routes.put("api/ta/following", Follows::following);
		routes.put("api/uc/follow", Follows::follow);
		routes.put("api/uc/unfollow", Follows::unfollow);
		routes.put("api/album/list", Albums::taAlbums);
		routes.put("api/uc/actors", Posts::actors);
		routes.put("api/topic/add", Posts::add);
	}

	/** Big shoots are the diary topics: categories 1 (night), 2 (change) and 3 (plan). */
	static boolean bigShoot(Topics.Topic t, int categoryId) {
		return categoryId == 0 ? t.categoryId >= 1 && t.categoryId <= 3 : t.categoryId == categoryId;
	}

	/** categoryId (0: every big shoot), pn, maxResults. BigShootBean: {cover, post}, newest first. */
	static Object posts(Server.Req r) {
		User viewer = Topics.viewer(r);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Topics.Topic t : Topics.newest(Topics.topics)) {
			if (bigShoot(t, r.num("categoryId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("cover", t.pics.isEmpty() ? "" : Topics.photo(t.pics.get(0)).path);
				o.add("post", Topics.post(t, viewer));
				out.add(o);
			}
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** pn, maxResults. GoddessBean: the goddesses (auth 2) as the viewer sees them. */
	static Object goddess(Server.Req r) {
		User viewer = Topics.viewer(r);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User u : store().users) {
			if (u.auth == 2) {
				out.add(store().profile(u, viewer));
			}
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** A comment of actors as IJoinBean.Result: commentId, post, comment, replyComment (the one answered). */
	static JsonObject joined(Topics.Comment c, Topics.Topic t, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("commentId", c.id);
		o.add("post", Topics.post(t, viewer));
		o.add("comment", Topics.comment(c, viewer));
		Topics.Comment parent = null;
		for (Topics.Comment p : Topics.comments) {
			if (p.id == c.parentId) {
				parent = p;
			}
		}
		o.add("replyComment", parent == null ? null : Topics.comment(parent, viewer));
		return o;
	}

	/**
	 * acc_token, box, pn, maxResults. IJoinBean, newest first, comments on topics only: box 1 my
	 * comments, 2 others' comments on my topics or answering me, 3 the comments I praised.
	 */
	static Object actors(Server.Req r) {
		User u = r.user();
		int box = r.num("box");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int i = Topics.comments.size() - 1; i >= 0; i--) {
			Topics.Comment c = Topics.comments.get(i);
			Topics.Topic t = Topics.topic(c.targetId);
			if (t == null) {
				continue;
			}
			boolean in = box == 1 ? c.author == u
					: box == 2 ? c.author != u && (t.author == u || c.replyUser == u)
					: box == 3 && c.praisedBy.contains(u.id);
			if (in) {
				out.add(joined(c, t, u));
			}
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** topic/add; with _source 1 (sent from the user's own page) the data is the feed row of TaPageBean. */
	@SuppressWarnings("unchecked")
	static Object add(Server.Req r) {
		Map<String, Object> reply = (Map<String, Object>) Topics.add(r);
		if ("1".equals(r.get("_source"))) {
			JsonObject post = (JsonObject) reply.get("data");
			JsonObject row = new JsonObject();
			row.add("id", post.get("id"));
			row.add("created", post.get("created"));
			row.addProperty("type", 1);
			int category = post.getAsJsonObject("category").get("id").getAsInt();
			row.addProperty("tab", category >= 1 && category <= 3 ? 0 : 1);
			row.add("post", post);
			reply.put("data", row);
		}
		return reply;
	}
}
