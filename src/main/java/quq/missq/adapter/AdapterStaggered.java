/*
 * Lists album photos at full screen width in a single column, each scaled to its own aspect ratio,
 * with its praise count below. The adapter owns its list: addItemLast appends a page and
 * removeItemAll clears it. Neither calls notifyDataSetChanged, so callers must do it afterwards.
 * Tapping a row starts ImageViewPagerActivity with the whole current list and the tapped position.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.activity.ImageViewPagerActivity;
import quq.missq.beans.Attach;
import quq.missq.pic.view.XListView;
import quq.missq.utils.ImageLoadUtil;

/**
 * 相册照片列表（PullToRefreshSampleActivity）：每张照片按原比例占满屏宽，下面是赞数；
 * 点击从这一张开始大图浏览（ImageViewPagerActivity）
 */
public class AdapterStaggered extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter and changed only through addItemLast and removeItemAll.
	 */
	private ArrayList<Attach> mInfos = new ArrayList<Attach>();
	private int width;

	public AdapterStaggered(Activity context, XListView listView) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width, used as the width of every image.
		width = dm.widthPixels;
	}

	/**
	 * 追加到列表末尾（加载下一页）
	 */
	public void addItemLast(List<Attach> datas) {
		// A null datas throws NullPointerException.
		mInfos.addAll(datas);
	}

	/**
	 * 清空（刷新第一页前）
	 */
	public void removeItemAll() {
		mInfos.clear();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Attach getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_staggered, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.staggered_image);
			holder.praises = (TextView) convertView.findViewById(R.id.staggered_praises);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attach attach = mInfos.get(position);
		// 宽占满，高按照片比例；不知道尺寸时为正方形
		ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
		lp.width = width;
		// Height is width * h / w in int math. A 1000x1500 photo on a 1080 px screen gets
		// 1080*1500/1000 = 1620 px; a width of 0 or below falls back to a square.
		lp.height = attach.getWidth() > 0 ? width * attach.getHeight() / attach.getWidth() : width;
		holder.image.setLayoutParams(lp);
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://api.photoapp.example/" + attach.getPreview(),
				holder.image, ImageLoadUtil.getOptions(R.drawable.base_image200));
		holder.praises.setText(attach.getPraises() + "");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
				Bundle bundle = new Bundle();
				// The whole list goes in, and position marks where the pager starts. Every Attach
				// must be Serializable for this extra to work.
				bundle.putSerializable("photolist", mInfos);
				intent.putExtras(bundle);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView praises;
	}
}
