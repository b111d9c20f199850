/*
 * Shows a bottom-anchored single-wheel picker of heights from 150 to 220, each with a "CM" suffix,
 * and reports confirm or cancel to a registered TimeButtonListener. onCreate finds the views,
 * fills the list and attaches the adapter, wires the listeners, then widens the window to the full
 * screen width. The host reads the chosen number through getTime.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.adapter.OnWheelChangedListener;
import quq.missq.adapter.WheelAdapter;

public class SelectHightDialog extends Dialog implements OnWheelChangedListener,
		View.OnClickListener {

	/**
	 * Filled once in initData; the adapter and getTime both index it by the wheel's current item.
	 */
	private List<String> times = new ArrayList<String>();
	private Button btn_cancel;
	private Button btn_confirm;
	private WheelView wheel_tall;
	private TextView tv_content;
	private Context mContext;
	/**
	 * Must be set before either button is pressed, because onClick calls it without a check.
	 */
	private TimeButtonListener listener;

	public SelectHightDialog(Context context) {
		super(context, R.style.picker_style);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tall);
		initView();
		initData();
		initListener();
		setDialogSize(1);
	}

	// 设置Dialog在底部全屏宽度显示
	public void setDialogSize(double percent) {
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画

		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// With a factor of 1 the width equals the screen width, for example 1080 px.
		p.width = (int) (dm.widthPixels * percent); // 设置dialog宽度为屏幕的百分比
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(p);
		window.setAttributes(p);
	}

	// 初始化控件
	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		wheel_tall = (WheelView) findViewById(R.id.wheel_tall);
		tv_content = (TextView) findViewById(R.id.tv_content);

		setCanceledOnTouchOutside(true);
	}

	// 初始化监听事件
	private void initListener() {
		wheel_tall.addChangingListener(this);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	public void setTimeButtonListener(TimeButtonListener listener) {
		this.listener = listener;
	}

	public interface TimeButtonListener {
		abstract void onPositiveButton(SelectHightDialog dialog);

		abstract void onNegativeButton(SelectHightDialog dialog);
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

	public String getTime() {
		// Keeps the first three characters, which drops the suffix because every entry from 150 to
		// 220 has three digits, so "175CM" becomes "175".
		String str = times.get(wheel_tall.getCurrentItem()).substring(0, 3);
		return str;
	}

	/**
	 * The selection is read on demand by getTime, so changes need no handling here.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	class SelectTallAdapter implements WheelAdapter {
		@Override
		public int getItemsCount() {
			return times.size();
		}

		@Override
		public String getItem(int index) {
			return times.get(index);
		}

		@Override
		public int getMaximumLength() {
			return times.size() == 0 ? 1 : times.size();
		}
	}

	private void initData() {
		tv_content.setText("身高");

		// The range 150 to 220 inclusive gives 71 entries, so the wheel is made scrollable and the
		// empty-list fallback in the adapter is not reached.
		for (int i = 150; i <= 220; i++) {
			times.add(i + "" + "CM");
		}
		wheel_tall.TEXT_SIZE = 40;
		wheel_tall.setCanSrcoll(times.size() > 1);
		wheel_tall.setAdapter(new SelectTallAdapter());
	}
}
