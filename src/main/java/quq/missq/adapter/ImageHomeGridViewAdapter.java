/*
 * Shows a list of image attachments as square thumbnails in a three-column grid, and opens a
 * full-screen pager at the tapped picture. The constructor reads the screen width once. getView
 * uses that width to size each cell. The click handler builds the list of full-size image URLs
 * from the same data.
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
import quq.missq.beans.EverydayBean;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;

/**
 * 图片ViewPager gridView Adapter
 *
 */
public class ImageHomeGridViewAdapter extends BaseAdapter {
	
	private Activity mContext;
	private ArrayList<EverydayBean.Attachs> arrayList;
	/**
	 * Screen width in pixels, read once in the constructor; every cell size is derived from it.
	 */
	private int width = 0;

	public ImageHomeGridViewAdapter(Activity context, ArrayList<EverydayBean.Attachs> arrayList) {
		this.mContext = context;
		this.arrayList = arrayList;
		DisplayMetrics dm = new DisplayMetrics();  
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        this.width = dm.widthPixels;
	}
	
	/**
	 * Only replaces the list reference and does not notify observers.
	 */
	public void setData(ArrayList<EverydayBean.Attachs> arrayList){
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = View.inflate(mContext, R.layout.image_gridview_adapter, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		int mwidth =0, height = 0;
		// Takes 55dp off the screen width and splits the rest into three equal columns, with
		// height equal to width. For example, on a 1080px screen where dip2px returns 165, each
		// cell is (1080 - 165) / 3 = 305px square.
		mwidth = width - DensityUtil.dip2px(mContext, 55);
		mwidth = mwidth /3;
		height = mwidth;
		lp.height = height;
		lp.width = mwidth;
		imageView.setLayoutParams(lp);
		ImageLoadUtil.loadImage(imageView, "http://media.sample-host.example/"+ arrayList.get(position).getThumbnail(), R.drawable.empty_img_mirror);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
				// The tapped index travels with the URL list so the pager can open on the matching
				// image. The list holds full-size URLs for every item, in adapter order, so the
				// index lines up.
				intent.putExtra("position", position);
				ArrayList<String> urls = new ArrayList<String>();
				for(int i=0;i<arrayList.size();i++){
					urls.add("http://media.sample-host.example/"+ arrayList.get(i).getOrigin());
				}
				intent.putExtra("netImageUrls", urls);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

}
