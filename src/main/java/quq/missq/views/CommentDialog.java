/*
 * Shows a bottom-anchored, full-width reply box whose hint names the person being answered, with a
 * live count of characters left out of 150. Typing updates the counter and toggles the send
 * button's color and clickability. Pressing send either shows a toast about the limit or passes
 * the EditText to the caller's CommentDialogListener. The keyboard is requested when the views are
 * built and hidden again when back is pressed, just before the dialog closes.
 */
package quq.missq.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import quq.missq.R;
import quq.missq.utils.ToastUtils;

public class CommentDialog extends Dialog {
	private CommentDialogListener listener;
	private TextView tv_titleSize, send_btn;
	private EditText tv_content;
	private Context mContext;
	private ColorStateList black, text_secondtext_color;
	/**
	 * Character limit, counted as String.length; the counter, its starting text and the send check
	 * all use it.
	 */
	private static final int TITLE_SIZE = 150;
	private String name;

	public CommentDialog(Context context, String name, CommentDialogListener listener) {
		super(context, R.style.picker_style);
		mContext = context;
		this.listener = listener;
		Resources resource = mContext.getResources();
		// Both color lists are resolved once here: black is the disabled send color and
		// text_secondtext_color the enabled one.
		black = resource.getColorStateList(R.color.color_cccccc);
		text_secondtext_color = resource.getColorStateList(R.color.comment_username);
		this.name = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById calls need it;
		// setDialogSize(1) then stretches the window to the full screen width.
		setContentView(R.layout.dialog_comment);
		initView();
		setDialogSize(1);
	}

	private void initView() {
		findViewById(R.id.cencel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		send_btn = (TextView) findViewById(R.id.send_btn);
		tv_titleSize = (TextView) findViewById(R.id.comment_number);
		send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 发送按钮
				// Over the limit the listener is not called; at or under the limit the dialog
				// stays open, so closing it is up to the listener.
				if (tv_content.getText().toString().length() > TITLE_SIZE) {
					ToastUtils.showToast(mContext, "字数不能超过" + TITLE_SIZE);
				} else {
					listener.onPositiveButton(tv_content);
				}
			}
		});
		tv_content = (EditText) findViewById(R.id.tv_content);
		tv_content.setHint("回复"+name);
		tv_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the characters left in gray, or the excess in red: 40
				// characters give a gray 110, and 160 give a red 10.
				int nowTitleSize = tv_content.getText().toString().length();
				if (nowTitleSize > TITLE_SIZE) {
					tv_titleSize.setTextColor(0xffff0000);
					tv_titleSize.setText(nowTitleSize - TITLE_SIZE + "");
				} else {
					tv_titleSize.setTextColor(mContext.getResources().getColor(R.color.gray));
					tv_titleSize.setText(TITLE_SIZE - nowTitleSize + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					send_btn.setClickable(true);
					send_btn.setTextColor(text_secondtext_color);
				} else {
					send_btn.setClickable(false);
					send_btn.setTextColor(black);
				}
			}
		});
		// onTextChanged has not run yet, so the counter starts at the full limit.
		tv_titleSize.setText(TITLE_SIZE + "");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(tv_content, 0);// 显示软键盘
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 自动显示或隐藏软键盘
	}

	public void setDialogSize(double percent) {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		Display play = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		play.getMetrics(metrics);
		WindowManager.LayoutParams params = window.getAttributes();
		// percent scales the screen width, so 0.8 on a 1080-pixel display gives 864; the height
		// follows the content.
		params.width = (int) (metrics.widthPixels * percent);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(params);
		window.setAttributes(params);
	}

	public interface CommentDialogListener {
		/**
		 * Receives the EditText itself, so the caller can read the text and clear it.
		 */
		void onPositiveButton(EditText tv_content);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
			// Hides the keyboard through the input field's window token before dismissing.
			imm.hideSoftInputFromWindow(tv_content.getWindowToken(), 0);
			dismiss();
		}
		return true;
	}
}
