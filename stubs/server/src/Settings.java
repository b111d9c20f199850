// Stand-in for the app's backend: the settings screens' calls (feedback, the play-ideas form, reports)
// and the help and sign-up pages their web views open. Password and phone changes are in Accounts.

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Settings {

	/** A feedback text (suggest/add) or a report (suggest/report). */
	static class Suggest {
		int uid;
		String content;
		int targetId, type, descIndex;
		String url;
	}

	static final List<Suggest> suggests = new ArrayList<Suggest>();
	static final List<Suggest> reports = new ArrayList<Suggest>();

	static void register(Map<String, Server.Api> routes) {
		routes.put("api/suggest/add", Settings::add);
		routes.put("api/suggest/report", Settings::report);
		routes.put("api/suggest/mine", Settings::mine);
		routes.put("app/help", r -> page("常见问题", "<h3>常见问题</h3>\n"
				+ "<p><b>怎样成为女神？</b> 在侧滑菜单里点“申请认证”，按三步填好资料并上传照片，审核通过后就是女神。</p>\n"
				+ "<p><b>忘记密码怎么办？</b> 在登录页点“忘记密码？”，用手机验证码重设密码。</p>\n"
				+ "<p><b>怎样不被打扰？</b> 在“常用设置 - 系统消息设置”里选择免打扰方式。</p>\n"));
		routes.put("app/apply", r -> page("女神报名", "<h3>女神报名</h3>\n"
				+ "<p>MissQ 女神报名正在进行。登录后在侧滑菜单里点“申请认证”即可报名。</p>\n"));
	}

	/** acc_token, content: IdeaFeedBack (code and message only). */
	static Object add(Server.Req r) {
		Suggest s = new Suggest();
		s.uid = r.user().id;
		s.content = r.get("content") == null ? "" : r.get("content").trim();
		if (s.content.isEmpty()) {
			throw new Server.Fail("内容不能为空");
		}
		suggests.add(s);
		return Server.ok("感谢您的反馈", null);
	}

	/** acc_token, targetId, type (what is reported), descIndex (the reason), url (a shared page). */
	static Object report(Server.Req r) {
		Suggest s = new Suggest();
		s.uid = r.user().id;
		s.targetId = r.num("targetId");
		s.type = r.num("type");
		s.descIndex = r.num("descIndex");
		s.url = r.get("url");
		reports.add(s);
		return Server.ok("我们已经收到您的举报，我们会认真审查", null);
	}

	/** acc_token: what this account sent, {suggests: [...], reports: [...]}. No screen calls it; it shows what was stored. */
	static Object mine(Server.Req r) {
		int uid = r.user().id;
		List<Suggest> mySuggests = new ArrayList<Suggest>();
		for (Suggest s : suggests) {
			if (s.uid == uid) {
				mySuggests.add(s);
			}
		}
		List<Suggest> myReports = new ArrayList<Suggest>();
		for (Suggest s : reports) {
			if (s.uid == uid) {
				myReports.add(s);
			}
		}
		Map<String, Object> data = new java.util.LinkedHashMap<String, Object>();
		data.put("suggests", mySuggests);
		data.put("reports", myReports);
		return Server.ok("ok", data);
	}

	static Server.Raw page(String title, String body) {
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
				+ body + "</body></html>\n";
		return new Server.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
