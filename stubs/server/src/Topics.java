// Stand-in for the app's backend: topics (posts), their comments, praise of comments, favours of topics
// and albums, hot tags and tag search. Registers the album and follow endpoints as well.

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Topics {

	/** A topic. categoryId 7 is a video (mediaPath, its full http URL); pics are the stored picture paths. */
	static class Topic {
		int id, categoryId, anon;
		User author;
		String content = "", tags = "", mediaPath = "", videoCategorys = "";
		long created = System.currentTimeMillis();
		List<Integer> pics = new ArrayList<Integer>();
		List<Integer> atUsers = new ArrayList<Integer>();
		/** ids of the users who favoured it, oldest first */
		Set<Integer> favoredBy = new LinkedHashSet<Integer>();
	}

	/** A comment on a topic or album (targetId); replyUser and parentId when it answers someone. */
	static class Comment {
		int id, targetId, targetType, parentId;
		User author, replyUser;
		String content = "";
		long created = System.currentTimeMillis();
		List<Integer> pics = new ArrayList<Integer>();
		Set<Integer> praisedBy = new LinkedHashSet<Integer>();
	}

	/** An uploaded picture (topic, comment or album photo): its path, size and praise. */
	static class Photo {
		int id, width, height, praises;
		String path;
		Set<Integer> praisedBy = new LinkedHashSet<Integer>();
	}

	static List<Topic> topics = new ArrayList<Topic>();
	static List<Comment> comments = new ArrayList<Comment>();
	static List<Photo> photos = new ArrayList<Photo>();

	static Store store() {
		return Server.store;
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/topic/view", Topics::view);
		routes.put("api/topic/add", Topics::add);
		routes.put("api/topic/delete", Topics::delete);
		routes.put("api/comment/list", Topics::commentList);
		routes.put("api/comment/add", Topics::commentAdd);
		routes.put("api/comment/delete", Topics::commentDelete);
		routes.put("api/comment/praise", Topics::praise);
		routes.put("api/comment/cancel_praise", Topics::cancelPraise);
		routes.put("api/favor/do", Topics::favor);
		routes.put("api/favor/undo", Topics::unfavor);
		routes.put("api/favor/favorusers", Topics::favorUsers);
		routes.put("api/tag/hots", Topics::hotTags);
		routes.put("api/tag/conts", Topics::tagConts);
		routes.put("api/index/hot_topics", Topics::hotTopics);
		Albums.register(routes);
		Follows.register(routes);
	}

	// ---- shared helpers (also used by Albums and Follows) ----

	/** The signed-in user, or null when acc_token is missing or unknown. */
	static User viewer(Server.Req r) {
		return store().tokens.get(r.get("acc_token"));
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** One page: pn from 1, maxResults (10 when absent), as {totalCount, results}. */
	static JsonObject page(Server.Req r, List<?> all) {
		int pn = Math.max(1, r.num("pn"));
		int max = r.num("maxResults") > 0 ? r.num("maxResults") : 10;
		JsonArray results = new JsonArray();
		for (int i = (pn - 1) * max; i < Math.min(all.size(), pn * max); i++) {
			results.add(Server.GSON.toJsonTree(all.get(i)));
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalCount", all.size());
		o.add("results", results);
		return o;
	}

	/** Keeps an upload: a video under its own type, anything else as a picture with its size. */
	static Photo save(Server.Upload f) {
		Photo p = new Photo();
		p.id = store().nextId++;
		String name = f.filename.toLowerCase();
		if (name.matches(".*\\.(mp4|3gp|mov|avi|mkv)$")) {
			p.path = "upload/" + (store().files.size() + 1) + name.substring(name.lastIndexOf('.'));
			store().files.put(p.path, new Server.Raw("video/mp4", f.bytes));
		} else {
			p.path = store().save(f);
			try {
				java.awt.image.BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(f.bytes));
				if (img != null) {
					p.width = img.getWidth();
					p.height = img.getHeight();
				}
			} catch (java.io.IOException e) {
				// not a picture ImageIO reads: size stays 0
			}
		}
		photos.add(p);
		return p;
	}

	static boolean isVideo(Photo p) {
		return p.path.matches(".*\\.(mp4|3gp|mov|avi|mkv)$");
	}

	static Photo photo(int id) {
		for (Photo p : photos) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/** Attach: id, origin, preview, thumbnail, width, height, praises, praised. */
	static JsonObject attach(Photo p, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("origin", p.path);
		o.addProperty("preview", p.path);
		o.addProperty("thumbnail", p.path);
		o.addProperty("width", p.width);
		o.addProperty("height", p.height);
		o.addProperty("praises", p.praises);
		o.addProperty("praised", viewer != null && p.praisedBy.contains(viewer.id) ? 1 : 0);
		return o;
	}

	static JsonArray attachs(List<Integer> ids, User viewer) {
		JsonArray a = new JsonArray();
		for (int id : ids) {
			a.add(attach(photo(id), viewer));
		}
		return a;
	}

	/** Author / BaseAuthor: the profile of the user as the viewer sees it. */
	static JsonObject author(User u, User viewer) {
		return store().profile(u, viewer);
	}

	static Topic topic(int id) {
		for (Topic t : topics) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	static Topic topic(Server.Req r, String param) {
		Topic t = topic(r.num(param));
		if (t == null) {
			throw new Server.Fail("该话题不存在");
		}
		return t;
	}

	static List<Comment> commentsOn(int targetId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.targetId == targetId) {
				list.add(c);
			}
		}
		return list;
	}

	/** Post / TopicBean.TopicResult as the viewer sees it. */
	static JsonObject post(Topic t, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", t.id);
		o.addProperty("title", t.content);
		o.addProperty("content", t.content);
		o.addProperty("created", time(t.created));
		o.add("author", author(t.author, viewer));
		JsonObject category = new JsonObject();
		category.addProperty("id", t.categoryId);
		o.add("category", category);
		o.add("attachs", attachs(t.pics, viewer));
		List<Comment> cs = commentsOn(t.id);
		o.addProperty("comments", cs.size());
		o.addProperty("favors", t.favoredBy.size());
		o.addProperty("favored", viewer != null && t.favoredBy.contains(viewer.id) ? 1 : 0);
		o.addProperty("mediaPath", t.mediaPath);
		o.addProperty("mediaType", t.mediaPath.isEmpty() ? 0 : 1);
		o.addProperty("tags", t.tags);
		o.addProperty("videoCategorys", t.videoCategorys);
		JsonArray digest = new JsonArray();
		for (int i = cs.size() - 1; i >= 0 && digest.size() < 3; i--) {
			JsonObject d = new JsonObject();
			d.addProperty("content", cs.get(i).content);
			d.add("author", author(cs.get(i).author, viewer));
			digest.add(d);
		}
		o.add("digestComments", digest);
		JsonArray at = new JsonArray();
		for (int uid : t.atUsers) {
			User u = store().byId(uid);
			if (u != null) {
				at.add(author(u, viewer));
			}
		}
		o.add("atUsers", at);
		return o;
	}

	static List<JsonObject> posts(List<Topic> list, User viewer) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Topic t : list) {
			out.add(post(t, viewer));
		}
		return out;
	}

	/** Topics newest first. */
	static List<Topic> newest(List<Topic> list) {
		List<Topic> out = new ArrayList<Topic>(list);
		Collections.sort(out, Comparator.comparingLong((Topic t) -> -t.created).thenComparingInt(t -> -t.id));
		return out;
	}

	/** CommentsBean.Result as the viewer sees it. */
	static JsonObject comment(Comment c, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("content", c.content);
		o.addProperty("created", time(c.created));
		o.add("author", author(c.author, viewer));
		o.add("replyUser", c.replyUser == null ? null : author(c.replyUser, viewer));
		o.add("attachs", attachs(c.pics, viewer));
		o.addProperty("praises", c.praisedBy.size());
		o.addProperty("praised", viewer != null && c.praisedBy.contains(viewer.id) ? 1 : 0);
		return o;
	}

	static Comment comment(Server.Req r) {
		for (Comment c : comments) {
			if (c.id == r.num("commentId")) {
				return c;
			}
		}
		throw new Server.Fail("该评论不存在");
	}

	// ---- endpoints ----

	/** id. TopicDetailsBean: the topic. */
	static Object view(Server.Req r) {
		return Server.ok("ok", post(topic(r, "id"), viewer(r)));
	}

	/**
	 * acc_token, content, categoryId, tags ("a,b"), atUserIds ("5,9"), anon, videoCategorys; every
	 * uploaded file (any field name) is a picture of it, or its video. Data: the topic.
	 */
	static Object add(Server.Req r) {
		User u = r.user();
		Topic t = new Topic();
		t.content = r.get("content") == null ? "" : r.get("content").trim();
		if (t.content.isEmpty() && r.files.isEmpty()) {
			throw new Server.Fail("内容不能为空");
		}
		t.id = store().nextId++;
		t.author = u;
		t.categoryId = r.num("categoryId");
		t.anon = r.num("anon");
		t.tags = r.get("tags") == null ? "" : r.get("tags");
		t.videoCategorys = r.get("videoCategorys") == null ? "" : r.get("videoCategorys");
		if (r.get("atUserIds") != null) {
			for (String id : r.get("atUserIds").split(",")) {
				if (id.trim().matches("\\d+")) {
					t.atUsers.add(Integer.parseInt(id.trim()));
				}
			}
		}
		for (Server.Upload f : r.files) {
			Photo p = save(f);
			if (isVideo(p)) {
				t.mediaPath = "http://" + r.host + "/" + p.path;
			} else {
				t.pics.add(p.id);
			}
		}
		if (!t.mediaPath.isEmpty()) {
			t.categoryId = 7;
		}
		topics.add(t);
		return Server.ok("发布成功", post(t, u));
	}

	/** acc_token, id: the author deletes the topic, and its comments go with it. */
	static Object delete(Server.Req r) {
		User u = r.user();
		Topic t = topic(r, "id");
		if (t.author != u) {
			throw new Server.Fail("只能删除自己的话题");
		}
		topics.remove(t);
		comments.removeAll(commentsOn(t.id));
		return Server.ok("删除成功", null);
	}

	/** targetId, pn, maxResults, desc ("true": newest first). CommentsBean. */
	static Object commentList(Server.Req r) {
		User viewer = viewer(r);
		List<Comment> list = commentsOn(r.num("targetId"));
		if (!"false".equals(r.get("desc"))) {
			Collections.reverse(list);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Comment c : list) {
			out.add(comment(c, viewer));
		}
		return Server.ok("ok", page(r, out));
	}

	/**
	 * acc_token, targetId, targetType, content, userId (the user answered), parentId (the comment
	 * answered; a reply without targetId is on what that comment is on), any uploaded pictures. Data:
	 * the comment (CommentsBean.Result).
	 */
	static Object commentAdd(Server.Req r) {
		User u = r.user();
		Comment c = new Comment();
		c.content = r.get("content") == null ? "" : r.get("content").trim();
		if (c.content.isEmpty() && r.files.isEmpty()) {
			throw new Server.Fail("评论内容不能为空");
		}
		c.targetId = r.num("targetId");
		c.parentId = r.num("parentId");
		Comment parent = null;
		for (Comment p : comments) {
			if (p.id == c.parentId) {
				parent = p;
			}
		}
		if (c.targetId == 0 && parent != null) {
			// a reply sent without targetId (the comment list's reply button) is on what its parent is on
			c.targetId = parent.targetId;
		}
		if (topic(c.targetId) == null && Albums.album(c.targetId) == null) {
			throw new Server.Fail("评论的内容不存在");
		}
		c.id = store().nextId++;
		c.author = u;
		c.targetType = r.num("targetType");
		c.replyUser = store().byId(r.num("userId"));
		for (Server.Upload f : r.files) {
			c.pics.add(save(f).id);
		}
		comments.add(c);
		Notices.commented(c);
		return Server.ok("评论成功", comment(c, u));
	}

	/** acc_token, commentId: by its author or the author of what it is on. */
	static Object commentDelete(Server.Req r) {
		User u = r.user();
		Comment c = comment(r);
		Topic t = topic(c.targetId);
		Albums.Album a = Albums.album(c.targetId);
		if (c.author != u && (t == null || t.author != u) && (a == null || a.author != u)) {
			throw new Server.Fail("只能删除自己的评论");
		}
		comments.remove(c);
		return Server.ok("删除成功", null);
	}

	/** acc_token, commentId. */
	static Object praise(Server.Req r) {
		User u = r.user();
		if (!comment(r).praisedBy.add(u.id)) {
			throw new Server.Fail("已经赞过了");
		}
		return Server.ok("赞成功", null);
	}

	/** acc_token, commentId. */
	static Object cancelPraise(Server.Req r) {
		User u = r.user();
		comment(r).praisedBy.remove(u.id);
		return Server.ok("已取消赞", null);
	}

	/** The favoured set of id: type 1 a topic, 2 an album. */
	static Set<Integer> favoredBy(Server.Req r) {
		if ("2".equals(r.get("type"))) {
			Albums.Album a = Albums.album(r.num("id"));
			if (a == null) {
				throw new Server.Fail("该相册不存在");
			}
			return a.favoredBy;
		}
		return topic(r, "id").favoredBy;
	}

	/** acc_token, id, type (1 topic, 2 album). */
	static Object favor(Server.Req r) {
		User u = r.user();
		favoredBy(r).add(u.id);
		Notices.favored(r, u);
		return Server.ok("喜欢成功", null);
	}

	/** acc_token, id, type (1 topic, 2 album). */
	static Object unfavor(Server.Req r) {
		User u = r.user();
		favoredBy(r).remove(u.id);
		return Server.ok("已经取消喜欢", null);
	}

	/** postId, pn, maxResults. PraiseBean: who favoured the topic (or album), latest first. */
	static Object favorUsers(Server.Req r) {
		User viewer = viewer(r);
		Topic t = topic(r.num("postId"));
		Albums.Album a = Albums.album(r.num("postId"));
		if (t == null && a == null) {
			throw new Server.Fail("该话题不存在");
		}
		List<Integer> ids = new ArrayList<Integer>(t != null ? t.favoredBy : a.favoredBy);
		Collections.reverse(ids);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int id : ids) {
			out.add(author(store().byId(id), viewer));
		}
		return Server.ok("ok", page(r, out));
	}

	/** HotsTag: the hot tags of data.json, {id, name, thumbnail, description}. */
	static Object hotTags(Server.Req r) {
		return Server.ok("ok", store().data.hotTags);
	}

	/**
	 * tagName or tagId, pn, maxResults. SearchTopicBean: tag (from data.json, or {id 0, name} for a
	 * tag only users wrote) and paging, the topics carrying the tag, newest first.
	 */
	static Object tagConts(Server.Req r) {
		String name = r.get("tagName");
		JsonObject tag = null;
		for (JsonObject o : store().data.hotTags) {
			if (o.get("id").getAsInt() == r.num("tagId") || o.get("name").getAsString().equals(name)) {
				tag = o;
				break;
			}
		}
		if (tag != null) {
			name = tag.get("name").getAsString();
		} else if (name == null || name.trim().isEmpty()) {
			throw new Server.Fail("请输入标签");
		} else {
			tag = new JsonObject();
			tag.addProperty("id", 0);
			tag.addProperty("name", name);
			tag.addProperty("thumbnail", "");
			tag.addProperty("description", "");
		}
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : newest(topics)) {
			for (String s : t.tags.split(",")) {
				if (s.trim().equals(name.trim())) {
					list.add(t);
					break;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.add("tag", tag);
		data.add("paging", page(r, posts(list, viewer(r))));
		return Server.ok("ok", data);
	}

	/** pn, maxResults. TopicBean: topics by favours plus comments, then newest. */
	static Object hotTopics(Server.Req r) {
		List<Topic> list = newest(topics);
		Collections.sort(list, Comparator.comparingInt((Topic t) -> -(t.favoredBy.size() + commentsOn(t.id).size())));
		return Server.ok("ok", page(r, posts(list, viewer(r))));
	}

	/** album/photo/praise body: Base64 of [{id, clicks}]. */
	static List<int[]> clicks(String body) {
		String json = new String(Base64.getMimeDecoder().decode(body), java.nio.charset.StandardCharsets.UTF_8);
		List<int[]> out = new ArrayList<int[]>();
		for (com.google.gson.JsonElement e : Server.GSON.fromJson(json, JsonArray.class)) {
			JsonObject o = e.getAsJsonObject();
			out.add(new int[] { o.get("id").getAsInt(), o.get("clicks").getAsInt() });
		}
		return out;
	}
}
