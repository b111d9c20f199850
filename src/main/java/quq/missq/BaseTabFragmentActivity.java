package quq.missq;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import quq.missq.view.util.ViewNotificationListener;

/**
 * 首页各个 tab 页的基类。tab 页由 HomeTabActivity 的 TabHost（LocalActivityManager）启动，
 * 所以 finish 等会交给父 Activity 处理。子类自己 requestWindowFeature 和 setContentView，
 * 然后找到 notification_image（标题栏上的新消息提示）。
 */
public class BaseTabFragmentActivity extends FragmentActivity implements ViewNotificationListener {

	/** 标题栏上的新消息提示 */
	protected View notification_image;

	@Override
	public void setNotificationVisiable(boolean isShow) {
		if (notification_image != null) {
			notification_image.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 首页切回这个 tab 时调用（见 HomeTabActivity），需要刷新的 tab 页覆盖它
	 */
	public void onResume(boolean fromActivity) {
	}
}
