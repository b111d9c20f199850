/*
 * Shows the user agreement: initView sets the title, a back button that finishes the screen and a
 * WebView, and initData then loads Constants.USER_TREATY into that WebView.
 */
package quq.missq.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import quq.missq.BaseActivity;
import quq.missq.Constants;
import quq.missq.R;

/**
 * 用户协议页：在 WebView 里打开 Constants.USER_TREATY。
 */
public class AgreementActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_agreement;
	}

	@Override
	public void initView() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.user_treaty);
		View back = findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.wv_agreement);
		// 协议里的链接也在本页打开
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		// Uses the webView set in initView, so initView must have run first.
		webView.loadUrl(Constants.USER_TREATY);
	}
}
