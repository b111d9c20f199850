/*
 * Shows the phone's image buckets, such as those AlbumHelper builds, as rows with a cover, a name
 * and a count. Views are reused as they are. No holder is kept, so findViewById runs again on each
 * bind.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import quq.missq.R;
import quq.missq.beans.ImageBucket;
import quq.missq.utils.ImageLoadUtil;

/**
 * 手机相册列表：每格是相册的第一张图、相册名和图片数
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity mContext;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity context, List<ImageBucket> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false keeps the layout params from the XML without
			// attaching the view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_bucket, parent, false);
		}
		ImageBucket bucket = dataList.get(position);
		((TextView) convertView.findViewById(R.id.bucket_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.bucket_count)).setText(String.valueOf(bucket.count));
		ImageLoadUtil.loadImage((ImageView) convertView.findViewById(R.id.bucket_cover),
				"file://" + bucket.imageList.get(0).imagePath, R.drawable.base_image200);
		return convertView;
	}
}
