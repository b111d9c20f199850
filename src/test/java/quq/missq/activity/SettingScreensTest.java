/*
 * Drives each settings screen in Robolectric and checks the result in two places: the widgets and
 * toasts, and the server-side state read back through Backend.call. Each test first prepares an
 * account with a helper: signIn registers and stores a phone user on the device, and
 * Backend.signedIn or a third-party registration does the same job elsewhere. Asynchronous work is
 * awaited by polling a condition with Backend.await. Short or synchronous paths are settled with
 * idle(), or checked at once. Intents that a screen starts are read with next() and fed into
 * Robolectric.buildActivity to open the following screen.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.idle;
import static quq.missq.Backend.next;
import static quq.missq.Backend.text;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import com.google.gson.Gson;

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
import quq.missq.beans.UserBean;
import quq.missq.utils.MD5;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;

/** The settings jobs, run through their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	/** Registers a phone account with password "secret1" and signs it in on the device. */
	private static UserBean.User signIn(String mobile) throws Exception {
		// The register reply is parsed through Gson into UserBean only to get its user object.
		// Saving that user with UserTools is what makes every screen opened afterwards treat the
		// device as signed in.
		UserBean.User user = new Gson().fromJson(Backend.register(mobile, "secret1").toString(), UserBean.class).getData();
		UserTools.saveUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	private static int login(String mobile, String password) throws Exception {
		// The plain password is hashed with MD5 twice before it is sent, so the helper logs in the
		// same way the app does. The tests read code 0 as success and -1 as refusal.
		return Backend.call("login", "mobile", mobile, "password", MD5.getMD5(MD5.getMD5(password))).getInt("code");
	}

	/**
	 * Covers three account states, because the rows shown depend on who is signed in. When signed
	 * out, the ID label is empty and row 7 leads to login. A phone user sees the ID and both rows
	 * 7 and 8, and row 8 opens the phone-change screen. A QQ account has both rows hidden.
	 */
	@Test
	public void settingsTabShowsTheGoddessIdAndHidesRowsByAccount() throws Exception {
		ActivityQueenSetting signedOut = Robolectric.setupActivity(ActivityQueenSetting.class);
		assertEquals("常用设置", text(signedOut, R.id.home_top_left_title));
		assertEquals("", text(signedOut, R.id.tv_setting_id));
		signedOut.findViewById(R.id.rl_setting7).performClick();
		assertEquals(LoginActivity.class.getName(), next(signedOut).getComponent().getClassName());

		UserBean.User user = Backend.signedIn();
		ActivityQueenSetting tab = Robolectric.setupActivity(ActivityQueenSetting.class);
		assertEquals("" + user.getId(), text(tab, R.id.tv_setting_id));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_setting7).getVisibility());
		tab.findViewById(R.id.rl_setting8).performClick();
		assertEquals(SettingUpdataPhoneActivity.class.getName(), next(tab).getComponent().getClassName());

		// A third-party "reg" call, keyed by a unique thirdid, yields an account with no phone
		// number. Saving it replaces the phone user on the device before the third tab is built.
		JSONObject third = Backend.call("reg", "type", "QQ", "thirdid", "qq" + System.nanoTime(), "nkname", "小青");
		UserBean.User thirdUser = new Gson().fromJson(third.toString(), UserBean.class).getData();
		UserTools.saveUser(RuntimeEnvironment.getApplication(), thirdUser);
		ActivityQueenSetting thirdTab = Robolectric.setupActivity(ActivityQueenSetting.class);
		assertEquals(View.GONE, thirdTab.findViewById(R.id.rl_setting7).getVisibility());
		assertEquals(View.GONE, thirdTab.findViewById(R.id.rl_setting8).getVisibility());
	}

	/**
	 * et_oldpasswd takes the new password and et_newPasswd takes its confirmation, as the
	 * field-check test below shows. A wrong current password passes the local checks and is
	 * refused by the server, which makes the error label appear. Only then is the label read.
	 */
	@Test
	public void changePasswordNeedsTheOldOneThenLoginTakesTheNewOne() throws Exception {
		String mobile = Backend.newMobile();
		signIn(mobile);
		final SettingUpdataPwdActivity screen = Robolectric.setupActivity(SettingUpdataPwdActivity.class);
		Backend.text(screen, R.id.et_phonecurrent_pwd, "wrong11");
		Backend.text(screen, R.id.et_oldpasswd, "fresh22");
		Backend.text(screen, R.id.et_newPasswd, "fresh22");
		screen.findViewById(R.id.btn_setting_next).performClick();
		Backend.await(() -> screen.findViewById(R.id.tv_please_input_correctpwd).getVisibility() == View.VISIBLE);
		assertEquals("请输入正确的密码", text(screen, R.id.tv_please_input_correctpwd));

		Backend.text(screen, R.id.et_phonecurrent_pwd, "secret1");
		screen.findViewById(R.id.btn_setting_next).performClick();
		// Only the retry with the right current password finishes the screen. The two logins then
		// prove that the server swapped the hash: the new password returns 0 and the old one
		// returns -1.
		Backend.await(() -> screen.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, login(mobile, "fresh22"));
		assertEquals(-1, login(mobile, "secret1"));
	}

	/**
	 * Each message is asserted right after the click with no await, and the screen never finishes.
	 * This shows the checks run locally, in order: confirmation missing, then confirmation not
	 * matching, then new password equal to the current one. All of this happens before any request
	 * is sent.
	 */
	@Test
	public void passwordFormChecksTheFieldsBeforeSending() throws Exception {
		signIn(Backend.newMobile());
		SettingUpdataPwdActivity screen = Robolectric.setupActivity(SettingUpdataPwdActivity.class);
		Backend.text(screen, R.id.et_phonecurrent_pwd, "secret1");
		Backend.text(screen, R.id.et_oldpasswd, "fresh22");
		screen.findViewById(R.id.btn_setting_next).performClick();
		assertEquals("请输入确认密码", text(screen, R.id.tv_samepwd_isnotnewpwd));
		Backend.text(screen, R.id.et_newPasswd, "fresh33");
		screen.findViewById(R.id.btn_setting_next).performClick();
		assertEquals("确认密码与新密码不一致", text(screen, R.id.tv_samepwd_isnotnewpwd));
		Backend.text(screen, R.id.et_oldpasswd, "secret1");
		Backend.text(screen, R.id.et_newPasswd, "secret1");
		screen.findViewById(R.id.btn_setting_next).performClick();
		assertEquals("请勿使用旧密码作为新密码", text(screen, R.id.tv_samepwd_isnotnewpwd));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void changePhoneChecksThePasswordThenLoginTakesTheNewNumber() throws Exception {
		String mobile = Backend.newMobile();
		signIn(mobile);
		final SettingUpdataPhoneActivity check = Robolectric.setupActivity(SettingUpdataPhoneActivity.class);
		Backend.text(check, R.id.et_phonecurrent_pwd, "wrong11");
		// the user taps the field: it takes the focus (Robolectric keeps the activity's focus by hand)
		shadowOf(check).setCurrentFocus(check.findViewById(R.id.et_phonecurrent_pwd));
		// With the current password wrong, the screen only shows the error toast and stays open.
		// It does not start the verify step.
		check.findViewById(R.id.btn_setting_next).performClick();
		Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(check.isFinishing());

		Backend.text(check, R.id.et_phonecurrent_pwd, "secret1");
		check.findViewById(R.id.btn_setting_next).performClick();
		Backend.await(() -> check.isFinishing());
		Intent intent = next(check);
		assertEquals(SettingUpdataPhoneVerifyActivity.class.getName(), intent.getComponent().getClassName());

		// The verify screen is built from the intent the check screen started, so it gets whatever
		// extras the check step put there.
		final SettingUpdataPhoneVerifyActivity verify = Robolectric.buildActivity(SettingUpdataPhoneVerifyActivity.class, intent).setup().get();
		String newMobile = Backend.newMobile();
		Backend.text(verify, R.id.tv_phonenum, newMobile);
		verify.findViewById(R.id.img_setting_verify).performClick();
		Backend.await(() -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// Backend.smsCode reads the code the server issued for the new number after the request on
		// the line above. That is why the order is: request the code, then type it, then submit.
		Backend.text(verify, R.id.et_phonecurrent_pwd, Backend.smsCode(newMobile));
		verify.findViewById(R.id.btn_setting_next).performClick();
		Backend.await(() -> verify.isFinishing());
		Backend.stopCountdown(verify);
		assertEquals(LoginActivity.class.getName(), next(verify).getComponent().getClassName());
		// The password stays "secret1" but now only the new number logs in. The old number is
		// refused, so the number was moved rather than copied.
		assertEquals(0, login(newMobile, "secret1"));
		assertEquals(-1, login(mobile, "secret1"));
	}

	/**
	 * Saving with tv_delete writes the choices to the device. The second screen must then read
	 * them back. iv_3 is visible by default, and after choosing rl_msg2 iv_2 shows while iv_3
	 * hides, so the three marks act as a single choice.
	 */
	@Test
	public void messageSettingsAreKeptOnTheDevice() throws Exception {
		MessageSettingActivity screen = Robolectric.setupActivity(MessageSettingActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_3).getVisibility());
		((ToggleButton) screen.findViewById(R.id.toggle_key)).setChecked(false);
		screen.findViewById(R.id.rl_msg2).performClick();
		screen.findViewById(R.id.tv_delete).performClick();
		assertTrue(screen.isFinishing());

		MessageSettingActivity again = Robolectric.setupActivity(MessageSettingActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.toggle_key)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_2).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.iv_3).getVisibility());
	}

	/**
	 * Tapping rl_msg1 only shows a confirm dialog. The negative button leaves iv_1 hidden, and
	 * only the positive button selects it. Leaving through tv_cancel discards the choice: the
	 * reopened screen still has iv_3 set and Tool.isCanReciveMessage stays true.
	 */
	@Test
	public void allDayQuietNeedsConfirmingAndCancelKeepsTheOldChoice() throws Exception {
		MessageSettingActivity screen = Robolectric.setupActivity(MessageSettingActivity.class);
		screen.findViewById(R.id.rl_msg1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(View.GONE, screen.findViewById(R.id.iv_1).getVisibility());
		screen.findViewById(R.id.rl_msg1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() lets the dialog's click handler and any posted UI updates run before the
		// visibility is read.
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_1).getVisibility());
		screen.findViewById(R.id.tv_cancel).performClick();

		MessageSettingActivity again = Robolectric.setupActivity(MessageSettingActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_3).getVisibility());
		assertTrue(Tool.isCanReciveMessage(again));
	}

	@Test
	public void clearCacheShowsTheSizeRemovesTheFilesAndSaysWhenClean() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File cached = new File(app.getCacheDir(), "pictures.bin");
		FileOutputStream out = new FileOutputStream(cached);
		// 1536 × 1024 bytes is 1,572,864 bytes. Divided by 1,048,576 that is exactly 1.5, which
		// the label shows as "1.5M".
		out.write(new byte[1536 * 1024]);
		out.close();
		final ActivityQueenSetting tab = Robolectric.setupActivity(ActivityQueenSetting.class);
		// The size is computed off the main thread, so the label starts empty. The test waits
		// until it has text before comparing it.
		Backend.await(() -> text(tab, R.id.caceh_clear).length() > 0);
		assertEquals("1.5M", text(tab, R.id.caceh_clear));

		tab.findViewById(R.id.clear_cache_layout).performClick();
		Backend.await(() -> "0.0M".equals(text(tab, R.id.caceh_clear)));
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		// A second clear with nothing left shows the "already cleared" toast straight away, with
		// no await. The empty cache is detected without any background work.
		tab.findViewById(R.id.clear_cache_layout).performClick();
		assertEquals("已经清除缓存", ShadowToast.getTextOfLatestToast());

		// CommonSettingActivity has its own cache row, and it reads the same cache directory that
		// was just emptied.
		final CommonSettingActivity common = Robolectric.setupActivity(CommonSettingActivity.class);
		Backend.await(() -> text(common, R.id.caceh_clear).length() > 0);
		assertEquals("0.0M", text(common, R.id.caceh_clear));
		assertEquals("通用设置", text(common, R.id.title_tv));
	}

	/**
	 * Both screens reject empty input with a toast before sending anything. Both stored texts are
	 * then read back for the same user through suggest/mine, in the order they were sent.
	 */
	@Test
	public void feedbackAndPlayIdeasAreStoredOnTheBackend() throws Exception {
		UserBean.User user = Backend.signedIn();
		final IdeaFeedBackActivity feedback = Robolectric.setupActivity(IdeaFeedBackActivity.class);
		feedback.findViewById(R.id.tv_delete).performClick();
		assertEquals("必须输入内容.....", ShadowToast.getTextOfLatestToast());
		Backend.text(feedback, R.id.et_editor, "希望能按学校找女神");
		// The counter shows the length of the typed text: this phrase has 9 characters.
		assertEquals("9", text(feedback, R.id.tv_charnumber));
		feedback.findViewById(R.id.tv_delete).performClick();
		Backend.await(() -> feedback.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

		final ActivityQueenPlay play = Robolectric.setupActivity(ActivityQueenPlay.class);
		play.findViewById(R.id.play_send_btn).performClick();
		// Unlike the feedback screen's empty check, the play screen's toast only appears after the
		// main looper runs.
		idle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		Backend.text(play, R.id.play_et, "周末一起去爬山");
		play.findViewById(R.id.play_send_btn).performClick();
		Backend.await(() -> play.isFinishing());

		JSONArray stored = Backend.call("suggest/mine", "acc_token", user.getAcc_token()).getJSONObject("data").getJSONArray("suggests");
		assertEquals(2, stored.length());
		assertEquals("希望能按学校找女神", stored.getJSONObject(0).getString("content"));
		assertEquals("周末一起去爬山", stored.getJSONObject(1).getString("content"));
	}

	/**
	 * Both web screens are opened from the intent their caller started. The loaded URL is compared
	 * after the same Tool.getFinallyUrl transform the screens apply, so the test does not
	 * hard-code what that transform adds.
	 */
	@Test
	public void webPagesLoadTheUrlTheCodeNamesAndShowTheirTitles() throws Exception {
		AboutUSActivity about = Robolectric.setupActivity(AboutUSActivity.class);
		assertEquals("关于我们", text(about, R.id.home_top_left_title));
		// Only the prefix is checked, because the version text after it comes from the build.
		assertTrue(text(about, R.id.version).startsWith("版本号：V"));
		about.findViewById(R.id.home_top_left_sure).performClick();
		ActivityQueenActivityWeb agree = Robolectric.buildActivity(ActivityQueenActivityWeb.class, next(about)).setup().get();
		idle();
		assertEquals("使用协议", text(agree, R.id.home_top_left_title));
		assertEquals(Tool.getFinallyUrl("http://app.sample-host.example//app/agree"),
				shadowOf((WebView) agree.findViewById(R.id.content_webview)).getLastLoadedUrl());

		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.rl_setting5).performClick();
		ActivityQueenActivityWeb help = Robolectric.buildActivity(ActivityQueenActivityWeb.class, next(setting)).setup().get();
		idle();
		assertEquals("常见问题", text(help, R.id.home_top_left_title));
		assertEquals(Tool.getFinallyUrl("http://app.sample-host.example//app/help"),
				shadowOf((WebView) help.findViewById(R.id.content_webview)).getLastLoadedUrl());
	}

	/**
	 * The top-right button opens a share sheet each time it is pressed. The first use picks the
	 * share_wechat option and only its toast is checked. The second use picks the report option,
	 * which opens a list of reasons.
	 */
	@Test
	public void signUpPageLoadsAndItsShareSheetSharesAndReports() throws Exception {
		UserBean.User user = Backend.signedIn();
		ActivityQueenSign sign = Robolectric.setupActivity(ActivityQueenSign.class);
		idle();
		assertEquals("女神报名", text(sign, R.id.home_top_left_title));
		assertEquals(Tool.getFinallyUrl("http://app.sample-host.example/app/apply"),
				shadowOf((WebView) sign.findViewById(R.id.content_webview)).getLastLoadedUrl());

		sign.findViewById(R.id.home_top_left_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		sign.findViewById(R.id.home_top_left_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_report).performClick();
		AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
		// clickOnItem(2) picks the third reason, and the server stores descIndex 3, so the stored
		// index counts from 1. The reported url is the raw page address, not the transformed one
		// the WebView loaded.
		shadowOf(reasons).clickOnItem(2);
		Backend.await(() -> "我们已经收到您的举报，我们会认真审查".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject report = Backend.call("suggest/mine", "acc_token", user.getAcc_token()).getJSONObject("data")
				.getJSONArray("reports").getJSONObject(0);
		assertEquals("http://app.sample-host.example/app/apply", report.getString("url"));
		assertEquals(3, report.getInt("descIndex"));
	}

	@Test
	public void playVideoPlaysThePathItIsGivenAndReturnsThePosition() throws Exception {
		String path = "http://app.sample-host.example/static/clip.mp4";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayVideo.class)
				.putExtra("playpath", path).putExtra("playPosition", 3000);
		// The video path and start position come only from the intent extras "playpath" and
		// "playPosition".
		ActivityPlayVideo player = Robolectric.buildActivity(ActivityPlayVideo.class, intent).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.vv_play);
		assertEquals(path, shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		// Back is delivered through onKeyDown rather than onBackPressed. The screen then finishes
		// with result code 1 and a "position" extra equal to the 3000 it was started with.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		assertEquals(1, shadowOf(player).getResultCode());
		assertEquals(3000, shadowOf(player).getResultIntent().getIntExtra("position", 0));
	}
}
