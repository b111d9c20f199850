/*
 * Shows the first three attachments of a feed item in three image slots inside a sized background,
 * and each slot opens the full-size image viewer. setViewWidth sizes the background and the three
 * cell layouts from a given width. setData resets the slots to a placeholder, loads the three
 * images and wires the clicks. Every click passes the origin URLs of all attachments, not only the
 * three shown, with the slot's index as the start position.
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
import android.widget.RelativeLayout;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.activity.ImageViewPagerActivity;
import quq.missq.beans.Attach;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.Tool;

/**
 * 
 * 描述：(feed流广场显示的多图)
 */
public class MultiThreeImageView extends LinearLayout {
	public MultiThreeImageView(Context context) {
		super(context);
		initView(context);
	}

	public MultiThreeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MultiThreeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private GridViewLayout gv, gv1, gv2;
	private ImageView iv_big, iv_big1, iv_big2;
	private RelativeLayout rl_bg;
	private int width = 0;

	/**
	 * 初始化控件
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_mult_three_images, this, true);

		iv_big = (ImageView) findViewById(R.id.item_news_big_image);
		iv_big1 = (ImageView) findViewById(R.id.item_news_big_image1);
		iv_big2 = (ImageView) findViewById(R.id.item_news_big_image2);
		rl_bg = (RelativeLayout) findViewById(R.id.big_image_bg);

		gv = (GridViewLayout) findViewById(R.id.item_news_big_image_layout);
		gv1 = (GridViewLayout) findViewById(R.id.item_news_big_image1_layout);
		gv2 = (GridViewLayout) findViewById(R.id.item_news_big_image2_layout);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

	}

	/**
	 * 计算高度，初始化控件
	 */
	public void setViewWidth(float space, Context context) {
		// The background keeps a 3:2 ratio, so a space of 900 gives 900x600.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_bg.getLayoutParams();
		params.width = (int) (space);
		params.height = ((int) (2 * space)) / 3;
		rl_bg.setLayoutParams(params);

		// The two small cells are square, a third of the background width less 1dp: 900 with 1dp
		// at 3px gives 297.
		float smallWidth = params.width / 3 - DensityUtil.dip2px(context, 1);
		RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) gv1.getLayoutParams();
		p1.width = (int) smallWidth;
		p1.height = (int) smallWidth;
		gv1.setLayoutParams(p1);

		RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) gv2.getLayoutParams();
		p2.width = (int) smallWidth;
		p2.height = (int) smallWidth;
		gv2.setLayoutParams(p2);

		float BigWidth = params.height - -DensityUtil.dip2px(context, 1);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) gv.getLayoutParams();
		p.width = (int) BigWidth;
		p.height = (int) BigWidth;
		gv.setLayoutParams(p);
	}

	/**
	 * 设置图片
	 */
	public void setData(final Activity activity, final ArrayList<Attach> attaches) {
		// Clearing the bitmaps and restoring the placeholder first keeps a previous item's images
		// off the slots until new ones are set.
		iv_big.setImageBitmap(null);
		iv_big1.setImageBitmap(null);
		iv_big2.setImageBitmap(null);
		iv_big.setBackgroundResource(R.drawable.base_image200);
		iv_big1.setBackgroundResource(R.drawable.base_image200);
		iv_big2.setBackgroundResource(R.drawable.base_image200);

		// With fewer than three attachments, or a null list, get throws inside the try and the
		// catch prints the error, so the remaining loads and every click listener after that point
		// are skipped.
		try {
			// Tool.backAttachImage picks the path shown in the slot, while the clicks below use
			// getOrigin.
			ImageLoadUtil.loadImage(iv_big, "http://app.feedhost.example/" + Tool.backAttachImage(attaches.get(0)), R.drawable.base_image200);
			ImageLoadUtil.loadImage(iv_big1, "http://app.feedhost.example/" + Tool.backAttachImage(attaches.get(1)), R.drawable.base_image200);
			ImageLoadUtil.loadImage(iv_big2, "http://app.feedhost.example/" + Tool.backAttachImage(attaches.get(2)), R.drawable.base_image200);
			// The listener sits on the cell layout rather than on the ImageView; its URL list is
			// built at click time from the whole attaches list.
			gv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ImageViewPagerActivity.class);
					intent.putExtra("position", 0);
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < attaches.size(); i++) {
						urls.add("http://app.feedhost.example/" + attaches.get(i).getOrigin());
					}
					intent.putExtra("netImageUrls", urls);
					activity.startActivity(intent);
				}
			});

			gv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ImageViewPagerActivity.class);
					// Position 1 opens the viewer on the second image, the attachment loaded into
					// iv_big1.
					intent.putExtra("position", 1);
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < attaches.size(); i++) {
						urls.add("http://app.feedhost.example/" + attaches.get(i).getOrigin());
					}
					intent.putExtra("netImageUrls", urls);
					activity.startActivity(intent);
				}
			});
			gv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ImageViewPagerActivity.class);
					// Position 2 is for the third slot, with the same full URL list.
					intent.putExtra("position", 2);
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < attaches.size(); i++) {
						urls.add("http://app.feedhost.example/" + attaches.get(i).getOrigin());
					}
					intent.putExtra("netImageUrls", urls);
					activity.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
