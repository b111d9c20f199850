/*
 * Exercises the goddess application under Robolectric: the identification tab, the three form
 * steps and the photo pickers, with a signed-in user and the gallery's media provider set up
 * before each test. A test that does not drive an earlier step through the UI posts it directly,
 * through stepOne or a multipart HttpRequest.post, and apply/detail is then read back to check
 * what the backend stored. pickPhoto and the preview test do the round trip to another activity by
 * hand: start it, act in it, then hand its result back with receiveResult. Intents are passed
 * through a Parcel on the way, as a device would. Screens that start the next one after an
 * asynchronous reply are awaited through started.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quq.missq.Backend;
import quq.missq.R;
import quq.missq.beans.ApplyBean;
import quq.missq.beans.UserBean;
import quq.missq.lib.PicGalleryTest;
import quq.missq.lib.activity.PicGalleryActivity;
import quq.missq.lib.activity.PicPreviewActivity;
import quq.missq.utils.HttpRequest;

/** The goddess application: the identification tab and its three steps, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoddessApplyTest {

	/**
	 * Set again before each test, so each test applies as a new user.
	 */
	private UserBean.User user;

	@Before
	public void signIn() throws Exception {
		user = Backend.signedIn();
		// Registers PicGalleryTest.Media under the authority media, so the gallery's queries find
		// the pictures PicGalleryTest.picture creates.
		Robolectric.setupContentProvider(PicGalleryTest.Media.class, "media");
	}

	/**
	 * Returns the whole reply; callers read its data object.
	 */
	private JSONObject detail() throws Exception {
		return Backend.call("apply/detail", "acc_token", user.getAcc_token());
	}

	/**
	 * Posts step one with fixed values; bwh, features and inviter are sent empty.
	 */
	private void stepOne() throws Exception {
		Backend.call("apply/post?step=1", "acc_token", user.getAcc_token(), "name", "林小雨", "hometown", "杭州",
				"schoolName", "浙江大学", "schoolId", "10", "major", "表演", "enroll", "2014", "height", "168",
				"weight", "48", "bwh", "", "features", "", "inviter", "");
	}

	/**
	 * getNextStartedActivity consumes the intent, so the one that ends the wait is kept in the
	 * array, which the lambda can write to.
	 */
	private static Intent started(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Confirms the bottom picker the field opened. */
	private static void pickWheel(Activity a, int field) {
		a.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming without turning the wheel keeps its initial value, which is where the test's
		// 1995, 150, 35 and 70-60-60 come from.
		dialog.findViewById(R.id.btn_confirm).performClick();
		idle();
	}

	/** Taps a photo slot, chooses the gallery, ticks the picture at index in it and hands it back. */
	private static void pickPhoto(Activity a, int slot, int index) throws Exception {
		a.findViewById(slot).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// The second option of the slot's dialog opens the gallery.
		shadowOf(options).clickOnItem(1);
		idle();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PicGalleryActivity.class.getName(), intent.getComponent().getClassName());
		// The gallery is asked for exactly one picture.
		assertEquals(1, intent.getIntExtra("max", 0));
		final PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, parcelled(intent)).setup().get();
		// The no-content view is hidden once the pictures have loaded, so the grid can be tapped
		// after this.
		Backend.await(() -> gallery.findViewById(R.id.re_content_with_imageView).getVisibility() == View.GONE);
		// The grid sits somewhere inside gallery_layout, so find searches for it.
		GridView photos = find(gallery.findViewById(R.id.gallery_layout));
		photos.getAdapter().getView(index, null, photos).findViewById(R.id.item_picturelist_select).performClick();
		gallery.findViewById(R.id.gallery_submit).performClick();
		// The result goes back with the request intent, and the result intent passes through a
		// Parcel as it would between activities.
		shadowOf(a).receiveResult(intent, shadowOf(gallery).getResultCode(), parcelled(shadowOf(gallery).getResultIntent()));
		idle();
	}

	/** The intent as the other activity gets it on a device: its extras are copies, not the sender's lists. */
	static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The position must be rewound to 0 before reading, or createFromParcel reads from the end
		// of the data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	private static GridView find(View v) {
		// Depth-first: the view itself, then each child in order; the first GridView wins, and
		// null means there is none.
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = find(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	/** The stored file behind a path apply/detail gives, as the app's image host serves it. */
	private static byte[] served(String path) throws Exception {
		InputStream in = new URL("http://app.sample.example/" + path).openStream();
		// readAllBytes reads the stream to its end.
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	/**
	 * Every form screen here is built with userAuth 0.
	 */
	private static Intent extras() {
		return new Intent().putExtra("userAuth", 0);
	}

	@Test
	public void identificationTabOffersToApplyThenShowsTheApplication() throws Exception {
		ActivityController<ActivityQueenGoddessIdentification> shown = Robolectric
				.buildActivity(ActivityQueenGoddessIdentification.class).setup();
		final ActivityQueenGoddessIdentification tab = shown.get();
		Backend.await(() -> tab.findViewById(R.id.ic_check_noapply).getVisibility() == View.VISIBLE);
		// A key event that is not back must leave the tab open.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse("a volume key leaves the tab open", tab.isFinishing());
		tab.findViewById(R.id.btn_apply_next).performClick();
		Intent apply = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivityQueenGoddessApply.class.getName(), apply.getComponent().getClassName());
		// A fresh application is opened without an applybean extra.
		assertNull(apply.getExtras().getSerializable("applybean"));

		stepOne();
		// back on the tab, the application's state takes the offer's place
		shown.pause().resume();
		Backend.await(() -> tab.findViewById(R.id.ic_check_undone).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.findViewById(R.id.ic_check_noapply).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ic_check_waiting).getVisibility());
		tab.findViewById(R.id.btn_apply_again_next).performClick();
		Intent edit = shadowOf(tab).getNextStartedActivity();
		ActivityQueenGoddessApply form = Robolectric.buildActivity(ActivityQueenGoddessApply.class, edit).setup().get();
		assertEquals("林小雨", ((EditText) form.findViewById(R.id.et_apply_name)).getText().toString());
		assertEquals("浙江大学", ((TextView) form.findViewById(R.id.tv_apply_school)).getText().toString());
	}

	@Test
	public void stepOneSendsTheProfileAndAMissingFieldIsNamed() throws Exception {
		final ActivityQueenGoddessApply apply = Robolectric.buildActivity(ActivityQueenGoddessApply.class, extras()).setup().get();
		apply.findViewById(R.id.btn_apply_next).performClick();
		// The name is the first field checked, so an empty form names it.
		assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

		Backend.text(apply, R.id.et_apply_name, "林小雨");
		Backend.text(apply, R.id.et_apply_home, "杭州");
		apply.findViewById(R.id.tv_apply_school).performClick();
		Intent choose = shadowOf(apply).getNextStartedActivity();
		final SchoolChooseActivity schools = Robolectric.buildActivity(SchoolChooseActivity.class, choose).setup().get();
		final ListView list = schools.findViewById(R.id.listView);
		// The school list first shows 15 entries; the search for fudan narrows it to one.
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
		Backend.text(schools, R.id.search, "fudan");
		((EditText) schools.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Backend.await(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The school screen's result is fed back by hand, and the chosen name then shows in the
		// form.
		shadowOf(apply).receiveResult(choose, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
		assertEquals("复旦大学", ((TextView) apply.findViewById(R.id.tv_apply_school)).getText().toString());

		apply.findViewById(R.id.btn_apply_next).performClick();
		// Next the major is named, so the school chosen above passed the check.
		assertEquals("请填写您的专业", ShadowToast.getTextOfLatestToast());
		Backend.text(apply, R.id.et_apply_major, "表演");
		pickWheel(apply, R.id.tv_school_year);
		pickWheel(apply, R.id.tv_apply_height);
		pickWheel(apply, R.id.tv_apply_weight);
		pickWheel(apply, R.id.tv_apply_bwh);
		assertEquals("70-60-60", ((TextView) apply.findViewById(R.id.tv_apply_bwh)).getText().toString());

		apply.findViewById(R.id.btn_apply_next).performClick();
		Intent second = started(apply);
		assertEquals(ActivityGoddessApplySecond.class.getName(), second.getComponent().getClassName());
		JSONObject data = detail().getJSONObject("data");
		assertEquals("林小雨", data.getString("name"));
		assertEquals("复旦大学", data.getString("schoolName"));
		// The school id stored is the chosen school's, not the 10 that stepOne posts.
		assertEquals(7, data.getInt("schoolId"));
		assertEquals("1995", data.getString("enroll"));
		assertEquals("150", data.getString("height"));
		assertEquals("35", data.getString("weight"));
		assertEquals("70-60-60", data.getString("bwh"));
		// Status -1 marks an application that is not yet complete; after step three it becomes 0.
		assertEquals(-1, data.getInt("status"));
	}

	@Test
	public void confirmingTheExitDialogLeavesANewApplication() throws Exception {
		ActivityQueenGoddessApply apply = Robolectric.buildActivity(ActivityQueenGoddessApply.class, extras()).setup().get();
		Backend.text(apply, R.id.et_apply_name, "林小雨");
		// The back image opens a confirm dialog rather than finishing at once.
		apply.findViewById(R.id.home_top_left_image).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(apply.isFinishing());
	}

	@Test
	public void stepTwoUploadsTheThreePhotosChosenInTheGallery() throws Exception {
		// Step one is posted first, so step two adds to an existing application.
		stepOne();
		String a = PicGalleryTest.picture("Camera", "suyan.jpg");
		PicGalleryTest.picture("Camera", "quanshen.jpg");
		PicGalleryTest.picture("Camera", "manyi.jpg");
		ActivityGoddessApplySecond second = Robolectric.buildActivity(ActivityGoddessApplySecond.class, extras()).setup().get();
		pickPhoto(second, R.id.img_apply_suyan, 0);
		pickPhoto(second, R.id.img_apply_quanshen, 1);
		pickPhoto(second, R.id.img_apply_manyi, 2);

		second.findViewById(R.id.home_top_left_next).performClick();
		Intent three = started(second);
		assertEquals(ActivityGoddessApplyThree.class.getName(), three.getComponent().getClassName());
		JSONObject data = detail().getJSONObject("data");
		String stored = data.getString("withoutMakeup");
		// The backend stores each upload under an upload/ path, and the three photos get distinct
		// paths.
		assertTrue(stored.startsWith("upload/"));
		assertFalse(data.getString("wholeBody").equals(stored));
		// ISO-8859-1 maps each byte to one character, so equal strings mean the served file has
		// the same bytes as the picked one.
		assertEquals(new String(Files.readAllBytes(new File(a).toPath()), "ISO-8859-1"),
				new String(served(stored), "ISO-8859-1"));
	}

	@Test
	public void aChosenPhotoDeletedInThePreviewIsAskedForAgain() throws Exception {
		PicGalleryTest.picture("Camera", "suyan.jpg");
		ActivityGoddessApplySecond second = Robolectric.buildActivity(ActivityGoddessApplySecond.class, extras()).setup().get();
		pickPhoto(second, R.id.img_apply_suyan, 0);
		// With a photo already in the slot, the tap opens the preview instead of the picker
		// dialog.
		second.findViewById(R.id.img_apply_suyan).performClick();
		Intent preview = shadowOf(second).getNextStartedActivity();
		assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
		PicPreviewActivity pics = Robolectric.buildActivity(PicPreviewActivity.class, parcelled(preview)).setup().get();
		pics.findViewById(R.id.picpreview_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(pics.isFinishing());
		// The preview's result is fed back, so the form learns the photo was deleted.
		shadowOf(second).receiveResult(preview, shadowOf(pics).getResultCode(), parcelled(shadowOf(pics).getResultIntent()));

		second.findViewById(R.id.btn_apply_next).performClick();
		assertEquals("请上传素颜照片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stepThreeCompletesTheApplicationAndTheTabShowsIt() throws Exception {
		stepOne();
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc_token", user.getAcc_token());
		// Each of the three step-two photos is posted under the key pic0 in its own map, sent as
		// wmFile, wbFile and stFile.
		Map<String, File> wm = new HashMap<String, File>(), wb = new HashMap<String, File>(), st = new HashMap<String, File>();
		wm.put("pic0", new File(PicGalleryTest.picture("Camera", "1.jpg")));
		wb.put("pic0", new File(PicGalleryTest.picture("Camera", "2.jpg")));
		st.put("pic0", new File(PicGalleryTest.picture("Camera", "3.jpg")));
		HttpRequest.post("http://app.sample.example/api/apply/post?step=2", params, wm, wb, st, "wmFile", "wbFile", "stFile");
		PicGalleryTest.picture("Card", "idcard.jpg");
		PicGalleryTest.picture("Card", "stucard.jpg");

		ActivityGoddessApplyThree three = Robolectric.buildActivity(ActivityGoddessApplyThree.class, extras()).setup().get();
		Backend.text(three, R.id.et_apply_identity, "330102199601011234");
		Backend.text(three, R.id.et_apply_class, "2014001");
		pickPhoto(three, R.id.img_apply_shenfe, 3);
		pickPhoto(three, R.id.img_apply_class, 4);
		three.findViewById(R.id.btn_apply_next).performClick();
		// Sending asks for confirmation, and the positive button submits.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent back = started(three);
		assertEquals(ActivityQueenGoddessApply.class.getName(), back.getComponent().getClassName());
		// The finished application returns to the form with back set to 1.
		assertEquals(1, back.getIntExtra("back", 0));

		// The reply is read through ApplyBean with Gson, the same type the app parses it into.
		ApplyBean.Data data = new com.google.gson.Gson().fromJson(detail().toString(), ApplyBean.class).getData();
		assertEquals(0, data.getStatus());
		assertEquals("330102199601011234", data.getIdcard());
		assertTrue(data.getIdcardPhoto().startsWith("upload/"));
		assertTrue(data.getStuCardPhoto().startsWith("upload/"));

		final ActivityQueenGoddessIdentification tab = Robolectric.setupActivity(ActivityQueenGoddessIdentification.class);
		// A completed application puts the tab in its waiting state instead of the undone one.
		Backend.await(() -> tab.findViewById(R.id.ic_check_waiting).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.findViewById(R.id.ic_check_undone).getVisibility());
	}
}
