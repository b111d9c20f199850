/*
 * Lets the user pick a cover image for a video. Six evenly spaced frames are read from the file
 * named by the "uploadFilePath" extra and shown as a strip; dragging over the strip moves a
 * preview and selects the frame under it. Tapping the large cover opens CropImage with the
 * selected frame in the static BitmapItnent.bitmap, and the cropped image comes back in
 * BitmapItnent.cropbitmap. Confirming puts the crop, or else the selected frame, in
 * BitmapItnent.sendbitmap and finishes with result code 3.
 */
package quq.missq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.beans.BitmapItnent;
import quq.missq.views.SquareImageView;
import quq.missq.views.imgcrop.CropImage;

public class SendImageActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, and used by getVideoThumbnail and addImgView, so it must be assigned before those
	 * run.
	 */
	private static Context context;
	private static LinearLayout linearLayout;
	private List<Bitmap> bitmaps;
	private ImageView ivw_to2;
	private ImageView img_cover_compile;
	private SquareImageView imageView;
	private RelativeLayout rl_l, rl_coverimage, rl_cover_background;
	private ImageView imageviewPreview;
	private GestureDetector mGestureDetector;
	private RelativeLayout.LayoutParams lp;
	private TextView tv_cover_null;
	private String uploadFilePath;
	private long videoTimeLong;
	private int wWidth, iWidth, tWidth;
	private int screenWidth, screenHeight;
	/**
	 * Right-hand x bound of each of the six strip slots, searched by seekTo.
	 */
	private int[] arrayWidth;
	private TextView tv_sendimage_cancel, tv_sendimage_ok;
	private static final String TAG = "SendImageActivity";
	private static final int SELECT_PIC = 3;
	private Bitmap resultBitmap;
	private Bitmap intentBitmap;
	private int time;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_send_video);
		// 屏幕高宽
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		uploadFilePath = getIntent().getStringExtra("uploadFilePath");
		videoTimeLong = getIntent().getLongExtra("videoTimeLong", 0);
		// Must come before getVideoThumbnail below, which passes context to setDataSource and to
		// each new SquareImageView.
		context = this;
		ivw_to2 = (ImageView) findViewById(R.id.ivw_to2);
		img_cover_compile = (ImageView) findViewById(R.id.img_cover_compile);
		imageviewPreview = (ImageView) findViewById(R.id.ivw_to);
		linearLayout = (LinearLayout) findViewById(R.id.ll);
		rl_l = (RelativeLayout) findViewById(R.id.rl_l);
		rl_coverimage = (RelativeLayout) findViewById(R.id.rl_coverimage);
		rl_cover_background = (RelativeLayout) findViewById(R.id.rl_cover_background);
		tv_sendimage_cancel = (TextView) findViewById(R.id.tv_sendimage_cancel);
		tv_sendimage_ok = (TextView) findViewById(R.id.tv_sendimage_ok);
		bitmaps = new ArrayList<Bitmap>();
		getVideoThumbnail(Uri.parse(uploadFilePath));
		rl_l.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener is registered before mGestureDetector is built further down, so
				// touches are ignored until it exists.
				if (null != mGestureDetector) {
					if (mGestureDetector.onTouchEvent(event)) {
						return true;
					}
				}
				return false;
			}
		});
		lp = (RelativeLayout.LayoutParams) imageviewPreview.getLayoutParams();
		mGestureDetector = new GestureDetector(this, new CoverGestureListener());
		wWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		rl_coverimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				BitmapItnent.bitmap = intentBitmap;
				in.setClass(SendImageActivity.this, CropImage.class);
				startActivityForResult(in, SELECT_PIC);

			}
		});

		// The usable track is the window width minus the preview width, split into six equal
		// slots. For example, a window of 1080 and a preview of 180 give iWidth 900, tWidth 150
		// and bounds 150, 300, up to 900.
		iWidth = imageviewPreview.getWidth();
		iWidth = wWidth - iWidth;
		tWidth = iWidth / 6;
		arrayWidth = new int[6]; // 六张缩略图各自对应的横向右边界
		for (int i = 0; i < 6; i++) {
			arrayWidth[i] = tWidth + (tWidth * i);
		}

		// Puts the preview at the left end and shows the first frame as the starting cover.
		seekTo(0);
		tv_sendimage_cancel.setOnClickListener(this);
		tv_sendimage_ok.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null data Intent is checked. The crop itself arrives in the static field,
		// which is cleared afterwards so a later result cannot reuse it.
		if (requestCode == SELECT_PIC) {
			Log.i("intentBitmap", "---data:" + data);
			if (data != null) {
				resultBitmap = BitmapItnent.cropbitmap;
				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rl_coverimage.getLayoutParams();
				android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) ivw_to2.getLayoutParams();
				params.height = screenWidth;
				params.width = screenWidth;
				params1.height = screenWidth;
				params1.width = screenWidth;
				rl_coverimage.setLayoutParams(params1);
				ivw_to2.setLayoutParams(params);
				ivw_to2.setImageBitmap(resultBitmap);
				BitmapItnent.cropbitmap = null;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Centres the preview on the touch x, clamps its left edge into 0..iWidth, and shows the first
	 * slot whose right bound reaches that edge. With a preview of 180 and bounds every 150, a
	 * touch at 400 gives 310, which falls in the third slot (bound 450).
	 */
	private void seekTo(float paramFloat) {
		paramFloat = paramFloat - imageviewPreview.getWidth() / 2;
		if (paramFloat < 0)
			paramFloat = 0;
		if (paramFloat > iWidth) {
			paramFloat = iWidth;
		}

		this.lp.leftMargin = (int) paramFloat;
		// Also bounded by bitmaps.size(), so if fewer frames were read, a position beyond them
		// leaves the selection unchanged.
		for (int i = 0; i < arrayWidth.length && i < bitmaps.size(); i++) {

			// 选中触摸位置所在区间对应的帧
			if (arrayWidth[i] >= paramFloat) {
				imageviewPreview.setImageBitmap(bitmaps.get(i));
				ivw_to2.setImageBitmap(bitmaps.get(i));
				intentBitmap = bitmaps.get(i);
				break;
			}

		}

		imageviewPreview.setLayoutParams(lp);
	}

	/**
	 * 从视频中等间隔取六帧作为缩略图
	 * 
	 * @param fileUri
	 */
	public void getVideoThumbnail(Uri fileUri) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			media.setDataSource(context, fileUri);
			String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); // 总时长

			// The duration arrives as a millisecond string; a missing or non-numeric value makes
			// valueOf throw, which is caught below and leaves the strip empty.
			int allTtimeS = Integer.valueOf(time) / 1000; // 单位时间
			// One sixth of the duration in ms. Frames are taken at steps 1 to 6, so the last is at
			// the very end: 12000 ms gives 2 s, 4 s, up to 12 s, passed as microseconds (2000 ×
			// 1000).
			int tenTimeS = Integer.valueOf(time) / 6; // 获取每一帧的时间
			for (int i = 1; i <= 6; i++) {
				bitmap = media.getFrameAtTime(tenTimeS * i * 1000L,
						MediaMetadataRetriever.OPTION_CLOSEST);
				// Frames go into the list and the strip in the same order, so index i in bitmaps
				// matches slot i in arrayWidth.
				bitmaps.add(bitmap);
				addImgView(bitmap);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();

		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// In finally, so the retriever is released whether or not extraction failed.
				media.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		int h = bitmap != null ? bitmap.getHeight() : 0;
		int w = bitmap != null ? bitmap.getWidth() : 0;

		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rl_coverimage.getLayoutParams();
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) ivw_to2.getLayoutParams();
		android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) rl_cover_background.getLayoutParams();

		// The cover area and its background become a square of screen width, whatever number of
		// frames was read.
		params2.height = screenWidth;
		params2.width = screenWidth;
		params1.height = screenWidth;
		params1.width = screenWidth;
		rl_coverimage.setLayoutParams(params1);
		rl_cover_background.setLayoutParams(params2);
		rl_cover_background.setBackgroundColor(getResources().getColor(
				R.color.black_20));

		ivw_to2.setLayoutParams(params);

	}

	public void addImgView(Bitmap bitmap) {
		imageView = new SquareImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.DIMEN_120PX),
				getResources().getDimensionPixelSize(R.dimen.DIMEN_120PX));
		// Weight 1 lets the thumbnails share the strip width equally.
		params.weight = 1;

		imageView.setLayoutParams(params);
		imageView.setImageBitmap(bitmap);
		linearLayout.addView(imageView);
	}

	private class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true claims the gesture, so the detector goes on to deliver onScroll as the
		 * finger moves.
		 */
		public boolean onDown(MotionEvent paramMotionEvent) {
			seekTo(paramMotionEvent.getX());
			return true;
		}

		public boolean onScroll(MotionEvent paramMotionEvent1,
				MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
			// Uses the current event's x rather than the start point, so the selection follows the
			// finger.
			float x = paramMotionEvent2.getX();
			seekTo(x);
			return super.onScroll(paramMotionEvent1, paramMotionEvent2,
					paramFloat1, paramFloat2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sendimage_cancel:
			finish();
			break;

		case R.id.tv_sendimage_ok:

			Intent intent = new Intent(SendImageActivity.this,SendVideoActivity.class);
			
			// A crop from CropImage takes precedence over the raw selected frame.
			if (resultBitmap != null) {
				BitmapItnent.sendbitmap = resultBitmap;
			} else {
				BitmapItnent.sendbitmap = intentBitmap;
			}
			// The Intent carries no extras; the receiver gets the image from
			// BitmapItnent.sendbitmap.
			setResult(3,intent);
			finish();
			break;
		}
	}

}
