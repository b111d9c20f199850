/*
 * Backs a grid of photos picked for a new topic, where each cell loads its image from a local file
 * path and has a delete icon. setData must supply the list first, since adding, counting and
 * binding all use it directly. addData skips a photo whose original path is already present, and
 * tapping a delete icon removes that photo and redraws the grid.
 */
package quq.missq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.photoselector.model.PhotoModel;
import quq.missq.utils.ImageLoadUtil;

public class PublishTopicImageAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Shared with the caller, who reads the current selection back through getPhotoes.
	 */
	private ArrayList<PhotoModel> mPhotoes;

	public PublishTopicImageAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<PhotoModel> photoes) {
		mPhotoes = photoes;
	}

	public void addData(PhotoModel pPhoto) {
		// Duplicates are judged by original path: with paths a and b present, adding another photo
		// at path a leaves the list at two entries.
		if (!isSame(pPhoto)) {
			mPhotoes.add(pPhoto);
		}
	}

	public ArrayList<PhotoModel> getPhotoes() {
		return mPhotoes;
	}

	/**
	 * A linear scan that stops at the first matching path; it gives false for an empty list.
	 */
	private boolean isSame(PhotoModel pPhoto) {
		boolean result = false;
		for (int i = 0; i < mPhotoes.size(); i++) {
			if (mPhotoes.get(i).getOriginalPath()
					.equals(pPhoto.getOriginalPath())) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return mPhotoes.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoModel photo = mPhotoes.get(position);
		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.publish_topic_gridview_adapter, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.deleteIcon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Local files are loaded by prefixing the file scheme to the stored path.
		ImageLoadUtil.loadImage(holder.imageView, "file:///"
				+ photo.getOriginalPath(), R.mipmap.empty_photo);

		// Removes the photo at the position bound to this cell, then notifies the grid so the
		// count and cells are rebuilt.
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoes.remove(mPhotoes.get(position));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class Holder {
		public ImageView imageView;
		public ImageView deleteIcon;
	}

}
