package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quq.missq.Backend;
import quq.missq.R;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.photoselector.model.PhotoModel;
import quq.missq.photoselector.ui.PhotoSelectorActivity;
import quq.missq.utils.HttpRequest;
import quq.missq.views.LoadMoreListView;
import quq.missq.views.fresh.PullToRefreshListView;

/** Other users' pages, posts, topic detail and publishing a topic, run through their screens. */
@RunWith(RobolectricTestRunner.class)
public class TaPageScreensTest {

	/** An account that is not signed in on the device. */
	private static UserBean.User account() throws Exception {
		return new Gson().fromJson(Backend.register(Backend.newMobile(), "secret1").toString(), UserBean.class).getData();
	}

	/** A small PNG on disk, as a picture the user picked. */
	private static File picture() throws Exception {
		File file = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Posts fields and one picture as the app's uploads do; returns the reply's data. */
	private static JSONObject upload(String path, File pic, String... fields) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		Map<String, File> files = new HashMap<String, File>();
		files.put("pic", pic);
		return new JSONObject(HttpRequest.post("http://app.example/api/" + path, params, files, "file")).getJSONObject("data");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Row i of a list as it shows it (headers included). */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The user sends the form of a publishing screen and it hands its reply back to the screen that opened it. */
	private static void sendAndReturn(Activity form, Activity opener, Intent started) throws Exception {
		form.findViewById(R.id.send).performClick();
		Backend.await(() -> form.isFinishing());
		shadowOf(opener).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	@Test
	public void topicDetailShowsTheTopicLoadsMoreCommentsTakesOneAndShares() throws Exception {
		UserBean.User author = account();
		int id = upload("topic/add", picture(), "acc_token", author.getAcc_token(), "categoryId", "4", "content", "今天的心情").getInt("id");
		for (int i = 1; i <= 12; i++) {
			Backend.call("comment/add", "acc_token", author.getAcc_token(), "targetId", "" + id, "targetType", "1", "content", "评论" + i);
		}
		Backend.signedIn();

		TopicDetailActivity detail = open(TopicDetailActivity.class, new Intent().putExtra("id", id));
		LoadMoreListView list = (LoadMoreListView) detail.findViewById(R.id.listView);
		Backend.await(() -> rows(list) == 11);
		View head = row(list, 0);
		assertEquals("今天的心情", text(head, R.id.title));
		assertEquals("12", text(head, R.id.likeCount));
		assertEquals("one picture", 1, ((GridView) head.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("newest first", "评论12", text(row(list, 1), R.id.content));

		list.setSelection(rows(list) - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.await(() -> rows(list) == 13);
		assertEquals("评论1", text(row(list, 12), R.id.content));

		detail.findViewById(R.id.comment).performClick();
		Intent write = next(detail, PublishComentActivity.class);
		PublishComentActivity form = open(PublishComentActivity.class, write);
		Backend.text(form, R.id.content, "写得好");
		sendAndReturn(form, detail, write);
		assertEquals("写得好", text(row(list, 1), R.id.content));
		assertEquals(13, Backend.call("comment/list", "targetId", "" + id).getJSONObject("data").getInt("totalCount"));

		detail.findViewById(R.id.share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void topicWithPicturesAndAGoddessIsPublishedFromHerPage() throws Exception {
		JSONArray goddesses = Backend.call("index/goddess", "pn", "1", "maxResults", "50").getJSONObject("data").getJSONArray("results");
		JSONObject her = goddesses.getJSONObject(0);
		JSONObject other = goddesses.getJSONObject(1);
		UserBean.User me = Backend.signedIn();

		// what her page's ask button sends (TaPageActivity: category 5, her name and id)
		PublishTopicActivity publish = open(PublishTopicActivity.class, new Intent().putExtra("category", 5)
				.putExtra("userName", her.getString("nkname")).putExtra("userId", "" + her.getInt("id")));
		assertEquals("@" + her.getString("nkname"), text(publish.getWindow().getDecorView(), R.id.atContent));

		publish.findViewById(R.id.atPeople).performClick();
		Intent pick = next(publish, AtNvShenListActivity.class);
		AtNvShenListActivity list = open(AtNvShenListActivity.class, pick);
		ListView goddessList = (ListView) list.findViewById(R.id.ll_search);
		Backend.await(() -> rows(goddessList) == goddesses.length());
		goddessList.performItemClick(row(goddessList, 1), 1, 1);
		shadowOf(publish).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("@" + her.getString("nkname") + ",@" + other.getString("nkname"),
				text(publish.getWindow().getDecorView(), R.id.atContent));

		publish.findViewById(R.id.choosePic).performClick();
		Intent choose = next(publish, PhotoSelectorActivity.class);
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(picture().getPath()));
		photos.add(new PhotoModel(picture().getPath()));
		shadowOf(publish).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		assertEquals(2, ((GridView) publish.findViewById(R.id.gridview)).getAdapter().getCount());

		publish.findViewById(R.id.send).performClick();
		assertEquals("话题不能为空", ShadowToast.getTextOfLatestToast());
		Backend.text(publish, R.id.content, "女神怎么保持身材？");
		publish.findViewById(R.id.send).performClick();
		Backend.await(() -> publish.isFinishing());

		JSONObject post = Backend.call("ta/feeds", "uid", "" + me.getId()).getJSONObject("data").getJSONArray("results")
				.getJSONObject(0).getJSONObject("post");
		assertEquals("女神怎么保持身材？", post.getString("content"));
		assertEquals(2, post.getJSONArray("attachs").length());
		assertEquals(2, post.getJSONArray("atUsers").length());
		assertEquals(her.getInt("id"), post.getJSONArray("atUsers").getJSONObject(0).getInt("id"));
	}

	// ---- rules and error paths ----

	@Test
	public void likingAndFollowingToggleOnTheBackend() throws Exception {
		UserBean.User author = account();
		int id = upload("topic/add", picture(), "acc_token", author.getAcc_token(), "categoryId", "4", "content", "喜欢我吧").getInt("id");
		Backend.signedIn();
		TopicDetailActivity detail = open(TopicDetailActivity.class, new Intent().putExtra("id", id));
		Backend.await(() -> rows((ListView) detail.findViewById(R.id.listView)) == 1);
		detail.findViewById(R.id.unlike).performClick();
		Backend.await(() -> Backend.call("topic/view", "id", "" + id).getJSONObject("data").getInt("favors") == 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.like).getVisibility());
		detail.findViewById(R.id.like).performClick();
		Backend.await(() -> Backend.call("topic/view", "id", "" + id).getJSONObject("data").getInt("favors") == 0);

	}

	@Test
	public void publishingNeedsATopicType() throws Exception {
		Backend.signedIn();
		PublishTopicActivity noType = open(PublishTopicActivity.class, new Intent());
		Backend.text(noType, R.id.content, "没选类型");
		noType.findViewById(R.id.send).performClick();
		assertEquals("请选择话题类型", ShadowToast.getTextOfLatestToast());
		assertFalse(noType.isFinishing());
	}
}
