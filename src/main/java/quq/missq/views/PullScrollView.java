/*
 * Behaves as a plain ScrollView; it declares an OnTurnListener callback type but never calls it.
 */
package quq.missq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 个人主页的 ScrollView
 */
public class PullScrollView extends ScrollView {

	/** 下拉翻转的回调 */
	public interface OnTurnListener {
		void onTurn();
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
