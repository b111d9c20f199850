/*
 * Moves one included loading panel between blank, loading, failed or empty, and hidden by
 * switching its image, spinner and text on and off. The panel's views are found once when it is
 * built, and the caller calls the state methods in whatever order its request flow needs.
 */
package quq.missq.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import quq.missq.R;

/**
 * 页面的加载状态（布局里 include 的 view_load）：加载中、加载失败（点击重新加载）、隐藏。
 * 点击 re_content_with_imageView 交给传入的监听。
 */
public class ViewLoadTool {

	private View rl_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private TextView tv_loadData;

	public ViewLoadTool(Activity activity, View.OnClickListener listener) {
		// Searches the whole window, so the activity's content view with the include must already
		// be set.
		this(activity.getWindow().getDecorView(), listener);
	}

	public ViewLoadTool(View layout, View.OnClickListener listener) {
		rl_loadData = layout.findViewById(R.id.re_content_with_imageView);
		iv_loadData = (ImageView) layout.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) layout.findViewById(R.id.add_load_progress);
		tv_loadData = (TextView) layout.findViewById(R.id.add_load_text);
		// Taps go to the listener while the panel is visible in any state, including loading; the
		// caller decides whether to reload.
		rl_loadData.setOnClickListener(listener);
	}

	/**
	 * 加载前：加载页显示为空白
	 */
	public void beforeLoading() {
		rl_loadData.setVisibility(View.VISIBLE);
		iv_loadData.setVisibility(View.GONE);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData.setVisibility(View.GONE);
	}

	/**
	 * 加载中：转圈和"加载中"
	 */
	public void inLoading() {
		rl_loadData.setVisibility(View.VISIBLE);
		iv_loadData.setVisibility(View.GONE);
		proBar_loadData.setVisibility(View.VISIBLE);
		tv_loadData.setVisibility(View.VISIBLE);
		tv_loadData.setText(R.string.view_load_loading);
	}

	/**
	 * 加载失败：isNetReason 为 true 是网络原因（点击重新加载），否则是没有数据
	 */
	public void afterLoading(boolean isNetReason) {
		// Hides the spinner and shows the image; the image and text then take the network-failure
		// pair or the empty-data pair.
		rl_loadData.setVisibility(View.VISIBLE);
		proBar_loadData.setVisibility(View.GONE);
		iv_loadData.setVisibility(View.VISIBLE);
		tv_loadData.setVisibility(View.VISIBLE);
		if (isNetReason) {
			iv_loadData.setImageResource(R.drawable.view_load_fail);
			tv_loadData.setText(R.string.view_load_net_fail);
		} else {
			iv_loadData.setImageResource(R.drawable.view_load_empty);
			tv_loadData.setText(R.string.view_load_empty);
		}
	}

	/**
	 * 加载完成：隐藏加载页
	 */
	public void dismissLoad() {
		rl_loadData.setVisibility(View.GONE);
	}
}
