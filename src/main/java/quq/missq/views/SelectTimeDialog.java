/*
 * Shows a bottom-anchored single-wheel picker of years from 1995 through the device's current
 * year, each with a "年" suffix, and reports confirm or cancel to a registered TimeButtonListener.
 * onCreate finds the views, builds the year list and attaches the adapter, wires the listeners,
 * then widens the window. getTime returns the selected entry with its suffix.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import quq.missq.R;
import quq.missq.adapter.OnWheelChangedListener;
import quq.missq.adapter.WheelAdapter;

/**
 * 选择入学时间dialog
 * 
 */
public class SelectTimeDialog extends Dialog implements OnWheelChangedListener,
		View.OnClickListener {

	/**
	 * Filled once in initData; the adapter and getTime both read it by the wheel's current index.
	 */
	private List<String> times = new ArrayList<String>();
	private Button btn_cancel;
	private Button btn_confirm;
	private WheelView wheel_tall;
	private TextView tv_content;
	private Context mContext;
	/**
	 * Must be set before either button is pressed, since onClick calls it without a check.
	 */
	private TimeButtonListener listener;

	public SelectTimeDialog(Context context) {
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
		// A factor of 1 gives the full screen width in pixels.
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
		abstract void onPositiveButton(SelectTimeDialog dialog);

		abstract void onNegativeButton(SelectTimeDialog dialog);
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
		// Returns the entry at the wheel's current index with its suffix, for example "1995年" at
		// index 0.
		return times.get(wheel_tall.getCurrentItem());
	}

	/**
	 * The selection is read only when getTime runs, so wheel changes need no handling.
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
		tv_content.setText("入学时间");

		// The "yyyy" pattern formats the current date in the default time zone as a four-digit
		// year, which is parsed back to an int to serve as the loop bound.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String nowYear = sdf.format(new Date());
		int nowYearInt = Integer.parseInt(nowYear);

		// Both bounds are inclusive, so the list holds (current year − 1995 + 1) entries in
		// ascending order.
		for (int i = 1995; i <= nowYearInt; i++) {
			times.add(i + "" + "年");
		}
		wheel_tall.TEXT_SIZE = 40;
		// Scrolling is enabled only when the list holds more than one year.
		wheel_tall.setCanSrcoll(times.size() > 1);
		wheel_tall.setAdapter(new SelectTallAdapter());
	}
}
