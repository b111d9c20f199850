// Stand-in for the app's backend: the endpoints of the start and the account screens (boot config,
// SMS codes, registration, login, profile, password, phone, goddess ranking, batch follow, schools).

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;

public class Accounts {

	static Store store() {
		return Server.store;
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/config", Accounts::config);
		routes.put("api/sms_get", Accounts::smsGet);
		routes.put("api/sms_verify", Accounts::smsVerify);
		routes.put("api/reg", Accounts::reg);
		routes.put("api/login", Accounts::login);
		routes.put("api/third/valid", Accounts::thirdValid);
		routes.put("api/forget_password", Accounts::forgetPassword);
		routes.put("api/uc/info", Accounts::info);
		routes.put("api/uc/update", Accounts::update);
		routes.put("api/uc/check_password", Accounts::checkPassword);
		routes.put("api/uc/update_passwd", Accounts::updatePasswd);
		routes.put("api/uc/update_mobile", Accounts::updateMobile);
		routes.put("api/index/goddess_ranking", Accounts::goddessRanking);
		routes.put("api/follow/batch_do", Accounts::batchFollow);
		routes.put("api/school/search", Accounts::schoolSearch);
		routes.put("app/agree", Accounts::agreement);
	}

	/**
	 * BootImageBean: bootImages.boot_640x960 ... (full image URLs). WelcomeActivity reads
	 * bean.bootImages off the whole reply, so it stands beside code and message too.
	 */
	static Object config(Server.Req r) {
		JsonObject o = new JsonObject();
		o.add("bootImages", Server.GSON.toJsonTree(store().data.bootImages));
		Map<String, Object> reply = Server.ok("ok", o);
		reply.put("bootImages", o.get("bootImages"));
		return reply;
	}

	/** mobile, type (0 register or new phone: must be free; 1 reset password: must exist). */
	static Object smsGet(Server.Req r) {
		String mobile = r.get("mobile");
		boolean taken = store().byMobile(mobile) != null;
		if ("1".equals(r.get("type")) && !taken) {
			throw new Server.Fail("该手机号未注册");
		}
		if (!"1".equals(r.get("type")) && taken) {
			throw new Server.Fail("该手机号已注册");
		}
		String code = String.format("%06d", store().random.nextInt(1000000));
		store().smsCodes.put(mobile, code);
		// no SMS can be sent here: the code goes to the log
		System.out.println("sms " + mobile + " " + code);
		return Server.ok("验证码已发送", null);
	}

	/** mobile, code -> data: the verify token that reg and forget_password take. */
	static Object smsVerify(Server.Req r) {
		String mobile = r.get("mobile");
		checkCode(mobile, r.get("code"));
		String token = UUID.randomUUID().toString().replace("-", "");
		store().verifyTokens.put(token, mobile);
		return Server.ok("验证成功", token);
	}

	static void checkCode(String mobile, String code) {
		if (code == null || !code.equals(store().smsCodes.get(mobile))) {
			throw new Server.Fail("验证码错误");
		}
		store().smsCodes.remove(mobile);
	}

	static void checkVerifyToken(String mobile, String token) {
		if (mobile == null || !mobile.equals(store().verifyTokens.remove(token))) {
			throw new Server.Fail("验证已失效，请重新获取验证码");
		}
	}

	/**
	 * Phone: mobile, password, verifyToken; third party: type, thirdid, thirdtoken. Both: nkname,
	 * gender, birthday, schoolId, schoolName and an avatar file. Data: UserBean.User.
	 */
	static Object reg(Server.Req r) {
		User u = new User();
		if (r.has("thirdid")) {
			u.third = r.get("type") + ":" + r.get("thirdid");
			if (store().byThird(u.third) != null) {
				throw new Server.Fail("该账号已注册");
			}
			u.isThird = 1;
		} else {
			checkVerifyToken(r.get("mobile"), r.get("verifyToken"));
			if (store().byMobile(r.get("mobile")) != null) {
				throw new Server.Fail("该手机号已注册");
			}
			u.mobile = r.get("mobile");
			u.password = r.get("password");
		}
		edit(u, r);
		if (!r.files.isEmpty()) {
			u.avatar = store().save(r.files.get(0));
		}
		store().add(u);
		return Server.ok("注册成功", store().login(u));
	}

	/** mobile, password (as the app hashes it). Data: UserBean.User. */
	static Object login(Server.Req r) {
		User u = store().byMobile(r.get("mobile"));
		if (u == null || u.password == null || !u.password.equals(r.get("password"))) {
			throw new Server.Fail("手机号或密码错误");
		}
		return Server.ok("登录成功", store().login(u));
	}

	/** uid, type. ThirdValidBean: status 1 = not registered yet; else the account and its acc_token. */
	static Object thirdValid(Server.Req r) {
		User u = store().byThird(r.get("type") + ":" + r.get("uid"));
		JsonObject o;
		if (u == null) {
			o = new JsonObject();
			o.addProperty("status", 1);
			return Server.ok("请完善资料", o);
		}
		o = store().login(u);
		o.addProperty("status", 0);
		return Server.ok("登录成功", o);
	}

	/** mobile, verifyToken (from sms_verify), password. */
	static Object forgetPassword(Server.Req r) {
		checkVerifyToken(r.get("mobile"), r.get("verifyToken"));
		User u = store().byMobile(r.get("mobile"));
		if (u == null) {
			throw new Server.Fail("该手机号未注册");
		}
		u.password = r.get("password");
		return Server.ok("密码修改成功", null);
	}

	/** acc_token. Data: MyInformationBean. */
	static Object info(Server.Req r) {
		User u = r.user();
		return Server.ok("ok", store().profile(u, u));
	}

	/** acc_token and any profile field; file "bkg" is the background, any other file the avatar. */
	static Object update(Server.Req r) {
		User u = r.user();
		edit(u, r);
		if (r.has("name")) {
			u.name = r.get("name");
		}
		if (r.has("signature")) {
			u.signature = r.get("signature");
		}
		if (r.has("height")) {
			u.height = r.num("height");
		}
		if (r.has("enroll")) {
			u.enroll = r.num("enroll");
		}
		if (r.has("namePrivacy")) {
			u.namePrivacy = r.num("namePrivacy");
		}
		if (r.has("birthdayPrivacy")) {
			u.birthdayPrivacy = r.num("birthdayPrivacy");
		}
		for (Server.Upload f : r.files) {
			if (f.name.equals("bkg")) {
				u.background = store().save(f);
			} else {
				u.avatar = store().save(f);
			}
		}
		return Server.ok("修改成功", store().profile(u, u));
	}

	/** The fields registration and uc/update share. */
	static void edit(User u, Server.Req r) {
		if (r.has("nkname")) {
			u.nkname = r.get("nkname");
		}
		if (r.has("gender")) {
			u.gender = r.num("gender");
		}
		if (r.has("birthday")) {
			u.birthday = r.get("birthday");
		}
		if (r.has("schoolId")) {
			u.schoolId = r.num("schoolId");
		}
		if (r.has("schoolName")) {
			u.schoolName = r.get("schoolName");
		}
	}

	/** acc_token, password. */
	static Object checkPassword(Server.Req r) {
		User u = r.user();
		if (u.password == null || !u.password.equals(r.get("password"))) {
			throw new Server.Fail("密码错误");
		}
		return Server.ok("ok", null);
	}

	/** acc_token, oldPasswd, newPasswd. */
	static Object updatePasswd(Server.Req r) {
		User u = r.user();
		if (u.password == null || !u.password.equals(r.get("oldPasswd"))) {
			throw new Server.Fail("原密码输入错误");
		}
		u.password = r.get("newPasswd");
		return Server.ok("密码修改成功", null);
	}

	/** acc_token, mobile (the new one), code (sms_get type 0 to that number). */
	static Object updateMobile(Server.Req r) {
		User u = r.user();
		checkCode(r.get("mobile"), r.get("code"));
		if (store().byMobile(r.get("mobile")) != null) {
			throw new Server.Fail("该手机号已注册");
		}
		u.mobile = r.get("mobile");
		return Server.ok("手机号修改成功", null);
	}

	/** RankingBean: the goddesses (auth 2), most fans first. */
	static Object goddessRanking(Server.Req r) {
		User viewer = store().tokens.get(r.get("acc_token"));
		List<User> list = new ArrayList<User>();
		for (User u : store().users) {
			if (u.auth == 2) {
				list.add(u);
			}
		}
		Collections.sort(list, Comparator.comparingInt((User u) -> -store().fans(u)).thenComparingInt(u -> u.id));
		List<JsonObject> data = new ArrayList<JsonObject>();
		for (User u : list) {
			data.add(store().profile(u, viewer));
		}
		return Server.ok("ok", data);
	}

	/** acc_token, uids "5,9": follows each of them. */
	static Object batchFollow(Server.Req r) {
		User u = r.user();
		for (String id : r.get("uids").split(",")) {
			User o = id.isEmpty() ? null : store().byId(Integer.parseInt(id.trim()));
			if (o != null && o != u) {
				u.following.add(o.id);
			}
		}
		return Server.ok("关注成功", null);
	}

	/** name. SchoolBean: the schools whose name holds it, {id, name}. */
	static Object schoolSearch(Server.Req r) {
		String name = r.get("name") == null ? "" : r.get("name");
		List<Store.School> data = new ArrayList<Store.School>();
		for (Store.School s : store().data.schools) {
			if (s.name.contains(name)) {
				data.add(s);
			}
		}
		return Server.ok("ok", data);
	}

	/** Constants.USER_TREATY */
	static Object agreement(Server.Req r) {
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body>\n"
				+ "<h3>MissQ 用户协议</h3>\n"
				+ "<p>欢迎使用 MissQ。注册或使用本应用，即表示你同意本协议。</p>\n"
				+ "<p>1. 你应当使用真实的手机号注册，并妥善保管你的账号和密码。</p>\n"
				+ "<p>2. 你发布的文字、图片和视频由你负责，不得违反法律法规，不得侵犯他人的权利。</p>\n"
				+ "<p>3. 我们会保护你的个人信息，不会在你不同意时向他人提供。</p>\n"
				+ "<p>4. 违反本协议的内容可能被删除，账号可能被停用。</p>\n"
				+ "</body></html>\n";
		return new Server.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
