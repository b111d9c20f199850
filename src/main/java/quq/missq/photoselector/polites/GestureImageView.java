/*
 * ImageView subclass that only adds the two-argument constructor used when it is inflated from
 * layout XML.
 */
package quq.missq.photoselector.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 由 Animation 逐帧更新的图片控件
 */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
