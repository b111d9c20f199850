/*
 * Drives the notice, comments-on-me, joined, collection, like, user-search and daily-topic screens
 * under Robolectric, with data set up first through direct backend calls. Most tests sign in one
 * user, create a second account with other, and post topics and comments as one or the other. Each
 * then opens an activity and uses load to wait until the refreshed list reaches an expected count.
 * Rows are read through rows and row, which unwrap a HeaderViewListAdapter so that position 0 is
 * the first data row. Several tests then act on a row or dialog and confirm the effect by querying
 * the backend again.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belvania.slidemenu.SlidingMenu;

import quq.missq.Backend;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.adapter.fragment.AdapterHomeDaily;
import quq.missq.beans.UserBean;
import quq.missq.fragment.TopicFragment;
import quq.missq.views.fresh.PullToRefreshListView;

/** My notices, comments on me, my joins, collections, likes, user search and the daily pages screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

	/** A second account (not signed in on the device) with its own nickname: {acc_token, id}. */
	private static String[] other(String nkname) throws Exception {
		// Backend.newMobile gives the account its own number, so repeated calls yield distinct
		// accounts; only the reply's data object is kept, since it carries both the token and the
		// numeric id.
		JSONObject data = Backend.register(Backend.newMobile(), "secret1").getJSONObject("data");
		// The nickname is set with the new account's own token, and the notice and comment rows
		// later show it as the actor's name.
		Backend.call("uc/update", "acc_token", data.getString("acc_token"), "nkname", nkname);
		// The id is turned into a String so both slots share the array type; slot 0 is the token
		// used by every caller here.
		return new String[] { data.getString("acc_token"), data.getInt("id") + "" };
	}

	/** topic/add as the app sends it (multipart); with a picture when asked. Returns the topic id. */
	private static String topic(String token, int categoryId, String content, boolean picture) throws Exception {
		// The boundary must match the Content-Type header set below, with each part opened by "--"
		// plus the boundary and the body closed by the same plus a trailing "--".
		String b = "----k2";
		StringBuilder s = new StringBuilder();
		String[] fields = { "acc_token", token, "categoryId", categoryId + "", "content", content };
		// fields is a flat list of name/value pairs, so the loop steps by two: i=0 writes
		// acc_token, i=2 categoryId and i=4 content, each as its own form-data part.
		for (int i = 0; i < fields.length; i += 2) {
			s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
					.append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
		}
		// The file part carries the seven ASCII bytes "picture" labelled image/jpeg; what the
		// topic stores is only that a file part named "file" was sent.
		if (picture) {
			s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n")
					.append("Content-Type: image/jpeg\r\n\r\npicture\r\n");
		}
		// The closing delimiter ends the multipart body; without it the parts are not terminated.
		s.append("--").append(b).append("--\r\n");
		// Unlike the other helpers this one builds the HTTP request itself, since the body is
		// multipart rather than plain fields.
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/api/topic/add").openConnection();
		// With doOutput set, HttpURLConnection sends the request as a POST with the body written
		// below.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		OutputStream out = c.getOutputStream();
		out.write(s.toString().getBytes(StandardCharsets.UTF_8));
		// The body must be complete before getInputStream, which is where the request is actually
		// answered.
		out.close();
		InputStream in = c.getInputStream();
		// A reply without a data object or id throws a JSONException, which fails the calling
		// test.
		return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getInt("id") + "";
	}

	private static String comment(String token, String topicId, String content, String... reply) throws Exception {
		// With no reply arguments the comment goes straight on the topic; with two, reply[0] is
		// the parent comment id and reply[1] the id of the user being answered, and any further
		// arguments are ignored.
		JSONObject r = reply.length == 0
				? Backend.call("comment/add", "acc_token", token, "targetId", topicId, "targetType", "1", "content", content)
				: Backend.call("comment/add", "acc_token", token, "targetId", topicId, "targetType", "1", "content", content,
						"parentId", reply[0], "userId", reply[1]);
		return r.getJSONObject("data").getInt("id") + "";
	}

	/** Lets the pull-to-refresh start (it is posted 50 ms ahead), then waits for the condition. */
	private static void load(Callable<Boolean> done) throws Exception {
		// Advancing the main looper clock by 100 ms covers the 50 ms delay, so the refresh request
		// is under way before Backend.await starts polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Backend.await(done);
	}

	private static ListView list(View root) {
		// The adapter sits on the inner ListView that PullToRefreshListView wraps, not on the
		// wrapper view.
		return ((PullToRefreshListView) root.findViewById(R.id.pull_listview)).getRefreshableView();
	}

	private static BaseAdapter rows(View root) {
		ListAdapter a = list(root).getAdapter();
		// If the list has header views, the wrapping adapter's count includes them; unwrapping
		// makes the expected counts below count data rows only.
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private static View row(View root, int position) {
		// A fresh view is built with a null convertView, so a row can be read even if it is not
		// attached on screen and it shows the adapter's current data.
		return rows(root).getView(position, null, list(root));
	}

	/** The root view of page position of a FragmentPagerAdapter on R.id.viewPager. */
	private static View page(FragmentActivity activity, int position) {
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id plus the
		// position; if that page was never created, the lookup returns null and getView throws.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
	}

	private static View root(Activity activity) {
		// The decor view covers the whole window, so findViewById reaches any view on the screen.
		return activity.getWindow().getDecorView();
	}

	@Test
	public void myNoticesShowCommentsAndLikesOnMyPostsAndDeleteOne() throws Exception {
		UserBean.User me = Backend.signedIn();
		String[] fan = other("阿晨");
		String mood = topic(me.getAcc_token(), 6, "今天的心情", false);
		comment(fan[0], mood, "好看");
		// Type 1 favours the topic; together with the comment this gives me two notices, hence the
		// wait for a count of 2.
		Backend.call("favor/do", "acc_token", fan[0], "id", mood, "type", "1");

		MyNoticeActivity activity = Robolectric.setupActivity(MyNoticeActivity.class);
		// The like, made after the comment, is listed first at position 0.
		load(() -> rows(root(activity)).getCount() == 2);
		View liked = row(root(activity), 0);
		assertEquals("阿晨", text(liked, R.id.name_tv));
		assertEquals("喜欢了你的   心情", text(liked, R.id.tv_notice_replyyou));
		View commented = row(root(activity), 1);
		assertEquals("评论了你", text(commented, R.id.tv_notice_replyyou));
		assertEquals("好看", text(commented, R.id.school_tv));
		assertEquals("今天的心情", text(commented, R.id.content));

		// The tv_compile click turns on the checkboxes; only the first row, the like, is checked
		// before deleting and confirming the dialog.
		activity.findViewById(R.id.tv_compile).performClick();
		((CheckBox) row(root(activity), 0).findViewById(R.id.cb_notice)).setChecked(true);
		activity.findViewById(R.id.tv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// One row is left locally, and the backend agrees: the remaining notice has action 3, so 3
		// is the comment notice that was not checked.
		assertEquals(1, rows(root(activity)).getCount());
		JSONObject left = Backend.call("uc/notifications", "acc_token", me.getAcc_token()).getJSONObject("data");
		assertEquals(1, left.getInt("totalCount"));
		assertEquals(3, left.getJSONArray("results").getJSONObject(0).getInt("action"));
	}

	@Test
	public void commentsOnMeWhatIJoinedMyCollectionsAndLikes() throws Exception {
		UserBean.User me = Backend.signedIn();
		String[] star = other("小满");
		// Two topics in different categories, the first with a picture, give each two-page screen
		// below one row per page.
		String shoot = topic(star[0], 2, "我的大招", true);
		String mood = topic(star[0], 6, "今天好开心", false);
		Backend.call("favor/do", "acc_token", me.getAcc_token(), "id", shoot, "type", "1");
		Backend.call("favor/do", "acc_token", me.getAcc_token(), "id", mood, "type", "1");
		String mine = comment(me.getAcc_token(), mood, "我来了");
		// The answer names my comment as parent and me as the user answered, which makes it the
		// single row on the comments-on-me screen.
		String answer = comment(star[0], mood, "欢迎", mine, me.getId() + "");
		// Praising the answer is what puts it on the second page of the joined screen.
		Backend.call("comment/praise", "acc_token", me.getAcc_token(), "commentId", answer);

		CommentMeActivity commentMe = Robolectric.setupActivity(CommentMeActivity.class);
		load(() -> rows(root(commentMe)).getCount() == 1);
		View reply = row(root(commentMe), 0);
		assertEquals("小满", text(reply, R.id.name));
		assertEquals("回复我: 欢迎", text(reply, R.id.content));
		assertEquals("我的评论: 我来了", text(reply, R.id.myComment));

		IJoinActivity join = Robolectric.setupActivity(IJoinActivity.class);
		// Both pager pages load on their own, so the wait needs both counts before either is read.
		load(() -> rows(page(join, 0)).getCount() == 1 && rows(page(join, 1)).getCount() == 1);
		assertEquals("我评论的：我来了", text(row(page(join, 0), 0), R.id.content));
		assertEquals("小满的评论： 欢迎", text(row(page(join, 1), 0), R.id.tocontent));

		MyCollectionActivity collection = Robolectric.setupActivity(MyCollectionActivity.class);
		load(() -> rows(page(collection, 0)).getCount() == 1 && rows(page(collection, 1)).getCount() == 1);
		assertEquals("我的大招", text(row(page(collection, 0), 0), R.id.title));
		assertEquals("今天好开心", text(row(page(collection, 1), 0), R.id.content));

		MyLikesActivity likes = Robolectric.setupActivity(MyLikesActivity.class);
		// Likes are listed newest first: the mood topic was favoured after the picture topic, so
		// it is row 0.
		load(() -> rows(root(likes)).getCount() == 2);
		assertEquals("今天好开心", text(row(root(likes), 0), R.id.content));
		assertEquals("我的大招", text(row(root(likes), 1), R.id.content));
	}

	@Test
	public void searchUsersByNameAndAnEmptyNameAsksForOne() throws Exception {
		Backend.signedIn();
		// The nanoTime suffix keeps the nickname from clashing with accounts made by other runs;
		// searching with substring(1) drops the first character, so a partial name must still
		// match.
		String name = "星" + System.nanoTime() % 100000;
		other(name);

		ActivityQueenSearch activity = Robolectric.setupActivity(ActivityQueenSearch.class);
		// blanks only: the backend refuses them, and the empty list offers a reload
		Backend.text(activity, R.id.query, "  ");
		activity.findViewById(R.id.tv_search).performClick();
		// A blank query gets a toast and leaves the list on the page whose text is
		// view_load_net_fail.
		load(() -> "请输入要搜索的昵称".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(activity.getString(R.string.view_load_net_fail), text(activity, R.id.add_load_text));

		Backend.text(activity, R.id.query, name.substring(1));
		activity.findViewById(R.id.tv_search).performClick();
		load(() -> rows(root(activity)).getCount() == 1);
		assertEquals(name, text(row(root(activity), 0), R.id.name_tv));
		assertEquals("搜索结果", text(activity, R.id.tv_search_result));

		// With an empty query the toast is checked right after the click, without running the
		// looper, so it is raised before any request.
		Backend.text(activity, R.id.query, "");
		activity.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入要搜索的昵称", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dailyPagesOnTheirOwnScreenWithTheirTabs() {
		// a home tab of another version: the home's sliding menu is up when an intent opens it
		BelvaNiaApplication.setMySlidingMenu(new SlidingMenu(RuntimeEnvironment.getApplication()));
		ActivityQueenTopic activity = Robolectric.setupActivity(ActivityQueenTopic.class);
		// Idling runs the posted work so the first page fragment is attached before the pager is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("首页精选", text(activity, R.id.home_top_left_title));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.quqHomeViewPager);
		assertTrue(pager.getAdapter() instanceof AdapterHomeDaily);
		Fragment page = ((AdapterHomeDaily) pager.getAdapter()).getItem(0);
		assertTrue(page instanceof TopicFragment);
		assertTrue(page.isAdded() && page.getView() != null);
		// The indicator's first child holds one view per tab, so its child count must equal the
		// page count and tab 0 starts selected.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
		assertTrue(tabs.getChildAt(0).isSelected());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void aReplyFromMyNoticesReachesTheCommenterAndNobodyIsToldOfTheirOwnDoings() throws Exception {
		UserBean.User me = Backend.signedIn();
		String[] fan = other("阿晨");
		String mood = topic(me.getAcc_token(), 6, "下雨了", false);
		comment(me.getAcc_token(), mood, "自己说一句");
		Backend.call("favor/do", "acc_token", me.getAcc_token(), "id", mood, "type", "1");
		comment(fan[0], mood, "带伞了吗");

		MyNoticeActivity activity = Robolectric.setupActivity(MyNoticeActivity.class);
		load(() -> rows(root(activity)).getCount() == 1);
		// The reply button opens a dialog; sending its text posts an answer to that comment.
		row(root(activity), 0).findViewById(R.id.tv_notice_reply).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).setText("带了");
		ShadowDialog.getLatestDialog().findViewById(R.id.send_btn).performClick();
		Backend.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		// Result 0 of the other account's notices is the newest, the reply just sent.
		JSONObject reply = Backend.call("uc/notifications", "acc_token", fan[0]).getJSONObject("data")
				.getJSONArray("results").getJSONObject(0);
		// Action 4 goes with a reply, whose notice carries both the answer and the comment it
		// answers.
		assertEquals(4, reply.getInt("action"));
		assertEquals("带了", reply.getJSONObject("comment").getString("content"));
		assertEquals("带伞了吗", reply.getJSONObject("replyComment").getString("content"));
		// A negative code means the backend refused the delete, since the notice belongs to the
		// other account.
		assertTrue("only its owner deletes a notice", Backend.call("uc/notification_delete", "acc_token",
				me.getAcc_token(), "ids", reply.getInt("id") + "").getInt("code") < 0);
	}

	@Test
	public void takingBackALikeOrAPraiseFromTheListsTellsTheBackend() throws Exception {
		UserBean.User me = Backend.signedIn();
		String[] star = other("小满");
		String mood = topic(star[0], 6, "晚安", false);
		Backend.call("favor/do", "acc_token", me.getAcc_token(), "id", mood, "type", "1");
		String said = comment(star[0], mood, "好梦");
		Backend.call("comment/praise", "acc_token", me.getAcc_token(), "commentId", said);

		MyLikesActivity likes = Robolectric.setupActivity(MyLikesActivity.class);
		load(() -> rows(root(likes)).getCount() == 1);
		// The shoucanged click takes the like back; the row goes first, then favor/favoring is
		// expected to report zero.
		row(root(likes), 0).findViewById(R.id.shoucanged).performClick();
		Backend.await(() -> rows(root(likes)).getCount() == 0);
		assertEquals(0, Backend.call("favor/favoring", "acc_token", me.getAcc_token()).getJSONObject("data").getInt("totalCount"));

		IJoinActivity join = Robolectric.setupActivity(IJoinActivity.class);
		load(() -> rows(page(join, 1)).getCount() == 1);
		// The quxiao click removes the row at once, as the count is checked without waiting, while
		// the backend change is polled afterwards through uc/actors with box 3.
		row(page(join, 1), 0).findViewById(R.id.quxiao).performClick();
		assertEquals(0, rows(page(join, 1)).getCount());
		Backend.await(() -> Backend.call("uc/actors", "acc_token", me.getAcc_token(), "box", "3")
				.getJSONObject("data").getInt("totalCount") == 0);
	}
}
