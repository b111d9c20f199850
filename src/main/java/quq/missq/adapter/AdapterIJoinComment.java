/*
 * Backs a list of comments the user has written. Each row shows the comment's author and time, its
 * text, its first attached image, the comment it answered if there is one, and a summary of the
 * parent post (author, title, first image). getView reuses rows through a Holder stored in the
 * view tag. It rebinds every field and toggles visibility each time, so a recycled row does not
 * keep an old image or old reply text. Tapping the comment's image opens ImageViewPagerActivity
 * with the full-size URL. Tapping the post area opens BigShootDetailActivity or
 * TopicDetailActivity, depending on the post's category id.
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
import quq.missq.beans.IJoinBean;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.VolleyTool;

public class AdapterIJoinComment extends BaseAdapter{

	private Activity mContext;
	private LayoutInflater mInflater;
	private LinkedList<IJoinBean.Result> results;
	private int width = 0;

	/**
	 * Keeps the caller's list reference. It needs an Activity both to read the display metrics and
	 * to start the detail screens.
	 */
	public AdapterIJoinComment(Activity mContext, LinkedList<IJoinBean.Result> results) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.results = results;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public IJoinBean.Result getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflate and look up child views only for a new row. A recycled row supplies its Holder
		// through getTag.
		if(convertView==null)
		{
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.i_join_comment_adapter, null);
			
			holder.avtar = (NetworkImageView) convertView.findViewById(R.id.avtar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.upImage = (ImageView) convertView.findViewById(R.id.upImage);
			holder.tocomment = (TextView) convertView.findViewById(R.id.tocomment);
			holder.downImage = (ImageView) convertView.findViewById(R.id.downImage);
			holder.fname = (TextView) convertView.findViewById(R.id.fname);
			holder.fcontent = (TextView) convertView.findViewById(R.id.fcontent);
			holder.detail = (RelativeLayout) convertView.findViewById(R.id.detail);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}


		final	IJoinBean.Result result= results.get(position);

				// Avatar, nickname and relative time all come from the comment, not from the post.
				holder.avtar.setImageUrl("http://app.sample-server.example/" + result.getComment().getAuthor().getAvatar80(), VolleyTool.getImageLoader());
				holder.name.setText(result.getComment().getAuthor().getNkname());
				
				holder.time.setText(StringUtils.friendly_time(result.getComment().getCreated()));
				
				// Only the first attachment is shown, as a thumbnail with a placeholder image.
				// When there is no attachment the view is set to GONE, so a click listener left on
				// a recycled row from an earlier bind cannot be reached.
				if(result.getComment() != null && result.getComment().getAttachs().size() > 0)
				{
					holder.upImage.setVisibility(View.VISIBLE);
					ImageLoadUtil.loadImage(holder.upImage, "http://app.sample-server.example/" + result.getComment().getAttachs().get(0).getThumbnail(), R.mipmap.empty_photo);
					holder.upImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// The pager receives a one-item list holding the original-size image
							// and starts at index 0.
							Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
							intent.putExtra("position", 0);
							ArrayList<String> urls = new ArrayList<String>();
							urls.add("http://app.sample-server.example/" + result.getComment().getAttachs().get(0).getOrigin());
							intent.putExtra("netImageUrls", urls);
							mContext.startActivity(intent);

						}
					});
				}else{
					holder.upImage.setVisibility(View.GONE);
				}
				
				
				// A non-null reply comment means this comment answered someone else's comment. In
				// that case content gets the 我的回复 prefix and tocomment shows the other author's
				// nickname and text. Otherwise the 我评论的 prefix is used and tocomment is hidden.
				if(result.getReplyComment() != null)
				{
					holder.content.setText("我的回复："+result.getComment().getContent());
					holder.tocomment.setVisibility(View.VISIBLE);
					holder.tocomment.setText(result.getReplyComment().getAuthor().getNkname()+ "的评论: " + result.getReplyComment().getContent());
				}else{
					holder.content.setText("我评论的："+result.getComment().getContent());
					holder.tocomment.setVisibility(View.GONE);
					
				}
				
				holder.fname.setText(result.getPost().getAuthor().getNkname());
				holder.fcontent.setText(result.getPost().getTitle());
				
				
				// The post's first attachment becomes the lower thumbnail. The view is hidden when
				// the post has none, which clears any image left on a recycled row.
				if(result.getPost().getAttachs().size() > 0)
				{
					holder.downImage.setVisibility(View.VISIBLE);
					ImageLoadUtil.loadImage(holder.downImage, "http://app.sample-server.example/" + result.getPost().getAttachs().get(0).getThumbnail(), R.mipmap.empty_photo);
				}else{
					holder.downImage.setVisibility(View.GONE);
				}
				
				holder.detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Category ids 1, 2 and 3 open BigShootDetailActivity, and any other id
						// opens TopicDetailActivity. For example, id 2 leads to
						// BigShootDetailActivity and id 5 to TopicDetailActivity. Both screens get
						// the post id under "id".
						int type = result.getPost().getCategory().getId();
						if(type == 1 || type == 2 || type == 3)
						{
							intent.putExtra("id", result.getPost().getId());
							intent.setClass(mContext, BigShootDetailActivity.class);
						}else{
							intent.putExtra("id", result.getPost().getId());
							intent.setClass(mContext, TopicDetailActivity.class);
						}
						mContext.startActivity(intent);
					}
				});
				
		return convertView;
	}
	
	/**
	 * Per-row view cache stored in the tag of each inflated row.
	 */
	class Holder
	{
		NetworkImageView avtar;
		TextView name;
		TextView time;
		TextView content;
		ImageView upImage;
		TextView tocomment;
		ImageView downImage;
		TextView fname;
		TextView fcontent;
		RelativeLayout detail; 
	}

	
}
