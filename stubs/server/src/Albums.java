// Stand-in for the app's backend: photo albums, their photos and the praise of photos.

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

public class Albums {

	/** An album: photos are Topics.Photo ids, in the order added. */
	static class Album {
		int id;
		User author;
		String name = "", cover = "";
		long created = System.currentTimeMillis();
		List<Integer> photos = new ArrayList<Integer>();
		Set<Integer> favoredBy = new LinkedHashSet<Integer>();
	}

	static List<Album> albums = new ArrayList<Album>();

	static Store store() {
		return Server.store;
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/album/add", Albums::add);
		routes.put("api/album/photo/add", Albums::addPhotos);
		routes.put("api/album/view", Albums::view);
		routes.put("api/album/photos", Albums::photos);
		routes.put("api/album/delete", Albums::delete);
		routes.put("api/album/photo/praise", Albums::praise);
		routes.put("api/ta/albums", Albums::taAlbums);
	}

	static Album album(int id) {
		for (Album a : albums) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	static Album album(Server.Req r) {
		Album a = album(r.num("id"));
		if (a == null) {
			throw new Server.Fail("该相册不存在");
		}
		return a;
	}

	/** A new album of owner; the other album screens add through here too. */
	static Album create(User owner, String name) {
		Album a = new Album();
		a.id = store().nextId++;
		a.author = owner;
		a.name = name;
		albums.add(a);
		return a;
	}

	/** Keeps the upload as a photo of the album; the first one is its cover until one is set. */
	static Topics.Photo addPhoto(Album a, Server.Upload f) {
		Topics.Photo p = Topics.save(f);
		a.photos.add(p.id);
		if (a.cover.isEmpty()) {
			a.cover = p.path;
		}
		return p;
	}

	/** Album as the viewer sees it: images is the photo count, attachs the photos. */
	static JsonObject json(Album a, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", a.id);
		o.addProperty("name", a.name);
		o.addProperty("cover", a.cover);
		o.addProperty("created", Topics.time(a.created));
		o.add("author", Topics.author(a.author, viewer));
		o.add("attachs", Topics.attachs(a.photos, viewer));
		o.addProperty("images", a.photos.size());
		o.addProperty("comments", Topics.commentsOn(a.id).size());
		o.addProperty("favors", a.favoredBy.size());
		o.addProperty("favored", viewer != null && a.favoredBy.contains(viewer.id) ? 1 : 0);
		return o;
	}

	/** The albums of owner, newest first, as the viewer sees them. */
	static List<JsonObject> of(User owner, User viewer) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Album a : albums) {
			if (a.author == owner) {
				out.add(json(a, viewer));
			}
		}
		Collections.reverse(out);
		return out;
	}

	/** acc_token, name, file "file" the cover, the other files its photos. Data: the Album. */
	static Object add(Server.Req r) {
		User u = r.user();
		String name = r.get("name") == null ? "" : r.get("name").trim();
		if (name.isEmpty()) {
			throw new Server.Fail("请输入相册名称");
		}
		Album a = create(u, name);
		for (Server.Upload f : r.files) {
			if (f.name.equals("file")) {
				a.cover = Topics.save(f).path;
			}
		}
		for (Server.Upload f : r.files) {
			if (!f.name.equals("file")) {
				addPhoto(a, f);
			}
		}
		return Server.ok("创建成功", json(a, u));
	}

	/** acc_token, albumId, the photos as files: the owner adds them. Data: the Album. */
	static Object addPhotos(Server.Req r) {
		User u = r.user();
		Album a = album(r.num("albumId"));
		if (a == null || a.author != u) {
			throw new Server.Fail("只能向自己的相册添加照片");
		}
		for (Server.Upload f : r.files) {
			addPhoto(a, f);
		}
		return Server.ok("上传成功", json(a, u));
	}

	/** id. AlbumSingleBean: the album. */
	static Object view(Server.Req r) {
		return Server.ok("ok", json(album(r), Topics.viewer(r)));
	}

	/** id, pn, maxResults. PhotoBean: its photos (Attach) in order. */
	static Object photos(Server.Req r) {
		Album a = album(r);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int id : a.photos) {
			out.add(Topics.attach(Topics.photo(id), Topics.viewer(r)));
		}
		return Server.ok("ok", Topics.page(r, out));
	}

	/** acc_token, id: the owner deletes the album. */
	static Object delete(Server.Req r) {
		User u = r.user();
		Album a = album(r);
		if (a.author != u) {
			throw new Server.Fail("只能删除自己的相册");
		}
		albums.remove(a);
		Topics.comments.removeAll(Topics.commentsOn(a.id));
		return Server.ok("删除成功", null);
	}

	/** acc_token, body: Base64 of [{id, clicks}], each photo's praises go up by its clicks. */
	static Object praise(Server.Req r) {
		User u = r.user();
		for (int[] c : Topics.clicks(r.get("body"))) {
			Topics.Photo p = Topics.photo(c[0]);
			if (p == null) {
				throw new Server.Fail("该照片不存在");
			}
			p.praises += c[1];
			p.praisedBy.add(u.id);
		}
		return Server.ok("点赞成功", null);
	}

	/** uid, pn, maxResults. AlbumBean: the user's albums, newest first. */
	static Object taAlbums(Server.Req r) {
		User owner = Follows.user(r);
		return Server.ok("ok", Topics.page(r, of(owner, Topics.viewer(r))));
	}
}
