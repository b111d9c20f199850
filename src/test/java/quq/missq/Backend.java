package quq.missq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;


import quq.missq.activity.AddAlbumAllActivity;
import quq.missq.beans.UserBean;
import quq.missq.lib.activity.PicGalleryActivity;
import quq.missq.utils.MD5;
import quq.missq.utils.UserTools;

/** Test helper: waits for the backend stand-in's replies and reads the codes it "sends". */
public final class Backend {

	private Backend() {
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void await(Callable<Boolean> done) throws Exception {
		// Gives up after 15 s of wall-clock time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle() runs only what is already due and never moves the looper clock; pass() is for
			// delays.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply from the backend stand-in in time");
			}
			// The pause lets the threads carrying the replies post them to the main looper.
			Thread.sleep(20);
		}
	}

	/** A phone number no earlier run has registered. */
	public static String newMobile() {
		// "13" plus the last 9 digits of the microsecond clock, zero-padded, makes 11 digits:
		// 123456789 gives "13123456789".
		return "13" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
	}

	/** The last verification code the server would have sent to this phone (its log). */
	public static String smsCode(String mobile) throws Exception {
		// Read from the end so the newest code for this number wins. Lines look like "sms <mobile>
		// <code>".
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/target/server.log"), StandardCharsets.UTF_8);
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith("sms " + mobile + " ")) {
				return lines.get(i).substring(("sms " + mobile + " ").length()).trim();
			}
		}
		throw new AssertionError("no code sent to " + mobile);
	}

	/** Calls the backend as the app does (form fields, the app's host names) and reads the envelope. */
	public static JSONObject call(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// fields are name/value pairs, so an odd count runs past the end. Only the values are
		// URL-encoded.
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://app.example/api/" + path).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		// Error statuses are read from the error stream, so an envelope is still parsed and
		// returned instead of throwing.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** An account made through sms_get, sms_verify and reg; returns the reply's envelope. */
	public static JSONObject register(String mobile, String password) throws Exception {
		call("sms_get", "mobile", mobile, "type", "0");
		// The token in sms_verify's data is what reg takes as verifyToken.
		String token = call("sms_verify", "mobile", mobile, "code", smsCode(mobile), "type", "0").getString("data");
		// The password goes as MD5 of MD5; the login call in the tests hashes the same way.
		return call("reg", "mobile", mobile, "password", MD5.getMD5(MD5.getMD5(password)), "nkname", "小雨",
				"gender", "2", "verifyToken", token);
	}

	/** A new account, signed in on the device as the app keeps it (password "secret1"). */
	public static UserBean.User signedIn() throws Exception {
		String reply = register(newMobile(), "secret1").toString();
		// The reg reply is read with the app's own UserBean type, then saved where the app reads
		// the signed-in user.
		UserBean.User user = new Gson().fromJson(reply, UserBean.class).getData();
		UserTools.saveUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	public static void text(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The activity the screen started last; there must be one. */
	public static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Stops a screen's 60 s code countdown, a Timer that keeps setting the screen's text after the test
	 * ends. Robolectric would lay that text out between two tests, with no application, and fail the next.
	 */
	public static void stopCountdown(Activity screen) throws Exception {
		// getDeclaredField looks only at the screen's own class, so the field must be declared
		// there and named timer.
		Field timer = screen.getClass().getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(screen)).cancel();
		// Lets any text already posted by the timer reach the looper and run before the test moves
		// on.
		Thread.sleep(50);
		idle();
	}

	/** Taps the add tile, picks the gallery and returns the pictures from it, as the gallery would. */
	public static void choosePhotos(AddAlbumAllActivity screen, ArrayList<String> paths) {
		GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
		// The last tile is the add tile. Its view is built through the adapter and clicked.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
		// The dialog's second item (index 1) is the gallery.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity();
		assertEquals(PicGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectPhotos", paths));
	}

	/** Lets main looper time pass (the screens' delays) until the condition holds. */
	public static void pass(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// Unlike await, this moves the looper clock 100 ms per step, so postDelayed work comes
		// due.
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not get there in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
