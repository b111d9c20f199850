/*
 * A plain EditText with only the XML-inflation constructor and no added behavior.
 */
package quq.missq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 发布页的输入框（用法同 EditText）
 */
public class XWEditText extends EditText {

	public XWEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
