/*
 * Holds three process-wide static bitmaps shared between screens, each starting null.
 */
package quq.missq.beans;

import android.graphics.Bitmap;

public class BitmapItnent {

	public static Bitmap bitmap = null;
	public static Bitmap cropbitmap = null;
	public static Bitmap sendbitmap = null;

}
