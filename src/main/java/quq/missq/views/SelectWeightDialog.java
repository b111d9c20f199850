/*
 * Bottom-anchored, full-width dialog whose wheel lists 66 entries from 35KG to 100KG. The cancel
 * and confirm buttons report to a TimeButtonListener, which reads the choice through getTime.
 * onCreate builds the list and finds the wheel, so getTime works only after the dialog has been
 * shown.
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
import quq.missq.adapter.WheelAdapter;

/**
 * Bottom picker for a weight from 35 to 100 kg, returned by getTime as digits without the unit.
 */
public class SelectWeightDialog extends Dialog implements View.OnClickListener {

	private List<String> weights = new ArrayList<String>();
	private Button btn_cancel;
	private Button btn_confirm;
	private WheelView wheel_weight;
	private TextView tv_content;
	/**
	 * Must be set before either button is pressed; onClick calls it directly.
	 */
	private TimeButtonListener listener;

	public SelectWeightDialog(Context context) {
		super(context, R.style.picker_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tall);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		wheel_weight = (WheelView) findViewById(R.id.wheel_tall);
		tv_content = (TextView) findViewById(R.id.tv_content);
		setCanceledOnTouchOutside(true);
		initData();
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		// A factor of 1 means the full display width; 0.9 on a 1080px-wide display would give
		// 972px.
		setDialogSize(1);
	}

	// 设置Dialog在底部全屏宽度显示
	public void setDialogSize(double percent) {
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		Display d = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		WindowManager.LayoutParams p = window.getAttributes();
		// Width is a fraction of the display width, while height follows the content.
		p.width = (int) (dm.widthPixels * percent);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
	}

	public void setTimeButtonListener(TimeButtonListener listener) {
		this.listener = listener;
	}

	public interface TimeButtonListener {
		void onPositiveButton(SelectWeightDialog dialog);

		void onNegativeButton(SelectWeightDialog dialog);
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

	/** "48KG" gives "48" */
	public String getTime() {
		// The wheel index maps straight to the list: index 13 is "48KG".
		String item = weights.get(wheel_weight.getCurrentItem());
		// Drops the last two characters, the "KG" suffix that every entry has.
		return item.substring(0, item.length() - 2);
	}

	private void initData() {
		tv_content.setText("体重");
		// Wheel index i is weight 35 + i.
		for (int i = 35; i <= 100; i++) {
			weights.add(i + "KG");
		}
		// Set before setAdapter, because the layout pass that setAdapter requests measures with
		// it.
		wheel_weight.TEXT_SIZE = 40;
		wheel_weight.setCanSrcoll(true);
		wheel_weight.setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return weights.size();
			}

			@Override
			public String getItem(int index) {
				return weights.get(index);
			}

			@Override
			public int getMaximumLength() {
				return weights.size();
			}
		});
	}
}
