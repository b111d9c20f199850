// Stand-in for the app's backend: the in-memory store (accounts, tokens, codes, follows, uploaded files)
// and the lists no screen can create, read from data.json beside the server.

import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	/** data.json: boot images, schools, goddess accounts, hot tags (HotsTag: id, name, thumbnail, description). */
	static class Data {
		Map<String, String> bootImages;
		/** the video classes (HotVideoTag.Data: name, thumbnail) */
		List<JsonObject> videoTags;
		List<School> schools;
		List<User> goddesses;
		List<JsonObject> hotTags;
		/** the home screens (Home): banners (TagBean.Tag; type 2 names a user by targetId), activities (TagBean.Tag) and the plaza tag */
		List<JsonObject> banners;
		List<JsonObject> activities;
		JsonObject plazaTag;
		/** the topic channel's subjects (Channels): TagBean.Tag (targetId the tag id, tagName) plus featured and tagCategoryId */
		List<JsonObject> subjects;
	}

	/** SchoolBean.School */
	static class School {
		int id;
		String name;
	}

	Data data;
	List<User> users = new ArrayList<User>();
	Map<String, User> tokens = new HashMap<String, User>();
	/** mobile -> the last SMS code made for it */
	Map<String, String> smsCodes = new HashMap<String, String>();
	/** verify token (from sms_verify) -> mobile */
	Map<String, String> verifyTokens = new HashMap<String, String>();
	/** "upload/3.jpg" -> file */
	Map<String, Server.Raw> files = new HashMap<String, Server.Raw>();
	SecureRandom random = new SecureRandom();
	int nextId = 1000;

	Store(String dataFile) throws IOException {
		FileReader in = new FileReader(dataFile, java.nio.charset.StandardCharsets.UTF_8);
		data = Server.GSON.fromJson(in, Data.class);
		in.close();
		for (User g : data.goddesses) {
			add(g);
		}
	}

	/** Gives the user an id and a token and keeps it. */
	User add(User u) {
		u.id = nextId++;
		u.acc_token = UUID.randomUUID().toString().replace("-", "");
		u.following = new HashSet<Integer>();
		users.add(u);
		tokens.put(u.acc_token, u);
		return u;
	}

	User byId(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	User byMobile(String mobile) {
		for (User u : users) {
			if (mobile != null && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	User byThird(String third) {
		for (User u : users) {
			if (third.equals(u.third)) {
				return u;
			}
		}
		return null;
	}

	int fans(User u) {
		int n = 0;
		for (User o : users) {
			if (o.following.contains(u.id)) {
				n++;
			}
		}
		return n;
	}

	/** Keeps an uploaded file and returns the path the app puts after the image host. */
	String save(Server.Upload f) {
		String ext = f.filename.toLowerCase().endsWith(".png") ? "png" : "jpg";
		String path = "upload/" + (files.size() + 1) + "." + ext;
		files.put(path, new Server.Raw("image/" + (ext.equals("png") ? "png" : "jpeg"), f.bytes));
		return path;
	}

	/**
	 * A user as the beans read it (MyInformationBean, RankingBean.NVUser), seen by viewer (may be
	 * null). A goddess's also has what her info page (ActivityQueenGoddessInfo) shows: title (her
	 * auth name), school, description (her signature) and negative (her background picture).
	 */
	JsonObject profile(User u, User viewer) {
		JsonObject o = Server.GSON.toJsonTree(u).getAsJsonObject();
		if (u.auth == 2) {
			o.addProperty("title", u.authName);
			o.addProperty("school", u.schoolName);
			o.addProperty("description", u.signature);
			o.addProperty("negative", u.background);
		}
		o.addProperty("avatar80", u.avatar);
		o.addProperty("avatar160", u.avatar);
		o.addProperty("astro", astro(u.birthday));
		o.addProperty("follows", u.following.size());
		o.addProperty("fans", fans(u));
		o.addProperty("followed", viewer != null && viewer.following.contains(u.id) ? 1 : 0);
		Map<String, Integer> account = new LinkedHashMap<String, Integer>();
		account.put("score", 0);
		account.put("sweet", 0);
		account.put("amountSweet", 0);
		o.add("account", Server.GSON.toJsonTree(account));
		return o;
	}

	/** The user as login and registration hand it out (UserBean.User): profile plus acc_token. */
	JsonObject login(User u) {
		JsonObject o = profile(u, u);
		o.addProperty("acc_token", u.acc_token);
		return o;
	}

	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	private static final int[] SIGN_START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/** "1990-3-5" -> "双鱼座"; "" when the birthday is not a date. */
	static String astro(String birthday) {
		if (!birthday.matches("\\d+-\\d+-\\d+")) {
			return "";
		}
		String[] p = birthday.split("-");
		int m = Integer.parseInt(p[1]), d = Integer.parseInt(p[2]);
		if (m < 1 || m > 12) {
			return "";
		}
		return d < SIGN_START[m - 1] ? SIGNS[m - 1] : SIGNS[m];
	}
}
