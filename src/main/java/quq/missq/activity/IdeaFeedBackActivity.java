/*
 * Collects feedback text, posts it to the server with the user's access token, and closes the
 * screen when the server returns code 0. A text watcher filters each change: it strips disallowed
 * characters, moves the cursor to the end, updates the character counter and cuts the text back to
 * mMaxLenth characters. The confirm button (tv_delete) sends the feedback, and the cancel button
 * closes the screen with the exit animation.
 */
package quq.missq.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.IdeaFeedBack;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

/**
 * 意见反馈
 */
public class IdeaFeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_editor;
	private TextView tv_charnumber;
	/**
	 * Text length after filtering, stored in onTextChanged and compared with mMaxLenth in
	 * afterTextChanged.
	 */
	private int cou = 0;
	int selectionEnd = 0;
	private int mMaxLenth = 100;
	// 正则
	public String stringFilter(String str) throws PatternSyntaxException {
		// 过滤特殊字符、换行和制表符
		String regEx = "[/\\:*?<>|\"\n\t]";

		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	@Override
	public void initView() {
		UserBean.User user = UserTools.getUser(activity);
		if (user == null) {
			goOtherActvity();
		}
		
		TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setVisibility(View.VISIBLE);
		tv_delete.setText(StringConfig.STRING_SURE);
		tv_delete.setOnClickListener(this);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(StringConfig.STRING_CANCEL);
		tv_cancel.setOnClickListener(this);
		
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(StringConfig.STRING_IDEA);

		et_editor = (EditText) findViewById(R.id.et_editor);
		tv_charnumber = (TextView) findViewById(R.id.tv_charnumber);
		// 设置监听
		initListener();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ideafeedback;
	}

	// 初始化监听器
	private void initListener() {

		et_editor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				cou = before + count;

				String editable = et_editor.getText().toString();
				String str = stringFilter(editable);
				// setText is called only when something was removed, and it runs the watcher again
				// with the already-clean text, which then passes unchanged.
				if (!editable.equals(str)) {
					et_editor.setText(str);
				}
				// 设置新的光标所在位置
				et_editor.setSelection(et_editor.length());

				cou = et_editor.length();

				tv_charnumber.setText(s.length() + "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, with 105 characters and the cursor at the end, selectionEnd is 105
				// and characters 100 to 104 are deleted, leaving the first 100.
				if (cou > mMaxLenth) {
					selectionEnd = et_editor.getSelectionEnd();
					// 不允许输入超过100个字符
					s.delete(mMaxLenth, selectionEnd);
				}

			}
		});

	}

	// 发送意见
	private void sendIdea() {
		String idea = et_editor.getText().toString();
		String acc_token = UserTools.getUser(this).getAcc_token();
		// Only completely empty text is rejected; text made only of spaces is still sent.
		if (idea.equals("")) {
			// A duration of 1 is the value of Toast.LENGTH_LONG.
			Toast.makeText(this, "必须输入内容.....", 1).show();
		} else {
			// 提交数据到服务器
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("content", idea);
			map.put("acc_token", acc_token);
			VolleyTool.post(this, "http://app.service.example/api//suggest/add", map, new VolleyTool.HTTPListener() {

				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {

				}

				@Override
				public <T> void onResponse(T response, int requestCode) {
					IdeaFeedBack info = null;
					info = (IdeaFeedBack) response;
					// Both branches show the server's message, but only code 0 closes the screen;
					// on any other code the text stays so it can be edited and sent again.
					if (info.getCode() == 0) {
						showToast(info.getMessage());
						finish();
					} else {
						showToast(info.getMessage());
					}


				}
			}, 0, IdeaFeedBack.class);


		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			sendIdea();

			break;
		case R.id.tv_cancel:
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);

			break;
		}
	}

}
