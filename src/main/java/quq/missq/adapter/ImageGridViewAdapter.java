/*
 * Shows attachment thumbnails as square cells whose side is worked out from the screen width and a
 * column count. Tapping a cell opens the image pager with a list of full-size image URLs and a
 * start index. The five-argument constructor supplies the column count, a separate full image list
 * and an index offset. The two-argument one leaves these at 0 and null, giving three columns, the
 * grid's own list and no offset.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.activity.ImageViewPagerActivity;
import quq.missq.beans.Attach;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.Tool;

/**
 * 图片网格适配器，点击后进入图片浏览页。
 **/
public class ImageGridViewAdapter extends BaseAdapter {

	private ArrayList<Attach> attaches;
	private Activity mContext;
	/**
	 * Screen width in pixels, read once in the constructor; cell sizes are derived from it.
	 */
	private int width = 0;
	/**
	 * Column count used for cell sizing: 1 and 2 are handled specially, any other value gives
	 * three columns.
	 */
	private int size = 0;
	private ArrayList<Attach> attachesImgs;
	/**
	 * Offset added to the tapped index when the grid shows a slice of a longer image list.
	 */
	private int pos;

	public ImageGridViewAdapter(Activity context, ArrayList<Attach> attaches) {
		this.mContext = context;
		this.attaches = attaches;
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	/** 构造器　　　Attaches原始数据列表，size个数，attachesImgs浏览用的全部图片，pos跳转的图片位置　**/
	public ImageGridViewAdapter(Activity context, ArrayList<Attach> attaches, int size, ArrayList<Attach> attachesImgs, int pos) {
		super();
		this.mContext = context;
		this.attaches = attaches;
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		this.size = size;
		this.attachesImgs = attachesImgs;
		this.pos = pos;
	}

	/**
	 * Only swaps the list reference; the grid shows the new data once the adapter is notified of
	 * the change.
	 */
	public void setData(ArrayList<Attach> attaches) {
		this.attaches = attaches;
	}

	@Override
	public int getCount() {
		return attaches.size();
	}

	@Override
	public Object getItem(int position) {
		return attaches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.image_gridview_adapter, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 设置view的大小
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
		int mwidth = width - DensityUtil.dip2px(mContext, 24);// 24中的12为该布局左右距离屏幕的边距，剩下的12日列的间距
		// Example at 1080 px wide and density 3: 24 dp is 72 px, so a three-column cell is (1080 -
		// 72) / 3 = 336 px.
		if (size == 1) {// 第二个位置表示计算出来的是几列图片的宽度
			mwidth = (width - DensityUtil.dip2px(mContext, 20)) / 1;
		} else if (size == 2) {
			mwidth = (width - DensityUtil.dip2px(mContext, 22)) / 2;
		} else {
			mwidth = (width - DensityUtil.dip2px(mContext, 24)) / 3;
		}
		// Height equals width, so every cell is square.
		lp.height = mwidth;
		lp.width = mwidth;
		holder.imageView.setLayoutParams(lp);
		ImageLoadUtil.loadImage(holder.imageView, "http://img.photoshare.example/"
				+ Tool.backAttachImage(attaches.get(position)), R.drawable.base_image200);
		// 设置点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
				// With pos 3 and the second cell tapped (position 1), the pager opens at index 4.
				if (pos != 0) {
					intent.putExtra("position", pos + position);
				} else {
					intent.putExtra("position", position);
				}

				ArrayList<String> urls = new ArrayList<String>();
				// The pager list comes from attachesImgs when given, otherwise from this grid's
				// items. It uses origin paths, while the cells load the path chosen by
				// Tool.backAttachImage.
				ArrayList<Attach> imgs = attachesImgs != null ? attachesImgs : attaches;
				for (int i = 0; i < imgs.size(); i++) {
					urls.add("http://img.photoshare.example/" + imgs.get(i).getOrigin());
				}
				intent.putExtra("netImageUrls", urls);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		ImageView imageView;
	}

}
