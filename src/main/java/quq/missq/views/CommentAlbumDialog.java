/*
 * Bottom-anchored reply dialog with a text box limited to 150 characters, a live count label, and
 * send and cancel buttons. Typing updates the count and the send button's state. Send either warns
 * with a toast when the text is too long or passes the EditText itself to the caller's listener,
 * which is left to read the text, clear it and dismiss the dialog. The keyboard is requested when
 * the views are built and hidden again on back.
 */
package quq.missq.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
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

public class CommentAlbumDialog extends Dialog {

	private ColorStateList text_secondtext_color;
	private ColorStateList black;
	private Context mContext;
	private CommentDialogListener listener;
	private String name;
	private EditText tv_content;
	private TextView send_btn;
	private TextView tv_titleSize;
	/**
	 * The limit is shared by the count label and the send check; text of exactly 150 characters is
	 * still accepted.
	 */
	private static final int TITLE_SIZE = 150;

	public interface CommentDialogListener {
		public void onPositiveButton(EditText tv_content);
	}

	public CommentAlbumDialog(Context context, String name,CommentDialogListener listener) {
		super(context, R.style.picker_style);
		mContext = context;
		this.listener = listener;
		// black holds the color for a disabled send button and text_secondtext_color the one for
		// an enabled button; both are loaded once here from resources.
		Resources resource = (Resources) mContext.getResources();
		this.black = (ColorStateList) resource
				.getColorStateList(R.color.color_cccccc);
		this.text_secondtext_color = (ColorStateList) resource
				.getColorStateList(R.color.comment_username);
		this.name = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_album_comment);
		initView();
		// Full screen width, height wrapping the content, anchored at the bottom.
		setDialogSize(1f);
	}

	private void initView() {
		findViewById(R.id.cencel_btn).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		
		send_btn = (TextView) findViewById(R.id.send_btn);
		tv_titleSize = (TextView) findViewById(R.id.comment_number);
		send_btn.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tv_content.getText().toString().length()>TITLE_SIZE) {
							ToastUtils.showToast(mContext,"字数不能超过150");
						}else {
							listener.onPositiveButton(tv_content);
						}
						
						
					}
				});
		tv_content = (EditText) findViewById(R.id.tv_content);
		tv_content.setHint("回复"+name);
		tv_content.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the whole field, not just the change: with 160 characters the label shows
				// 10 in red as the overflow, and with 40 it shows 110 in gray as the remainder.
				int nowTitleSize = tv_content.getText().toString().length();
				if (nowTitleSize>TITLE_SIZE) {
					tv_titleSize.setTextColor(Color.RED);
					tv_titleSize.setText((nowTitleSize-TITLE_SIZE)+"");
				}else {
					tv_titleSize.setTextColor(mContext.getResources().getColor(R.color.gray));
					tv_titleSize.setText((TITLE_SIZE-nowTitleSize)+"");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Send becomes unclickable and recolored whenever the field turns empty, so
				// deleting all the text blocks sending.
				if (s.toString().length() > 0) {
					send_btn.setClickable(true);
					send_btn.setTextColor(text_secondtext_color);
				} else {
					send_btn.setClickable(false);
					send_btn.setTextColor(black);
				}
				
			}
		});
		// Starts the count at the full 150 before any typing.
		tv_titleSize.setText(TITLE_SIZE+"");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests the keyboard for the text box; the toggle that follows flips its current
		// visibility.
		imm.showSoftInput(tv_content, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置dialog尺寸与手机屏幕的比例
	 * 
	 * @param percent
	 *            百分比
	 */
	public void setDialogSize(double percent) {
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		Display play = window.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
		DisplayMetrics metrics = new DisplayMetrics();
		play.getMetrics(metrics);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Width scales the screen width by percent: 1080 pixels at 1.0 gives 1080, and at 0.8
		// gives 864.
		p.width = (int) (metrics.widthPixels * percent); // 宽度设置
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(p);
		window.setAttributes(p);

	}

	/**
	 * Consumes every key by returning true; only back hides the keyboard and dismisses.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hides the keyboard while the window is still attached, then closes the dialog.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tv_content.getWindowToken(),0);
			dismiss();
		}
		return true;

	}
}
