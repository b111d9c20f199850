/*
 * Floats one heart per addFavor call up from the bottom centre of this layout. Each heart rises by
 * 80% of the layout's current height, drifts sideways by up to a quarter of its width either way,
 * and fades out over 1.5 s. Its end action then removes it, so the hearts do not pile up.
 */
package quq.missq.views.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import quq.missq.R;

/**
 * 点赞动画的图层：每 addFavor() 一次，从底部中间飘起一颗心，边飘边淡出，到顶后移除。
 */
public class FavorLayout extends RelativeLayout {

	private static final long DURATION = 1500;
	private final Random random = new Random();

	public FavorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFavor() {
		final ImageView heart = new ImageView(getContext());
		heart.setImageResource(R.drawable.favor_layout_heart);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		addView(heart, lp);
		// Sizes are read when the call runs. For a 400 px wide layout the drift falls in [-100,
		// 100), and a layout not yet measured gives a heart that only fades.
		heart.animate().translationY(-getHeight() * 0.8f)
				.translationX((random.nextFloat() - 0.5f) * getWidth() / 2)
				.alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						removeView(heart);
					}
				});
	}
}
