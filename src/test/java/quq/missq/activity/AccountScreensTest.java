package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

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
import quq.missq.utils.UserTools;

/** The account jobs, run through their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Test
	public void registerCreatesTheAccountAndSignsIn() throws Exception {
		final RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		text(register, R.id.phone, "1390000");
		register.findViewById(R.id.getCode).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		String mobile = Backend.newMobile();
		text(register, R.id.phone, mobile);
		register.findViewById(R.id.getCode).performClick();
		Backend.await(() -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		text(register, R.id.checkCode, Backend.smsCode(mobile));
		text(register, R.id.password, "secret1");
		register.findViewById(R.id.register).performClick();
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
		assertEquals(RegisterDataActivity.class.getName(), next[0].getComponent().getClassName());

		final RegisterDataActivity data = Robolectric.buildActivity(RegisterDataActivity.class, next[0]).setup().get();
		data.findViewById(R.id.icon).performClick();
		Intent pick = shadowOf(data).getNextStartedActivity();
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", avatar()));
		text(data, R.id.nickName, "小雨");
		data.findViewById(R.id.girl).performClick();
		((TextView) data.findViewById(R.id.school)).setText("北京大学");
		data.findViewById(R.id.age).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1998, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		data.findViewById(R.id.register_data).performClick();
		Backend.await(() -> data.isFinishing());

		UserBean.User user = UserTools.getUser(data);
		assertNotNull(user.getAcc_token());
		assertEquals("小雨", user.getNkname());
		assertEquals(ActivityGoddessRecommend.class.getName(),
				shadowOf(data).getNextStartedActivity().getComponent().getClassName());
	}

	private static void text(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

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
