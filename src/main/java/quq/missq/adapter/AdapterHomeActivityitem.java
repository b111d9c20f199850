/*
 * Binds a list of TagBean.Tag entries to list rows, each with a thumbnail sized from the screen
 * width and an optional title and description. The constructor reads the display width once, and
 * getView uses it to size every image. Tapping a row opens ActivityQueenActivityWeb with the tag's
 * outlink as the "url" extra, or shows an alert dialog when Tool.isStringDataNull holds for the
 * outlink.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.activity.ActivityQueenActivityWeb;
import quq.missq.beans.TagBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.Tool;

public class AdapterHomeActivityitem extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mContext;
	private int width = 0;
	public AdapterHomeActivityitem() {
		
	}
	private ArrayList<TagBean.Tag> results;
	
	/**
	 * The list is kept by reference, so changes the caller makes to subjectList appear after
	 * notifyDataSetChanged.
	 */
	public AdapterHomeActivityitem(Activity context, ArrayList<TagBean.Tag> subjectList) {
		this.mContext=context;
		mInflater = LayoutInflater.from(context);
		this.results = subjectList;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
                  width = dm.widthPixels;
	}
	public int getCount() {
		return results.size();
	}

	public TagBean.Tag getItem(int position) {
		return results.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TopicHolder holder= null;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in the tag, so each field below is reset on every bind.
		if (convertView == null) {
			holder = new TopicHolder();
			convertView = mInflater.inflate(R.layout.home_activity_adapter, null);
			holder.sub_image=(ImageView) convertView.findViewById(R.id.sub_image);
			holder.title_image=(ImageView) convertView.findViewById(R.id.title_image);
			holder.name_tv=(TextView) convertView.findViewById(R.id.name_tv);
			holder.dec_tv=(TextView) convertView.findViewById(R.id.dec_tv);
			
			
			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}	
	  final	TagBean.Tag result = results.get(position);
		holder.title_image.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.sub_image
	                    .getLayoutParams();
		// The image fills the screen width minus a 20dp margin at a 2:1 ratio: on a 1080-pixel
		// screen where dip2px gives 60, it is 1020 by 510.
		int mwidth = width - DensityUtil.dip2px(mContext, 20);
	            int height = mwidth * 1 / 2;
	            lp.height = height;
	            lp.width = mwidth;
		
		holder.sub_image.setLayoutParams(lp);
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
				"http://app.photoalbum.example/" + result.getThumbnail(), holder.sub_image,
				ImageLoadUtil.getOptions(R.drawable.base_image640));
		// Both branches set visibility so a recycled row never keeps a label hidden or shown for
		// another tag.
		if (Tool.isStringDataNull(result.getTitle())) {
			holder.name_tv.setVisibility(View.GONE);
		} else {
			holder.name_tv.setVisibility(View.VISIBLE);
			holder.name_tv.setText(result.getTitle());
		}
		
		if (Tool.isStringDataNull(result.getDescription())) {
			holder.dec_tv.setVisibility(View.GONE);
		} else {
			holder.dec_tv.setVisibility(View.VISIBLE);
			holder.dec_tv.setText(result.getDescription());
		}
		// A new listener is set on each bind so it captures the tag now at this position, not the
		// one the recycled view showed before.
		convertView.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				if (Tool.isStringDataNull(result.getOutlink())) {
					DialougeTool.showAlertDialogOptionThree(mContext,
							DialougeTool.WENXINTISHI,
							StringConfig.ACTIVITY_LINK_NULL,
							DialougeTool.WENXINTISHI_SURE,
							new DialougeTool.OnAlertDialogOptionListener() {
		
								@Override
								protected void onClickOption(int position) {
									super.onClickOption(position);
									// Only a default case exists, so no option does anything
									// beyond the superclass handling.
									switch (position) {
									default:
										break;
									}
								}
							});
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext,
							ActivityQueenActivityWeb.class);
					intent.putExtra("url", result.getOutlink());
					mContext.startActivity(intent);
					AppUtils.setAcitiityAnimation(mContext, 0);
				}
			}
		});
		return convertView;
	}

	class TopicHolder {
		ImageView title_image;
		ImageView sub_image;
		TextView name_tv;
		TextView dec_tv;
	}
}
