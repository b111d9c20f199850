/*
 * Opens an external video page in a WebView. initView reads the path and headTitle extras and sets
 * up the WebView with JavaScript enabled; its page-finished callback calls dismissLoad on
 * mViewLoadTool. initData calls load, which is also what a click on re_content_with_imageView
 * calls, so the first attempt and every retry follow the same path.
 */
package quq.missq.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.utils.AppUtils;
import quq.missq.utils.Tool;
import quq.missq.views.ViewLoadTool;

/**
 * 外站视频（mediaPath 不是 mp4 的帖子）：标题是 headTitle，在网页里打开 path
 */
public class BigShootDetailMediaActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ViewLoadTool mViewLoadTool;
	private String path;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_big_shoot_media;
	}

	@Override
	public void initView() {
		path = getIntent().getStringExtra("path");
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("headTitle"));
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		mViewLoadTool = new ViewLoadTool(activity, this);
		webView = (WebView) findViewById(R.id.content_webview);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// The page-finished callback is where the state begun by inLoading ends once a page
		// arrives.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mViewLoadTool.dismissLoad();
			}
		});
	}

	@Override
	public void initData() {
		load();
	}

	/** 有网络时打开视频页，没有时显示网络错误（点击重试） */
	private void load() {
		if (Tool.isInternet(activity)) {
			mViewLoadTool.inLoading();
			// path comes straight from the intent extra and is loaded as is.
			webView.loadUrl(path);
		} else {
			mViewLoadTool.afterLoading(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Runs after finish so the exit animation is set for the closing transition.
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.re_content_with_imageView:
			load();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, while the activity is still being torn down.
		webView.destroy();
		super.onDestroy();
	}
}
