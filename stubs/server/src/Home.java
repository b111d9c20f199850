// Stand-in for the app's backend: the home screens — the daily picks header (banners, goddesses, plaza,
// hot albums, hot tags), the daily topic list, the goddess members and the activity list.

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Home {

	/** How many entries each strip of the daily picks header shows. */
	static final int STRIP = 10;

	static Store store() {
		return Server.store;
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/index/headers", Home::headers);
		routes.put("api/index/topics", Home::topics);
		routes.put("api/index/goddess_members", Home::goddessMembers);
		routes.put("api/activity/list", Home::activities);
	}

	/** The goddesses (auth 2), in the order they joined, as the viewer sees them (GoddessBean.Goddess). */
	static List<JsonObject> goddesses(User viewer) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User u : store().users) {
			if (u.auth == 2) {
				out.add(store().profile(u, viewer));
			}
		}
		return out;
	}

	/** Topics by favours plus comments, then newest. */
	static List<Topics.Topic> hottest() {
		List<Topics.Topic> list = Topics.newest(Topics.topics);
		Collections.sort(list, Comparator.comparingInt(
				(Topics.Topic t) -> -(t.favoredBy.size() + Topics.commentsOn(t.id).size())));
		return list;
	}

	/** The topics carrying the tag name, newest first. */
	static List<Topics.Topic> tagged(String name) {
		List<Topics.Topic> list = new ArrayList<Topics.Topic>();
		for (Topics.Topic t : Topics.newest(Topics.topics)) {
			for (String s : t.tags.split(",")) {
				if (s.trim().equals(name)) {
					list.add(t);
					break;
				}
			}
		}
		return list;
	}

	/**
	 * acc_token (optional). BaseSlideBean: slides (banners of data.json; a type 2 banner carries the
	 * user of targetId), members (goddesses), plazaTag (data.json) and plaza (its newest topics, id and
	 * title), albums (by favours, then newest) and tags (the hot tags).
	 */
	static Object headers(Server.Req r) {
		User viewer = Topics.viewer(r);
		JsonArray slides = new JsonArray();
		for (JsonObject b : store().data.banners) {
			JsonObject s = b.deepCopy();
			if (s.get("type").getAsInt() == 2) {
				User u = store().byId(s.get("targetId").getAsInt());
				s.add("user", u == null ? null : store().profile(u, viewer));
			}
			slides.add(s);
		}
		JsonArray members = new JsonArray();
		for (JsonObject g : goddesses(viewer)) {
			if (members.size() < STRIP) {
				members.add(g);
			}
		}
		JsonObject plazaTag = store().data.plazaTag;
		JsonArray plaza = new JsonArray();
		for (Topics.Topic t : tagged(plazaTag.get("name").getAsString())) {
			if (plaza.size() < STRIP) {
				JsonObject p = new JsonObject();
				p.addProperty("id", t.id);
				p.addProperty("title", t.content);
				plaza.add(p);
			}
		}
		List<Albums.Album> hot = new ArrayList<Albums.Album>(Albums.albums);
		Collections.reverse(hot);
		Collections.sort(hot, Comparator.comparingInt((Albums.Album a) -> -a.favoredBy.size()));
		JsonArray albums = new JsonArray();
		for (Albums.Album a : hot) {
			if (albums.size() < STRIP) {
				albums.add(Albums.json(a, viewer));
			}
		}
		JsonObject data = new JsonObject();
		data.add("slides", slides);
		data.add("members", members);
		data.add("plaza", plaza);
		data.add("plazaTag", plazaTag);
		data.add("albums", albums);
		data.add("tags", Server.GSON.toJsonTree(store().data.hotTags));
		return Server.ok("ok", data);
	}

	/** order ("newest" or "hottest"), pn, maxResults. TopicBean: all topics in that order. */
	static Object topics(Server.Req r) {
		List<Topics.Topic> list = "hottest".equals(r.get("order")) ? hottest() : Topics.newest(Topics.topics);
		return Server.ok("ok", Topics.page(r, Topics.posts(list, Topics.viewer(r))));
	}

	/** pn, maxResults. GoddessBean: the goddesses. */
	static Object goddessMembers(Server.Req r) {
		return Server.ok("ok", Topics.page(r, goddesses(Topics.viewer(r))));
	}

	/** TagBean: the activities of data.json (title, description, thumbnail, outlink). */
	static Object activities(Server.Req r) {
		return Server.ok("ok", Topics.page(r, store().data.activities));
	}
}
