/*
 * Builds option-list dialogs whose item taps go to an OnAlertDialogOptionListener, and
 * confirmation dialogs whose positive button runs a View.OnClickListener supplied by the caller.
 * The confirmation dialog lives in one static field: showing a new one first dismisses the old
 * one, and popDismiss closes and clears it.
 */
package quq.missq.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import quq.missq.R;

/**
 * 通用对话框：选项列表（拍照/相册/清除等）和带确定、取消的确认框。
 * 确认框同一时间只有一个，popDismiss 关掉它
 */
public class DialougeTool {

	public static final String WENXINTISHI = "温馨提示";
	public static final String WENXINTISHI_SURE = "确定";

	/** 当前显示的确认框 */
	private static AlertDialog pop;

	/** 选项回调：position 是被点选项的序号，从 0 开始 */
	public static class OnAlertDialogOptionListener {
		/**
		 * Empty by default; callers subclass it and override this method.
		 */
		protected void onClickOption(int position) {
		}
	}

	/** 两个选项 */
	public static void showAlertDialogOption(Context context, String first, String second,
			OnAlertDialogOptionListener listener) {
		showOptions(context, new String[] { first, second }, listener);
	}

	/** 三个选项 */
	public static void showAlertDialogOptionThree(Context context, String first, String second,
			String third, OnAlertDialogOptionListener listener) {
		showOptions(context, new String[] { first, second, third }, listener);
	}

	/**
	 * which is the index of the tapped item; a tap on an item closes the list dialog, and Cancel
	 * closes it without calling the listener.
	 */
	private static void showOptions(Context context, String[] items, final OnAlertDialogOptionListener listener) {
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClickOption(which);
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 确认框：message 为提示，点“确定”调 sure（由它决定是否 popDismiss），点“取消”关闭 */
	public static void deletePop(Context context, String message, View.OnClickListener sure) {
		showPop(context, message, context.getString(R.string.confirm), sure);
	}

	/** 删除照片的确认框，确定按钮为“删除” */
	public static void deletePhotoPop(Context context, String message, View.OnClickListener sure) {
		showPop(context, message, context.getString(R.string.delete), sure);
	}

	private static void showPop(Context context, String message, String sureText, View.OnClickListener sure) {
		// Closes any earlier confirmation, so only one dialog is tracked at a time.
		popDismiss();
		pop = new AlertDialog.Builder(context).setMessage(message)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(sureText, null).create();
		// show() has to run first, because getButton returns the button only after the dialog has
		// been created.
		pop.show();
		// 确定键换成 sure，点了不会自动关闭
		pop.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(sure);
	}

	public static void popDismiss() {
		if (pop != null) {
			pop.dismiss();
			// Cleared so that a second call does nothing.
			pop = null;
		}
	}
}
