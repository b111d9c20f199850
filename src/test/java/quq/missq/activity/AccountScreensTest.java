/*
 * Drives the sign-up, sign-in, third-party sign-in, password reset, profile editing and
 * goddess-following screens under Robolectric. Each test types through Backend.text and clicks
 * views. Whenever a screen starts another, the test builds the next activity from that intent, or
 * delivers a result back with receiveResult instead of running the picker screens. Replies to
 * network work are waited for through Backend.await. Outcomes are checked on screen (toasts,
 * finishing, the next intent) and again by reading the backend through Backend.call. The helpers
 * at the end supply a school choice, a wait on the profile's progress dialog, and a small PNG file
 * to upload.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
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
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.RankingBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.MD5;
import quq.missq.utils.UserTools;

/** The account jobs, run through their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Test
	public void registerCreatesTheAccountAndSignsIn() throws Exception {
		// The toast for the seven-digit number is asserted right after the click with no wait, so
		// that check has to run synchronously within the click.
		final RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		Backend.text(register, R.id.phone, "1390000");
		register.findViewById(R.id.getCode).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// A number from Backend.newMobile, with its code read back through Backend.smsCode, lets
		// the flow get past the SMS step.
		String mobile = Backend.newMobile();
		Backend.text(register, R.id.phone, mobile);
		register.findViewById(R.id.getCode).performClick();
		Backend.await(() -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		Backend.text(register, R.id.checkCode, Backend.smsCode(mobile));
		Backend.text(register, R.id.password, "secret1");
		register.findViewById(R.id.register).performClick();
		// A one-element array lets the lambda keep the intent it polled. A lambda may only capture
		// effectively final locals, and getNextStartedActivity removes the intent from
		// Robolectric's queue, so it must be stored the moment it is seen.
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
		Backend.stopCountdown(register);
		assertEquals(RegisterDataActivity.class.getName(), next[0].getComponent().getClassName());

		// The intent the register screen started is replayed into a new RegisterDataActivity, so
		// its extras reach the data screen as they would on a device.
		final RegisterDataActivity data = Robolectric.buildActivity(RegisterDataActivity.class, next[0]).setup().get();
		data.findViewById(R.id.icon).performClick();
		Intent pick = shadowOf(data).getNextStartedActivity();
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		// The picker screen is not run; its result arrives here directly, with a photo_path extra
		// naming the PNG that avatar() writes.
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", avatar()));
		Backend.text(data, R.id.nickName, "小雨");
		data.findViewById(R.id.girl).performClick();
		((TextView) data.findViewById(R.id.school)).setText("北京大学");
		data.findViewById(R.id.age).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 here is the fifth month, matching the -5-
		// that the next test types into the age field.
		date.updateDate(1998, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets whatever the dialog's button queued run before the form is
		// submitted.
		shadowOf(Looper.getMainLooper()).idle();
		data.findViewById(R.id.register_data).performClick();
		// The data screen finishing marks the end of registration; the saved user and the next
		// intent are read afterwards.
		Backend.await(() -> data.isFinishing());

		UserBean.User user = UserTools.getUser(data);
		assertNotNull(user.getAcc_token());
		assertEquals("小雨", user.getNkname());
		assertEquals(ActivityGoddessRecommend.class.getName(),
				shadowOf(data).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerGoesOnToTheGoddessesWhenChatRefusesTheAccount() throws Exception {
		String mobile = Backend.newMobile();
		Backend.call("sms_get", "mobile", mobile, "type", "0");
		String token = Backend.call("sms_verify", "mobile", mobile, "code", Backend.smsCode(mobile), "type", "0").getString("data");
		// the chat service already holds the id the new account gets, under another password
		int id = Backend.signedIn().getId() + 1;
		// The callbacks are empty and nothing waits on this login; it only has to claim the id
		// before registration reaches the chat step.
		EMChatManager.getInstance().login(id + "", "another", new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
			}
		});
		// The intent is built by hand with the extras the register screen would pass, using the
		// token from the sms_verify call above, so the phone and code screen is skipped.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterDataActivity.class)
				.putExtra("verify_token", token).putExtra("phoneNumber", mobile).putExtra("password", "secret1");
		final RegisterDataActivity data = Robolectric.buildActivity(RegisterDataActivity.class, intent).setup().get();
		data.findViewById(R.id.icon).performClick();
		shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("photo_path", avatar()));
		Backend.text(data, R.id.nickName, "小雨");
		((TextView) data.findViewById(R.id.school)).setText("北京大学");
		((TextView) data.findViewById(R.id.age)).setText("1998-5-20");
		data.findViewById(R.id.register_data).performClick();
		Backend.await(() -> data.isFinishing());
		// Despite the chat clash, the account is saved under the predicted id and the screen still
		// moves on to the goddess list.
		assertEquals(id, UserTools.getUser(data).getId());
		assertEquals(ActivityGoddessRecommend.class.getName(),
				shadowOf(data).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerDataRefusesAMissingAvatarAndANumericNickname() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterDataActivity.class)
				.putExtra("verify_token", "t").putExtra("phoneNumber", Backend.newMobile()).putExtra("password", "secret1");
		RegisterDataActivity data = Robolectric.buildActivity(RegisterDataActivity.class, intent).setup().get();
		Backend.text(data, R.id.nickName, "小雨");
		// The nickname is valid at this point, so the toast can only come from the missing avatar.
		data.findViewById(R.id.register_data).performClick();
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

		data.findViewById(R.id.icon).performClick();
		shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("photo_path", avatar()));
		Backend.text(data, R.id.nickName, "520520");
		// An all-digit nickname gets its own refusal. The null latest dialog shows that neither
		// refusal opened a dialog.
		data.findViewById(R.id.register_data).performClick();
		assertEquals(data.getString(R.string.info_kname_judge), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginSavesTheUserAndSignsInToChat() throws Exception {
		String mobile = Backend.newMobile();
		// Backend.register creates the account directly, so the test can start at the login
		// screen.
		Backend.register(mobile, "secret1");
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Backend.text(login, R.id.phone, mobile);
		Backend.text(login, R.id.password, "wrong99");
		login.findViewById(R.id.login).performClick();
		// A wrong password produces the toast, and the screen stays open for another try.
		Backend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		Backend.text(login, R.id.password, "secret1");
		login.findViewById(R.id.login).performClick();
		Backend.await(() -> login.isFinishing());
		UserBean.User user = UserTools.getUser(login);
		assertNotNull(user.getAcc_token());
		// The chat service's current user is the account id as a string, showing that chat sign-in
		// followed the app sign-in.
		assertEquals(user.getId() + "", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void thirdPartyLoginRegistersOnceThenSignsIn() throws Exception {
		final LoginActivity refused = Robolectric.setupActivity(LoginActivity.class);
		refused.findViewById(R.id.ll_login_weibo).performClick();
		// No account has been set through ShareSDK.setAccount yet, and the Weibo button ends in
		// the auth_error toast.
		assertEquals(refused.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());

		// The nanoTime suffix makes the QQ uid new on each run, so this first login leads to
		// registration rather than sign-in.
		String uid = "qq" + System.nanoTime();
		ShareSDK.setAccount(QZone.NAME, uid, "qq-token", "小青", null, "f");
		final LoginActivity first = Robolectric.setupActivity(LoginActivity.class);
		first.findViewById(R.id.ll_login_qq).performClick();
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
		assertEquals(RegisterDataActivity.class.getName(), next[0].getComponent().getClassName());
		final RegisterDataActivity data = Robolectric.buildActivity(RegisterDataActivity.class, next[0]).setup().get();
		// The data screen is prefilled with the QQ account's nickname. It is then submitted
		// without picking an avatar.
		assertEquals("小青", ((EditText) data.findViewById(R.id.nickName)).getText().toString());
		data.findViewById(R.id.register_data).performClick();
		Backend.await(() -> data.isFinishing());
		String token = UserTools.getUser(data).getAcc_token();
		assertNotNull(token);
		// After a third-party registration the next screen is the profile. The school is picked
		// there and read back from uc/info as the full name the search found.
		final PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
				shadowOf(data).getNextStartedActivity()).setup().get();
		pickSchool(profile, "北京师范");
		profile.findViewById(R.id.iv_submit).performClick();
		Backend.await(() -> profile.isFinishing());
		JSONObject stored = Backend.call("uc/info", "acc_token", token).getJSONObject("data");
		assertEquals("北京师范大学", stored.getString("schoolName"));

		// After logging out, the same QQ account signs in directly: the login screen finishes, and
		// the saved token equals the one registration produced.
		UserTools.logOut(data);
		final LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		again.findViewById(R.id.ll_login_qq).performClick();
		Backend.await(() -> again.isFinishing());
		assertEquals(token, UserTools.getUser(again).getAcc_token());
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() throws Exception {
		String mobile = Backend.newMobile();
		Backend.register(mobile, "secret1");
		final ResetPasswordActivity1 step1 = Robolectric.setupActivity(ResetPasswordActivity1.class);
		Backend.text(step1, R.id.phone, mobile);
		step1.findViewById(R.id.getCode).performClick();
		Backend.await(() -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		Backend.text(step1, R.id.checkCode, Backend.smsCode(mobile));
		step1.findViewById(R.id.nextStep).performClick();
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(step1).getNextStartedActivity()) != null);
		// Backend.stopCountdown is called on the first reset screen once it has started the next
		// one, before that one is built.
		Backend.stopCountdown(step1);

		final ResetPaswordActivity2 step2 = Robolectric.buildActivity(ResetPaswordActivity2.class, next[0]).setup().get();
		Backend.text(step2, R.id.password, "newpass1");
		step2.findViewById(R.id.complete).performClick();
		Backend.await(() -> step2.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// The old password, hashed twice with MD5, is now refused by the login call with a
		// negative code.
		assertTrue(Backend.call("login", "mobile", mobile, "password", MD5.getMD5(MD5.getMD5("secret1"))).getInt("code") < 0);
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Backend.text(login, R.id.phone, mobile);
		Backend.text(login, R.id.password, "newpass1");
		login.findViewById(R.id.login).performClick();
		// The new password succeeds through the login screen; it finishing is the pass condition.
		Backend.await(() -> login.isFinishing());
	}

	@Test
	public void profileEditsAreStoredByTheBackend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserBean.User user = Backend.signedIn();
		String info = Backend.call("uc/info", "acc_token", user.getAcc_token()).toString();
		// The profile screen receives the uc/info reply parsed into MyInformationBean under the
		// info extra.
		Intent intent = new Intent(app, PersonalInfoActivity.class)
				.putExtra("info", new Gson().fromJson(info, MyInformationBean.class));
		final PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();

		profile.findViewById(R.id.rl_nickname).performClick();
		ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		Backend.text(modify, R.id.et_editor_top, "小雪");
		modify.findViewById(R.id.tv_delete).performClick();
		// The editor's result is handed back by hand: the request intent names ModifyInfoActivity,
		// and the data is the result intent the editor set when tv_delete was clicked.
		shadowOf(profile).receiveResult(new Intent(app, ModifyInfoActivity.class), Activity.RESULT_OK,
				shadowOf(modify).getResultIntent());
		awaitUpdate();

		profile.findViewById(R.id.rl_account_sex).performClick();
		// Sex and height are confirmed with each dialog's preselected value. The final checks
		// expect gender 1 and height 170 from these.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		awaitUpdate();
		profile.findViewById(R.id.rl_account_tall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		awaitUpdate();
		profile.findViewById(R.id.rl_account_brith).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 is zero-based, which is why the backend is later expected to hold 1999-3-5.
		date.updateDate(1999, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitUpdate();

		pickSchool(profile, "北京");
		awaitUpdate();

		profile.findViewById(R.id.rl_headimage).performClick();
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("photo_path", avatar()));
		// The avatar upload is not followed through awaitUpdate; it counts as done once the
		// profile screen has set a result intent.
		Backend.await(() -> shadowOf(profile).getResultIntent() != null);

		// Each edit is read back from uc/info. Height is compared trimmed, and the avatar only has
		// to differ from the one held before.
		JSONObject stored = Backend.call("uc/info", "acc_token", user.getAcc_token()).getJSONObject("data");
		assertEquals("小雪", stored.getString("nkname"));
		assertEquals(1, stored.getInt("gender"));
		assertEquals("170", stored.getString("height").trim());
		assertEquals("1999-3-5", stored.getString("birthday"));
		assertTrue(stored.getString("schoolName").contains("北京"));
		assertFalse(stored.getString("avatar").equals(user.getAvatar()));
	}

	@Test
	public void recommendedGoddessesAreFollowed() throws Exception {
		UserBean.User user = Backend.signedIn();
		final ActivityGoddessRecommend recommend = Robolectric.setupActivity(ActivityGoddessRecommend.class);
		final ListView list = (ListView) recommend.findViewById(R.id.lv_recommend);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// every goddess shown starts out chosen; the user leaves the first one out
		int left = ((RankingBean.NVUser) list.getAdapter().getItem(0)).getId();
		// a refused request keeps every goddess on the list, still chosen
		int shown = list.getAdapter().getCount();
		// Logging out makes the follow request end in the sign-in toast, with the list and the
		// screen left as they were.
		UserTools.logOut(recommend);
		recommend.findViewById(R.id.btn_recommend).performClick();
		Backend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(shown, list.getAdapter().getCount());
		assertFalse(recommend.isFinishing());
		UserTools.saveUser(recommend, user);
		// The user is saved back, and populateItems lays out the list's rows so that the first
		// row's checkbox exists to be clicked.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.cb_recomment).performClick();
		recommend.findViewById(R.id.btn_recommend).performClick();
		Backend.await(() -> recommend.isFinishing());

		// Every goddess in the ranking is checked: followed must be 0 for the one left out and 1
		// for every other.
		JSONArray ranking = Backend.call("index/goddess_ranking", "acc_token", user.getAcc_token()).getJSONArray("data");
		for (int i = 0; i < ranking.length(); i++) {
			JSONObject goddess = ranking.getJSONObject(i);
			assertEquals(goddess.getInt("id") == left ? 0 : 1, goddess.getInt("followed"));
		}
	}

	/** Picks the first school found for the search text and hands it back to the profile screen. */
	private static void pickSchool(PersonalInfoActivity profile, String search) throws Exception {
		profile.findViewById(R.id.rl_account_school).performClick();
		final SchoolChoosedActivity school = Robolectric.buildActivity(SchoolChoosedActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		// Typing the search text is what gets the list filled; the wait below ends once at least
		// one school is listed.
		Backend.text(school, R.id.et_schoolchoose, search);
		final ListView schools = (ListView) school.findViewById(R.id.lv_schoolchoose);
		Backend.await(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0);
		// The first school is chosen, then the top-right button confirms it and sets the chooser's
		// result intent.
		schools.performItemClick(null, 0, 0);
		school.findViewById(R.id.home_top_left_next).performClick();
		// That result is delivered to the profile with a request intent naming
		// SchoolChoosedActivity.
		shadowOf(profile).receiveResult(new Intent(profile, SchoolChoosedActivity.class), Activity.RESULT_OK,
				shadowOf(school).getResultIntent());
	}

	/** Waits until the profile screen's update request has come back. */
	private static void awaitUpdate() throws Exception {
		// Idling first lets the click's queued work run, so a progress dialog, if one opens, is
		// the latest dialog. With no dialog at all, the instanceof test is false and the wait ends
		// at once.
		shadowOf(Looper.getMainLooper()).idle();
		Backend.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Writes a 40x40 single-colour PNG into the app's cache directory and returns its path. Each
	 * call overwrites the same avatar.png.
	 */
	private static String avatar() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFE91E63);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
