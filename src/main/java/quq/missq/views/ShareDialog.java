/*
 * Bottom sheet with five share targets and a report action. One of the setData variants fills in
 * the title, text, link and report target before a button is pressed. A share button closes the
 * sheet and hands ShareSDK a web-page share, with this dialog as the result listener that shows a
 * toast for success, failure or cancel. The report button opens a list of reasons and sends the
 * chosen one through Volley, or opens login when no user is stored.
 */
package quq.missq.views;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;

import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.beans.BaseBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.ShareUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

/**
 * 分享框：微信好友、朋友圈、QQ、QQ空间、新浪微博，以及举报。
 * 分享的内容由 setData（话题 id）、setDataUrl（链接）或 setDataPhoto（写真，带封面）给出。
 */
public class ShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {

	private static final String SHARE_HOST = "http://app.demohost.example/share/";

	private Activity activity;
	private String title = "";
	private String content = "";
	private String url = "";
	/**
	 * Only setDataPhoto assigns it; the other setters leave any earlier value in place.
	 */
	private String imageUrl;
	/** 举报的对象 id，链接分享时为 0 */
	private int id;
	/**
	 * Sent as the report type.
	 */
	private int jubaoType;

	public ShareDialog(Activity activity) {
		super(activity, R.style.picker_style);
		this.activity = activity;
		// Sets up ShareSDK up front so that share() can look up platforms later.
		ShareUtils.initShareSDK(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_moments).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);
		findViewById(R.id.share_report).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 分享话题或帖子：shareType 为 StringConfig.SHARE_TYPE_TOPIC 时是话题，否则是帖子
	 */
	public void setData(String title, String content, int id, int shareType, int jubaoType, Activity activity) {
		// Builds the link from the host, "topic/" or "post/", and the id, so id 12 as a topic ends
		// in "topic/12".
		String path = shareType == StringConfig.SHARE_TYPE_TOPIC ? "topic/" : "post/";
		setDataUrl(title, content, SHARE_HOST + path + id, shareType, jubaoType, activity);
		// Must come after setDataUrl, which resets id to 0; this keeps the topic or post id as the
		// report target.
		this.id = id;
	}

	/**
	 * 分享分类 categoryId 下的话题
	 */
	public void setData(String title, String content, int id, int shareType, int jubaoType, Activity activity,
			int categoryId) {
		setData(title, content, id, shareType, jubaoType, activity);
		// Appended after the base setData has built the link, so category 3 gives
		// "topic/12?catid=3".
		url = url + "?catid=" + categoryId;
	}

	public void setDataUrl(String title, String content, String url, int shareType, int jubaoType, Activity activity) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.jubaoType = jubaoType;
		this.activity = activity;
		// A plain link share therefore reports with target id 0 unless id is set again afterwards.
		id = 0;
	}

	/**
	 * 分享写真，cover 为封面图
	 */
	public void setDataPhoto(String title, String content, String url, int shareType, int jubaoType,
			Activity activity, String cover) {
		setDataUrl(title, content, url, shareType, jubaoType, activity);
		imageUrl = cover;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wechat:
			share(Wechat.NAME);
			break;
		case R.id.share_moments:
			share(WechatMoments.NAME);
			break;
		case R.id.share_qq:
			share(QQ.NAME);
			break;
		case R.id.share_qzone:
			share(QZone.NAME);
			break;
		case R.id.share_weibo:
			share(SinaWeibo.NAME);
			break;
		case R.id.share_report:
			// The sheet closes before the report flow, which opens either the login screen or its
			// own reason dialog.
			dismiss();
			report();
			break;
		case R.id.share_cancel:
			dismiss();
			break;
		}
	}

	private void share(String platformName) {
		// Closes first; the result arrives later through onComplete, onError or onCancel.
		dismiss();
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		// An empty content string is replaced by the title as the share text.
		sp.setText(content.length() > 0 ? content : title);
		sp.setTitleUrl(url);
		sp.setUrl(url);
		sp.setImageUrl(imageUrl);
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	/**
	 * 举报：先选原因（descIndex 从 1 起），未登录时去登录
	 */
	private void report() {
		// A report needs a logged-in user's token; when none is stored, the login screen opens and
		// nothing is sent.
		final UserBean.User user = UserTools.getUser(activity);
		if (user == null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.share_report)
				.setItems(R.array.share_report_reasons, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("targetId", id + "");
						params.put("url", url);
						params.put("type", jubaoType + "");
						// which counts from 0 in the list, so the first reason is sent as 1.
						params.put("descIndex", (which + 1) + "");
						params.put("acc_token", user.getAcc_token());
						// Uses request code 0; the reply is parsed as BaseBean and its message is
						// shown as-is.
						VolleyTool.get(activity, "http://app.sample-host.example/api/suggest/report", params,
								new VolleyTool.HTTPListener() {
									@Override
									public <T> void onResponse(T t, int requestCode) {
										ToastUtils.showToast(activity, ((BaseBean) t).getMessage());
									}

									@Override
									public void onErrorResponse(VolleyError error, int requestCode) {
										ToastUtils.showToast(activity, "举报失败");
									}
								}, 0, BaseBean.class);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * This and the next two methods are ShareSDK's result callbacks; each only shows a toast.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		ToastUtils.showToast(activity, "分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		ToastUtils.showToast(activity, "分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		ToastUtils.showToast(activity, "分享已取消");
	}
}
