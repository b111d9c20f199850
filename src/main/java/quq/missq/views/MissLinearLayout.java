/*
 * A LinearLayout that also carries a TextView reference, handed in and read back through its
 * setter and getter.
 */
package quq.missq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quq.missq.beans.Attach;

public class MissLinearLayout extends LinearLayout {
	/**
	 * Null until setTextView is called; the layout never assigns it itself.
	 */
	TextView textView;

	public MissLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MissLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MissLinearLayout(Context context) {
		super(context);
	}

	public void setData(ArrayList<Attach> attaches) {

	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

}
