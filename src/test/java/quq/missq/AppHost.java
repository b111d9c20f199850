package quq.missq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The app's host, not a test: Robolectric creates the application from the
 * manifest; the launcher activity is started, and every activity it (or the next one) starts is
 * handed on as Android would, while time passes on the main looper for the screens' delays and
 * the backend's replies. The screen it ends on is saved as target/start.png and the texts shown
 * are printed. Run with the backend stand-in started (README).
 * <p>
 * Robolectric replaces TabHost with a fake that starts no tab activity, and cannot start an activity
 * inside another (LocalActivityManager). The host does that part here as Android does: TabHost runs as
 * it is, and a tab's activity is started (created, not shown in a window of its own) so that the
 * TabHost puts its window's view into the tab content; it is resumed, paused and destroyed as the
 * host hands that on. The tests of the home use the same.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { AppHost.RealTabHost.class, AppHost.RealTabSpec.class,
		AppHost.TabActivities.class })
public class AppHost {

	/** TabHost as Android has it (in place of Robolectric's fake). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** TabHost.TabSpec as Android has it. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * The activities a TabHost's intents start, each once per tab (as LocalActivityManager keeps them).
	 * They are resumed, paused and destroyed with the host when it hands that on.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> activity = started.get(id);
			if (activity == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
				if (resumed) {
					activity.resume();
				}
				started.put(id, activity);
			}
			return activity.get().getWindow();
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			for (ActivityController<? extends Activity> activity : started.values()) {
				activity.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			for (ActivityController<? extends Activity> activity : started.values()) {
				activity.pause();
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> activity : started.values()) {
				if (resumed) {
					activity.pause();
				}
				activity.stop().destroy();
			}
			resumed = false;
			started.clear();
		}
	}

	/** How long a screen may stay without starting another before the program is taken to rest on it. */
	private static final long SETTLE_MILLIS = 4000;
	/** Main looper time that passes per step. */
	private static final Duration STEP = Duration.ofMillis(100);

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> shown = null;
		while (next != null) {
			System.out.println("start " + next.getComponent().getClassName());
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
			if (shown != null) {
				// the one that started it goes to the background, or away when it finished itself
				shown.pause().stop();
				if (shown.get().isFinishing()) {
					shown.destroy();
				}
			}
			shown = started;
			next = waitForNext(shown.get());
		}
		Activity activity = shown.get();
		System.out.println("screen " + activity.getClass().getName());
		save(activity.getWindow().getDecorView(), new File("target/start.png"));
		printTexts(activity.getWindow().getDecorView());
	}

	/** Lets time pass until the activity starts another one (its intent) or stays as it is (null). */
	private static Intent waitForNext(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + SETTLE_MILLIS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(STEP);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void save(View decor, File file) throws Exception {
		DisplayMetrics dm = decor.getResources().getDisplayMetrics();
		decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + file.getPath() + " (" + dm.widthPixels + "x" + dm.heightPixels + ")");
	}

	/** The text of every TextView (buttons included) that is shown. */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println("text: " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
