/*
 * Binds each reply to the user's own comments to a list row. A row shows who replied and when, the
 * reply text, the user's earlier comment and the post both belong to, each with at most one
 * thumbnail taken from its first attachment. getView reuses rows through the AtMeHolder tag, so
 * every image branch sets visibility itself to keep a recycled row from showing another entry's
 * picture. Image paths from the beans are appended to a fixed host to form URLs. Taps on the
 * thumbnails, the reply icon and the post area each start another activity, with extras read from
 * the row's result captured at bind time.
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
import quq.missq.activity.ActivityQueenDailyDetail;
import quq.missq.activity.ImageViewPagerActivity;
import quq.missq.activity.PublishComentActivity;
import quq.missq.beans.Attach;
import quq.missq.beans.IJoinBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.VolleyTool;

public class AdapterCommentMe extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference and only read here, so whoever adds to this list must call
	 * notifyDataSetChanged for new rows to appear.
	 */
	private LinkedList<IJoinBean.Result> results;
	private int width = 0;

	
	public AdapterCommentMe(Activity context,LinkedList<IJoinBean.Result> results) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.results = results;
		
		// getWindowManager belongs to Activity, which is why the constructor takes an Activity
		// rather than a plain Context.
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		this.width = dm.widthPixels;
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
		// The position doubles as the id, so ids are not stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		AtMeHolder holder = null;
		// Inflate and look up each child only for a new row; a recycled row gets its cached views
		// back from the tag without further findViewById calls.
		if(convertView ==null){
			holder = new AtMeHolder();
			convertView = mInflater.inflate(R.layout.comment_me_adapter, null);
			holder.avtar = (NetworkImageView) convertView.findViewById(R.id.avtar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.myComment = (TextView) convertView.findViewById(R.id.myComment);
			holder.upImage =  (ImageView) convertView.findViewById(R.id.upImage);
			holder.middleImage = (ImageView) convertView.findViewById(R.id.middleImage);
			holder.downImage =  (ImageView) convertView.findViewById(R.id.downImage);
			holder.fname =(TextView) convertView.findViewById(R.id.fname);
			holder.fcontent = (TextView) convertView.findViewById(R.id.fcontent);
			holder.detail = (RelativeLayout) convertView.findViewById(R.id.detail);
			holder.reply =(ImageView) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		}else{
			holder = (AtMeHolder) convertView.getTag();
		}
		final IJoinBean.Result result = results.get(position);
		
		
		
		// downImage carries the post's first attachment; getAttachs() must not return null because
		// size() is called on it directly.
		if(result.getPost().getAttachs().size()>0){

			holder.downImage.setVisibility(View.VISIBLE);
			String url = "http://app.photoshare.example/"+((Attach) result.getPost().getAttachs().get(0)).getThumbnail();
			ImageLoadUtil.loadImage(holder.downImage, url, R.mipmap.empty_photo );
		}else{
			holder.downImage.setVisibility(View.GONE);
		}
		holder.fname.setText(result.getPost().getAuthor().getNkname());
		holder.fcontent.setText(result.getPost().getTitle());
		
		// When there is no own comment, both myComment and middleImage are hidden so a recycled
		// row shows nothing left over from its previous use.
		if(result.getReplyComment() !=null){
			holder.myComment.setVisibility(View.VISIBLE);
			holder.myComment.setText("我的评论: "+result.getReplyComment().getContent());
			if(result.getReplyComment().getAttachs().size()>0){
				holder.middleImage.setVisibility(View.VISIBLE);
				String url = "http://app.photoshare.example/"+((Attach) result.getReplyComment().getAttachs().get(0)).getThumbnail();
				ImageLoadUtil.loadImage(holder.middleImage, url, R.mipmap.empty_photo );
				
				// The row shows the thumbnail, but the pager receives one URL, that of the origin
				// image, at position 0.
				holder.middleImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
						intent.putExtra("position", 0);
						
						ArrayList<String> urls= new ArrayList<String>();
						urls.add("http://app.photoshare.example/"+((Attach) result.getReplyComment().getAttachs().get(0)).getOrigin());
						
						intent.putExtra("netImageUrls", urls);
						
						mContext.startActivity(intent);
					}
				});
			}else{
				// A hidden middleImage may still hold a listener from an earlier entry, but a GONE
				// view gets no clicks.
				holder.middleImage.setVisibility(View.GONE);
			}
		}else{
			holder.myComment.setVisibility(View.GONE);
			holder.middleImage.setVisibility(View.GONE);
		}
		
		// Set again on every bind so a recycled row never replies to the entry it showed before;
		// the reply targets the post (targetType 1), nests under this comment via parentId and
		// addresses the comment's author.
		holder.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PublishComentActivity.class);
				intent.putExtra("targetType", 1);
				intent.putExtra("targetId", result.getPost().getId());
				intent.putExtra("parentId", result.getCommentId());
				intent.putExtra("userId", result.getComment().getAuthor().getId());
				mContext.startActivity(intent);
			}
		});
		
		
		holder.name.setText(result.getComment().getAuthor().getNkname());
		// friendly_time turns the comment's created value into the displayed time text.
		holder.time.setText(StringUtils.friendly_time(result.getComment().getCreated()));
		// NetworkImageView fetches the avatar through Volley's shared ImageLoader; a new URL on a
		// recycled view replaces the earlier request.
		holder.avtar.setImageUrl("http://app.photoshare.example/"+result.getComment().getAuthor().getAvatar80(), VolleyTool.getImageLoader());
		holder.content.setText("回复我: "+result.getComment().getContent());
		
		// Same thumbnail-and-pager pattern as the middle image, applied to the reply's own first
		// attachment in upImage.
		if(result.getComment().getAttachs().size()>0){
			holder.upImage.setVisibility(View.VISIBLE);
			String url = "http://app.photoshare.example/"+((Attach) result.getComment().getAttachs().get(0)).getThumbnail();
			ImageLoadUtil.loadImage(holder.upImage,url, R.mipmap.empty_photo );
			
			holder.upImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
					intent.putExtra("position", 0);
					
					ArrayList<String> urls= new ArrayList<String>();
					urls.add("http://app.photoshare.example/"+((Attach) result.getComment().getAttachs().get(0)).getOrigin());
					
					intent.putExtra("netImageUrls", urls);
					
					mContext.startActivity(intent);
				}
			});
		}else{
			holder.upImage.setVisibility(View.GONE);
		}
		
		// Passes the whole post as "data" together with its id and the SUBPOST type; putExtra only
		// accepts it because the post type is Serializable or Parcelable.
		holder.detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				result.getPost().getCategory().getId();
				intent.setClass(mContext,ActivityQueenDailyDetail.class);
				intent.putExtra("defaultUsername", result.getPost().getAuthor().getNkname());
				intent.putExtra("id", result.getPost().getId());
				intent.putExtra("data", result.getPost());
				intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_SUBPOST);
				mContext.startActivity(intent);
				
			}
		});
		
		return convertView;
	}
	/**
	 * Caches the child views of one inflated row so rebinding skips view lookups.
	 */
	class AtMeHolder{
		NetworkImageView avtar;
		TextView name;
		TextView time;
		TextView content;
		TextView myComment;
		ImageView upImage;
		ImageView middleImage;
		ImageView downImage;
		TextView fname;
		TextView fcontent;
		RelativeLayout detail;
		ImageView reply;
		
	}
	
}
