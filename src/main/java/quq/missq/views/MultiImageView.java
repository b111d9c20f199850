/*
 * Lays out a post's image attachments in a feed item: a single image is shown alone and scaled to
 * fit the screen width, while two to nine are split across three grids. setData first sets
 * visibility through setViewVisiable, then fills the visible grids with ImageGridViewAdapter
 * instances over slices taken by getMyAttaches. The count modulo three decides the leading row:
 * one left-over image goes to gridview1, two go to gridview2, and the rest fill gridview3. A null
 * or empty list, and any count above nine, leaves every child hidden.
 */
package quq.missq.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.activity.ImageViewPagerActivity;
import quq.missq.adapter.ImageGridViewAdapter;
import quq.missq.beans.Attach;
import quq.missq.config.StringConfig;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.Tool;

/**
 * 
 * 描述：(FEED流显示的多图)
 */
public class MultiImageView extends LinearLayout {
	public MultiImageView(Context context) {
		super(context);
		initView(context);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MultiImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private NoScrollGridView gridview1, gridview2, gridview3;
	private ImageView image;
	private ArrayList<Attach> attachesImgs;
	/**
	 * Usable width, the screen width minus 20dp, set in initView; it caps the single image.
	 */
	private int width = 0;

	/**
	 * 初始化控件
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_mult_images, this, true);
		gridview1 = (NoScrollGridView) findViewById(R.id.gridview1);
		gridview2 = (NoScrollGridView) findViewById(R.id.gridview2);
		gridview3 = (NoScrollGridView) findViewById(R.id.gridview3);
		image = (ImageView) findViewById(R.id.image);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels - DensityUtil.dip2px(context, 20);
		image.setMaxWidth(width);

	}

	/**
	 * 设置图片
	 */
	public void setData(final Activity activity, final ArrayList<Attach> attaches) {
		if (Tool.isObjectDataNull(attaches) || attaches.size() == 0) {
			gridview1.setVisibility(View.GONE);
			gridview2.setVisibility(View.GONE);
			gridview3.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			return;
		}
		int size = attaches.size();
		setViewVisiable(size);

		switch (size) {
		

		case 1:
			setAttachImage(attaches.get(0), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ImageViewPagerActivity.class);
					intent.putExtra("position", 0);
					ArrayList<String> urls = new ArrayList<String>();
					// The viewer gets the origin image, while the thumbnail itself was loaded from
					// the preview path.
					urls.add("http://app.feedhost.example/" + attaches.get(0).getOrigin());
					intent.putExtra("netImageUrls", urls);
					activity.startActivity(intent);
				}
			});
			break;
		case 2:
			// Each adapter gets its slice, the full list and the slice's start index in that list,
			// for example 0 here and 2 for the second grid of five.
			gridview2.setAdapter(new ImageGridViewAdapter(activity, attaches, size, attaches, 0));
			break;
		case 4:
			gridview1.setAdapter(new ImageGridViewAdapter(activity, getMyAttaches(attaches, 0, 1), 1, attaches, 0));
			gridview3.setAdapter(new ImageGridViewAdapter(activity, getMyAttaches(attaches, 1, 3), 3, attaches, 1));
			break;
		case 5:
			gridview2.setAdapter(new ImageGridViewAdapter(activity, getMyAttaches(attaches, 0, 2), 2, attaches, 0));
			gridview3.setAdapter(new ImageGridViewAdapter(activity, getMyAttaches(attaches, 2, 3), 3, attaches, 2));
			break;
		case 7:
			gridview1.setAdapter(new ImageGridViewAdapter(activity, getMyAttaches(attaches, 0, 1), 1, attaches, 0));
			// Seven images: index 0 alone in gridview1, indices 1 to 6 in gridview3.
			gridview3.setAdapter(new ImageGridViewAdapter(activity, getMyAttaches(attaches, 1, 6), 3, attaches, 1));
			break;
		case 8:
			gridview2.setAdapter(new ImageGridViewAdapter(activity, getMyAttaches(attaches, 0, 2), 2, attaches, 0));
			// Eight images: indices 0 and 1 in gridview2, indices 2 to 7 in gridview3.
			gridview3.setAdapter(new ImageGridViewAdapter(activity, getMyAttaches(attaches, 2, 6), 3, attaches, 2));
			break;
		case 3:
		case 6:
		case 9:
			gridview3.setAdapter(new ImageGridViewAdapter(activity, attaches, 3, attaches, 0));
			break;
		default:
			break;
		}
	}

	/**
	 * 获得从index到index+size的arraylist
	 * 
	 * @param attaches
	 * @param index
	 * @param size
	 */
	public ArrayList<Attach> getMyAttaches(ArrayList<Attach> attaches, int index, int size) {
		ArrayList<Attach> myattaches = new ArrayList<Attach>();
		// Copies indices index to index+size-1, so getMyAttaches(a, 2, 6) yields a[2] to a[7]; a
		// range past the end throws IndexOutOfBoundsException.
		for (int i = index; i < index + size; i++) {
			myattaches.add(attaches.get(i));
		}
		return myattaches;
	}

	/**
	 * 
	 * 描述：(设置图片的可见和隐藏)
	 */
	public void setViewVisiable(int size) {
		// Everything is hidden first, so a second call with a different count does not leave an
		// earlier grid showing.
		gridview1.setVisibility(View.GONE);
		gridview2.setVisibility(View.GONE);
		gridview3.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
		if (size == 1) {
			image.setVisibility(View.VISIBLE);
		}
		if (size == 4 || size == 7) {
			gridview1.setVisibility(View.VISIBLE);
		}
		if (size == 2 || size == 5 || size == 8) {
			gridview2.setVisibility(View.VISIBLE);
		}
		// Every count from 3 to 9 uses gridview3; 2 uses gridview2 alone, and 1 uses the single
		// image.
		if (size == 3 || size == 4 || size == 5 || size == 6 || size == 7 || size == 8 || size == 9) {
			gridview3.setVisibility(View.VISIBLE);
		}
	}

	private void setGalleryParams(ImageView v, float space) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.width = (int) (4 * space);
		params.height = (int) (3 * space);
		v.setLayoutParams(params);
	}

	/**
	 * desc:加载网络图片
	 * 
	 * @param src
	 * @param image
	 */
	public void setAttachImage(Attach src, ImageView image) {

		int w = src.getWidth(); // w为原图片宽度
		int h = src.getHeight(); // h为原图片长度
		int tow = w;
		int toh = h;

		// When the shorter side exceeds INT_MIN_SIZE, tow and toh shrink that side to INT_MIN_SIZE
		// and scale the other side in proportion.
		if (Math.min(w, h) > StringConfig.INT_MIN_SIZE) {
			if (w == Math.min(w, h)) {
				tow = StringConfig.INT_MIN_SIZE;
				toh = StringConfig.INT_MIN_SIZE * h / w;
			} else {
				tow = w * StringConfig.INT_MIN_SIZE / h;
				toh = StringConfig.INT_MIN_SIZE;
			}
		}
		System.out.println(tow + " 压缩尺寸   " + toh);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
		int mWidth = w;
		int mHeight = h;
		// Images at least as wide as the usable width are scaled down to it and keep their aspect
		// ratio, so 2120x1000 at a width of 1060 becomes 1060x500; narrower images keep their own
		// pixel size.
		if (mWidth >= width) {
			lp.width = width;
			lp.height = width * mHeight / mWidth;
		} else {
			lp.width = mWidth;
			lp.height = mHeight;
		}
		// FIT_XY stretches the bitmap to exactly these bounds, which already match the image's
		// ratio.
		ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
		image.setScaleType(scaleType);
		image.setLayoutParams(lp);
		System.out.println(mWidth + "  后来尺寸  " + mHeight);
		ImageLoadUtil.loadImage(image, "http://app.feedhost.example/" + src.getPreview(), R.drawable.base_image200);

	}
}
