/*
 * Drives topic detail, comment publishing with a picture and a mention, the likers grid, and topic
 * search under Robolectric, checking each screen against the backend. Data is made through
 * Backend.call, and screens are opened with intents built the way the lists build them. waitFor
 * advances the main looper until a condition holds, and Backend.next takes the intent an activity
 * started so the next screen can be built from it. After acting on a screen, most tests read the
 * backend back through comments or other calls to confirm what was stored.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.next;
import static quq.missq.Backend.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quq.missq.Backend;
import quq.missq.R;
import quq.missq.beans.FansAuthor;
import quq.missq.beans.TopicBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.UserTools;
import quq.missq.views.fresh.PullToRefreshGridView;
import quq.missq.views.fresh.PullToRefreshListView;

/** Topic detail, comments (with pictures) and topic search, run through their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailScreensTest {

	/** Runs the main looper, the clock moving on (the lists refresh after a delay), until the condition holds. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline is 15 s of wall time; past it the loop fails with an AssertionError rather
		// than hanging.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each pass advances the looper clock 50 ms so delayed refreshes run, and the real 20
			// ms sleep below leaves time for replies from other threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not get there in time");
			}
			Thread.sleep(20);
		}
	}

	/** A topic by author, posted as the publishing screens post it; returns its id. */
	private static int addTopic(UserBean.User author, String content, String tags) throws Exception {
		// The category is fixed at 1; tags is passed as given, empty or comma-separated as in the
		// search test.
		return Backend.call("topic/add", "acc_token", author.getAcc_token(), "content", content, "categoryId", "1",
				"tags", tags).getJSONObject("data").getInt("id");
	}

	private static JSONArray comments(int topicId, UserBean.User viewer) throws Exception {
		// Comments come newest first and are fetched with the viewer's token, so fields such as
		// praised are the viewer's.
		return Backend.call("comment/list", "targetId", "" + topicId, "acc_token", viewer.getAcc_token())
				.getJSONObject("data").getJSONArray("results");
	}

	/** The detail of a topic, opened as the topic lists open it (the topic as the viewer sees it). */
	private static ActivityQueenDailyDetail openDetail(int id, UserBean.User viewer) throws Exception {
		// The topic is fetched with the viewer's token and mapped by Gson into the bean that the
		// detail screen receives as its "data" extra.
		String topic = Backend.call("topic/view", "id", "" + id, "acc_token", viewer.getAcc_token()).getJSONObject("data").toString();
		TopicBean.TopicResult result = new Gson().fromJson(topic, TopicBean.TopicResult.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQueenDailyDetail.class)
				.putExtra("defaultUsername", result.getAuthor().getNkname()).putExtra("id", result.getId())
				.putExtra("data", result).putExtra("type", StringConfig.COMMENT_DATA_TYPE_TOPIC);
		// setup runs the activity through create, start and resume before the test touches it.
		return Robolectric.buildActivity(ActivityQueenDailyDetail.class, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_listview)).getRefreshableView();
	}

	@Test
	public void topicDetailTakesCommentsPraiseFavoursReportsAndShares() throws Exception {
		UserBean.User author = Backend.signedIn();
		final int id = addTopic(author, "今天的晚霞", "晚霞");
		// The second signedIn user is the one the screens act as; the first stays the topic's
		// author.
		UserBean.User me = Backend.signedIn();
		final ActivityQueenDailyDetail detail = openDetail(id, me);
		final ListView list = list(detail);
		// Position 0 of the list is the topic header; comment rows start at position 1.
		final View head = list.getAdapter().getView(0, null, list);
		assertEquals("今天的晚霞", text(head, R.id.content));
		// The topic has no picture, so the test waits until that image area is hidden before
		// acting.
		waitFor(() -> detail.findViewById(R.id.re_content_with_imageView).getVisibility() == View.GONE);

		// An empty send is refused with a toast at once, before any request.
		detail.findViewById(R.id.tv_play_send).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		Backend.text(detail, R.id.et_play_comment, "真好看");
		detail.findViewById(R.id.tv_play_send).performClick();
		// A count of 2 means the header plus the new comment, and the header's comment counter
		// becomes "1".
		waitFor(() -> list.getAdapter().getCount() == 2);
		final View row = list.getAdapter().getView(1, null, list);
		assertEquals("真好看", text(row, R.id.content));
		assertEquals("1", text(head, R.id.all_comment));

		row.findViewById(R.id.zan_container).performClick();
		waitFor(() -> "1".equals(text(row, R.id.zanCount)));
		assertEquals(1, comments(id, me).getJSONObject(0).getInt("praised"));

		// Clicking my own comment opens a dialog that offers delete; afterwards only the header
		// remains.
		list.performItemClick(row, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(0, comments(id, me).length());

		// img_play_like toggles the favour: the first click shows the likers area with count 1,
		// the second brings it back to 0.
		detail.findViewById(R.id.img_play_like).performClick();
		waitFor(() -> head.findViewById(R.id.shoucanged_layout).getVisibility() == View.VISIBLE);
		assertEquals("1", text(head, R.id.tv_shoucanged));
		head.findViewById(R.id.rl_shoucanged).performClick();
		// The likers grid is built from the intent the detail screen started when the likers area
		// was clicked.
		ActivityDailyDetailLike likes = Robolectric.buildActivity(ActivityDailyDetailLike.class, next(detail)).setup().get();
		final GridView grid = ((PullToRefreshGridView) likes.findViewById(R.id.pull_gridview)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(me.getNkname(), text(grid.getAdapter().getView(0, null, grid), R.id.tv_detail_name));
		assertEquals("1", text(likes, R.id.home_top_left_count));

		detail.findViewById(R.id.img_play_like).performClick();
		waitFor(() -> "0".equals(text(head, R.id.tv_shoucanged)));
		// The favour count is read without a token, so it is the topic's total rather than the
		// viewer's view.
		assertEquals(0, Backend.call("topic/view", "id", "" + id).getJSONObject("data").getInt("favors"));

		detail.findViewById(R.id.iv_top_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_report).performClick();
		// Choosing list item 1 is stored as descIndex 2, so the stored index is one more than the
		// list position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "我们已经收到您的举报，我们会认真审查".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject report = Backend.call("suggest/mine", "acc_token", me.getAcc_token()).getJSONObject("data")
				.getJSONArray("reports").getJSONObject(0);
		assertEquals(id, report.getInt("targetId"));
		assertEquals(2, report.getInt("descIndex"));

		detail.findViewById(R.id.img_play_share).performClick();
		// Sharing to WeChat through the share dialog ends in a success toast, which the wait
		// checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void replyWithAPictureFromTheGalleryIsPostedUnderTheComment() throws Exception {
		UserBean.User author = Backend.signedIn();
		int id = addTopic(author, "周末去哪儿", "");
		// The author's comment gives the detail list its row 1 to reply to.
		Backend.call("comment/add", "acc_token", author.getAcc_token(), "targetType", "1", "targetId", "" + id,
				"content", "去海边");
		UserBean.User me = Backend.signedIn();
		final ActivityQueenDailyDetail detail = openDetail(id, me);
		final ListView list = list(detail);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.commentIcon).performClick();
		final PublishComentActivity publish = Robolectric.buildActivity(PublishComentActivity.class, next(detail)).setup().get();

		publish.findViewById(R.id.choosePic).performClick();
		Intent pick = next(publish);
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		// A real 8 by 6 JPEG is written, so the attach stored with the reply has width 8, as
		// checked at the end.
		File picture = new File(publish.getFilesDir(), "sea.jpg");
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// The picker's result is handed back by hand with the file path under "photo_path", and
		// the publish screen then shows its icon.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", picture.getPath()));
		assertEquals(View.VISIBLE, publish.findViewById(R.id.icon).getVisibility());

		publish.findViewById(R.id.atPeople).performClick();
		Intent at = next(publish);
		assertEquals(AtNvShenListActivity.class.getName(), at.getComponent().getClassName());
		final AtNvShenListActivity goddesses = Robolectric.buildActivity(AtNvShenListActivity.class, at).setup().get();
		final ListView choices = (ListView) goddesses.findViewById(R.id.ll_search);
		waitFor(() -> choices.getAdapter().getCount() > 0);
		// The first mention choice's nickname is read before the click, then the chooser's result
		// is relayed to the publish screen by hand.
		String her = ((FansAuthor) choices.getAdapter().getItem(0)).getUser().getNkname();
		choices.performItemClick(null, 0, 0);
		shadowOf(publish).receiveResult(at, shadowOf(goddesses).getResultCode(), shadowOf(goddesses).getResultIntent());
		assertEquals("@" + her, text(publish.getWindow().getDecorView(), R.id.atContent));

		Backend.text(publish, R.id.content, "一起去");
		publish.findViewById(R.id.send).performClick();
		// The publish screen finishes after a successful send and returns RESULT_OK.
		waitFor(() -> publish.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		JSONObject reply = comments(id, me).getJSONObject(0);
		assertEquals("一起去", reply.getString("content"));
		// The reply names the author as replyUser because it was started from the author's
		// comment.
		assertEquals(author.getId(), reply.getJSONObject("replyUser").getInt("id"));
		assertEquals(8, reply.getJSONArray("attachs").getJSONObject(0).getInt("width"));
	}

	@Test
	public void topicSearchListsTheTopicsOfATagAndOpensOne() throws Exception {
		UserBean.User author = Backend.signedIn();
		// The nanoTime suffix gives a tag no other topic has, so only one topic should match.
		String tag = "晚霞" + System.nanoTime();
		int id = addTopic(author, "海边的晚霞", "日落," + tag);
		// This topic has a different tag and must not appear in the results.
		addTopic(author, "早餐", "早餐");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTopicSearchActivity.class)
				.putExtra("baseTagName", tag);
		ActivityTopicSearchActivity search = Robolectric.buildActivity(ActivityTopicSearchActivity.class, intent).setup().get();
		final ListView list = list(search);
		// Position 0 is not a topic row, so one match gives a count of 2 and the topic is at
		// position 1.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(tag, text(search, R.id.title_tv));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("海边的晚霞", text(row, R.id.content));

		row.performClick();
		Intent open = next(search);
		assertEquals(ActivityQueenDailyDetail.class.getName(), open.getComponent().getClassName());
		// The opened detail intent carries the topic's id under "id".
		assertEquals(id, open.getIntExtra("id", 0));
	}

	@Test
	public void anEmptyKeywordShowsTheEmptyPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTopicSearchActivity.class)
				.putExtra("baseTagName", "");
		final ActivityTopicSearchActivity search = Robolectric.buildActivity(ActivityTopicSearchActivity.class, intent).setup().get();
		// With an empty tag the list shows only the empty page, its text being view_load_empty and
		// its count 1.
		waitFor(() -> search.findViewById(R.id.add_load_image).getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.view_load_empty), text(search, R.id.add_load_text));
		assertEquals(1, list(search).getAdapter().getCount());
	}

	@Test
	public void tappingAnotherOnesCommentRepliesToThemAndLongRepliesAreRefused() throws Exception {
		UserBean.User author = Backend.signedIn();
		int id = addTopic(author, "推荐一本书", "");
		Backend.call("comment/add", "acc_token", author.getAcc_token(), "targetType", "1", "targetId", "" + id,
				"content", "三体");
		UserBean.User me = Backend.signedIn();
		final ActivityQueenDailyDetail detail = openDetail(id, me);
		final ListView list = list(detail);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		// On another user's comment the delete control is hidden and the reply icon is shown.
		assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.commentIcon).getVisibility());

		list.performItemClick(row, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText box = (EditText) dialog.findViewById(R.id.tv_content);
		assertEquals("回复" + author.getNkname(), box.getHint().toString());
		// 151 characters is one over the 150 the refusal toast names; the counter shows "1" and
		// the send is refused.
		box.setText(new String(new char[151]).replace('\0', '长'));
		assertEquals("1", ((TextView) dialog.findViewById(R.id.comment_number)).getText().toString());
		dialog.findViewById(R.id.send_btn).performClick();
		assertEquals("字数不能超过150", ShadowToast.getTextOfLatestToast());

		box.setText("好书");
		dialog.findViewById(R.id.send_btn).performClick();
		// A count of 3 means header, the author's comment and the new reply.
		waitFor(() -> list.getAdapter().getCount() == 3);
		JSONObject reply = comments(id, me).getJSONObject(0);
		assertEquals("好书", reply.getString("content"));
		assertEquals(author.getId(), reply.getJSONObject("replyUser").getInt("id"));
	}

	@Test
	public void reportingAnotherOnesCommentSendsTheReasonAndSignedOutCommentsGoToLogin() throws Exception {
		UserBean.User author = Backend.signedIn();
		int id = addTopic(author, "今天吃什么", "");
		int commentId = Backend.call("comment/add", "acc_token", author.getAcc_token(), "targetType", "1",
				"targetId", "" + id, "content", "火锅").getJSONObject("data").getInt("id");
		UserBean.User me = Backend.signedIn();
		ActivityQueenDailyDetail detail = openDetail(id, me);
		final ListView list = list(detail);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The report control on the author's comment opens a reasons dialog; the harassment choice
		// is stored as type 4 with descIndex 6.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_down_report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_report_harass).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject report = Backend.call("suggest/mine", "acc_token", me.getAcc_token()).getJSONObject("data")
				.getJSONArray("reports").getJSONObject(0);
		assertEquals(commentId, report.getInt("targetId"));
		assertEquals(4, report.getInt("type"));
		assertEquals(6, report.getInt("descIndex"));

		// After logging out, sending a comment opens the login screen instead, and the backend
		// still holds only the author's comment.
		UserTools.logOut(detail);
		Backend.text(detail, R.id.et_play_comment, "我也要");
		detail.findViewById(R.id.tv_play_send).performClick();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		assertEquals(1, comments(id, me).length());
	}
}
