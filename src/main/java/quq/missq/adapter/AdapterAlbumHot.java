/*
 * Fills a GridView with album tiles taken from a LinkedList held by reference. The constructor
 * reads the screen width once. getView sets each cover to that width divided by the grid's column
 * count, loads the cover image, and shows the name and favor count only when type is 1. Each tile
 * starts RandomListViewActivity with the album, its id, name, favored flag and list position.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import quq.missq.R;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.beans.Album;
import quq.missq.utils.ImageLoadUtil;

/**
 * 写真频道最热、最新的相册格子：正方形封面和照片数，type 为 1 时（最热）另显示相册名和喜欢数。
 * 点击打开相册（RandomListViewActivity）
 */
public class AdapterAlbumHot extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mContext;
	private LinkedList<Album> results;
	/**
	 * 1 shows the name and favor count; the two-argument constructor uses 0.
	 */
	private int type;
	/**
	 * Screen width in pixels, read once when the adapter is built.
	 */
	private int width;

	public AdapterAlbumHot(Activity context, LinkedList<Album> results) {
		// Defaults to type 0, which hides the name and favor count.
		this(context, results, 0);
	}

	public AdapterAlbumHot(Activity context, LinkedList<Album> results, int type) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.results = results;
		this.type = type;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so a caller that changes it must call
		// notifyDataSetChanged.
		return results.size();
	}

	@Override
	public Album getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder caches the four views so recycled cells skip
			// findViewById.
			convertView = mInflater.inflate(R.layout.adapter_album_hot, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.album_hot_cover);
			holder.number = (TextView) convertView.findViewById(R.id.album_hot_number);
			holder.name = (TextView) convertView.findViewById(R.id.album_hot_name);
			holder.favors = (TextView) convertView.findViewById(R.id.album_hot_favors);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 封面为正方形，边长是屏幕宽度按列数平分
		int columns = ((GridView) parent).getNumColumns() > 0 ? ((GridView) parent).getNumColumns() : 1;
		// parent must be a GridView or the cast fails. A column count of 0 or below falls back to
		// 1. On a 1080 px screen with 3 columns, each cover is 360 by 360.
		ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
		lp.width = width / columns;
		lp.height = width / columns;
		holder.cover.setLayoutParams(lp);

		final Album result = results.get(position);
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.albumserver.example/" + result.getCover(),
				holder.cover, ImageLoadUtil.getOptions(R.drawable.base_image200));
		// For example, 24 images shows as 24p.
		holder.number.setText(result.getImages() + "p");
		if (type == 1) {
			holder.name.setVisibility(View.VISIBLE);
			holder.favors.setVisibility(View.VISIBLE);
			holder.name.setText(result.getName());
			holder.favors.setText(result.getFavors() + "");
		} else {
			holder.name.setVisibility(View.GONE);
			holder.favors.setVisibility(View.GONE);
		}
		// A new listener on each bind captures this cell's album and position, so a recycled view
		// never opens the previous album.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, RandomListViewActivity.class);
				intent.putExtra("id", result.getId());
				intent.putExtra("gotoadd", 0);
				intent.putExtra("type", 5);
				intent.putExtra("albumName", result.getName());
				intent.putExtra("islike", result.getFavored());
				// The whole Album goes in as a Serializable extra, including its attachs list.
				intent.putExtra("album", result);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		TextView number;
		TextView name;
		TextView favors;
	}
}
