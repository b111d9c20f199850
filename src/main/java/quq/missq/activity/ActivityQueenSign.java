/*
 * Sign-up screen that shows a fixed web page in a WebView and lets the user share it. initView
 * hides the title bar, enters the ViewLoadTool loading state and clears WebView caches. It then
 * picks a cache mode from connectivity and posts message 1 to load the page, or message 4 to show
 * the offline error. The reload view posts the same choice. MyWebViewClient keeps navigation
 * inside the WebView and ends the loading state when a page finishes. myWebviewChromeClient copies
 * each non-empty page title into shareTitle for the share dialog.
 */
package quq.missq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quq.missq.BaseTabActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.WebViewTool;
import quq.missq.views.ShareDialog;
import quq.missq.views.ViewLoadTool;

/**
 * 女神报名 Activity
 */
public class ActivityQueenSign extends BaseTabActivity implements View.OnClickListener {

    private RelativeLayout title_bar;
    private ImageView back;
    private WebView webView;

    private ViewLoadTool mViewLoadTool;

    private WebSettings ws;
    /**
     * Handler message 1 loads this address after passing it through Tool.getFinallyUrl. The share
     * dialog passes it as the shared link unchanged.
     */
    private String url = "http://app.sample-host.example/app/apply";
    /**
     * Holds the last non-empty page title. If it is still empty when the user shares, the screen
     * title is used instead.
     */
    private String shareTitle = "";// 分享的标题

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_setting_sign;
    }

    @Override
    public void initView() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        title_bar.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        notification_image = findViewById(R.id.notification_image);

        findViewById(R.id.home_top_left_image).setOnClickListener(this);
        findViewById(R.id.home_top_left_sure).setOnClickListener(this);

        findViewById(R.id.indicator).setVisibility(View.GONE);
        findViewById(R.id.home_top_left_sure).setVisibility(View.VISIBLE);
        TextView home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
        home_top_left_title.setText("女神报名");
        // The loading state is entered before any page request. It ends either in onPageFinished
        // or in afterLoading(true) for message 4.
        mViewLoadTool = new ViewLoadTool(activity, this);
        mViewLoadTool.beforeLoading();
        mViewLoadTool.inLoading();

        webView = (WebView) findViewById(R.id.content_webview);
        webView.setVisibility(View.VISIBLE);

        webView.setOnClickListener(this);

        // Both the WebView cache and the app's WebView storage are cleared each time this screen
        // is built, before the cache mode is chosen below.
        webView.clearCache(true);
        WebViewTool.clearWebViewCache(activity);

        ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
        ws.setTextSize(WebSettings.TextSize.NORMAL);

        // Online, LOAD_NO_CACHE always fetches from the network. Offline, LOAD_CACHE_ELSE_NETWORK
        // uses any cached copy that exists.
        if (Tool.isInternet(activity)) {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setWebViewClient(new MyWebViewClient());

        webView.setWebChromeClient(new myWebviewChromeClient());

        // Connectivity is checked a second time here, separately from the cache-mode choice above.
        if (Tool.isInternet(activity)) {
            Tool.SendMessage(handler, 1);
        } else {
            Tool.SendMessage(handler, 4);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.home_top_left_image:// 个人中心
                BelvaNiaApplication.getMySlidingMenu()
                        .showMenu();
                break;
            case R.id.re_content_with_imageView:// 重新加载
                if (Tool.isInternet(activity)) {
                    Tool.SendMessage(handler, 1);
                } else {
                    Tool.SendMessage(handler, 4);
                }

                break;
            case R.id.home_top_left_sure:// 分享
                ShareDialog shareDialog = new ShareDialog(activity);

                // Example: if the page sent no title, shareTitle is empty and becomes the screen
                // title before the dialog is filled. The same text goes in as both of the first
                // two arguments.
                if (Tool.isStringDataNull(shareTitle)) {
                    shareTitle = "女神报名";
                }

                shareDialog.setDataUrl(shareTitle, shareTitle, url, StringConfig.SHARE_TYPE_TOPIC, StringConfig.JUBAO_TYPE_ACTIVLER, activity);
                shareDialog.show();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 覆写shouldOverrideUrlLoading实现内部显示网页
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            // Resending without asking means that reloading a page reached by a form post submits
            // the form again.
            resend.sendToTarget();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url1) {
            // Returning true after loading the rewritten URL keeps every link inside this WebView
            // instead of handing it to another app.
            view.loadUrl(Tool.getFinallyUrl(url1));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the loading state for every finished page, including pages reached by following
            // links.
            mViewLoadTool.dismissLoad();
        }
    }

    // 获取网页标题作为分享标题
    class myWebviewChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Empty titles are skipped, so an earlier title stays in place.
            if (!Tool.isStringDataNull(title)) {
                shareTitle = title;
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Message 1 re-enters the loading state before loading, because a reload comes after the
     * earlier load has already dismissed it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 显示网络版
                    mViewLoadTool.inLoading();
                    webView.loadUrl(Tool.getFinallyUrl(url));
                    break;
                case 4:// 网络异常
                    ToastUtils.showToast(activity, getString(R.string.network_unavailable));
                    mViewLoadTool.afterLoading(true);
                    break;
            }
        }
    };

    private long exitTime = 0;
}
