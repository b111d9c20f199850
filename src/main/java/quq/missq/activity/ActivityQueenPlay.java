/*
 * Collects a free-text "play together" message and posts it to a suggestion endpoint along with
 * the logged-in user's access token. The send button and the keyboard's send action both post
 * message 1 to the handler. The handler checks login first, then non-empty content, then
 * connectivity, before calling sendIdea. A text watcher keeps the send button's clickability and
 * colours in step with whether the trimmed input is empty. A successful response shows the
 * server's message and closes the screen; a failed one hides the progress bar and shows an error
 * toast, leaving the text in place for another try.
 */
package quq.missq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.IdeaFeedBack;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class ActivityQueenPlay extends BaseActivity implements View.OnClickListener{
   //一起玩儿内容
	private EditText play_et;
	//诚意发送按钮
	private Button play_send_btn;
	//进度条
	private ProgressBar add_load_progress;
    private Activity activity;
	/**
	 * Built during construction on the main thread, so handleMessage runs on that thread and can
	 * update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息类
			switch (msg.what) {
			// 发送输入的内容
			case 1:
				//获取输入的内容
				String content = play_et.getText().toString();
				// Login is checked before content, so a logged-out user with empty text goes to
				// the login screen rather than seeing the empty-content toast.
				UserBean.User user=UserTools.getUser(activity);
				if(Tool.isObjectDataNull(user)){
					//没有登录的时候进行登录
					Intent intent=new Intent();
					intent.setClass(activity, LoginActivity.class);
					startActivity(intent);
					AppUtils.setAcitiityAnimation(activity,0);
					return;
				}
				//内容不能为空
				if(Tool.isStringDataNull(content)){
					ToastUtils.showNotificationMust(activity,StringConfig.DATA_NOT_NULL);
					return;
				}
				if (Tool.isInternet(activity)) {
					//识别 显示加载圈
					add_load_progress.setVisibility(View.VISIBLE);
					// user cannot be null here because the null case returned above.
					sendIdea(content, user.getAcc_token());
				} else {
					ToastUtils.showToast(activity,
							getString(R.string.network_unavailable));
				}
				break;
			}
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_play_layout;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners and the handler can pass this activity as a Context and
		// animation target.
		activity=this;
		findViewById(R.id.tv_delete).setVisibility(View.GONE);
		findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_tv)).setText("一起玩儿");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
	    play_send_btn = (Button) findViewById(R.id.play_send_btn);
	    play_send_btn.setOnClickListener(this);
	    play_et=(EditText) findViewById(R.id.play_et);
	    add_load_progress = (ProgressBar) findViewById(R.id.add_load_progress);
		// Every edit re-evaluates the button; before the first edit the button keeps the state set
		// by the layout, since checkPlayBtnStatus is not called from onCreate.
		play_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkPlayBtnStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});

		// Only IME_ACTION_SEND is consumed (returns true); other actions fall through to default
		// handling. The keyboard is hidden, then the same message 1 as the button is posted, so
		// both paths share the checks in handleMessage.
		play_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					Tool.SendMessage(handler,1);
					flag = true;
				}
				return flag;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// The exit animation is applied right after finish so it replaces the default
			// transition.
			AppUtils.setAcitiityAnimation(activity,1);
			break;
		case R.id.play_send_btn:
			Tool.SendMessage(handler,1);
			break;
		case R.id.re_content_with_imageView:
			if (Tool.isInternet(activity)) {
				Tool.SendMessage(handler, 1);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 修改button的默认状态
	 */
	public void checkPlayBtnStatus() {
		// Whitespace is trimmed first, so input made only of spaces is judged by its trimmed
		// value.
		String play_et_String = play_et.getText().toString().trim();
		if (!Tool.isStringDataNull(play_et_String)) {
			play_send_btn.setClickable(true);
			play_send_btn.setTextColor(getResources().getColor(R.color.white));
			play_send_btn.setBackgroundResource(R.drawable.play_send_btn_press);
		} else {
			play_send_btn.setClickable(false);
			play_send_btn.setTextColor(getResources().getColor(R.color.black));
			play_send_btn.setBackgroundResource(R.drawable.play_send_btn_normal);
		}
	}
	
	/**
	 * Runs each requested URL through Tool.getFinallyUrl and loads the result in the same WebView,
	 * returning true so the WebView does not also load the original URL. Form resubmission is
	 * always accepted without prompting.
	 */
	class MyWebViewClient extends WebViewClient{
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			resend.sendToTarget();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String _url = Tool.getFinallyUrl(url);
			 view.loadUrl(_url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	
	class myWebviewChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
	
	private void sendIdea(String content, String acc_token) {
		// Builds the base parameter map for the current version, then adds the text and token. The
		// response is parsed as IdeaFeedBack, which is why onResponse can cast t to that class.
		Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
		params.put("content", content);
		params.put("acc_token", acc_token);
		VolleyTool.post(ActivityQueenPlay.this, "https://api-host.example/api//suggest/add", params,
				new VolleyTool.HTTPListener() {
					@Override
					public <T> void onResponse(T t, int requestCode) {
						add_load_progress.setVisibility(View.GONE);
						IdeaFeedBack info = (IdeaFeedBack) t;
						showToast(info.getMessage());
						finish();
					    AppUtils.setAcitiityAnimation(activity,1);
					}

					@Override
					public void onErrorResponse(VolleyError error,
							int requestCode) {
						add_load_progress.setVisibility(View.GONE);
						showToast("反馈失败");
					}
				}, 0, IdeaFeedBack.class);
	}
}
