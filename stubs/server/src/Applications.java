// Stand-in for the app's backend: the goddess application (apply/post in three steps, apply/detail).

import java.util.Map;

public class Applications {

	/** ApplyBean.Data; kept on User.apply. */
	static class Application {
		String name = "", hometown = "", schoolName = "", major = "", enroll = "", height = "", weight = "",
				bwh = "", features = "", inviter = "";
		int schoolId;
		String withoutMakeup = "", wholeBody = "", satisfied = "";
		String idcard = "", stuCard = "", idcardPhoto = "", stuCardPhoto = "";
		/** -1 not all three steps sent, 0 waiting for review (no screen reviews, so it stays there) */
		int status = -1;
		String comment = "";
	}

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/apply/post", Applications::post);
		routes.put("api/apply/detail", Applications::detail);
	}

	/**
	 * acc_token, step (in the query). 1: name, hometown, schoolName, schoolId, major, enroll, height,
	 * weight, bwh, features, inviter. 2: files wmFile, wbFile, stFile (the without-makeup, whole-body
	 * and favourite photos). 3: idcard, stuCard, files idcardFile, stuCardFile. A file not sent keeps
	 * the stored one.
	 */
	static Object post(Server.Req r) {
		User u = r.user();
		Application a = (Application) u.apply;
		String step = r.get("step");
		if ("1".equals(step)) {
			if (a == null) {
				a = new Application();
				u.apply = a;
			}
			a.name = r.get("name");
			a.hometown = r.get("hometown");
			a.schoolName = r.get("schoolName");
			a.schoolId = r.num("schoolId");
			a.major = r.get("major");
			a.enroll = r.get("enroll");
			a.height = r.get("height");
			a.weight = r.get("weight");
			a.bwh = r.get("bwh");
			a.features = r.get("features");
			a.inviter = r.get("inviter");
		} else if ("2".equals(step) || "3".equals(step)) {
			if (a == null) {
				throw new Server.Fail("请先填写个人资料");
			}
			if ("2".equals(step)) {
				a.withoutMakeup = photo(r, "wmFile", a.withoutMakeup);
				a.wholeBody = photo(r, "wbFile", a.wholeBody);
				a.satisfied = photo(r, "stFile", a.satisfied);
			} else {
				a.idcard = r.get("idcard");
				a.stuCard = r.get("stuCard");
				a.idcardPhoto = photo(r, "idcardFile", a.idcardPhoto);
				a.stuCardPhoto = photo(r, "stuCardFile", a.stuCardPhoto);
			}
		} else {
			throw new Server.Fail("step 只能是 1、2、3");
		}
		a.status = complete(a) ? 0 : -1;
		return Server.ok(a.status == 0 ? "申请已提交，请等待审核" : "保存成功", null);
	}

	static String photo(Server.Req r, String field, String stored) {
		Server.Upload f = r.file(field);
		return f == null ? stored : Server.store.save(f);
	}

	/** Every required field of the three steps is there (bwh, features, inviter and stuCard are optional). */
	static boolean complete(Application a) {
		for (String s : new String[] { a.name, a.hometown, a.schoolName, a.major, a.enroll, a.height, a.weight,
				a.withoutMakeup, a.wholeBody, a.satisfied, a.idcard, a.idcardPhoto, a.stuCardPhoto }) {
			if (s == null || s.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/** acc_token. ApplyBean; code -1 while the account has sent no application. */
	static Object detail(Server.Req r) {
		User u = r.user();
		if (u.apply == null) {
			throw new Server.Fail("未申请");
		}
		return Server.ok("ok", u.apply);
	}
}
