/*
 * Bottom action dialog that offers one action row and, in report mode, seven report categories,
 * and reports the choice through a single listener callback as an int code. The action row sends
 * -1, and the category rows send 1 to 7 through the shared onClick switch on view ids. Neither
 * callback closes the dialog, so the listener decides when to dismiss it; only the cancel row
 * dismisses it here.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import quq.missq.R;

public class CommentDeleteDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private CommentDeleteDialogListener listener;
	private String text;
	/**
	 * 0 selects delete mode with the category list hidden; any other value shows the list.
	 */
	private int isDelete;
	private LinearLayout ll_report_content;
	private TextView tv_delete;
	private TextView tv_report_garbage;
	private TextView tv_report_pornographic;
	private TextView tv_report_untruthfulness;
	private TextView tv_report_sensitivity;
	private TextView tv_report_plagiarize;
	private TextView tv_report_harass;
	private TextView tv_report_sham;
	public interface CommentDeleteDialogListener {
		/**
		 * type is -1 for the action row, or 1 to 7 for a report category.
		 */
		public void onPositiveButton(int type);
	}

	/**
	 * text is shown on the action row that answers -1.
	 */
	public CommentDeleteDialog(int isDelete,String text,Context context,CommentDeleteDialogListener listener) {

		super(context, R.style.picker_style);
		mContext = context;
		this.listener = listener;
		this.text = text;
		this.isDelete = isDelete;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment_delete);
		initView();
		setDialogSize(1f);
	}

	private void initView() {
		
		// 删除评论或者动态
		ll_report_content = (LinearLayout) findViewById(R.id.ll_report_content);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		
		// 举报动态或者评论的类型  1垃圾广告2色情低俗3虚假中奖说不实4敏感信息5版权抄袭6人身攻击7其他
		tv_report_garbage = (TextView) findViewById(R.id.tv_report_garbage);
		tv_report_pornographic = (TextView) findViewById(R.id.tv_report_pornographic);
		tv_report_untruthfulness = (TextView) findViewById(R.id.tv_report_untruthfulness);
		tv_report_sensitivity = (TextView) findViewById(R.id.tv_report_sensitivity);
		tv_report_plagiarize = (TextView) findViewById(R.id.tv_report_plagiarize);
		tv_report_harass = (TextView) findViewById(R.id.tv_report_harass);
		tv_report_sham = (TextView) findViewById(R.id.tv_report_sham);
		
		// The action row stays visible in both modes; only the category block depends on isDelete.
		if (isDelete == 0) { // 删除
			this.ll_report_content.setVisibility(View.GONE);
		}else { // 举报
			this.ll_report_content.setVisibility(View.VISIBLE);
		}
		
		// All category clicks route to this dialog's onClick, which maps the view id to a code.
		initListener();
		
		tv_delete.setText(text);
		tv_delete.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onPositiveButton(-1);
					}
				});
		
		findViewById(R.id.tv_delete_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel is the only path here that dismisses without calling the
						// listener.
						dismiss();
					}
				});
	}

	/**
	 * // 举报动态或者评论的类型 1垃圾广告2色情低俗3虚假中奖说不实4敏感信息5版权抄袭6人身攻击7其他
	 */
	private void initListener() {
		tv_report_garbage.setOnClickListener(this);
		tv_report_pornographic.setOnClickListener(this);
		tv_report_untruthfulness.setOnClickListener(this);
		tv_report_sensitivity.setOnClickListener(this);
		tv_report_plagiarize.setOnClickListener(this);
		tv_report_harass.setOnClickListener(this);
		tv_report_sham.setOnClickListener(this);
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
		// Width is the screen width times percent: onCreate passes 1, so a 720-pixel screen gives
		// a 720-pixel dialog, while the height wraps the content.
		p.width = (int) (metrics.widthPixels * percent); // 宽度设置
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(p);
		window.setAttributes(p);

	}

	@Override
	public void onClick(View v) {
		// Ids not listed here produce no callback, so a click on any other view using this
		// listener does nothing.
		switch (v.getId()) {
		case R.id.tv_report_garbage:
			listener.onPositiveButton(1); // 垃圾广告
			break;
		case R.id.tv_report_pornographic:
			listener.onPositiveButton(2); // 色情低俗
			break;
		case R.id.tv_report_untruthfulness:
			listener.onPositiveButton(3); // 虚假中奖说不实
			break;
		case R.id.tv_report_sensitivity:
			listener.onPositiveButton(4); // 敏感信息
			break;
		case R.id.tv_report_plagiarize:
			listener.onPositiveButton(5); // 版权抄袭
			break;
		case R.id.tv_report_harass:
			listener.onPositiveButton(6); // 人身攻击
			break;
		case R.id.tv_report_sham:
			listener.onPositiveButton(7); // 其他
			break;
		}
	}
	
}
