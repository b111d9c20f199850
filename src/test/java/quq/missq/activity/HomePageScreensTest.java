/*
 * Robolectric tests drive the home page, the fans and follows lists, the new-fan and feed
 * notification counts, goddess info and chat, and check each screen against what Backend reports.
 * Each test first creates accounts, follows, posts and albums through Backend calls, then calls
 * Backend.signedIn to get the viewing account, and only then opens screens. The open helper builds
 * an activity and runs the main looper, and next takes the intent that was just started and checks
 * its class. Because lists and profiles load asynchronously, tests poll with Backend.await before
 * reading rows through rows and row, which skip header views.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quq.missq.Backend;
import quq.missq.Constants;
import quq.missq.FansTool;
import quq.missq.R;
import quq.missq.beans.UserBean;
import quq.missq.huanxin.ChatActivity;
import quq.missq.utils.SharePreUtils;
import quq.missq.view.util.ViewNotificationListenerHelp;
import quq.missq.views.fresh.PullToRefreshListView;

/** The user home page, fans and follows, goddess info and chat jobs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageScreensTest {

	/** Another account, not signed in on the device, with its own nickname. */
	private static UserBean.User other(String nkname) throws Exception {
		// Backend.newMobile supplies the phone number for a new registration, so repeated calls
		// produce separate accounts; the reply JSON is parsed with Gson into UserBean to get the
		// user and its acc_token.
		UserBean.User u = new Gson().fromJson(Backend.register(Backend.newMobile(), "secret1").toString(), UserBean.class).getData();
		// The signature is the nickname plus a fixed suffix, which lets the first test check
		// tv_info_say against the nickname it passed in.
		Backend.call("uc/update", "acc_token", u.getAcc_token(), "nkname", nkname, "signature", nkname + "的签名");
		return u;
	}

	/** A multipart post as the app's uploads send it: fields in pairs, then files named by their file name. */
	private static JSONObject upload(String path, String[] fields, String... files) throws Exception {
		// Every part opens with "--" plus this boundary, and the body closes with "--" boundary
		// "--", as multipart/form-data requires.
		String b = "----p2boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Fields are read as name/value pairs, so the array needs an even length; an odd length
		// reads past the end at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		// Every file part uses the form name "file" and the same four bytes, so only the file name
		// tells the parts apart; the first test sends cover.png and sea.mp4 this way.
		for (String f : files) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + f
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(new byte[] { 1, 2, 3, 4 });
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/api/" + path).openConnection();
		// With output enabled, HttpURLConnection sends the body as a POST once getOutputStream is
		// written.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		OutputStream out = c.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		// On an error status getInputStream throws IOException, so a rejected upload fails the
		// test instead of returning JSON.
		InputStream in = c.getInputStream();
		return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	private static void idle() {
		// pull-to-refresh starts its first load 50 ms after the screen opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static ListView list(Activity activity, int id) {
		// The PullToRefreshListView wraps a ListView, and the adapter and header views belong to
		// that inner list.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** How many data rows the list's adapter holds (without header and footer). */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView that has header or footer views wraps its adapter in HeaderViewListAdapter,
		// whose count includes them; for example, one header and two posts give 3 wrapped but 2
		// here.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** The row view of data row i. */
	private static View row(ListView list, int i) {
		// The wrapping adapter counts headers first, so data row i sits at header count plus i; a
		// null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
		// setup() runs create, start and resume; idle() then lets the delayed first load start,
		// but its data can still be in flight, so callers await.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	private static Intent next(Activity activity, Class<?> cls) {
		// getNextStartedActivity removes the intent from the queue, so a second call returns the
		// next start, or null if there is none.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static MyHomeInformationActivity homeOf(UserBean.User u) throws Exception {
		Intent intent = new Intent().putExtra("uid", u.getId()).putExtra("username", u.getNkname()).putExtra("userAuth", u.getAuth());
		final MyHomeInformationActivity home = open(MyHomeInformationActivity.class, intent);
		// The name field stays empty until the profile reply is shown, so this wait guarantees the
		// header is filled.
		Backend.await(() -> text(home, R.id.img_info_name).length() > 0);
		return home;
	}

	private static int followed(UserBean.User viewer, UserBean.User u) throws Exception {
		// followed is 1 when viewer follows u and 0 after an unfollow, as seen from viewer's
		// token.
		return Backend.call("ta/info", "acc_token", viewer.getAcc_token(), "uid", "" + u.getId()).getJSONObject("data").getInt("followed");
	}

	private static void chatLogin(UserBean.User u) {
		// The chat account name is the user id, and the password is "pw" followed by the id.
		EMChatManager.getInstance().login("" + u.getId(), "pw" + u.getId(), new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	@Test
	public void homePageShowsProfilePostsAlbumsVideosAndIntroductionAndFollowsReportsAndChats() throws Exception {
		// Everything ta owns is created before signing in, so the home page loads it on first
		// open.
		UserBean.User ta = other("小鹿鹿");
		Backend.call("topic/add", "acc_token", ta.getAcc_token(), "content", "今天去看海", "categoryId", "1");
		// A multipart post with a picture and an mp4 is the video post that later appears in the
		// videos screen.
		upload("topic/add", new String[] { "acc_token", ta.getAcc_token(), "content", "海边的视频" }, "cover.png", "sea.mp4");
		Backend.call("album/add", "acc_token", ta.getAcc_token(), "name", "夏天");
		final UserBean.User me = Backend.signedIn();

		final MyHomeInformationActivity home = homeOf(ta);
		assertEquals("小鹿鹿", text(home, R.id.img_info_name));
		assertEquals("小鹿鹿的签名", text(home, R.id.tv_info_say));
		final ListView posts = list(home, R.id.lv_dynamic);
		// Three rows are expected, newest first: the album added last is row 0 and the first text
		// post is row 2.
		Backend.await(() -> rows(posts) == 3);
		assertEquals("夏天", text(row(posts, 0), R.id.tv_mirror_name));
		assertEquals("海边的视频", text(row(posts, 1), R.id.tv_video_content));
		assertEquals("今天去看海", text(row(posts, 2), R.id.tv_dynamic_content));

		// follow, then unfollow from the "more" buttons
		home.findViewById(R.id.img_info_guanzhu).performClick();
		// The follow is checked on the server, not on screen, by polling ta/info from my token.
		Backend.await(() -> followed(me, ta) == 1);
		// Once followed, the follow button hides; unfollowing from the more panel below shows it
		// again.
		assertEquals(View.GONE, home.findViewById(R.id.img_info_guanzhu).getVisibility());
		home.findViewById(R.id.img_info_more).performClick();
		home.findViewById(R.id.img_info_subscribe).performClick();
		Backend.await(() -> followed(me, ta) == 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.img_info_guanzhu).getVisibility());

		// report, confirmed in the dialog
		home.findViewById(R.id.img_info_more).performClick();
		home.findViewById(R.id.img_info_report).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray reports = Backend.call("suggest/mine", "acc_token", me.getAcc_token()).getJSONObject("data").getJSONArray("reports");
		// The newest report in suggest/mine must name ta as its target.
		assertEquals(ta.getId(), reports.getJSONObject(0).getInt("targetId"));

		// private message
		home.findViewById(R.id.img_info_more).performClick();
		home.findViewById(R.id.img_info_message).performClick();
		// The chat screen gets the other user's id as a string extra.
		assertEquals("" + ta.getId(), next(home, ChatActivity.class).getStringExtra("userId"));

		// albums: only the album
		home.findViewById(R.id.tv_xiezhen).performClick();
		// The intent the home page started is passed on unchanged to build the albums screen.
		MyHomeMirrorActivity albums = open(MyHomeMirrorActivity.class, next(home, MyHomeMirrorActivity.class));
		final ListView albumList = list(albums, R.id.pull_listview);
		Backend.await(() -> rows(albumList) == 1);
		assertEquals("夏天", text(row(albumList, 0), R.id.tv_mirror_name));

		// videos: only the video post
		home.findViewById(R.id.tv_yinghua).performClick();
		MyHomeVideoActivity videos = open(MyHomeVideoActivity.class, next(home, MyHomeVideoActivity.class));
		final ListView videoList = list(videos, R.id.pull_listview);
		Backend.await(() -> rows(videoList) == 1);
		assertEquals("海边的视频", text(row(videoList, 0), R.id.tv_video_content));

		// introduction
		home.findViewById(R.id.tv_jianjie).performClick();
		MyHomeInfoIntroductionActivity intro = open(MyHomeInfoIntroductionActivity.class, next(home, MyHomeInfoIntroductionActivity.class));
		assertEquals("小鹿鹿", text(intro, R.id.info_name));
		// For an ordinary user the goddess-info link is hidden; the goddess test expects it
		// visible.
		assertEquals(View.GONE, intro.findViewById(R.id.tv_my_info).getVisibility());
	}

	@Test
	public void fansListShowsTheNewFanWhoIsFollowedBackFromTheirHomePageAndThenListedInFollows() throws Exception {
		UserBean.User fan = other("阿杰");
		final UserBean.User me = Backend.signedIn();
		// The fan follows me before the fans screen opens, so the first load already includes
		// them.
		Backend.call("follow/do", "acc_token", fan.getAcc_token(), "uid", "" + me.getId());

		MyFansActivity fans = open(MyFansActivity.class, new Intent());
		final ListView fanList = list(fans, R.id.pull_listview);
		Backend.await(() -> rows(fanList) == 1);
		assertEquals("我的粉丝", text(fans, R.id.title_tv));
		assertEquals(View.VISIBLE, fans.findViewById(R.id.ll_follows).getVisibility());
		// The new-fan hint shows the number of new fans, here 1.
		assertEquals("1", text(fans, R.id.tv_follows_hint));
		View row = row(fanList, 0);
		assertEquals("阿杰", text(row, R.id.name_tv));

		// Tapping a fan row opens that fan's home page, where following back is done.
		row.performClick();
		MyHomeInformationActivity home = open(MyHomeInformationActivity.class, next(fans, MyHomeInformationActivity.class));
		Backend.await(() -> text(home, R.id.img_info_name).length() > 0);
		assertEquals("阿杰", text(home, R.id.img_info_name));
		home.findViewById(R.id.img_info_guanzhu).performClick();
		Backend.await(() -> followed(me, fan) == 1);

		// After following back, the fan also shows up on my follows list.
		MyFollowsActivity follows = open(MyFollowsActivity.class, new Intent());
		final ListView followList = list(follows, R.id.pull_listview);
		Backend.await(() -> rows(followList) == 1);
		assertEquals("阿杰", text(row(followList, 0), R.id.name_tv));
	}

	@Test
	public void newFansAndPostsOfFollowedUsersLightTheNotificationMarkOnce() throws Exception {
		UserBean.User friend = other("小雨");
		UserBean.User me = Backend.signedIn();
		Backend.call("follow/do", "acc_token", me.getAcc_token(), "uid", "" + friend.getId());
		Backend.call("follow/do", "acc_token", friend.getAcc_token(), "uid", "" + me.getId());
		Backend.call("topic/add", "acc_token", friend.getAcc_token(), "content", "新动态");
		// A bare Activity is enough as the context for FansTool and the stored counts.
		final Activity activity = Robolectric.setupActivity(Activity.class);
		assertFalse(ViewNotificationListenerHelp.isNotificaitonViewShow(activity));

		FansTool.getFanNumber(activity);
		// getFanNumber answers asynchronously, so the test polls until the notification mark turns
		// on.
		Backend.await(() -> ViewNotificationListenerHelp.isNotificaitonViewShow(activity));
		assertEquals(1, SharePreUtils.getInt(activity, Constants.FEED_NUMBER, 0));
		assertEquals(1, SharePreUtils.getInt(activity, Constants.FANS_NUMBER, 0));
		// asked again, nothing new is counted twice
		FansTool.getFanNumber(activity);
		// The sleep gives the second request time to return, and idle runs its callbacks; the
		// counts staying at 1 shows nothing was counted twice.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, SharePreUtils.getInt(activity, Constants.FEED_NUMBER, 0));
		assertEquals(1, SharePreUtils.getInt(activity, Constants.FANS_NUMBER, 0));
	}

	@Test
	public void goddessInfoOpensFromHerIntroductionAndLeadsBackToHerHomePage() throws Exception {
		Backend.signedIn();
		// The first goddess in the ranking reply is parsed as a User, so her id, nickname, school
		// and signature come from the server.
		UserBean.User goddess = new Gson().fromJson(Backend.call("index/goddess_ranking").getJSONArray("data").getJSONObject(0).toString(),
				UserBean.User.class);
		MyHomeInformationActivity home = homeOf(goddess);
		// The auth badge is visible for a goddess.
		assertEquals(View.VISIBLE, home.findViewById(R.id.img_info_auth).getVisibility());
		home.findViewById(R.id.tv_jianjie).performClick();
		MyHomeInfoIntroductionActivity intro = open(MyHomeInfoIntroductionActivity.class, next(home, MyHomeInfoIntroductionActivity.class));
		assertEquals("女神", text(intro, R.id.tv_goddess));
		assertEquals("女", text(intro, R.id.info_sex));
		assertEquals(View.VISIBLE, intro.findViewById(R.id.tv_my_info).getVisibility());

		intro.findViewById(R.id.tv_my_info).performClick();
		ActivityQueenGoddessInfo info = open(ActivityQueenGoddessInfo.class, next(intro, ActivityQueenGoddessInfo.class));
		// The goddess info texts are read through the window's decor view.
		View screen = info.getWindow().getDecorView();
		assertEquals(goddess.getNkname(), text(screen, R.id.tv_goddess_name));
		assertEquals("女神", text(screen, R.id.tv_goddess_introduce));
		assertEquals(goddess.getSchoolName(), text(screen, R.id.tv_goddess_school));
		assertEquals(goddess.getSignature(), text(screen, R.id.tv_goddess_content));

		info.findViewById(R.id.tv_goddess_info).performClick();
		// The link back carries her id as the int extra uid, with 0 as the default if it were
		// missing.
		assertEquals(goddess.getId(), next(info, MyHomeInformationActivity.class).getIntExtra("uid", 0));
	}

	@Test
	public void chatShowsTheSentMessageAndTheOtherAccountReceivesIt() throws Exception {
		UserBean.User ta = other("小美");
		UserBean.User me = Backend.signedIn();
		chatLogin(me);
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", "" + ta.getId()).putExtra("username", "小美"));
		assertEquals("小美", text(chat, R.id.title_tv));

		// The three-argument Backend.text fills the input field.
		Backend.text(chat, R.id.et_chat_content, "你好呀");
		chat.findViewById(R.id.btn_chat_send).performClick();
		idle();
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("你好呀", text(messages.getAdapter().getView(0, null, messages), R.id.tv_chat_text));
		// A sent message clears the input; a failed send keeps it.
		assertEquals("", text(chat, R.id.et_chat_content));

		// Signing in as ta switches the chat account, and ta's conversation with my id must hold
		// the message.
		chatLogin(ta);
		List<EMMessage> received = EMChatManager.getInstance().getConversation("" + me.getId()).getAllMessages();
		assertEquals(1, received.size());
		assertEquals("你好呀", ((TextMessageBody) received.get(0).getBody()).getMessage());
	}

	@Test
	public void chatRefusesEmptyTextAndTellsWhenNotSignedInToChat() throws Exception {
		UserBean.User ta = other("小美");
		Backend.signedIn();
		// The chat session is ended, and the result is ignored, so the send below fails.
		EMChatManager.getInstance().logout(new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", "" + ta.getId()).putExtra("username", "小美"));
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);

		// Text of only spaces counts as empty and is refused before any send.
		Backend.text(chat, R.id.et_chat_content, "   ");
		chat.findViewById(R.id.btn_chat_send).performClick();
		idle();
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());

		Backend.text(chat, R.id.et_chat_content, "在吗");
		chat.findViewById(R.id.btn_chat_send).performClick();
		idle();
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		// A failed send adds no row.
		assertEquals(0, messages.getAdapter().getCount());
		assertEquals("在吗", text(chat, R.id.et_chat_content));
	}

	@Test
	public void ownHomePageHidesFollowAndReturnsToMyInformationAndFansShowEmptyPageThenTheNewFanHintOnce() throws Exception {
		UserBean.User fan = other("阿杰");
		UserBean.User me = Backend.signedIn();
		MyHomeInformationActivity home = homeOf(me);
		// On your own home page, both the follow button and the more button are hidden.
		assertEquals(View.GONE, home.findViewById(R.id.img_info_guanzhu).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.img_info_more).getVisibility());

		// the own page from "my information" comes with the profile and goes back there
		MyInformationActivity mine = open(MyInformationActivity.class, new Intent().putExtra("userAuth", 0));
		Backend.await(() -> text(mine, R.id.tv_my_name).length() > 0);
		mine.findViewById(R.id.rl_my_home).performClick();
		MyHomeInformationActivity own = open(MyHomeInformationActivity.class, next(mine, MyHomeInformationActivity.class));
		assertEquals(me.getNkname(), text(own, R.id.img_info_name));
		assertEquals(View.GONE, own.findViewById(R.id.img_info_guanzhu).getVisibility());
		own.findViewById(R.id.back).performClick();
		// Back starts my information with FLAG_ACTIVITY_CLEAR_TOP, checked by masking the intent's
		// flags.
		assertTrue((next(own, MyInformationActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		MyFansActivity none = open(MyFansActivity.class, new Intent());
		// With no fans yet, the list shows its empty-data text in add_load_text.
		Backend.await(() -> "暂无数据".equals(text(none, R.id.add_load_text)));

		Backend.call("follow/do", "acc_token", fan.getAcc_token(), "uid", "" + me.getId());
		MyFansActivity first = open(MyFansActivity.class, new Intent());
		final ListView firstList = list(first, R.id.pull_listview);
		Backend.await(() -> rows(firstList) == 1);
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_follows).getVisibility());
		// A second open after the same fan hides the hint, so a new fan is announced only once.
		MyFansActivity again = open(MyFansActivity.class, new Intent());
		final ListView againList = list(again, R.id.pull_listview);
		Backend.await(() -> rows(againList) == 1);
		assertEquals(View.GONE, again.findViewById(R.id.ll_follows).getVisibility());
	}
}
