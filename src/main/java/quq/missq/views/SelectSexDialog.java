/*
 * Shows a bottom-anchored dialog with a NumberPicker over two fixed strings and reports confirm or
 * cancel to a registered SexButtonListener. onCreate finds the views, sets up the picker, attaches
 * the listeners, then widens the window. The value-change listener copies the chosen string into
 * temp, and getSex returns it, falling back to the first option when the picker was never moved.
 */
package quq.missq.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import quq.missq.R;

public class SelectSexDialog extends Dialog implements View.OnClickListener {

	private Button btn_cancel;
	private Button btn_confirm;
	/**
	 * Holds the last chosen string and stays empty until the picker's value changes.
	 */
	private String temp = "";
	private NumberPicker np_sex;
	private String[] sexs;
	private TextView tv_content;
	private Context mContext;
	private SexButtonListener listener;

	public SelectSexDialog(Context context) {
		super(context, R.style.picker_style);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sex);
		initView();
		initData();
		initListener();
		setDialogSize(1);
	}

	private void initListener() {
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);

		// This fires only on a change, so the starting selection never reaches temp; getSex covers
		// that case.
		np_sex.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// newVal stays within 0 to 1 because initData sets that range, so it indexes sexs
				// directly.
				temp = sexs[newVal];
			}
		});
	}

	private void initData() {
		tv_content.setText("性别");

		sexs = new String[] { "男", "女" };
		// With two strings the max is 2 − 1 = 1, so the displayed values map to picker values 0
		// and 1.
		np_sex.setDisplayedValues(sexs);
		np_sex.setMinValue(0);
		np_sex.setMaxValue(sexs.length - 1);
	}

	public String getSex() {
		// An empty temp means no change was seen, so the result is the same string as index 0 of
		// sexs.
		if (temp.equals("")) {
			temp = "男";
		}
		return temp;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_content = (TextView) findViewById(R.id.tv_content);
		np_sex = (NumberPicker) findViewById(R.id.np_sex);
	}

	public void setSexButtonListener(SexButtonListener listener) {
		this.listener = listener;
	}

	public interface SexButtonListener {
		abstract void onPositiveButton(SelectSexDialog dialog);

		abstract void onNegativeButton(SelectSexDialog dialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			listener.onNegativeButton(this);
			break;
		case R.id.btn_confirm:
			listener.onPositiveButton(this);
			break;
		default:
			break;
		}
	}

	public void setDialogSize(double percent) {
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画

		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// A factor of 1 makes the dialog as wide as the screen in pixels, and the cast drops any
		// fraction.
		p.width = (int) (dm.widthPixels * percent); // 设置dialog宽度为屏幕的百分比
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(p);
		window.setAttributes(p);
	}
}
