/*
 * Shows a bottom-anchored single-wheel picker of heights from 140 to 200, each with a "厘米" suffix,
 * and reports confirm or cancel to a registered TallButtonListener. onCreate finds the views,
 * fills the list and attaches the adapter, wires the listeners, moves the wheel to a starting
 * item, then widens the window. getTallHeight returns the selected entry with its suffix.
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

public class SelectTallDialog extends Dialog implements OnWheelChangedListener,
		View.OnClickListener {

	/**
	 * Shared by the adapter and getTallHeight; both index it by the wheel's current item.
	 */
	private List<String> talls = new ArrayList<String>();
	private Button btn_cancel;
	private Button btn_confirm;
	private WheelView wheel_tall;
	private TextView tv_content;
	private Context mContext;
	/**
	 * Must be set before either button is pressed, since onClick calls it directly.
	 */
	private TallButtonListener listener;

	public SelectTallDialog(Context context) {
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

		// This runs after initData has attached the adapter; index 30 of the list is "170厘米".
		wheel_tall.setCurrentItem(30);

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
		// For example, a screen 1080 px wide times 1 gives a 1080 px dialog.
		p.width = (int) (dm.widthPixels * percent); // 设置dialog宽度为屏幕的百分比
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(p);
		window.setAttributes(p);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_content = (TextView) findViewById(R.id.tv_content);
		wheel_tall = (WheelView) findViewById(R.id.wheel_tall);

		setCanceledOnTouchOutside(true);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		wheel_tall.addChangingListener(this);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	public void setTallButtonListener(TallButtonListener listener) {
		this.listener = listener;
	}

	public interface TallButtonListener {
		abstract void onPositiveButton(SelectTallDialog dialog);

		abstract void onNegativeButton(SelectTallDialog dialog);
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

	public String getTallHeight() {
		// Returns the whole entry with the suffix, for example "170厘米".
		return talls.get(wheel_tall.getCurrentItem());
	}

	/**
	 * Movement is not tracked; getTallHeight reads the current item when it is called.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	class SelectTallAdapter implements WheelAdapter {
		@Override
		public int getItemsCount() {
			return talls.size();
		}

		@Override
		public String getItem(int index) {
			return talls.get(index);
		}

		@Override
		public int getMaximumLength() {
			return talls.size() == 0 ? 1 : talls.size();
		}
	}

	private void initData() {
		tv_content.setText("你的身高");

		// The range 140 to 200 inclusive gives 61 entries, so the wheel scrolls and the starting
		// index 30 is in range.
		for (int i = 140; i <= 200; i++) {
			talls.add(i + "厘米");
		}
		wheel_tall.TEXT_SIZE = 40;
		wheel_tall.setCanSrcoll(talls.size() > 1);
		wheel_tall.setAdapter(new SelectTallAdapter());
	}
}
