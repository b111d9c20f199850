/*
 * Binds a list of "at me" notifications into list rows, one row per AtMeBean.Result. getView
 * reuses row views through AtMeHolder and fills in the sender's avatar, name and relative time. It
 * also shows the replying comment's text and first image, and the quoted post's author, title and
 * first image. Tapping the comment image opens a one-image pager. Tapping the detail area opens
 * the post, and the post's category id picks the screen. The adapter keeps the caller's list by
 * reference, so changes to that list appear after notifyDataSetChanged.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import quq.missq.R;
import quq.missq.activity.BigShootDetailActivity;
import quq.missq.activity.ImageViewPagerActivity;
import quq.missq.activity.TopicDetailActivity;
import quq.missq.beans.AtMeBean;
import quq.missq.beans.Attach;
import quq.missq.config.StringConfig;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.VolleyTool;

public class AdapterAtMe extends BaseAdapter {

	private Activity mContext;

	private LayoutInflater mInflater;

	private int width = 0;
	/**
	 * This is the list the caller passed in, not a copy. getCount, getItem and getView all index
	 * into it, so a position must stay in 0..size-1.
	 */
	private LinkedList<AtMeBean.Result> results;

	public AdapterAtMe(Activity context, LinkedList<AtMeBean.Result> results) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.results = results;
		// Reads the default display's width in pixels once, at construction.
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public AtMeBean.Result getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AtMeHolder holder;

		// View-holder pattern: the view lookups run only when a row is first inflated. A recycled
		// row gets its holder back from the tag, so every field below must be reset for the new
		// item.
		if (convertView == null) {
			holder = new AtMeHolder();
			convertView = mInflater.inflate(R.layout.at_me_adapter, null);
			holder.avtar = (NetworkImageView) convertView
					.findViewById(R.id.avtar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.upImage = (ImageView) convertView
					.findViewById(R.id.upImage);
			holder.downImage = (ImageView) convertView
					.findViewById(R.id.downImage);
			holder.fname = (TextView) convertView.findViewById(R.id.fname);
			holder.fcontent = (TextView) convertView.findViewById(R.id.fcontent);
			holder.detail = (RelativeLayout) convertView
					.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (AtMeHolder) convertView.getTag();
		}
		final AtMeBean.Result result = results.get(position);
		// The sender's avatar path is appended to the fixed server base address and loaded through
		// the shared Volley image loader.
		holder.avtar.setImageUrl("http://www.demo-site.example/"
				+ result.getFromUser().getAvatar80(), VolleyTool.getImageLoader());
		holder.name.setText(result.getFromUser().getNkname());
		holder.time.setText(StringUtils.friendly_time(result.getCreated()));
		// 回复的内容
		if (result.getComment() != null && result.getComment().getAttachs().size() > 0) {
			// Only the comment's first attachment is shown. Both VISIBLE and GONE are set because
			// a recycled row may still show the previous item's image.
			holder.upImage.setVisibility(View.VISIBLE);
			ImageLoadUtil.loadImage(
					holder.upImage,
					"http://www.demo-site.example/"
							+ ((Attach) result.getComment().getAttachs().get(0))
									.getThumbnail(), R.drawable.base_image640);
			holder.upImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ImageViewPagerActivity.class);
					// The row shows the thumbnail, but the pager gets a one-element list holding
					// the original-size URL of that same attachment, opened at index 0.
					intent.putExtra("position", 0);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add("http://www.demo-site.example/"
							+ ((Attach) result.getComment().getAttachs().get(0))
									.getOrigin());
					intent.putExtra("netImageUrls", urls);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.upImage.setVisibility(View.GONE);
		}

		// 回复的评论
		if (result.getComment() != null) {
			// When there is no comment, only the STRING_AT_ME prefix is shown.
			holder.content.setText(StringConfig.STRING_AT_ME
					+ result.getComment().getContent());
		} else {
			holder.content.setText(StringConfig.STRING_AT_ME);
		}
		// The post and its author are read without null checks, so each result is expected to
		// carry a post.
		holder.fname.setText(result.getPost().getAuthor().getNkname());
		holder.fcontent.setText(result.getPost().getTitle());

		if (result.getPost().getAttachs().size() > 0) {
			holder.downImage.setVisibility(View.VISIBLE);
			ImageLoadUtil.loadImage(
					holder.downImage,
					"http://www.demo-site.example/"
							+ ((Attach) result.getPost().getAttachs().get(0))
									.getThumbnail(), R.drawable.base_image640);

		} else {
			holder.downImage.setVisibility(View.GONE);
		}

		holder.detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Categories 1, 2 and 3 open BigShootDetailActivity, and any other id, e.g. 5,
				// opens TopicDetailActivity. Both screens receive the post id under "id".
				int category = result.getPost().getCategory().getId();
				if (category == 1 || category == 2 || category == 3) {
					intent.putExtra("id", result.getPost().getId());
					intent.setClass(mContext, BigShootDetailActivity.class);
				} else {
					intent.putExtra("id", result.getPost().getId());
					intent.setClass(mContext, TopicDetailActivity.class);
				}
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class AtMeHolder {
		NetworkImageView avtar;
		TextView name;
		TextView time;
		ImageView upImage;
		TextView content;
		ImageView downImage;
		TextView fname;
		TextView fcontent;
		RelativeLayout detail;
	}
}
