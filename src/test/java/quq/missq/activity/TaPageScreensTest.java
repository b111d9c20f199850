/*
 * Drives the pages about other users, topics, comments, albums and publishing in Robolectric. Each
 * test seeds content on the server with authors made by account() and multipart upload() calls,
 * then signs a separate user in with Backend.signedIn. Screens are opened from the intents their
 * callers started, taken with next(), and list contents are read through fresh adapter views from
 * row(). Robolectric does not pass results between activities, so every result is handed back with
 * receiveResult, using the request intent the opener started. Backend.await polls until
 * asynchronous loads or server-side counts reach the expected value.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import quq.missq.fragment.BigShootFragment;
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
		// The new user is registered but never saved on the device, so it can author content while
		// another user stays signed in.
		return new Gson().fromJson(Backend.register(Backend.newMobile(), "secret1").toString(), UserBean.class).getData();
	}

	/** A small PNG on disk, as a picture the user picked. */
	private static File picture() throws Exception {
		File file = File.createTempFile("pic", ".png");
		// An 8×6 black RGB image is enough to count as a real PNG upload. Each call creates a new
		// temp file.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Posts fields and one picture as the app's uploads do; returns the reply's data. */
	private static JSONObject upload(String path, File pic, String... fields) throws Exception {
		// fields holds key/value pairs in turn. An odd count throws at fields[i + 1], and a
		// repeated key keeps its last value.
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		Map<String, File> files = new HashMap<String, File>();
		// The single file always goes under the "pic" part name. The returned data object supplies
		// the ids the tests chain on, such as a topic id or album id.
		files.put("pic", pic);
		return new JSONObject(HttpRequest.post("http://app.example/api/" + path, params, files, "file")).getJSONObject("data");
	}

	private static Intent next(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent from Robolectric's queue. A second call for
		// the same start therefore fails the assertNotNull.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * setup() runs create, start and resume, so a screen's load requests have started by the time
	 * it is returned.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Row i of a list as it shows it (headers included). */
	private static View row(ListView list, int i) {
		// The view is built fresh from the adapter, not taken from the screen. It reflects the
		// data at call time, and clicks on it reach whatever listeners getView attached. Index 0
		// is the header when the list has one.
		return list.getAdapter().getView(i, null, list);
	}

	/** A finger's tap on row i as the list shows it on the screen. */
	private static void tap(ListView list, int i) {
		// Idling first lets layout run so that the list has on-screen children to hit.
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible position, so row i must be on screen or
		// getChildAt returns null.
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart, at the row's centre, form a tap. The list then sends it
		// through its normal item-click path instead of calling performItemClick directly.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// One second of looper time lets the list's posted tap and click runnables run before the
		// caller checks the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Returning 0 before an adapter is attached lets await conditions poll safely while a
		// screen is still loading.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The user sends the form of a publishing screen and it hands its reply back to the screen that opened it. */
	private static void sendAndReturn(Activity form, Activity opener, Intent started) throws Exception {
		// The result is read only after the form finishes. It is then delivered to the opener
		// under the request intent it started, so the opener's onActivityResult can update its
		// list without a reload.
		form.findViewById(R.id.send).performClick();
		Backend.await(() -> form.isFinishing());
		shadowOf(opener).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	/**
	 * The topic title carries a timestamp, so the await can tell this topic apart from any others
	 * the server already holds. It waits until the newest row is this one. The detail list counts
	 * the header plus one comment, and after a new comment is posted it shows at row 1, ahead of
	 * the older one.
	 */
	@Test
	public void bigShootOpensWithItsPicturesAndCommentsAndTakesANewComment() throws Exception {
		UserBean.User author = account();
		String title = "改变之前 " + System.nanoTime();
		int id = upload("topic/add", picture(), "acc_token", author.getAcc_token(), "categoryId", "2", "content", title).getInt("id");
		upload("comment/add", picture(), "acc_token", author.getAcc_token(), "targetId", "" + id, "targetType", "1", "content", "前排");
		Backend.signedIn();

		// BigShootFragment is hosted in a plain FragmentActivity. Its "type" argument of 2 matches
		// the categoryId the topic was uploaded with.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BigShootFragment fragment = new BigShootFragment();
		Bundle args = new Bundle();
		args.putInt("type", 2);
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Advancing 60 ms runs the work the fragment posts after attaching, before the
		// pull-to-refresh list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_listview)).getRefreshableView();
		Backend.await(() -> rows(list) > 0 && title.equals(text(row(list, 0), R.id.title)));
		View shoot = row(list, 0);
		assertEquals(author.getNkname(), text(shoot, R.id.name));
		assertEquals("女", text(shoot, R.id.gender));
		shoot.performClick();

		// Clicking the fresh row view opens the detail screen from the host activity. The host is
		// therefore where the started intent is queued.
		Intent started = next(host, BigShootDetailActivity.class);
		BigShootDetailActivity detail = open(BigShootDetailActivity.class, started);
		LoadMoreListView comments = (LoadMoreListView) detail.findViewById(R.id.listView);
		Backend.await(() -> rows(comments) == 2);
		assertEquals(title, text(row(comments, 0), R.id.title));
		View first = row(comments, 1);
		assertEquals("前排", text(first, R.id.content));
		assertEquals("the comment's picture shows", View.VISIBLE, first.findViewById(R.id.attach).getVisibility());

		detail.findViewById(R.id.comment).performClick();
		Intent write = next(detail, PublishComentActivity.class);
		PublishComentActivity form = open(PublishComentActivity.class, write);
		Backend.text(form, R.id.content, "我也来说一句");
		sendAndReturn(form, detail, write);
		assertEquals("我也来说一句", text(row(comments, 1), R.id.content));
		assertEquals(2, Backend.call("comment/list", "targetId", "" + id).getJSONObject("data").getInt("totalCount"));
	}

	/**
	 * Twelve comments exceed the first page. The list first holds the header plus 10 rows, 11 in
	 * all. Loading more brings it to 13, which is the header plus all 12, with "评论1", the oldest,
	 * last.
	 */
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
		// The likeCount view shows 12, the number of comments added, because no one has liked this
		// topic.
		assertEquals("12", text(head, R.id.likeCount));
		GridView pictures = (GridView) head.findViewById(R.id.gridview);
		assertEquals("one picture", 1, pictures.getAdapter().getCount());
		pictures.getAdapter().getView(0, null, pictures).performClick();
		assertEquals(1, next(detail, ImageViewPagerActivity.class).getStringArrayListExtra("netImageUrls").size());
		assertEquals("newest first", "评论12", text(row(list, 1), R.id.content));

		// Selecting the last row and then reporting an idle scroll state is how LoadMoreListView
		// is made to fetch the next page.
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

		// Only checks that the share action opens a dialog.
		detail.findViewById(R.id.share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The other user's feed holds a header, the album update and the topic: 3 rows. The album
	 * update sorts above the topic, which was posted earlier. Header clicks use a fresh header
	 * view, so each one opens its screen from the page.
	 */
	@Test
	public void userPagesShowPostsFansFollowsAndAlbumsAndFollowFromThere() throws Exception {
		UserBean.User ta = account();
		upload("topic/add", picture(), "acc_token", ta.getAcc_token(), "categoryId", "4", "content", "ta 的话题");
		int album = upload("album/add", picture(), "acc_token", ta.getAcc_token(), "name", "春游").getInt("id");
		upload("album/photo/add", picture(), "acc_token", ta.getAcc_token(), "albumId", "" + album);
		UserBean.User me = Backend.signedIn();

		Intent toTa = new Intent().putExtra("uid", ta.getId()).putExtra("username", ta.getNkname());
		TaPageActivity page = open(TaPageActivity.class, toTa);
		LoadMoreListView feeds = (LoadMoreListView) page.findViewById(R.id.listView);
		Backend.await(() -> rows(feeds) == 3);
		assertEquals(ta.getNkname(), text(row(feeds, 0), R.id.userName));
		assertEquals("相册《春游》更新了1张照片", text(row(feeds, 1), R.id.content));
		assertEquals("ta 的话题", text(row(feeds, 2), R.id.content));

		// The follow button swaps to unGuanzhu at once, before the server confirms. The server's
		// fan count is then polled separately.
		page.findViewById(R.id.guanzhu).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.unGuanzhu).getVisibility());
		Backend.await(() -> Backend.call("ta/fans", "uid", "" + ta.getId()).getJSONObject("data").getJSONObject("paging").getInt("totalCount") == 1);

		View head = row(feeds, 0);
		head.findViewById(R.id.rl_fans).performClick();
		TaFansActivity fans = open(TaFansActivity.class, next(page, TaFansActivity.class));
		ListView fanList = (ListView) fans.findViewById(R.id.listView);
		Backend.await(() -> rows(fanList) == 1);
		// These screens' titles sit in views reached through the decor view rather than through
		// findViewById on the activity.
		assertEquals(ta.getNkname() + "的粉丝", text(fans.getWindow().getDecorView(), R.id.title_tv));

		head.findViewById(R.id.rl_concerned).performClick();
		TaContractorActivity follows = open(TaContractorActivity.class, next(page, TaContractorActivity.class));
		// The other user follows no one, so the empty panel with its message appears instead of
		// rows.
		Backend.await(() -> follows.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
		assertEquals("ta没有关注任何内容... ...", text(follows.getWindow().getDecorView(), R.id.tv_content1));

		page.findViewById(R.id.album).performClick();
		TaAlbumActivity albums = open(TaAlbumActivity.class, next(page, TaAlbumActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		ListView albumList = ((PullToRefreshListView) albums.findViewById(R.id.pull_listview)).getRefreshableView();
		Backend.await(() -> rows(albumList) == 1);
		assertEquals("春游", text(row(albumList, 0), R.id.albumName));

		head.findViewById(R.id.avatar).performClick();
		OtherInfoActivity info = open(OtherInfoActivity.class, next(page, OtherInfoActivity.class));
		assertEquals(ta.getNkname(), text(info.getWindow().getDecorView(), R.id.userName));

		// my own page, follows and albums
		MyInformationBean mine = new Gson().fromJson(Backend.call("ta/info", "uid", "" + me.getId()).toString(), MyInformationBean.class);
		MyHomePageActivity home = open(MyHomePageActivity.class, new Intent().putExtra("bean", mine));
		LoadMoreListView myFeeds = (LoadMoreListView) home.findViewById(R.id.listView);
		// My page reads its data from the MyInformationBean extra. With no posts of mine, the
		// header row shows its empty view, and the follow count is 1 from the follow made above.
		Backend.await(() -> row(myFeeds, 0).findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals("1", text(row(myFeeds, 0), R.id.guanzhuCount));

		MyContractorActivity myFollows = open(MyContractorActivity.class, new Intent());
		ListView followList = (ListView) myFollows.findViewById(R.id.listView);
		Backend.await(() -> rows(followList) == 1);

		MyAlbumActivity myAlbums = open(MyAlbumActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		Backend.await(() -> "还没有相册，点右上角的加号创建一个吧".equals(text(myAlbums.getWindow().getDecorView(), R.id.add_load_text)));
		myAlbums.findViewById(R.id.add).performClick();
		Intent toAdd = next(myAlbums, AddAlbumAllActivity.class);
		AddAlbumAllActivity add = open(AddAlbumAllActivity.class, toAdd);
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			photos.add(picture().getAbsolutePath());
		}
		// Ten picked photos go through Backend.choosePhotos, and the album name is typed before
		// going on.
		Backend.choosePhotos(add, photos);
		Backend.text(add, R.id.addalbum_content, "夏天");
		add.findViewById(R.id.btn_next).performClick();
		Intent toCover = next(add, AddAlbumActivity.class);
		// My albums' request goes on to the cover screen, whose result the system then hands back
		assertTrue(add.isFinishing());
		// The album-making screen finishes and passes its request on with FORWARD_RESULT, so the
		// cover screen's result belongs to myAlbums under toAdd.
		assertTrue((toCover.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		AddAlbumActivity cover = open(AddAlbumActivity.class, toCover);
		Backend.idle();
		cover.findViewById(R.id.tv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog makes the album on the server and then starts
		// RandomListViewActivity. The wait lasts until that start is queued.
		Backend.pass(() -> shadowOf(cover).peekNextStartedActivity() != null);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		RandomListViewActivity made = open(RandomListViewActivity.class, next(cover, RandomListViewActivity.class));
		// Leaving the new album's screen by the top-left image only finishes it and starts
		// nothing.
		made.findViewById(R.id.home_top_left_image).performClick();
		assertTrue(made.isFinishing());
		assertNull(shadowOf(made).getNextStartedActivity());
		// The cover screen's result is delivered as the answer to toAdd, the intent myAlbums
		// itself started. The new album then heads the list without a reload, and the empty-state
		// view is gone.
		shadowOf(myAlbums).receiveResult(toAdd, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
		ListView myAlbumList = ((PullToRefreshListView) myAlbums.findViewById(R.id.pull_listview)).getRefreshableView();
		assertEquals("夏天", text(row(myAlbumList, 0), R.id.albumName));
		assertEquals(View.GONE, myAlbums.findViewById(R.id.re_content_with_imageView).getVisibility());
	}

	/**
	 * Assumes the goddess list has at least two entries. Publishing from her page prefills an @
	 * mention of her and needs no topic type picked here, unlike publishingNeedsATopicType. The
	 * second goddess is added from the pick list, and both mentions and both pictures reach the
	 * stored post.
	 */
	@Test
	public void topicWithPicturesAndAGoddessIsPublishedFromHerPage() throws Exception {
		JSONArray goddesses = Backend.call("index/goddess", "pn", "1", "maxResults", "50").getJSONObject("data").getJSONArray("results");
		JSONObject her = goddesses.getJSONObject(0);
		JSONObject other = goddesses.getJSONObject(1);
		UserBean.User me = Backend.signedIn();

		TaPageActivity page = open(TaPageActivity.class,
				new Intent().putExtra("uid", her.getInt("id")).putExtra("username", her.getString("nkname")));
		Backend.await(() -> rows((ListView) page.findViewById(R.id.listView)) > 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.qa).getVisibility());
		page.findViewById(R.id.qa).performClick();
		PublishTopicActivity publish = open(PublishTopicActivity.class, next(page, PublishTopicActivity.class));
		assertEquals("@" + her.getString("nkname"), text(publish.getWindow().getDecorView(), R.id.atContent));

		publish.findViewById(R.id.atPeople).performClick();
		Intent pick = next(publish, AtNvShenListActivity.class);
		AtNvShenListActivity list = open(AtNvShenListActivity.class, pick);
		ListView goddessList = (ListView) list.findViewById(R.id.ll_search);
		// The pick list has no header, so its row count equals the server's count and row 1 is
		// goddesses[1].
		Backend.await(() -> rows(goddessList) == goddesses.length());
		tap(goddessList, 1);
		shadowOf(publish).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// Mentions are joined with a comma, in the order they were added: first the prefilled one,
		// then the picked one.
		assertEquals("@" + her.getString("nkname") + ",@" + other.getString("nkname"),
				text(publish.getWindow().getDecorView(), R.id.atContent));

		publish.findViewById(R.id.choosePic).performClick();
		Intent choose = next(publish, PhotoSelectorActivity.class);
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(picture().getPath()));
		photos.add(new PhotoModel(picture().getPath()));
		// The photo selector's reply is built by hand as an ArrayList of PhotoModel under
		// "photos". The grid then shows one cell per photo.
		shadowOf(publish).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		assertEquals(2, ((GridView) publish.findViewById(R.id.gridview)).getAdapter().getCount());

		// Sending with empty content only shows a toast and does not finish the screen.
		publish.findViewById(R.id.send).performClick();
		assertEquals("话题不能为空", ShadowToast.getTextOfLatestToast());
		Backend.text(publish, R.id.content, "女神怎么保持身材？");
		publish.findViewById(R.id.send).performClick();
		Backend.await(() -> publish.isFinishing());

		// The first feed result is the newest post by me, which is the topic just sent.
		JSONObject post = Backend.call("ta/feeds", "uid", "" + me.getId()).getJSONObject("data").getJSONArray("results")
				.getJSONObject(0).getJSONObject("post");
		assertEquals("女神怎么保持身材？", post.getString("content"));
		assertEquals(2, post.getJSONArray("attachs").length());
		assertEquals(2, post.getJSONArray("atUsers").length());
		assertEquals(her.getInt("id"), post.getJSONArray("atUsers").getJSONObject(0).getInt("id"));

		MyInformationBean mine = new Gson().fromJson(Backend.call("ta/info", "uid", "" + me.getId()).toString(), MyInformationBean.class);
		MyHomePageActivity home = open(MyHomePageActivity.class, new Intent().putExtra("bean", mine));
		LoadMoreListView myFeeds = (LoadMoreListView) home.findViewById(R.id.listView);
		// My feed now holds the header and this one post.
		Backend.await(() -> rows(myFeeds) == 2);
		assertEquals("女神怎么保持身材？", text(row(myFeeds, 1), R.id.content));
	}

	// ---- rules and error paths ----

	@Test
	public void likingAndFollowingToggleOnTheBackend() throws Exception {
		// Each toggle is checked on the server through a separate read. Liking flips favors from 0
		// to 1 and back, and following flips fans from 0 to 1 and back. In the UI, like and
		// unlike, and guanzhu and unGuanzhu, swap places.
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

		TaPageActivity page = open(TaPageActivity.class, new Intent().putExtra("uid", author.getId()).putExtra("username", author.getNkname()));
		// The author's page shows the header plus this one topic.
		Backend.await(() -> rows((ListView) page.findViewById(R.id.listView)) == 2);
		page.findViewById(R.id.guanzhu).performClick();
		Backend.await(() -> Backend.call("ta/info", "uid", "" + author.getId()).getJSONObject("data").getInt("fans") == 1);
		page.findViewById(R.id.unGuanzhu).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.guanzhu).getVisibility());
		Backend.await(() -> Backend.call("ta/info", "uid", "" + author.getId()).getJSONObject("data").getInt("fans") == 0);
	}

	@Test
	public void onlyMyOwnCommentIsDeletableAndOthersCanBePraised() throws Exception {
		UserBean.User author = account();
		int id = upload("topic/add", picture(), "acc_token", author.getAcc_token(), "categoryId", "1", "content", "夜话").getInt("id");
		// The other user's comment id is kept for the refused delete below. It is posted before
		// mine, so it appears below mine in the newest-first list.
		int theirs = Backend.call("comment/add", "acc_token", author.getAcc_token(), "targetId", "" + id, "content", "楼主说")
				.getJSONObject("data").getInt("id");
		UserBean.User me = Backend.signedIn();
		Backend.call("comment/add", "acc_token", me.getAcc_token(), "targetId", "" + id, "content", "我说");

		BigShootDetailActivity detail = open(BigShootDetailActivity.class, new Intent().putExtra("id", id));
		LoadMoreListView list = (LoadMoreListView) detail.findViewById(R.id.listView);
		Backend.await(() -> rows(list) == 3);
		View mine = row(list, 1);
		View other = row(list, 2);
		// My comment shows a delete button in place of the comment icon. Another user's comment
		// shows no delete button.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.commentIcon).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.delete).getVisibility());

		// Praising updates the count and the selected state on the same view. The server then
		// reports praised = 1 for me on that comment, which is result index 1 after mine.
		other.findViewById(R.id.zan_container).performClick();
		Backend.await(() -> "1".equals(text(other, R.id.zanCount)));
		assertTrue(other.findViewById(R.id.zan).isSelected());
		assertEquals(1, Backend.call("comment/list", "targetId", "" + id, "acc_token", me.getAcc_token())
				.getJSONObject("data").getJSONArray("results").getJSONObject(1).getInt("praised"));
		// Deleting someone else's comment is refused by the server with code -1, not just hidden
		// in the UI.
		assertEquals(-1, Backend.call("comment/delete", "acc_token", me.getAcc_token(), "commentId", "" + theirs).getInt("code"));

		// In this dialog it is the negative button that carries out the delete. The list drops to
		// the header plus the other comment, and the server total becomes 1.
		mine.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Backend.await(() -> rows(list) == 2);
		assertEquals(1, Backend.call("comment/list", "targetId", "" + id).getJSONObject("data").getInt("totalCount"));
	}

	@Test
	public void publishingNeedsATopicType() throws Exception {
		Backend.signedIn();
		// An empty intent carries no topic type, so sending stops at the type check with a toast
		// and leaves the screen open.
		PublishTopicActivity noType = open(PublishTopicActivity.class, new Intent());
		Backend.text(noType, R.id.content, "没选类型");
		noType.findViewById(R.id.send).performClick();
		assertEquals("请选择话题类型", ShadowToast.getTextOfLatestToast());
		assertFalse(noType.isFinishing());
		// Choosing qa from the topic-type dialog is enough for the same content to send, after
		// which the screen finishes.
		noType.findViewById(R.id.topicType).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qa).performClick();
		noType.findViewById(R.id.send).performClick();
		Backend.await(() -> noType.isFinishing());
	}
}
