/*
 * Drives the app's channel screens under Robolectric: each test first creates its data through
 * Backend.call or a multipart HttpRequest.post, then builds the screen, polls with pass until the
 * asynchronous load lands, and checks adapter rows and started intents. Expected counts come from
 * the same backend endpoints instead of fixed numbers, so the checks hold whatever data the
 * backend already has. Pager pages are reached through page(), which lets pending fragment work
 * run before it looks the fragment up. Names carry System.nanoTime(), which keeps them distinct
 * across runs. pictureFile writes a small valid PNG into the cache folder, so every upload carries
 * a decodable image.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.idle;
import static quq.missq.Backend.pass;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quq.missq.Backend;
import quq.missq.R;
import quq.missq.beans.Album;
import quq.missq.beans.UserBean;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.UserTools;
import quq.missq.views.fresh.PullToRefreshGridView;
import quq.missq.views.fresh.PullToRefreshListView;

/** The topic and photo channels, the followed users' feed and adding an album, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

	@Test
	public void topicChannelShowsTheHotSubjectsAndOneOpensItsPlazaWithItsTopics() throws Exception {
		UserBean.User user = Backend.signedIn();
		// The topic carries the tag 心情, and the subject row checked below is expected to read
		// #心情#.
		int topicId = topicWithPicture(user, "今天的心情 " + System.nanoTime(), "心情");

		ActivityTopicHotActivity channel = Robolectric.setupActivity(ActivityTopicHotActivity.class);
		final ListView list = ((PullToRefreshListView) page(channel, 0).findViewById(R.id.pull_listview))
				.getRefreshableView();
		// The list fills asynchronously, so pass keeps polling until at least one data row is
		// shown.
		pass(() -> rows(list) > 0);
		// This asks the endpoint with the same featured and category arguments as the screen, so
		// the row count can be compared without fixing a number.
		JSONArray subjects = Backend.call("tag/subjects", "featured", "1", "tagCategoryId", "-1")
				.getJSONObject("data").getJSONArray("results");
		assertEquals(subjects.length(), rows(list));
		// Adapter positions include the header views, so the first data row sits at
		// getHeaderViewsCount(), not at 0.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("#心情#", ((TextView) first.findViewById(R.id.hot_subject_name)).getText().toString());

		// the subject opens its plaza, which shows the topics with pictures carrying its tag
		first.performClick();
		Intent intent = shadowOf(channel).getNextStartedActivity();
		assertEquals(ActivityHomePlazaMove.class.getName(), intent.getComponent().getClassName());
		assertEquals("心情", intent.getStringExtra("name"));
		ActivityHomePlazaMove plaza = Robolectric.buildActivity(ActivityHomePlazaMove.class, intent).setup().get();
		final GridView grid = ((PullToRefreshGridView) plaza.findViewById(R.id.pull_gridview)).getRefreshableView();
		pass(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The plaza's grid is checked against tag/hot_conts for the id the intent carried, capped
		// at 24 results; a missing id extra falls back to 0.
		JSONArray topics = Backend.call("tag/hot_conts", "tagId", "" + intent.getIntExtra("id", 0), "maxResults", "24")
				.getJSONObject("data").getJSONArray("results");
		assertEquals(topics.length(), grid.getAdapter().getCount());
		// mine stays -1 if the new topic is not among the results, and the assertion below then
		// fails.
		int mine = -1;
		for (int i = 0; i < topics.length(); i++) {
			if (topics.getJSONObject(i).getInt("id") == topicId) {
				mine = i;
			}
		}
		assertTrue(mine >= 0);
		// A grid cell's click must open the detail screen with that topic's id.
		grid.getAdapter().getView(mine, null, grid).performClick();
		Intent detail = shadowOf(plaza).getNextStartedActivity();
		assertEquals(ActivityQueenDailyDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(topicId, detail.getIntExtra("id", 0));
	}

	@Test
	public void photoChannelListsTheAlbumsAndOneIsFavouredFromItsPage() throws Exception {
		UserBean.User owner = Backend.signedIn();
		String name = "毕业照 " + System.nanoTime();
		// The album is posted directly with two photos, fewer than the ten the add screen would
		// demand.
		int albumId = album(owner, name, 2);

		ActivityQueenPhoto channel = Robolectric.setupActivity(ActivityQueenPhoto.class);
		// 女神: the goddesses' albums only
		final ListView goddesses = ((PullToRefreshListView) page(channel, 0).findViewById(R.id.pull_listview))
				.getRefreshableView();
		// auth 2 with order newest is the query whose size the goddesses' page must match.
		int expected = Backend.call("index/albums", "auth", "2", "order", "newest").getJSONObject("data")
				.getJSONArray("results").length();
		// the first page's reply is kept as the cache once it has arrived
		pass(() -> !SharePreUtils.getString(channel, "HomePhotoFragment_data2", "").isEmpty());
		assertEquals(expected, rows(goddesses));
		// 最新: everyone's, newest first
		((android.support.v4.view.ViewPager) channel.findViewById(R.id.quqHomeViewPager)).setCurrentItem(2);
		idle();
		final GridView newest = ((PullToRefreshGridView) page(channel, 2).findViewById(R.id.pull_gridview))
				.getRefreshableView();
		// (it shows the hottest page's cache until its own reply replaces it)
		pass(() -> newest.getAdapter() != null && newest.getAdapter().getCount() > 0
				&& ((Album) newest.getAdapter().getItem(0)).getId() == albumId);
		Album first = (Album) newest.getAdapter().getItem(0);
		// The image count must match the two photos posted in album().
		assertEquals(2, first.getImages());

		// the album opens; its like button favours it
		newest.getAdapter().getView(0, null, newest).performClick();
		Intent intent = shadowOf(channel).getNextStartedActivity();
		assertEquals(RandomListViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(albumId, intent.getIntExtra("id", 0));
		final RandomListViewActivity page = Robolectric.buildActivity(RandomListViewActivity.class, intent).setup()
				.get();
		// The click below needs the button both shown and wired, so pass waits for both.
		pass(() -> page.findViewById(R.id.shoucangpre).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.shoucangpre).hasOnClickListeners());
		page.findViewById(R.id.shoucangpre).performClick();
		// The like count updates after the backend replies, so pass polls for it; album/view then
		// proves the favour was stored, not only shown.
		pass(() -> "1".equals(Backend.text(page, R.id.tv_like_count)));
		assertEquals(1, view(owner, albumId).getInt("favored"));
		assertEquals(1, view(owner, albumId).getInt("favors"));
	}

	@Test
	public void feedShowsWhatTheFollowedUsersPostedAndSignedOutOffersTheLogin() throws Exception {
		UserBean.User poster = Backend.signedIn();
		String title = "关注的人的话题 " + System.nanoTime();
		Backend.call("topic/add", "acc_token", poster.getAcc_token(), "content", title, "categoryId", "1");
		// The earlier album is added before the later one; newest first, the feed's three rows are
		// the later album, the earlier album and the topic.
		Backend.call("album/add", "acc_token", poster.getAcc_token(), "name", "更早的相册");
		String albumName = "关注的人的相册 " + System.nanoTime();
		Backend.call("album/add", "acc_token", poster.getAcc_token(), "name", albumName);
		UserBean.User me = Backend.signedIn();
		// This follow is me's only one, so the feed shows exactly the poster's three posts.
		Backend.call("follow/do", "acc_token", me.getAcc_token(), "uid", "" + poster.getId());

		ActivityQueenSubscribe feed = Robolectric.setupActivity(ActivityQueenSubscribe.class);
		final ListView list = ((PullToRefreshListView) page(feed, 0).findViewById(R.id.pull_listview))
				.getRefreshableView();
		pass(() -> rows(list) == 3);
		int header = list.getHeaderViewsCount();
		View album = list.getAdapter().getView(header, null, list);
		assertEquals(albumName, ((TextView) album.findViewById(R.id.tv_mirror_name)).getText().toString());
		list.getAdapter().getView(header + 1, null, list);
		View topic = list.getAdapter().getView(header + 2, null, list);
		assertEquals(title, ((TextView) topic.findViewById(R.id.content)).getText().toString());
		// an album row opens its own album, though a later row was bound after it
		album.performClick();
		Intent opened = shadowOf(feed).getNextStartedActivity();
		// The album travels as a serialised extra, so its name is read from the object itself.
		assertEquals(albumName, ((Album) opened.getSerializableExtra("album")).getName());

		// signed out, the feed asks for nothing and its retry opens the login
		UserTools.logOut(feed);
		// A fresh activity is built after logout, so the signed-out state is read at creation.
		ActivityQueenSubscribe out = Robolectric.setupActivity(ActivityQueenSubscribe.class);
		View retry = page(out, 0).findViewById(R.id.re_content_with_imageView);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(out).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void albumAddedFromThePhotoChannelIsListedAmongTheOwnersAlbums() throws Exception {
		UserBean.User owner = Backend.signedIn();
		ActivityQueenPhoto channel = Robolectric.setupActivity(ActivityQueenPhoto.class);
		// The create button sits on page 0 of the photo channel.
		page(channel, 0).findViewById(R.id.btn_create_photo).performClick();
		Intent intent = shadowOf(channel).getNextStartedActivity();
		assertEquals(AddAlbumAllActivity.class.getName(), intent.getComponent().getClassName());
		AddAlbumAllActivity first = Robolectric.buildActivity(AddAlbumAllActivity.class, intent).setup().get();

		// no photo, then no name: the screen's own messages
		first.findViewById(R.id.btn_next).performClick();
		assertEquals("请添加写真图片", ShadowToast.getTextOfLatestToast());
		// Ten photos are the least the screen accepts; nine are refused in the test below.
		Backend.choosePhotos(first, pictures(10));
		first.findViewById(R.id.btn_next).performClick();
		assertEquals("相册名称不能为空", ShadowToast.getTextOfLatestToast());
		String name = "海边 " + System.nanoTime();
		Backend.text(first, R.id.addalbum_content, name);
		first.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(AddAlbumActivity.class.getName(), next.getComponent().getClassName());

		// the cover is the first photo unless another is chosen; sending uploads them all
		final AddAlbumActivity cover = Robolectric.buildActivity(AddAlbumActivity.class, next).setup().get();
		// Idling lets the cover screen finish its setup before the tap.
		idle();
		// The tap opens a confirm dialog, and its positive button starts the upload.
		cover.findViewById(R.id.tv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The upload runs asynchronously, so pass waits until the next screen has been started.
		pass(() -> shadowOf(cover).peekNextStartedActivity() != null);
		Intent shown = shadowOf(cover).getNextStartedActivity();
		assertEquals(RandomListViewActivity.class.getName(), shown.getComponent().getClassName());
		// The owner is newly signed in and has just this album, so index 0 of ta/albums is it.
		JSONObject listed = Backend.call("ta/albums", "uid", "" + owner.getId()).getJSONObject("data")
				.getJSONArray("results").getJSONObject(0);
		assertEquals(shown.getIntExtra("id", 0), listed.getInt("id"));
		assertEquals(name, listed.getString("name"));
		assertEquals(10, listed.getInt("images"));
		assertTrue(cover.isFinishing());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void hottestAlbumsComeByFavoursAndAnAlbumNeedsTenPhotos() throws Exception {
		UserBean.User owner = Backend.signedIn();
		int older = album(owner, "旧相册 " + System.nanoTime(), 1);
		int newer = album(owner, "新相册 " + System.nanoTime(), 1);
		// Favouring only the older album makes it the hotter one, so on the hottest page it must
		// come before the newer one.
		Backend.call("favor/do", "acc_token", owner.getAcc_token(), "id", "" + older, "type", "2");
		ActivityQueenPhoto channel = Robolectric.setupActivity(ActivityQueenPhoto.class);
		final GridView hottest = ((PullToRefreshGridView) page(channel, 1).findViewById(R.id.pull_gridview))
				.getRefreshableView();
		pass(() -> hottest.getAdapter() != null && hottest.getAdapter().getCount() > 0);
		// -1 marks an album that is not on the page.
		int olderAt = -1, newerAt = -1;
		for (int i = 0; i < hottest.getAdapter().getCount(); i++) {
			int id = ((Album) hottest.getAdapter().getItem(i)).getId();
			olderAt = id == older ? i : olderAt;
			newerAt = id == newer ? i : newerAt;
		}
		// The newer album may be missing entirely if the page stops short of it, so only the older
		// one is required.
		assertTrue(olderAt >= 0 && (newerAt < 0 || olderAt < newerAt));

		// nine photos are not enough
		Intent intent = new Intent().putExtra("type", 2).putExtra("userAuth", 0);
		AddAlbumAllActivity add = Robolectric.buildActivity(AddAlbumAllActivity.class, intent).setup().get();
		Backend.choosePhotos(add, pictures(9));
		Backend.text(add, R.id.addalbum_content, "九张");
		add.findViewById(R.id.btn_next).performClick();
		assertEquals("写真图片不能少于10张", ShadowToast.getTextOfLatestToast());
		// With too few photos nothing is started, so there is no next intent.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void unknownSubjectShowsTheBackendsMessageAndAnEmptyFeedItsNoDataView() throws Exception {
		// The subject id is one no test creates, so the plaza shows the backend's error text as a
		// toast and its no-data view.
		Intent intent = new Intent().putExtra("id", 999999).putExtra("name", "没有的专题");
		ActivityHomePlazaMove plaza = Robolectric.buildActivity(ActivityHomePlazaMove.class, intent).setup().get();
		pass(() -> "该专题不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, plaza.findViewById(R.id.re_content_with_imageView).getVisibility());

		// The newly signed-in user follows nobody, so the feed's first page comes back empty.
		Backend.signedIn();
		ActivityQueenSubscribe feed = Robolectric.setupActivity(ActivityQueenSubscribe.class);
		final View page = page(feed, 0);
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_listview)).getRefreshableView();
		// the first page's reply is kept as the cache once it has arrived
		pass(() -> !SharePreUtils.getString(feed, "subscribe", "").isEmpty());
		assertEquals(0, rows(list));
		assertEquals(View.VISIBLE, page.findViewById(R.id.re_content_with_imageView).getVisibility());
		// An empty reply shows the load_fail_null text in the retry view, not a load error.
		assertEquals(feed.getString(R.string.load_fail_null),
				((TextView) page.findViewById(R.id.add_load_text)).getText().toString());
	}

	// ---- helpers ----

	/** The view of the pager page at position (FragmentPagerAdapter names its fragments by position). */
	private static View page(FragmentActivity activity, int position) {
		// Idling first lets pending fragment transactions commit; otherwise findFragmentByTag can
		// return null and getView() throws.
		idle();
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.quqHomeViewPager + ":" + position).getView();
	}

	private static int rows(ListView list) {
		// The adapter's count includes header and footer views; with 5 items, one header and one
		// footer this gives 3 data rows, and a null adapter counts as 0.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static JSONObject view(UserBean.User viewer, int albumId) throws Exception {
		// Returns the data object of album/view as seen by this viewer's token.
		return Backend.call("album/view", "id", "" + albumId, "acc_token", viewer.getAcc_token()).getJSONObject("data");
	}

	/** A topic with one picture and the tags, posted as the app posts it; returns its id. */
	private static int topicWithPicture(UserBean.User user, String content, String tags) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc_token", user.getAcc_token());
		params.put("content", content);
		params.put("categoryId", "1");
		params.put("tags", tags);
		Map<String, File> files = new HashMap<String, File>();
		files.put("pic", pictureFile("topic"));
		// The picture goes up as a multipart file under the key pic, and the new id is read from
		// data.id of the reply.
		String reply = HttpRequest.post("http://app.example/api/topic/add", params, files, "pic");
		return new JSONObject(reply).getJSONObject("data").getInt("id");
	}

	/** An album with a cover and the photos, posted as AddAlbumActivity posts it; returns its id. */
	private static int album(UserBean.User user, String name, int photos) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc_token", user.getAcc_token());
		params.put("name", name);
		Map<String, File> cover = new HashMap<String, File>();
		cover.put("file", pictureFile("cover"));
		// A LinkedHashMap keeps the photos in the order pictures() made them, each keyed by its
		// path.
		Map<String, File> images = new LinkedHashMap<String, File>();
		for (String path : pictures(photos)) {
			images.put(path, new File(path));
		}
		// The cover goes under the field file and the photos under photos, in one multipart
		// request.
		String reply = HttpRequest.post("http://app.example/api/album/add?v=2", params, cover, images, "file", "photos");
		return new JSONObject(reply).getJSONObject("data").getInt("id");
	}

	/**
	 * Each call writes count new files, so two calls never share a file.
	 */
	private static ArrayList<String> pictures(int count) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			paths.add(pictureFile("photo" + i).getAbsolutePath());
		}
		return paths;
	}

	/** A small real PNG (4x4, one colour) in the app's cache folder. */
	private static File pictureFile(String name) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// Four rows, each a zero filter byte plus four three-byte pixels: 13 bytes a row, 52 in
		// all.
		for (int y = 0; y < 4; y++) {
			raw.write(0);
			for (int x = 0; x < 4; x++) {
				raw.write(new byte[] { (byte) 0xFF, 0x5C, (byte) 0x8D });
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buffer = new byte[256];
		// 52 bytes of repeated pixels compress to far less than 256, so one deflate call into this
		// buffer holds the whole stream.
		int length = deflater.deflate(buffer);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		// The file starts with the standard PNG signature, then the IHDR, IDAT and IEND chunks in
		// that order.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		// Width and height are both 4, matching the rows built above.
		h.writeInt(4);
		h.writeInt(4);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		// Only the first length bytes of the buffer are compressed data, so they are copied into
		// an array of that exact size.
		byte[] data = new byte[length];
		System.arraycopy(buffer, 0, data, 0, length);
		chunk(out, "IDAT", data);
		chunk(out, "IEND", new byte[0]);
		// The nanoTime suffix keeps two calls with the same name from overwriting each other.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + "-" + System.nanoTime() + ".png");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(png.toByteArray());
		fos.close();
		return file;
	}

	/**
	 * Writes one PNG chunk: its data length, its four-letter type, the data, then a CRC32 over
	 * type and data without the length.
	 */
	private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
		out.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		// The cast keeps the CRC's low 32 bits, which writeInt stores big-endian as PNG requires.
		out.writeInt((int) crc.getValue());
	}
}
