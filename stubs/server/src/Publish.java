// Stand-in for the app's backend: publishing (the classes a video is filed under) and album edits.

import java.util.Map;

public class Publish {

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/tag/videohots", Publish::videoHots);
		routes.put("api/album/update", Publish::albumUpdate);
	}

	/** HotVideoTag: the video classes (name, thumbnail) from data.json. */
	static Object videoHots(Server.Req r) {
		return Server.ok("ok", Server.store.data.videoTags);
	}

	/** acc_token, id, name, file "file" the new cover (may be left out). The owner's album; data: the Album. */
	static Object albumUpdate(Server.Req r) {
		User u = r.user();
		Albums.Album a = Albums.album(r);
		if (a.author != u) {
			throw new Server.Fail("只能修改自己的相册");
		}
		String name = r.get("name") == null ? "" : r.get("name").trim();
		if (name.isEmpty()) {
			throw new Server.Fail("请输入相册名称");
		}
		a.name = name;
		Server.Upload cover = r.file("file");
		if (cover != null) {
			a.cover = Topics.save(cover).path;
		}
		return Server.ok("修改成功", Albums.json(a, u));
	}
}
