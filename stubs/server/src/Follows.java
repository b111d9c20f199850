// Stand-in for the app's backend: a user's page (profile, posts) and follows (follow, unfollow, fans,
// following).

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Follows {

	/** "follower:followed" -> when (millis); follows made elsewhere have none. */
	static Map<String, Long> since = new HashMap<String, Long>();
	/** user id -> the fans count they saw last time they listed their fans */
	static Map<Integer, Integer> seenFans = new HashMap<Integer, Integer>();

	/** user id -> when they last asked for new feeds and fans (badges/check_renew), and their fans then */
	static Map<Integer, Long> renewedAt = new HashMap<Integer, Long>();
	static Map<Integer, Integer> renewFans = new HashMap<Integer, Integer>();

	static Store store() {
		return Server.store;
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/ta/info", Follows::info);
		routes.put("api/ta/feeds", Follows::feeds);
		routes.put("api/follow/do", Follows::follow);
		routes.put("api/follow/undo", Follows::unfollow);
		routes.put("api/follow/fans", Follows::fans);
		routes.put("api/follow/following", Follows::following);
		routes.put("api/badges/check_renew", Follows::checkRenew);
	}

	/** ReNewBean: feeds (posts of the users one follows) and fans that came since the last ask. */
	static Object checkRenew(Server.Req r) {
		User u = r.user();
		long last = renewedAt.getOrDefault(u.id, 0L);
		int feeds = 0;
		for (Topics.Topic t : Topics.topics) {
			if (t.created > last && u.following.contains(t.author.id)) {
				feeds++;
			}
		}
		int fans = store().fans(u);
		JsonObject data = new JsonObject();
		data.addProperty("feeds", feeds);
		data.addProperty("fans", Math.max(0, fans - renewFans.getOrDefault(u.id, 0)));
		renewedAt.put(u.id, System.currentTimeMillis());
		renewFans.put(u.id, fans);
		return Server.ok("ok", data);
	}

	/** The user of uid; with no uid, the signed-in user. */
	static User user(Server.Req r) {
		if (!r.has("uid")) {
			return r.user();
		}
		User u = store().byId(r.num("uid"));
		if (u == null) {
			throw new Server.Fail("该用户不存在");
		}
		return u;
	}

	/** FansAuthor: {user, created}, created the time of the follow "follower:followed" */
	static JsonObject fansAuthor(User u, String follow, User viewer) {
		JsonObject o = new JsonObject();
		o.add("user", Topics.author(u, viewer));
		Long t = since.get(follow);
		o.addProperty("created", t == null ? "" : Topics.time(t));
		return o;
	}

	/** uid. MyInformationBean: the profile, followed as the signed-in user sees it. */
	static Object info(Server.Req r) {
		return Server.ok("ok", store().profile(user(r), Topics.viewer(r)));
	}

	/**
	 * uid, pn, maxResults, categoryId (7: videos only). EverydayBean / TaPageBean: the user's
	 * topics (type 1, post) and, unless videos are asked for, albums (type 2, album), newest first.
	 */
	static Object feeds(Server.Req r) {
		User owner = user(r);
		User viewer = Topics.viewer(r);
		List<Object[]> items = new ArrayList<Object[]>();
		for (Topics.Topic t : Topics.topics) {
			if (t.author == owner && (r.num("categoryId") != 7 || t.categoryId == 7)) {
				items.add(new Object[] { t.created, t.id, t });
			}
		}
		if (r.num("categoryId") != 7) {
			for (Albums.Album a : Albums.albums) {
				if (a.author == owner) {
					items.add(new Object[] { a.created, a.id, a });
				}
			}
		}
		items.sort((a, b) -> a[0].equals(b[0]) ? (Integer) b[1] - (Integer) a[1] : Long.compare((Long) b[0], (Long) a[0]));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Object[] item : items) {
			JsonObject o = new JsonObject();
			o.addProperty("id", (Integer) item[1]);
			o.addProperty("created", Topics.time((Long) item[0]));
			if (item[2] instanceof Topics.Topic) {
				Topics.Topic t = (Topics.Topic) item[2];
				o.addProperty("type", 1);
				// 0: a post ("big shoot", categories 1 to 3), 1: a topic
				o.addProperty("tab", t.categoryId >= 1 && t.categoryId <= 3 ? 0 : 1);
				o.add("post", Topics.post(t, viewer));
			} else {
				o.addProperty("type", 2);
				o.add("album", Albums.json((Albums.Album) item[2], viewer));
			}
			out.add(o);
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** acc_token, uid. */
	static Object follow(Server.Req r) {
		User u = r.user();
		User o = user(r);
		if (o == u) {
			throw new Server.Fail("不能关注自己");
		}
		if (u.following.add(o.id)) {
			since.put(u.id + ":" + o.id, System.currentTimeMillis());
		}
		return Server.ok("关注成功", null);
	}

	/** acc_token, uid. */
	static Object unfollow(Server.Req r) {
		User u = r.user();
		u.following.remove(user(r).id);
		since.remove(u.id + ":" + r.num("uid"));
		return Server.ok("已取消关注", null);
	}

	/**
	 * uid (else the signed-in user), pn, maxResults. FollowFansBean: paging of FansAuthor, latest
	 * first; added is how many fans came since the owner last listed them.
	 */
	static Object fans(Server.Req r) {
		User owner = user(r);
		User viewer = Topics.viewer(r);
		List<User> list = new ArrayList<User>();
		for (User o : store().users) {
			if (o.following.contains(owner.id)) {
				list.add(o);
			}
		}
		list.sort((a, b) -> Long.compare(since.getOrDefault(b.id + ":" + owner.id, 0L), since.getOrDefault(a.id + ":" + owner.id, 0L)));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User o : list) {
			out.add(fansAuthor(o, o.id + ":" + owner.id, viewer));
		}
		JsonObject data = new JsonObject();
		int added = 0;
		if (viewer == owner) {
			added = Math.max(0, list.size() - seenFans.getOrDefault(owner.id, 0));
			seenFans.put(owner.id, list.size());
		}
		data.addProperty("added", added);
		data.add("paging", Topics.page(r, out));
		return Server.ok("ok", data);
	}

	/**
	 * uid (else the signed-in user), pn, maxResults. The FansAuthor the user follows, latest
	 * first: as paging (FollowFansBean) and as results (FollowFollowsBean).
	 */
	static Object following(Server.Req r) {
		User owner = user(r);
		User viewer = Topics.viewer(r);
		List<User> list = new ArrayList<User>();
		for (int id : owner.following) {
			list.add(store().byId(id));
		}
		list.sort((a, b) -> Long.compare(since.getOrDefault(owner.id + ":" + b.id, 0L), since.getOrDefault(owner.id + ":" + a.id, 0L)));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User o : list) {
			out.add(fansAuthor(o, owner.id + ":" + o.id, viewer));
		}
		JsonObject data = Topics.page(r, out);
		data.add("paging", Topics.page(r, out));
		return Server.ok("ok", data);
	}
}
