package quq.missq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: waits for the backend stand-in's replies and reads the codes it "sends". */
public final class Backend {

	private Backend() {
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply from the backend stand-in in time");
			}
			Thread.sleep(20);
		}
	}

	/** A phone number no earlier run has registered. */
	public static String newMobile() {
		return "13" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
	}

	/** The last verification code the server would have sent to this phone (its log). */
	public static String smsCode(String mobile) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/target/server.log"), StandardCharsets.UTF_8);
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith("sms " + mobile + " ")) {
				return lines.get(i).substring(("sms " + mobile + " ").length()).trim();
			}
		}
		throw new AssertionError("no code sent to " + mobile);
	}
}
