// Stand-in for the app's backend: notices (a comment, a reply or a favour on someone's topic or album
// makes one for them), the topics and albums a user favoured, and user search. (uc/actors, the
// goddess list and uc/follow are served by Posts.)

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Notices {

	/**
	 * A notice for owner about what from did: action 1 favoured a topic, 2 favoured an album, 3
	 * commented on a topic, 4 replied to a comment (replyCommentId, the owner's).
	 */
	static class Notice {
		int id, action, targetId, commentId, replyCommentId;
		User owner, from;
		long created = System.currentTimeMillis();
	}

	static List<Notice> notices = new ArrayList<Notice>();
	/** "uid:targetId" -> when the user favoured the topic or album, in the order favoured */
	static Map<String, Long> favoredAt = new LinkedHashMap<String, Long>();

	static Store store() {
		return Server.store;
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/uc/notifications", Notices::notifications);
		routes.put("api/uc/notification_delete", Notices::delete);
		routes.put("api/uc/favors", Notices::favors);
		routes.put("api/favor/favoring", Notices::favoring);
		routes.put("api/index/usearch", Notices::usearch);
	}

	static void add(User owner, User from, int action, int targetId, int commentId, int replyCommentId) {
		if (owner == null || owner == from) {
			return;
		}
		for (Notice n : notices) {
			if (n.action < 3 && n.action == action && n.owner == owner && n.from == from && n.targetId == targetId) {
				return;
			}
		}
		Notice n = new Notice();
		n.id = store().nextId++;
		n.owner = owner;
		n.from = from;
		n.action = action;
		n.targetId = targetId;
		n.commentId = commentId;
		n.replyCommentId = replyCommentId;
		notices.add(n);
	}

	static Topics.Comment comment(int id) {
		for (Topics.Comment c : Topics.comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** Called by comment/add: the author of the comment answered, and the topic's author, hear of it. */
	static void commented(Topics.Comment c) {
		Topics.Topic t = Topics.topic(c.targetId);
		if (t == null) {
			return;
		}
		Topics.Comment parent = comment(c.parentId);
		if (parent != null) {
			add(parent.author, c.author, 4, t.id, c.id, parent.id);
		}
		if (parent == null || parent.author != t.author) {
			add(t.author, c.author, 3, t.id, c.id, 0);
		}
	}

	/** Called by favor/do (id, type 2 an album): the owner hears of it. */
	static void favored(Server.Req r, User u) {
		favoredAt.remove(u.id + ":" + r.num("id"));
		favoredAt.put(u.id + ":" + r.num("id"), System.currentTimeMillis());
		if ("2".equals(r.get("type"))) {
			add(Albums.album(r.num("id")).author, u, 2, r.num("id"), 0, 0);
		} else {
			add(Topics.topic(r.num("id")).author, u, 1, r.num("id"), 0, 0);
		}
	}

	/** MyBeanNotice.Result, or null when what it is about is gone. */
	static JsonObject json(Notice n, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", n.id);
		o.addProperty("action", n.action);
		o.addProperty("created", Topics.time(n.created));
		o.add("fromUser", Topics.author(n.from, viewer));
		if (n.action == 2) {
			Albums.Album a = Albums.album(n.targetId);
			if (a == null) {
				return null;
			}
			o.add("album", Albums.json(a, viewer));
			return o;
		}
		Topics.Topic t = Topics.topic(n.targetId);
		Topics.Comment c = comment(n.commentId);
		Topics.Comment reply = comment(n.replyCommentId);
		if (t == null || (n.action >= 3 && c == null) || (n.action == 4 && reply == null)) {
			return null;
		}
		o.add("post", Topics.post(t, viewer));
		o.add("comment", c == null ? null : Topics.comment(c, viewer));
		o.add("replyComment", reply == null ? null : Topics.comment(reply, viewer));
		return o;
	}

	/** acc_token, pn, maxResults. MyBeanNotice: the user's notices, newest first. */
	static Object notifications(Server.Req r) {
		User u = r.user();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int i = notices.size() - 1; i >= 0; i--) {
			JsonObject o = notices.get(i).owner == u ? json(notices.get(i), u) : null;
			if (o != null) {
				out.add(o);
			}
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** acc_token, ids ("3,5"): the user's own notices only. */
	static Object delete(Server.Req r) {
		User u = r.user();
		List<Notice> gone = new ArrayList<Notice>();
		for (String id : (r.get("ids") == null ? "" : r.get("ids")).split(",")) {
			Notice found = null;
			for (Notice n : notices) {
				if (id.trim().equals(n.id + "") && n.owner == u) {
					found = n;
				}
			}
			if (found == null) {
				throw new Server.Fail("该通知不存在");
			}
			gone.add(found);
		}
		notices.removeAll(gone);
		return Server.ok("删除成功", null);
	}

	/** The topics and albums the user favours, latest favoured first: Topic or Album, with when. */
	static List<Object[]> favoured(User u) {
		List<Object[]> out = new ArrayList<Object[]>();
		for (Map.Entry<String, Long> e : favoredAt.entrySet()) {
			if (!e.getKey().startsWith(u.id + ":")) {
				continue;
			}
			int id = Integer.parseInt(e.getKey().substring(e.getKey().indexOf(':') + 1));
			Topics.Topic t = Topics.topic(id);
			Albums.Album a = Albums.album(id);
			if (t != null && t.favoredBy.contains(u.id)) {
				out.add(new Object[] { t, e.getValue() });
			} else if (a != null && a.favoredBy.contains(u.id)) {
				out.add(new Object[] { a, e.getValue() });
			}
		}
		Collections.reverse(out);
		return out;
	}

	/**
	 * acc_token, tab (0 the big shoots: topics of category 1 to 3; 1 the other topics), pn,
	 * maxResults. MyCollectionBean: {created (when favoured), post}.
	 */
	static Object favors(Server.Req r) {
		User u = r.user();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Object[] f : favoured(u)) {
			if (f[0] instanceof Topics.Topic) {
				Topics.Topic t = (Topics.Topic) f[0];
				if ((t.categoryId >= 1 && t.categoryId <= 3) == (r.num("tab") == 0)) {
					JsonObject o = new JsonObject();
					o.addProperty("created", Topics.time((Long) f[1]));
					o.add("post", Topics.post(t, u));
					out.add(o);
				}
			}
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** acc_token, pn, maxResults. LikeTopicAndAlbumBean: {id, type (1 post, 2 album), post or album}. */
	static Object favoring(Server.Req r) {
		User u = r.user();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Object[] f : favoured(u)) {
			JsonObject o = new JsonObject();
			if (f[0] instanceof Topics.Topic) {
				o.addProperty("id", ((Topics.Topic) f[0]).id);
				o.addProperty("type", 1);
				o.add("post", Topics.post((Topics.Topic) f[0], u));
			} else {
				o.addProperty("id", ((Albums.Album) f[0]).id);
				o.addProperty("type", 2);
				o.add("album", Albums.json((Albums.Album) f[0], u));
			}
			out.add(o);
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** key (part of a nickname, or a whole mobile number), pn, maxResults. SearchBean: BaseAuthor. */
	static Object usearch(Server.Req r) {
		String key = r.get("key") == null ? "" : r.get("key").trim();
		if (key.isEmpty()) {
			throw new Server.Fail("请输入要搜索的昵称");
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User u : store().users) {
			if (u.nkname.contains(key) || key.equals(u.mobile)) {
				out.add(Topics.author(u, Topics.viewer(r)));
			}
		}
		return Server.ok("ok", Topics.page(r, out));
	}
}
