/*
 * Lets the user pick a fixed-ratio region of one picture and returns it as a JPEG. onCreate loads
 * the picture, or cancels at once when none can be had, and puts a CropView over it. The view
 * keeps the crop rectangle in picture pixels, so drags are scaled back from screen pixels and the
 * confirm handler can cut straight from the full bitmap. Confirming writes the cut to the output
 * URI, and only after the write succeeds does it store the cut in BitmapItnent.cropbitmap and
 * return RESULT_OK.
 */
package quq.missq.views.imgcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import quq.missq.R;
import quq.missq.beans.BitmapItnent;
import quq.missq.utils.PhotoUtil;

/**
 * 裁剪图片：图片来自 intent 的 data（文件或 content 地址），没有时用 BitmapItnent.bitmap。
 * 裁剪框按 extra aspectX:aspectY（默认 1:1）取图片里最大的一块，拖动可移动。
 * 确定后结果放进 BitmapItnent.cropbitmap，并存为 JPEG 写到 extra output（没有就新建文件），
 * 返回的 intent 的 data 是这个文件。
 */
public class CropImage extends Activity implements View.OnClickListener {

	/**
	 * The full-size source picture; the cut is taken from it, never from what is drawn on screen.
	 */
	private Bitmap mBitmap;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		// BitmapFactory.decodeStream returns null for data it cannot decode, so an unreadable file
		// also ends in the cancel below.
		mBitmap = loadBitmap(getIntent().getData());
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The ratio fixes the crop shape for the whole session; only the frame's position can
		// change afterwards, not its size.
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		mCropView = new CropView(this, mBitmap, aspectX, aspectY);
		((FrameLayout) findViewById(R.id.crop_image_frame)).addView(mCropView);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.crop_image_title);
		findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_delete).setOnClickListener(this);
	}

	/**
	 * With no URI it falls back to the shared BitmapItnent.bitmap, which may itself be null. A
	 * file URI is read by path, and any other URI goes through the content resolver. An
	 * IOException gives null.
	 */
	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return BitmapItnent.bitmap;
		}
		try {
			InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
					: getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// tv_cancel cancels and tv_delete confirms the crop; both were made visible in onCreate.
		switch (v.getId()) {
		case R.id.tv_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_delete:
			RectF r = mCropView.mCrop;
			// The rectangle is in bitmap pixels and the drag clamping keeps it inside the bitmap.
			// Casting to int truncates, so a frame at 50.7 starts at pixel 50.
			Bitmap cropped = Bitmap.createBitmap(mBitmap, (int) r.left, (int) r.top,
					(int) r.width(), (int) r.height());
			// Without EXTRA_OUTPUT, a file from PhotoUtil.newPhotoFile is used, and its URI is
			// what the caller gets back.
			Uri out = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out == null) {
				out = Uri.fromFile(PhotoUtil.newPhotoFile(null));
			}
			try {
				OutputStream os = "file".equals(out.getScheme()) ? new FileOutputStream(new File(out.getPath()))
						: getContentResolver().openOutputStream(out);
				try {
					// JPEG at quality 90, whatever the format of the source.
					cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
				} finally {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			// Reached only after the stream was written and closed, so a failed write leaves
			// cropbitmap as it was.
			BitmapItnent.cropbitmap = cropped;
			setResult(RESULT_OK, new Intent().setData(out));
			finish();
			break;
		}
	}

	/**
	 * 显示图片和裁剪框；裁剪框 mCrop 用图片里的坐标
	 */
	private static class CropView extends View {

		private final Bitmap mBitmap;
		/**
		 * Package-visible so that onClick can read the final frame. Its coordinates are in bitmap
		 * pixels, not view pixels.
		 */
		final RectF mCrop;
		private final Matrix mMatrix = new Matrix();
		private final Paint mShade = new Paint();
		private final Paint mFrame = new Paint();
		private float mLastX, mLastY;

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
			super(context);
			mBitmap = bitmap;
			float w = bitmap.getWidth(), h = bitmap.getHeight();
			// The largest frame of ratio aspectX:aspectY that fits, centred. For a 400x300 picture
			// at 1:1, cw = min(400, 300) = 300 and ch = 300, which gives (50, 0, 350, 300).
			float cw = Math.min(w, h * aspectX / aspectY);
			float ch = cw * aspectY / aspectX;
			mCrop = new RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
			mShade.setColor(0x99000000);
			mFrame.setColor(0xFFFFFFFF);
			mFrame.setStyle(Paint.Style.STROKE);
			mFrame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		/**
		 * The fit-inside factor. For a 720x1000 view and a 400x300 picture it is min(1.8, 3.33) =
		 * 1.8.
		 */
		private float scale() {
			return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float s = scale();
			// Centres the scaled picture. In the 1.8 example the picture is drawn 720x540, so dx =
			// 0 and dy = 230.
			float dx = (getWidth() - mBitmap.getWidth() * s) / 2, dy = (getHeight() - mBitmap.getHeight() * s) / 2;
			mMatrix.setScale(s, s);
			mMatrix.postTranslate(dx, dy);
			canvas.drawBitmap(mBitmap, mMatrix, null);
			RectF frame = new RectF();
			// The same matrix that draws the picture maps the frame to screen coordinates, so the
			// frame stays on the picture at any view size.
			mMatrix.mapRect(frame, mCrop);
			// Four bands (above, below, left, right) darken the picture outside the frame, each
			// kept within the picture's drawn bounds.
			canvas.drawRect(dx, dy, getWidth() - dx, frame.top, mShade);
			canvas.drawRect(dx, frame.bottom, getWidth() - dx, getHeight() - dy, mShade);
			canvas.drawRect(dx, frame.top, frame.left, frame.bottom, mShade);
			canvas.drawRect(frame.right, frame.top, getWidth() - dx, frame.bottom, mShade);
			canvas.drawRect(frame, mFrame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float s = scale();
				// Screen movement is divided by the scale to get bitmap pixels. A 180 px drag at
				// scale 1.8 moves the frame 100 bitmap pixels.
				float dx = (event.getX() - mLastX) / s, dy = (event.getY() - mLastY) / s;
				// Clamps the step so that the frame never leaves the picture. With left = 50, a
				// step of -100 becomes -50 and the frame stops at 0.
				dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
				dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
				mCrop.offset(dx, dy);
				mLastX = event.getX();
				mLastY = event.getY();
				invalidate();
				return true;
			}
			return super.onTouchEvent(event);
		}
	}
}
