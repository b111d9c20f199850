/*
 * Gives app fragments two helpers. showToast passes text to ToastUtils.showToastMust with the host
 * activity, and goOtherActvity starts LoginActivity. Both use getActivity(), so the fragment must
 * be attached when they run.
 */
package quq.missq.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import quq.missq.activity.LoginActivity;
import quq.missq.utils.ToastUtils;

/**
 * 应用里各个 Fragment 的基类：提示和未登录时去登录页
 */
public abstract class BaseFragment extends Fragment {

	protected void showToast(String str) {
		ToastUtils.showToastMust(getActivity(), str);
	}

	/**
	 * 没登录时：打开登录页
	 */
	public void goOtherActvity() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
}
