/*
 * Bitmap and layout helpers: one crops a bitmap to a centered circle with a colored ring, the
 * others size an ImageView to a square as wide as the screen.
 */
package quq.missq.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import quq.missq.BelvaNiaApplication;

public class BitmapUtils {

	/**
	 * 从中间裁成圆形，外加宽 borderWidth、颜色资源为 colorId 的边
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, float borderWidth, int colorId) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The output is a square of the shorter side, e.g. 300x200 gives 200x200 with radius 100.
		int size = Math.min(width, height);
		float r = size / 2f;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Draws the mask disc, inset by the border width so the ring fits inside the bitmap.
		canvas.drawCircle(r, r, r - borderWidth, paint);
		// SRC_IN keeps source pixels only where the disc was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The offsets center the source; for 300x200 the x offset is -50, which trims 50 px from
		// each side.
		canvas.drawBitmap(bitmap, (size - width) / 2f, (size - height) / 2f, paint);
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(BelvaNiaApplication.getInstance().getResources().getColor(colorId));
		// A stroke is centered on its path, so radius r - borderWidth/2 puts the ring between r -
		// borderWidth and r.
		canvas.drawCircle(r, r, r - borderWidth / 2, paint);
		return output;
	}

	/**
	 * FrameLayout 里的图片设成方形，边长为屏幕宽
	 */
	public static void Sq0uareFrameLayoutPhoto(Activity activity, ImageView imageView) {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// The layout params are replaced outright with FrameLayout params, so this fits an
		// ImageView whose parent is a FrameLayout.
		imageView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
	}

	/**
	 * 把图片设成正方形，边长为屏幕宽度
	 */
	public static void Sq0uareRelativePhoto(Activity activity, ImageView imageView) {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// The existing params are reused, so the view must already have them, e.g. after inflation
		// into a parent.
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = width;
		lp.height = width;
		imageView.setLayoutParams(lp);
	}
}
