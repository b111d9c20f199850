// Stand-in for the app's backend: the channels of the home — the hot subjects of the topic channel and
// their plaza, the album lists of the photo channel and the feed of the users one follows.

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Channels {

	static Store store() {
		return Server.store;
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/tag/subjects", Channels::subjects);
		routes.put("api/tag/hot_conts", Channels::hotConts);
		routes.put("api/index/albums", Channels::albums);
		routes.put("api/uc/feeds", Channels::feeds);
	}

	/**
	 * featured (1: the recommended ones), tagCategoryId (2: the goddess topics), pn, maxResults; a
	 * value of 0 or below asks for no filter. TagBean: the subjects of data.json (type 1, targetId the
	 * tag id, tagName, title, description, thumbnail).
	 */
	static Object subjects(Server.Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : store().data.subjects) {
			if (r.num("featured") > 0 && s.get("featured").getAsInt() != r.num("featured")) {
				continue;
			}
			if (r.num("tagCategoryId") > 0 && s.get("tagCategoryId").getAsInt() != r.num("tagCategoryId")) {
				continue;
			}
			out.add(s);
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** The name of tag id among the subjects, the hot tags and the plaza tag of data.json, or null. */
	static String tagName(int id) {
		for (JsonObject s : store().data.subjects) {
			if (s.get("targetId").getAsInt() == id) {
				return s.get("tagName").getAsString();
			}
		}
		for (JsonObject t : store().data.hotTags) {
			if (t.get("id").getAsInt() == id) {
				return t.get("name").getAsString();
			}
		}
		JsonObject plaza = store().data.plazaTag;
		if (plaza != null && plaza.get("id").getAsInt() == id) {
			return plaza.get("name").getAsString();
		}
		return null;
	}

	/**
	 * tagId, pn, maxResults. TopicBean: the topics with pictures carrying the tag (the plaza shows
	 * their first picture), by favours plus comments, then newest.
	 */
	static Object hotConts(Server.Req r) {
		String name = tagName(r.num("tagId"));
		if (name == null) {
			throw new Server.Fail("该专题不存在");
		}
		List<Topics.Topic> list = new ArrayList<Topics.Topic>();
		for (Topics.Topic t : Topics.newest(Topics.topics)) {
			if (t.pics.isEmpty()) {
				continue;
			}
			for (String s : t.tags.split(",")) {
				if (s.trim().equals(name)) {
					list.add(t);
					break;
				}
			}
		}
		Collections.sort(list, Comparator.comparingInt(
				(Topics.Topic t) -> -(t.favoredBy.size() + Topics.commentsOn(t.id).size())));
		return Server.ok("ok", Topics.page(r, Topics.posts(list, Topics.viewer(r))));
	}

	/**
	 * order ("newest", or "hottest": by favours, then newest), auth (2: goddesses' albums only; other
	 * values: everyone's), pn, maxResults, acc_token (optional: whether the viewer favoured each).
	 * AlbumBean.
	 */
	static Object albums(Server.Req r) {
		User viewer = Topics.viewer(r);
		List<Albums.Album> list = new ArrayList<Albums.Album>();
		for (Albums.Album a : Albums.albums) {
			if (r.num("auth") != 2 || a.author.auth == 2) {
				list.add(a);
			}
		}
		Collections.reverse(list);
		if ("hottest".equals(r.get("order"))) {
			Collections.sort(list, Comparator.comparingInt((Albums.Album a) -> -a.favoredBy.size()));
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Albums.Album a : list) {
			out.add(Albums.json(a, viewer));
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/**
	 * acc_token, pn, maxResults. SubscribleBean: what the users the viewer follows have posted, newest
	 * first: topics (type 1, post) and albums (type 2, album).
	 */
	static Object feeds(Server.Req r) {
		User u = r.user();
		List<Object[]> items = new ArrayList<Object[]>();
		for (Topics.Topic t : Topics.topics) {
			if (u.following.contains(t.author.id)) {
				items.add(new Object[] { t.created, t.id, t });
			}
		}
		for (Albums.Album a : Albums.albums) {
			if (u.following.contains(a.author.id)) {
				items.add(new Object[] { a.created, a.id, a });
			}
		}
		items.sort((a, b) -> a[0].equals(b[0]) ? (Integer) b[1] - (Integer) a[1] : Long.compare((Long) b[0], (Long) a[0]));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Object[] item : items) {
			JsonObject o = new JsonObject();
			o.addProperty("id", (Integer) item[1]);
			o.addProperty("created", Topics.time((Long) item[0]));
			if (item[2] instanceof Topics.Topic) {
				o.addProperty("type", 1);
				o.add("post", Topics.post((Topics.Topic) item[2], u));
			} else {
				o.addProperty("type", 2);
				o.add("album", Albums.json((Albums.Album) item[2], u));
			}
			out.add(o);
		}
		return Server.ok("ok", Topics.page(r, out));
	}
}
