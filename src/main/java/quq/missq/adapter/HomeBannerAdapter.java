/*
 * Feeds a looping banner carousel from a list of tags: the count is huge whenever the list is
 * non-empty, and getItem wraps any position back into the list. getView recycles row views through
 * a holder, loads each tag's thumbnail and attaches a click handler. The handler picks a target
 * screen by the tag's type and field contents, or shows an alert when none applies. Only the
 * two-argument constructor sets the inflater and activity, so getView and the click handler depend
 * on it having been used.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.activity.ActivityQueenActivityWeb;
import quq.missq.activity.ActivityQueenGoddessInfo;
import quq.missq.activity.ActivityTopicSearchActivity;
import quq.missq.beans.TagBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.pic.pull.PullToRefreshSampleActivity;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.Tool;

/**
 * 首页广告适配器
 **/
public class HomeBannerAdapter extends BaseAdapter {


	private OnFlowItemClickListener mListener;
	protected List<TagBean.Tag> mList = new ArrayList<TagBean.Tag>();
	protected LayoutInflater mInflater;
	Activity activity;
	
	public HomeBannerAdapter() {
	}

	public HomeBannerAdapter(Activity activity, List<TagBean.Tag> tags) {
		this.mList = tags;
		this.mInflater = 
	(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
	}

	public void setOnFlowItemClickListener(OnFlowItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// An empty list reports 0, so getItem is never asked to take a modulo by a zero size.
		return mList.isEmpty() ? 0 : Integer.MAX_VALUE; // 简单地对图片进行的无限循环，
		// Integer.MAX_VALUE为最高精度，
		// 实际使用过程中不会循环2^31次。
	}

	@Override
	public TagBean.Tag getItem(int position) {
		// Maps a virtual carousel position onto the real list; with 3 tags, position 7 gives 7 % 3
		// = 1.
		return mList.get(position % mList.size());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		// A fresh view is inflated only when there is none to recycle; recycled views carry their
		// holder as the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_viewflow, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Held final so the click listener below reads the tag bound at this position.
		final TagBean.Tag mTag = getItem(position);
		// The image URL is the fixed host prefix plus the tag's thumbnail path, with a placeholder
		// drawable while it loads.
		ImageLoadUtil.loadImage(holder.imageView,"http://img.photoshare.example/"+ mTag.getThumbnail(), R.drawable.base_image640);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			// Type 1 with a non-empty tag name opens topic search keyed by that name.
			if (mTag.getType() == 1
				&& !Tool.isStringDataNull(mTag.getTagName())) { 
				Intent intent = new Intent();;
				intent.setClass(activity,
						ActivityTopicSearchActivity.class);
				intent.putExtra("baseTagName", mTag.getTagName());
				activity.startActivity(intent);
				AppUtils.setAcitiityAnimation(activity, 0);
				
			} else if (mTag.getType() == 0
					&& !Tool.isStringDataNull(mTag.getOutlink())) {
				// Type 0 with a non-empty outlink opens the in-app web page on that link.
				Intent intent = new Intent();
				intent.setClass(activity, ActivityQueenActivityWeb.class);
				intent.putExtra("url", mTag.getOutlink());
				activity.startActivity(intent);
				AppUtils.setAcitiityAnimation(activity, 0);
			} else if (mTag.getType() == 2) {
				// Type 2 passes the tag's user object to the profile screen.
				UserBean.User user = mTag.getUser();
				Intent intent = new Intent();
				intent.setClass(activity, ActivityQueenGoddessInfo.class);
				intent.putExtra("user", user);
				activity.startActivity(intent);
				AppUtils.setAcitiityAnimation(activity, 0);
			} else if(mTag.getType() == 3){
				 
				// Type 3 opens the album screen with fixed extras type 5 and gotoadd 0, plus the
				// album name and target id.
				Intent intent = new Intent();
				intent.setClass(activity, PullToRefreshSampleActivity.class);
				intent.putExtra("type", 5);
				intent.putExtra("gotoadd", 0);
				intent.putExtra("albumName", mTag.getAlbum()
						.getName());
				intent.putExtra("id", mTag.getTargetId());
				activity.startActivity(intent);
				AppUtils.setAcitiityAnimation(activity, 0);
			} 

			else {
				// Reached for any other type, and also for types 0 and 1 when their tag name or
				// outlink is empty.
				DialougeTool.showAlertDialogOptionThree(activity,
						DialougeTool.WENXINTISHI, StringConfig.ACTIVITY_LINK_WRONG,
						DialougeTool.WENXINTISHI_SURE, new DialougeTool.OnAlertDialogOptionListener() {
							@Override
							protected void onClickOption(int neutral_ok) {
								super.onClickOption(neutral_ok);
								switch (neutral_ok) {
							default:
								break;
							}
							}

						});
			}
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The id is the virtual position, so the same tag gets a different id on each lap of the
		// carousel.
		return position;
	}

	private class Holder {
		public ImageView imageView;
	}

	/**
	 * 指示器单击事件监听器
	 */
	public interface OnFlowItemClickListener {
	}
}
