/*
 * Drives album, photo viewer, mood and video screens under Robolectric against a live backend and
 * checks both what the screens show and what the backend stores. Helpers create accounts and
 * albums directly over HTTP, so each test starts from fresh data. Screens are built one at a time:
 * a test reads the intent the current screen started and builds the next screen from it. Replies
 * arrive on other threads, so checks that depend on them wait through Backend.await.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.idle;
import static quq.missq.Backend.next;
import static quq.missq.Backend.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import quq.missq.Backend;
import quq.missq.R;
import quq.missq.beans.Album;
import quq.missq.beans.UserBean;
import quq.missq.lib.pic.MediaUtils;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.UserTools;
import quq.missq.views.ImageViewPager;

/** An album and its photo viewer; a mood and a video mood sent from a topic. */
@RunWith(RobolectricTestRunner.class)
public class AlbumAndMoodScreensTest {

	/** A PNG file of the given size. */
	private static File png(int width, int height) throws Exception {
		// A blank RGB image written by the JVM's ImageIO. The three sizes used below differ, so
		// each photo has a distinct size.
		File file = File.createTempFile("photo", ".png");
		ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Posts as the app's uploads do (HttpRequest, files under "files"); returns the reply's data. */
	private static JSONObject upload(String path, Map<String, String> params, File... files) throws Exception {
		// LinkedHashMap keeps the files in argument order under keys pic0, pic1 and so on, so
		// photos upload in that order.
		Map<String, File> map = new LinkedHashMap<String, File>();
		for (int i = 0; i < files.length; i++) {
			map.put("pic" + i, files[i]);
		}
		JSONObject reply = new JSONObject(HttpRequest.post("http://app.example/api/" + path, params, map, "files"));
		// A negative code fails the test, and the whole reply becomes the failure message.
		assertTrue(reply.toString(), reply.getInt("code") >= 0);
		return reply.getJSONObject("data");
	}

	/** An album of user with three photos: one given on album/add, two added with album/photo/add. */
	private static Album album(UserBean.User user, String name) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("acc_token", user.getAcc_token());
		params.put("name", name);
		// album/add creates the album with its first photo and returns the new id.
		int id = upload("album/add", params, png(300, 200)).getInt("id");
		// The same map, still holding acc_token, is switched from naming an album to pointing at
		// the existing one, so the next call adds to it.
		params.remove("name");
		params.put("albumId", id + "");
		// The album/photo/add reply is read as the whole Album, with attachs holding all three
		// photos in upload order.
		return new Gson().fromJson(upload("album/photo/add", params, png(200, 300), png(240, 240)).toString(), Album.class);
	}

	/** The album screen as the home pages open it, once both replies have arrived. */
	private static RandomListViewActivity openAlbum(Album album) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RandomListViewActivity.class)
				.putExtra("id", album.getId()).putExtra("type", 6).putExtra("gotoadd", 0)
				.putExtra("album", album).putExtra("albumName", album.getName());
		RandomListViewActivity screen = Robolectric.buildActivity(RandomListViewActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_Random);
		// Four rows means the header plus the three photos. A non-empty name means the album
		// details have arrived too.
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4
				&& !text(screen, R.id.album_name).isEmpty());
		return screen;
	}

	/** The view of photo position in the album's list (after the header). */
	private static View photoRow(RandomListViewActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.lv_Random);
		// Adds 1 to skip the header. Passing a null convertView builds a new row view, separate
		// from the one on screen.
		return list.getAdapter().getView(position + 1, null, list);
	}

	private static JSONObject albumView(Album album, UserBean.User viewer) throws Exception {
		// Reads the album as viewer sees it, so flags such as favored are viewer's own.
		return Backend.call("album/view", "id", album.getId() + "", "acc_token", viewer.getAcc_token()).getJSONObject("data");
	}

	@Test
	public void albumIsFavouredAndItsPhotosArePagedPraisedSharedAndShownAsASlideShow() throws Exception {
		UserBean.User owner = Backend.signedIn();
		Album album = album(owner, "夏天");
		// Signed in last, so the screen acts as viewer; the favour is then checked from viewer's
		// side.
		UserBean.User viewer = Backend.signedIn();
		RandomListViewActivity screen = openAlbum(album);
		assertEquals("夏天", text(screen, R.id.album_name));
		assertEquals("3", text(screen, R.id.tv_album_pn));

		// favour the album
		screen.findViewById(R.id.shoucangpre).performClick();
		// The like count changes only after the reply, so the test waits for it.
		Backend.await(() -> "1".equals(text(screen, R.id.tv_like_count)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.shoucanged).getVisibility());
		assertEquals(1, albumView(album, viewer).getInt("favored"));

		// the second photo opens the viewer; page to the third and praise it twice
		photoRow(screen, 1).findViewById(R.id.news_pic).performClick();
		Intent open = next(screen);
		// The viewer opens at the tapped photo, index 1.
		assertEquals(1, open.getIntExtra("position", -1));
		ImageViewPagerActivity pages = Robolectric.buildActivity(ImageViewPagerActivity.class, open).setup().get();
		idle();
		// textView2 shows the total and textView1 the 1-based current position, so page index 2
		// shows "3".
		assertEquals("3", text(pages, R.id.textView2));
		ImageViewPager pager = (ImageViewPager) pages.findViewById(R.id.myImageViewPager);
		pager.setCurrentItem(2);
		idle();
		assertEquals("3", text(pages, R.id.textView1));
		pages.findViewById(R.id.img_photo_praise).performClick();
		pages.findViewById(R.id.img_photo_praise).performClick();
		// Two taps give 2, not 0, so each tap adds a praise rather than toggling it.
		assertEquals("2", text(pages, R.id.photo_praise));
		int third = album.getAttachs().get(2).getId();
		// Index 2 of results is the third photo, the one that was praised.
		Backend.await(() -> Backend.call("album/photos", "id", album.getId() + "").getJSONObject("data")
				.getJSONArray("results").getJSONObject(2).getInt("praises") == 2);

		// share the photo on screen, and report it from the same sheet: the link names that photo
		pages.findViewById(R.id.home_top_right_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		pages.findViewById(R.id.home_top_right_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_report).performClick();
		// The report sheet's first reason is chosen.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Backend.await(() -> Backend.call("suggest/mine", "acc_token", viewer.getAcc_token()).getJSONObject("data")
				.getJSONArray("reports").length() == 1);
		// The reported link ends with the id of the photo on screen, the third one.
		assertEquals("http://app.photoalbum.example/share/album/photo/" + third, Backend.call("suggest/mine",
				"acc_token", viewer.getAcc_token()).getJSONObject("data").getJSONArray("reports").getJSONObject(0).getString("url"));

		// the slide show starts at the first photo and moves on by itself
		pages.findViewById(R.id.photo_slide_show).performClick();
		MultiImageActivity show = Robolectric.buildActivity(MultiImageActivity.class, next(pages)).setup().get();
		// The slide show starts at photo 1 even though the viewer was on photo 3.
		assertEquals("1/3", text(show, R.id.multi_image_index));
		// One SLIDE_TIME of main looper time moves the show on by exactly one photo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MultiImageActivity.SLIDE_TIME));
		assertEquals("2/3", text(show, R.id.multi_image_index));
	}

	@Test
	public void moodWithTagsSentFromATopicIsAmongTheUsersPosts() throws Exception {
		UserBean.User user = Backend.signedIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTopicVideoMood.class)
				.putExtra("baseTagName", "旅行");
		ActivityTopicVideoMood chooser = Robolectric.buildActivity(ActivityTopicVideoMood.class, intent).setup().get();
		((RadioButton) chooser.findViewById(R.id.radiobtn1)).setChecked(true);
		SendMoodSingleNewActivity mood = Robolectric.buildActivity(SendMoodSingleNewActivity.class, next(chooser)).setup().get();
		ViewGroup hots = (ViewGroup) mood.findViewById(R.id.view_brand_layout);
		// Waits until five hot tags have arrived.
		Backend.await(() -> hots.getChildCount() == 5);
		tag(hots, "自拍").performClick();
		// Two chosen tags: the topic's 旅行, present from the start, plus 自拍.
		assertEquals(2, ((ViewGroup) mood.findViewById(R.id.add_brand_layout)).getChildCount());

		Backend.text(mood, R.id.mood_content, "海边的日落");
		// tv_delete sends the mood; the screen finishes once the reply arrives.
		mood.findViewById(R.id.tv_delete).performClick();
		Backend.await(() -> mood.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject post = Backend.call("ta/feeds", "uid", user.getId() + "").getJSONObject("data")
				.getJSONArray("results").getJSONObject(0).getJSONObject("post");
		assertEquals("海边的日落", post.getString("content"));
		// Tags are joined with commas, the topic's tag first.
		assertEquals("旅行,自拍", post.getString("tags"));
	}

	@Test
	public void videoMoodShotFromATopicGoesOnToTheClassesWithItsLengthAndTag() throws Exception {
		Backend.signedIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTopicVideoMood.class)
				.putExtra("baseTagName", "旅行");
		ActivityTopicVideoMood chooser = Robolectric.buildActivity(ActivityTopicVideoMood.class, intent).setup().get();
		((RadioButton) chooser.findViewById(R.id.radiobtn2)).setChecked(true);
		SendPlayVideoActivity video = Robolectric.buildActivity(SendPlayVideoActivity.class, next(chooser)).setup().get();

		video.findViewById(R.id.video_shoot).performClick();
		String path = shoot(video);
		Intent classes = next(video);
		assertEquals(SendPlayClassifyActivity.class.getName(), classes.getComponent().getClassName());
		// The video screen closes as soon as it hands on to the classes screen.
		assertTrue(video.isFinishing());
		SendPlayClassifyActivity classify = Robolectric.buildActivity(SendPlayClassifyActivity.class, classes).setup().get();
		GridView grid = (GridView) classify.findViewById(R.id.gv_classify);
		Backend.await(() -> grid.getAdapter() != null);
		// The first class is tapped, which starts the sender.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent sender = next(classify);
		assertEquals(SendTopicVideoActivity.class.getName(), sender.getComponent().getClassName());
		assertEquals(path, sender.getStringExtra("uploadFilePath"));
		assertEquals("旅行", sender.getStringExtra("baseTagName"));
		// The length is passed both as milliseconds and formatted as mm:ss; 12000 ms gives
		// "00:12".
		assertEquals(12000L, sender.getLongExtra("videoTimeLong", 0));
		assertEquals("00:12", sender.getStringExtra("videoTimeString"));
	}

	@Test
	public void signedOutVisitorsAreSentToLoginToFavourOrPraiseAndAListPraiseCountsAtOnce() throws Exception {
		// The owner is registered but never saved on the device, so the screens run signed out.
		UserBean.User owner = new Gson().fromJson(Backend.register(Backend.newMobile(), "secret1").toString(), UserBean.class).getData();
		Album album = album(owner, "冬天");
		RandomListViewActivity screen = openAlbum(album);
		screen.findViewById(R.id.shoucangpre).performClick();
		assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
		photoRow(screen, 0).findViewById(R.id.news_pic).performClick();
		ImageViewPagerActivity pages = Robolectric.buildActivity(ImageViewPagerActivity.class, next(screen)).setup().get();
		pages.findViewById(R.id.img_photo_praise).performClick();
		assertEquals(LoginActivity.class.getName(), next(pages).getComponent().getClassName());
		// The praise count stays 0, so nothing was counted before sign-in.
		assertEquals("0", text(pages, R.id.photo_praise));

		// Saving the owner signs in. No screen is rebuilt, and the fresh row below picks the user
		// up.
		UserTools.saveUser(RuntimeEnvironment.getApplication(), owner);
		View row = photoRow(screen, 0);
		row.findViewById(R.id.shoucangpre).performClick();
		// The list row shows the new count at once, before any reply.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());
		// The favoured mark shows only later, so the test waits for it.
		Backend.await(() -> row.findViewById(R.id.shoucanged).getVisibility() == View.VISIBLE);
		JSONObject photo = Backend.call("album/photos", "id", album.getId() + "", "acc_token", owner.getAcc_token())
				.getJSONObject("data").getJSONArray("results").getJSONObject(0);
		assertEquals(1, photo.getInt("praises"));
		// praised is 1 for the owner, the account that praised from the list.
		assertEquals(1, photo.getInt("praised"));
	}

	@Test
	public void moodTagsKeepTheTopicsTagAllowThreeWithoutRepeatsAndComeOffWhenTapped() throws Exception {
		Backend.signedIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMoodSingleNewActivity.class)
				.putExtra("baseTagName", "旅行");
		SendMoodSingleNewActivity mood = Robolectric.buildActivity(SendMoodSingleNewActivity.class, intent).setup().get();
		ViewGroup hots = (ViewGroup) mood.findViewById(R.id.view_brand_layout);
		ViewGroup chosen = (ViewGroup) mood.findViewById(R.id.add_brand_layout);
		Backend.await(() -> hots.getChildCount() == 5);
		tag(hots, "自拍").performClick();
		// A second tap on the same tag adds nothing and shows a toast.
		tag(hots, "自拍").performClick();
		assertEquals("已经含有该标签", ShadowToast.getTextOfLatestToast());
		tag(hots, "校园").performClick();
		tag(hots, "美食").performClick();
		// 旅行, 自拍 and 校园 already fill the three places, so 美食 is refused.
		assertEquals("每次最多添加3条标签", ShadowToast.getTextOfLatestToast());
		assertEquals(3, chosen.getChildCount());

		tag(chosen, "旅行").performClick();
		// Tapping the topic's own tag does not remove it.
		assertEquals(3, chosen.getChildCount());
		tag(chosen, "自拍").performClick();
		assertEquals(2, chosen.getChildCount());
		// Removing 自拍 shifts 校园 into place 1, right after 旅行.
		assertEquals("校园", ((TextView) chosen.getChildAt(1)).getText().toString());
	}

	/** The camera's answer to the last capture request: it has written a 12-second video. Returns its path. */
	private static String shoot(SendPlayVideoActivity video) throws Exception {
		// The screen asked the camera for a capture with EXTRA_OUTPUT set; the test writes where
		// that URI's last segment points inside MediaUtils.IMAGE_FLODER_PATH.
		Intent capture = next(video);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String path = MediaUtils.IMAGE_FLODER_PATH + out.getLastPathSegment();
		FileOutputStream file = new FileOutputStream(path);
		file.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		file.close();
		// The 12000 ms length comes from the metadata registered here for this path, not from the
		// bytes written to the file.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
		// An empty result intent is enough, because the file's path is already known from
		// EXTRA_OUTPUT.
		shadowOf(video).receiveResult(capture, Activity.RESULT_OK, new Intent());
		return path;
	}

	/**
	 * Returns the first child whose text matches; every child is taken to be a TextView. The
	 * AssertionError names the missing tag.
	 */
	private static View tag(ViewGroup tags, String name) {
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
				return tags.getChildAt(i);
			}
		}
		throw new AssertionError("no tag " + name);
	}
}
