/*
 * Robolectric tests walk through the publish flows: the chooser, moods with tags and pictures,
 * videos with a class and a cover, the device picture buckets, and album updates, then check the
 * posted result through Backend calls. signIn gives every test a fresh signed-in account and
 * registers the gallery's media provider. video writes a tiny file and registers duration and
 * frames with ShadowMediaMetadataRetriever, so the cover screens have frames to show. chooseCover
 * runs the cover screen, and optionally the crop screen, by hand, feeding each screen's result
 * back to the one that started it. Sending is asynchronous, so tests wait for the sender to finish
 * or start a screen before querying the server.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import quq.missq.Backend;
import quq.missq.R;
import quq.missq.beans.Album;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.lib.PicGalleryTest;
import quq.missq.lib.activity.PicGalleryActivity;
import quq.missq.utils.UserTools;
import quq.missq.views.imgcrop.CropImage;

/**
 * Publishing moods, pictures and videos, and editing albums, against the backend stand-in. The video
 * tests draw real pixels (the posted cover is a real JPEG).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishScreensTest {

	private UserBean.User user;

	@Before
	public void signIn() throws Exception {
		user = Backend.signedIn();
		// Registers PicGalleryTest.Media under the authority "media" for the screens that query
		// device pictures.
		Robolectric.setupContentProvider(PicGalleryTest.Media.class, "media");
	}

	/** A 12-second video file whose six frames (every 2 s) are 40x20 pictures. */
	private static String video() throws Exception {
		// System.nanoTime in the name keeps each call's file, and so its registered metadata,
		// separate.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip" + System.nanoTime() + ".mp4");
		// The file holds only a short ftyp header; duration and frames come from what is
		// registered for its path.
		Files.write(file.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file.getPath()));
		// Duration 12000 ms agrees with the extras built by videoIntent.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
		for (int i = 1; i <= 6; i++) {
			Bitmap frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.rgb(40 * i, 80, 160));
			// Frame times are in microseconds: frame i sits at 2000 * i ms, so i = 3 gives
			// 6,000,000 µs, which is 6 s; the red channel 40 * i (up to 240) keeps the frames
			// distinct.
			ShadowMediaMetadataRetriever.addFrame(source, 2000 * i * 1000L, frame);
		}
		return file.getPath();
	}

	private static Intent videoIntent(String path) {
		// The same 12 seconds go both as display text and as milliseconds.
		return new Intent().putExtra("uploadFilePath", path).putExtra("videoTimeString", "00:12")
				.putExtra("videoTimeLong", 12000L);
	}

	/** On the video screen: taps the cover, takes the frame on show (cropped square if crop) and comes back. */
	private static void chooseCover(Activity sender, boolean crop) {
		sender.findViewById(R.id.send_video_cover).performClick();
		Intent intent = shadowOf(sender).getNextStartedActivity();
		// The started intent goes through GoddessApplyTest.parcelled before the cover screen is
		// built from it.
		SendImageActivity covers = Robolectric.buildActivity(SendImageActivity.class, GoddessApplyTest.parcelled(intent)).setup().get();
		if (crop) {
			covers.findViewById(R.id.rl_coverimage).performClick();
			Intent cropIntent = shadowOf(covers).getNextStartedActivity();
			assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
			CropImage cropImage = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
			cropImage.findViewById(R.id.tv_delete).performClick();
			// The crop screen's result code and data are delivered to the cover screen as its
			// activity result.
			shadowOf(covers).receiveResult(cropIntent, shadowOf(cropImage).getResultCode(), shadowOf(cropImage).getResultIntent());
		}
		covers.findViewById(R.id.tv_sendimage_ok).performClick();
		assertTrue(covers.isFinishing());
		// The cover screen must have finished; its result is then delivered to the sender, which
		// now has a cover.
		shadowOf(sender).receiveResult(intent, shadowOf(covers).getResultCode(), shadowOf(covers).getResultIntent());
	}

	/** The user's videos (ta/feeds, categoryId 7): their posts, newest first. */
	private JSONArray videos() throws Exception {
		// Without a token, this lists the user's posts in category 7, which the video tests treat
		// as videos.
		return Backend.call("ta/feeds", "uid", user.getId() + "", "categoryId", "7").getJSONObject("data")
				.getJSONArray("results");
	}

	/** The classes screen after tag/videohots answered. */
	private static GridView classes(SendPlayClassifyActivity screen) throws Exception {
		final GridView grid = (GridView) screen.findViewById(R.id.gv_classify);
		// The grid has no adapter until the classes reply arrives, so waiting on the adapter waits
		// for the request.
		Backend.await(() -> grid.getAdapter() != null);
		return grid;
	}

	private static void sendAndWait(final Activity sender) throws Exception {
		// tv_delete is the send button here; the sender finishes only after the post is done.
		sender.findViewById(R.id.tv_delete).performClick();
		Backend.await(sender::isFinishing);
	}

	private static Intent started(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		// The one-element array carries the intent out of the lambda, and the poll stops at the
		// first started screen.
		Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void theChooserOpensEachKindOfPost() throws Exception {
		int[] choices = { R.id.radiobtn1, R.id.radiobtn2, R.id.radiobtn3 };
		// choices and screens line up by index: radiobtn1 opens the mood screen, radiobtn2 the
		// video screen and radiobtn3 the album screen.
		Class<?>[] screens = { SendMoodActivity.class, SendPlayVideoActivity.class, AddAlbumAllActivity.class };
		for (int i = 0; i < choices.length; i++) {
			// A new chooser is built on each pass, so each check starts exactly one screen.
			MyInformationPublishActivity chooser = Robolectric.buildActivity(MyInformationPublishActivity.class,
					new Intent().putExtra("userAuth", 1).putExtra("bean", new MyInformationBean())).setup().get();
			((RadioButton) chooser.findViewById(choices[i])).setChecked(true);
			Intent next = shadowOf(chooser).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(1, next.getIntExtra("userAuth", -1));
			// Building the started screen only shows that it accepts the intent the chooser sent.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
		}
	}

	/** The mood screen once the hot tags have arrived. */
	private static SendMoodActivity moodScreen() throws Exception {
		final SendMoodActivity mood = Robolectric.buildActivity(SendMoodActivity.class, new Intent().putExtra("userAuth", 1)).setup().get();
		// Six hot-tag views appear once the tags have loaded, and the tag tests index into them.
		Backend.await(() -> ((ViewGroup) mood.findViewById(R.id.view_brand_layout)).getChildCount() == 6);
		return mood;
	}

	@Test
	public void aMoodWithPicturesAndTagsIsAmongTheUsersPosts() throws Exception {
		SendMoodActivity mood = moodScreen();
		ViewGroup hot = (ViewGroup) mood.findViewById(R.id.view_brand_layout);
		hot.getChildAt(1).performClick();
		hot.getChildAt(2).performClick();
		// Two hot tags tapped make two entries in the added-tags row.
		assertEquals(2, ((ViewGroup) mood.findViewById(R.id.add_brand_layout)).getChildCount());

		GridView pictures = (GridView) mood.findViewById(R.id.noScrollgridview);
		pictures.getAdapter().getView(0, null, pictures).performClick();
		// Cell 0 of the picture grid is the add cell; item 1 of its dialog opens the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(mood).getNextStartedActivity();
		assertEquals(PicGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>(Arrays.asList(
				PicGalleryTest.picture("Camera", "a.jpg"), PicGalleryTest.picture("Camera", "bb.jpg")));
		shadowOf(mood).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", chosen));
		// Two chosen pictures plus the add cell make 3 grid cells.
		assertEquals(3, pictures.getAdapter().getCount());

		Backend.text(mood, R.id.mood_content, "今天的晚霞");
		mood.findViewById(R.id.tv_delete).performClick();
		// Publishing is asynchronous, so the test waits for the screen it starts rather than
		// reading it at once.
		Intent next = started(mood);
		assertEquals(MyInformationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		JSONObject post = Backend.call("ta/feeds", "uid", user.getId() + "").getJSONObject("data")
				.getJSONArray("results").getJSONObject(0).getJSONObject("post");
		assertEquals("今天的晚霞", post.getString("content"));
		// Tags are joined with a comma in the order they were tapped: hot tag 1, then hot tag 2.
		assertEquals("自拍,校园", post.getString("tags"));
		assertEquals(2, post.getJSONArray("attachs").length());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCroppedCoverIsPostedWithTheVideo() throws Exception {
		SendVideoActivity sender = Robolectric.buildActivity(SendVideoActivity.class,
				videoIntent(video()).putExtra("classify", "日常")).setup().get();
		chooseCover(sender, true);
		Backend.text(sender, R.id.send_video_content, "海边");
		sendAndWait(sender);

		JSONObject post = videos().getJSONObject(0).getJSONObject("post");
		assertEquals("海边", post.getString("content"));
		JSONObject cover = post.getJSONArray("attachs").getJSONObject(0);
		// Cropping turns the 40x20 frame into a 20x20 square cover, and the server records that
		// size.
		assertEquals(20, cover.getInt("width"));
		assertEquals(20, cover.getInt("height"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aVideoFiledUnderAClassIsAmongTheUsersVideos() throws Exception {
		SendPlayClassifyActivity classify = Robolectric.buildActivity(SendPlayClassifyActivity.class,
				videoIntent(video())).setup().get();
		GridView grid = classes(classify);
		// The classes reply yields four classes.
		assertEquals(4, grid.getAdapter().getCount());
		TextView second = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_adapter_classify);
		assertEquals("才艺", second.getText().toString());
		((android.view.View) second.getParent()).performClick();

		Intent next = shadowOf(classify).getNextStartedActivity();
		assertEquals(SendVideoActivity.class.getName(), next.getComponent().getClassName());
		SendVideoActivity sender = Robolectric.buildActivity(SendVideoActivity.class, next).setup().get();
		assertEquals("才艺", ((TextView) sender.findViewById(R.id.send_video_classify)).getText().toString());
		chooseCover(sender, false);
		Backend.text(sender, R.id.send_video_content, "弹一首");
		sendAndWait(sender);

		JSONObject post = videos().getJSONObject(0).getJSONObject("post");
		assertEquals("弹一首", post.getString("content"));
		assertEquals("才艺", post.getString("videoCategorys"));
		// The video is uploaded and stored as a numbered mp4 under upload/.
		assertTrue(post.getString("mediaPath").matches("http://app\\.[a-z.-]+/upload/\\d+\\.mp4"));
		// Without cropping, the cover keeps the frame's 40-pixel width.
		assertEquals(40, post.getJSONArray("attachs").getJSONObject(0).getInt("width"));
	}

	@Test
	public void anUpdatedAlbumKeepsItsNewNameAndCover() throws Exception {
		// The album is created on the server first; its id ties the screen to that album.
		int id = Backend.call("album/add", "acc_token", user.getAcc_token(), "name", "春天").getJSONObject("data").getInt("id");
		UpdateAlbumActivity update = Robolectric.buildActivity(UpdateAlbumActivity.class, albumIntent(id, "春天")).setup().get();
		assertEquals("春天", ((EditText) update.findViewById(R.id.albumName)).getText().toString());
		Backend.text(update, R.id.albumName, "夏天");
		update.findViewById(R.id.albumCover).performClick();
		Intent pick = shadowOf(update).getNextStartedActivity();
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(update).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("photo_path", PicGalleryTest.picture("Camera", "cover.jpg")));
		update.findViewById(R.id.tv_delete).performClick();
		Backend.await(update::isFinishing);

		// The finished screen returns the updated Album, whose name and cover must match the
		// server.
		Album result = (Album) shadowOf(update).getResultIntent().getSerializableExtra("album");
		JSONObject album = Backend.call("album/view", "id", id + "").getJSONObject("data");
		assertEquals("夏天", album.getString("name"));
		assertEquals("夏天", result.getName());
		assertEquals(album.getString("cover"), result.getCover());
		// The new cover is an uploaded path, not the empty one the intent carried.
		assertTrue(album.getString("cover").startsWith("upload/"));
	}

	private static Intent albumIntent(int id, String name) {
		Album album = new Album();
		album.setId(id);
		album.setName(name);
		// The album starts with an empty cover, so any cover afterwards came from the update.
		album.setCover("");
		Bundle bundle = new Bundle();
		bundle.putSerializable("album", album);
		return new Intent().putExtras(bundle);
	}


	@Test
	public void picturesArePickedFromTheDevicesBuckets() throws Exception {
		PicGalleryTest.picture("Camera", "a.jpg");
		String b = PicGalleryTest.picture("Camera", "bb.jpg");
		PicGalleryTest.picture("Screenshots", "ccc.jpg");
		TestPicActivity buckets = Robolectric.buildActivity(TestPicActivity.class, new Intent().putExtra("userAuth", 1)).setup().get();
		GridView grid = (GridView) buckets.findViewById(R.id.gridview);
		// Three pictures in two folders give two buckets: Camera with 2 and Screenshots with 1.
		assertEquals(2, grid.getAdapter().getCount());
		android.view.View camera = grid.getAdapter().getView(0, null, grid);
		assertEquals("Camera", ((TextView) camera.findViewById(R.id.bucket_name)).getText().toString());
		assertEquals("2", ((TextView) camera.findViewById(R.id.bucket_count)).getText().toString());
		grid.performItemClick(camera, 0, 0);
		// Choosing a bucket finishes the buckets screen and starts the picture grid.
		assertTrue(buckets.isFinishing());

		Intent next = shadowOf(buckets).getNextStartedActivity();
		ImageGridActivity pictures = Robolectric.buildActivity(ImageGridActivity.class, GoddessApplyTest.parcelled(next)).setup().get();
		GridView grid2 = (GridView) pictures.findViewById(R.id.image_grid);
		assertEquals(2, grid2.getAdapter().getCount());
		grid2.performItemClick(null, 0, 0);
		grid2.performItemClick(null, 1, 1);
		// Picture 0 is tapped, then 1, then 0 again, which deselects it; only picture 1, bb.jpg,
		// stays chosen.
		grid2.performItemClick(null, 0, 0);
		TextView done = (TextView) pictures.findViewById(R.id.tv_delete);
		// The done button shows how many pictures are chosen.
		assertEquals("完成(1)", done.getText().toString());
		done.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
		assertEquals(Arrays.asList(b), shadowOf(pictures).getResultIntent().getStringArrayListExtra("selectPhotos"));
	}

	// rules: a video goes out only with a cover; from a topic it carries the topic's tag
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aVideoNeedsACoverAndFromATopicCarriesItsTag() throws Exception {
		SendPlayClassifyActivity classify = Robolectric.buildActivity(SendPlayClassifyActivity.class,
				videoIntent(video()).putExtra("baseTagName", "旅行")).setup().get();
		GridView grid = classes(classify);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent next = shadowOf(classify).getNextStartedActivity();
		// With a topic tag, picking a class opens the topic video sender.
		assertEquals(SendTopicVideoActivity.class.getName(), next.getComponent().getClassName());
		SendTopicVideoActivity sender = Robolectric.buildActivity(SendTopicVideoActivity.class, next).setup().get();

		sender.findViewById(R.id.tv_delete).performClick();
		assertEquals("请先选封面", ShadowToast.getTextOfLatestToast());
		assertFalse(sender.isFinishing());
		// Sending without a cover is refused locally, and nothing reaches the server.
		assertEquals(0, videos().length());

		chooseCover(sender, false);
		sendAndWait(sender);
		JSONObject post = videos().getJSONObject(0).getJSONObject("post");
		assertEquals("旅行", post.getString("tags"));
		// The class at position 0 of the grid is the one that was picked.
		assertEquals("日常", post.getString("videoCategorys"));
	}

	// rules: a mood takes at most three different tags; empty text is refused with the reply's message
	@Test
	public void moodTagsAreLimitedAndEmptyTextIsRefused() throws Exception {
		SendMoodActivity mood = moodScreen();
		ViewGroup hot = (ViewGroup) mood.findViewById(R.id.view_brand_layout);
		hot.getChildAt(0).performClick();
		hot.getChildAt(0).performClick();
		// Tapping the same hot tag twice adds it once and shows a toast.
		assertEquals("已经含有该标签", ShadowToast.getTextOfLatestToast());
		hot.getChildAt(3).performClick();
		hot.getChildAt(4).performClick();
		hot.getChildAt(5).performClick();
		// Tags 0, 3 and 4 fill the limit of three, so tag 5 is refused.
		assertEquals("每次最多添加3条标签", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((ViewGroup) mood.findViewById(R.id.add_brand_layout)).getChildCount());
		ViewGroup added = (ViewGroup) mood.findViewById(R.id.add_brand_layout);
		CharSequence third = ((TextView) added.getChildAt(2)).getText();
		added.getChildAt(0).performClick();
		added.getChildAt(0).performClick();
		// Removing the first added tag twice shifts the former third tag to position 0.
		assertEquals("a tapped tag removes itself", third, ((TextView) added.getChildAt(0)).getText());

		mood.findViewById(R.id.tv_delete).performClick();
		// The refusal message comes from the server reply, so the test waits for its toast.
		Backend.await(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(mood).getNextStartedActivity());
		// Nothing is posted, and no screen is started.
		assertEquals(0, Backend.call("ta/feeds", "uid", user.getId() + "").getJSONObject("data").getJSONArray("results").length());
	}

	// rules: leaving a mood with text asks first, and only leaves the screen
	@Test
	public void leavingAMoodKeepsTheUserSignedIn() throws Exception {
		SendMoodActivity mood = moodScreen();
		Backend.text(mood, R.id.mood_content, "写了一半");
		mood.findViewById(R.id.tv_cancel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(mood.isFinishing());
		// The stored user is still the same account after leaving.
		assertEquals(user.getId(), UserTools.getUser(mood).getId());
	}

	// rules: an album keeps a name, and only its owner changes it
	@Test
	public void anAlbumNeedsANameAndOnlyItsOwnerUpdatesIt() throws Exception {
		int id = Backend.call("album/add", "acc_token", user.getAcc_token(), "name", "春天").getJSONObject("data").getInt("id");
		UpdateAlbumActivity update = Robolectric.buildActivity(UpdateAlbumActivity.class, albumIntent(id, "春天")).setup().get();
		Backend.text(update, R.id.albumName, "");
		update.findViewById(R.id.tv_delete).performClick();
		// An empty name is refused at once, with no server call to wait for.
		assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());

		// Signing in again switches the device to a different account, so the album is no longer
		// the signed-in user's.
		Backend.signedIn();
		UpdateAlbumActivity other = Robolectric.buildActivity(UpdateAlbumActivity.class, albumIntent(id, "春天")).setup().get();
		Backend.text(other, R.id.albumName, "别人的");
		other.findViewById(R.id.tv_delete).performClick();
		Backend.await(() -> "只能修改自己的相册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(other.isFinishing());
		// The server refuses the update, the screen stays open and the name is unchanged.
		assertEquals("春天", Backend.call("album/view", "id", id + "").getJSONObject("data").getString("name"));
	}
}
