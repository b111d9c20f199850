/*
 * Shows one web page in a WebView, taking the address from the intent extra "url" and an optional
 * fixed title from "title". onCreate sets up the loader and the WebView, then posts what 1 (load)
 * or 4 (no network) to handler depending on connectivity. The handler either shows the loader and
 * loads the URL after Tool.getFinallyUrl, or shows a toast and the no-network view. Links opened
 * inside the page stay in the same WebView and go through the same URL rewrite, and the loader is
 * hidden whenever a page finishes. Back steps through WebView history before closing.
 */
package quq.missq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.WebViewTool;
import quq.missq.views.ViewLoadTool;

/**
 * <p>
 * 女神活动
 *
 */
public class ActivityQueenActivityWeb extends BaseActivity implements View.OnClickListener
{
	private Activity activity;
	private long exitTime = 0;
	private TextView home_top_left_title, home_top_left_cancel;
	private ImageView home_top_left_image;
	private ImageView iv_back;
	private WebView webView;
	private ViewLoadTool mViewLoadTool;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_base_activity_layout;
	}

	/**
	 * Replaced in onCreate by the "url" extra, so this initial value is never loaded.
	 */
	private String url = "http://api.host.example/api/activity/list";
	private WebSettings ws;
	/**
	 * True when the caller supplied a title; titles reported by loaded pages are then ignored.
	 */
	private boolean hasTitle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		home_top_left_title.setText(StringConfig.ACTIVITY_LINK);
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		home_top_left_image.setOnClickListener(this);
		home_top_left_image.setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		// getExtras() must not be null here, so the activity has to be started with at least the
		// "url" extra.
		url = getIntent().getExtras().getString("url");
		try
		{
			String title = getIntent().getExtras().getString("title");
			// A missing or empty title leaves StringConfig.ACTIVITY_LINK in the bar and lets page
			// titles replace it.
			if (Tool.isStringDataNull(title))
			{
				hasTitle = false;
			} else
			{
				hasTitle = true;
				home_top_left_title.setText(title);
			}
		} catch (Exception e)
		{
			hasTitle = false;
		}

		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.beforeLoading();
		mViewLoadTool.inLoading();
		webView = (WebView) findViewById(R.id.content_webview);
		webView.setVisibility(View.VISIBLE);
		webView.setOnClickListener(this);
		// Both this WebView's cache and the app-wide WebView cache are cleared before anything
		// loads, so with network the page is fetched fresh.
		webView.clearCache(true);
		WebViewTool.clearWebViewCache(activity); // 清理webview
		ws = webView.getSettings();

		// WebView加载普通网页时，默认是不执行js，也不渲染成网页形式，只是展示网页的html代码，需要设置一下
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setTextSize(WebSettings.TextSize.NORMAL);
		// 有网络时不使用缓存，无网络时优先使用缓存
		if (Tool.isInternet(activity))
		{
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else
		{
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new myWebviewChromeClient());

		// Connectivity is checked again here to pick the first message: 1 loads the page, 4 shows
		// the no-network state.
		if (Tool.isInternet(activity))
		{
			Tool.SendMessage(handler, 1);
		} else
		{
			Tool.SendMessage(handler, 4);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				AppUtils.setAcitiityAnimation(activity, 1);
				break;
			case R.id.iv_back:
				if (webView.canGoBack())
				{
					webView.goBack(); // goBack()表示返回WebView的上一页面
				} else
				{
					finish();
					AppUtils.setAcitiityAnimation(activity, 1);
				}
				break;
			// Repeats the connectivity check and the load, so a click on the view with this id
			// acts as a retry.
			case R.id.re_content_with_imageView:
				if (Tool.isInternet(activity))
				{
					Tool.SendMessage(handler, 1);
				} else
				{
					Tool.SendMessage(handler, 4);
				}
				break;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 显示Loading
			switch (msg.what)
			{
				case 1:
					mViewLoadTool.inLoading();
					// Every load goes through Tool.getFinallyUrl, both here and for links followed
					// inside the page.
					webView.loadUrl(Tool.getFinallyUrl(url));
					break;
				case 4:
					ToastUtils.showToast(activity, getString(R.string.network_unavailable));
					mViewLoadTool.afterLoading(true);
					break;
			}
		}

	};

	class myWebviewChromeClient extends WebChromeClient
	{
		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			if (!Tool.isStringDataNull(title) && !hasTitle)
			{
				home_top_left_title.setText(title);
			}
			super.onReceivedTitle(view, title);
		}

	}

	class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend)
		{
			// Form resubmission is always accepted without asking the user.
			resend.sendToTarget();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(Tool.getFinallyUrl(url));
			// Returning true stops the WebView from handling the link itself, so only the
			// rewritten URL is loaded.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			mViewLoadTool.dismissLoad();
		}
	}

	@Override
	protected void onDestroy()
	{
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 能后退则页面退回，否则关闭页面
			if (webView.canGoBack())
			{
				webView.goBack();
			} else
			{
				finish();
				AppUtils.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		// Only back is consumed; other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
