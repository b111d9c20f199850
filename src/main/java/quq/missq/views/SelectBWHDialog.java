/*
 * Shows a bottom-anchored picker with three WheelView wheels and a check box, and reports the
 * user's choice to a registered TimeButtonListener. onCreate must run its steps in order: initView
 * finds the views that initData fills and initListener wires, and then setDialogSize stretches the
 * window. Each wheel reads one of three parallel string lists through its own inner adapter, so
 * those lists are the state shared by the adapters and getTime. The host calls getTime to read the
 * selection as one dash-joined string, or an empty string while the check box is ticked.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.adapter.OnWheelChangedListener;
import quq.missq.adapter.WheelAdapter;

public class SelectBWHDialog extends Dialog implements OnWheelChangedListener,
		View.OnClickListener {

	private CheckBox check_select;
	/**
	 * Filled once in initData and read by index both by the matching adapter and by getTime, so
	 * wheel positions map straight onto entries.
	 */
	private List<String> xiong = new ArrayList<String>();
	private List<String> yao = new ArrayList<String>();
	private List<String> tun = new ArrayList<String>();
	private Button btn_cancel;
	private Button btn_confirm;
	private WheelView wheel_xiong;
	private WheelView wheel_yao;
	private WheelView wheel_tun;
	private TextView tv_content;
	private Context mContext;
	/**
	 * Must be set before the user touches the dialog, since both buttons and the check box call it
	 * directly.
	 */
	private TimeButtonListener listener;

	public SelectBWHDialog(Context context) {
		super(context, R.style.picker_style);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tall_bwg);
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
		// The factor scales the screen width in pixels and the cast truncates, so for example 1080
		// × 0.8 gives 864 and 1080 × 1 stays 1080.
		p.width = (int) (dm.widthPixels * percent); // 设置dialog宽度为屏幕的百分比
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(p);
		window.setAttributes(p);
	}

	// 初始化控件
	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		wheel_xiong = (WheelView) findViewById(R.id.wheel_xiong);
		wheel_yao = (WheelView) findViewById(R.id.wheel_yao);
		wheel_tun = (WheelView) findViewById(R.id.wheel_tun);
		tv_content = (TextView) findViewById(R.id.tv_content);
		check_select = (CheckBox) findViewById(R.id.check_select);

		setCanceledOnTouchOutside(true);

		check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking the box locks all three wheels and fires the positive callback at once,
				// as if confirm were pressed; getTime then returns an empty string.
				if (isChecked) {
					wheel_xiong.setCanSrcoll(false);
					wheel_yao.setCanSrcoll(false);
					wheel_tun.setCanSrcoll(false);
					check_select.setChecked(isChecked);

					listener.onPositiveButton(SelectBWHDialog.this);
				} else {
					// Unticking restores scrolling only for wheels whose list has more than one
					// entry, the same rule that initData applies.
					wheel_xiong.setCanSrcoll(xiong.size() > 1);
					wheel_yao.setCanSrcoll(yao.size() > 1);
					wheel_tun.setCanSrcoll(tun.size() > 1);
				}
			}
		});
	}

	// 初始化监听事件
	private void initListener() {
		wheel_xiong.addChangingListener(this);
		wheel_yao.addChangingListener(this);
		wheel_tun.addChangingListener(this);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	public void setTimeButtonListener(TimeButtonListener listener) {
		this.listener = listener;
	}

	public interface TimeButtonListener {
		abstract void onPositiveButton(SelectBWHDialog dialog);

		abstract void onNegativeButton(SelectBWHDialog dialog);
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
		String time = "";

		if (!check_select.isChecked()) {
			// The last two characters are cut from the third list's entry to drop its "CM" suffix,
			// so "85CM" becomes "85" and the result looks like "70-60-85".
			String str = tun.get(wheel_tun.getCurrentItem()).substring(0,
					tun.get(wheel_tun.getCurrentItem()).length() - 2);
			time = xiong.get(wheel_xiong.getCurrentItem()) + "-"
					+ yao.get(wheel_yao.getCurrentItem()) + "-" + str;
		}
		return time;
	}

	/**
	 * Wheel movement is not tracked here; the current items are read only when getTime runs.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	/**
	 * The three adapters differ only in the list they expose and in the fallback that
	 * getMaximumLength returns for an empty list (10 here, 1 in the others).
	 */
	class SelectXiongAdapter implements WheelAdapter {
		@Override
		public int getItemsCount() {
			return xiong.size();
		}

		@Override
		public String getItem(int index) {
			return xiong.get(index);
		}

		@Override
		public int getMaximumLength() {
			return xiong.size() == 0 ? 10 : xiong.size();
		}
	}

	class SelectYaoAdapter implements WheelAdapter {
		@Override
		public int getItemsCount() {
			return yao.size();
		}

		@Override
		public String getItem(int index) {
			return yao.get(index);
		}

		@Override
		public int getMaximumLength() {
			return yao.size() == 0 ? 1 : yao.size();
		}
	}

	class SelectTunAdapter implements WheelAdapter {
		@Override
		public int getItemsCount() {
			return tun.size();
		}

		@Override
		public String getItem(int index) {
			return tun.get(index);
		}

		@Override
		public int getMaximumLength() {
			return tun.size() == 0 ? 1 : tun.size();
		}
	}

	private void initData() {
		tv_content.setText("三围");

		// The range 60 to 150 inclusive gives 91 entries per list, so every wheel scrolls; only
		// the third list carries the suffix that getTime strips.
		for (int i = 60; i <= 150; i++) {
			xiong.add(i + "");
			yao.add(i + "");
			tun.add(i + "CM");
		}
		wheel_xiong.TEXT_SIZE = 40;
		// Index 10 of the first list is "70", and it is set before the adapter is attached.
		wheel_xiong.setCurrentItem(10, false);
		wheel_xiong.setCanSrcoll(xiong.size() > 1);
		wheel_xiong.setAdapter(new SelectXiongAdapter());

		wheel_yao.TEXT_SIZE = 40;
		wheel_yao.setCanSrcoll(yao.size() > 1);
		wheel_yao.setAdapter(new SelectYaoAdapter());

		wheel_tun.TEXT_SIZE = 40;
		wheel_tun.setCanSrcoll(tun.size() > 1);
		wheel_tun.setAdapter(new SelectTunAdapter());
	}
}
