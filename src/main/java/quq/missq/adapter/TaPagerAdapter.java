/*
 * Builds the rows of a feed list in which each result is either a type-1 post or, otherwise, an
 * album update. setData supplies the list, and getView inflates a fresh row, fills a Holder with
 * its views, then branches on the result type. Posts get a badge, either one thumbnail or a nested
 * attachment grid, a category icon and up to three digest-comment avatars via showComments. Album
 * rows get a photo grid and a summary line. Each row's click listener opens a screen chosen by the
 * result's tab and media type, or the album's photo screen.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import quq.missq.R;
import quq.missq.activity.BigShootDetailActivity;
import quq.missq.activity.BigShootDetailMediaActivity;
import quq.missq.activity.TopicDetailActivity;
import quq.missq.beans.Attach;
import quq.missq.beans.TaPageBean;
import quq.missq.beans.TopicBean;
import quq.missq.pic.pull.PullToRefreshSampleActivity;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.MLog;
import quq.missq.utils.StringUtils;
import quq.missq.utils.VolleyTool;
import quq.missq.views.NoScrollGridView;

public class TaPagerAdapter extends BaseAdapter{
	
	/**
	 * Null until setData is called, so getCount would throw if the adapter is attached before data
	 * arrives.
	 */
	private LinkedList<TaPageBean.Result> results;
	private Activity context;
	/**
	 * Written inside the click handler each time a post row is tapped, so it only holds the tab of
	 * the most recently tapped result.
	 */
	private int mTab;
	
	public TaPagerAdapter(Activity context){
		this.context = context;
	}
	
	public void setData(LinkedList<TaPageBean.Result> results){
		this.results = results;
	}
	
	public LinkedList<TaPageBean.Result> getData(){
		return results;
	}
	
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TaPageBean.Result result = results.get(position);
		// The Holder is built fresh for each row and used only within this call; it is not stored
		// as a view tag.
		Holder holder = new Holder();
		View view = LayoutInflater.from(context).inflate(R.layout.ta_page_adapter, null);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
		holder.avatorLayout1 = (RelativeLayout) view.findViewById(R.id.avtarLayout1);
		holder.avatorLayout2 = (RelativeLayout) view.findViewById(R.id.avtarLayout2);
		holder.avatorLayout3 = (RelativeLayout) view.findViewById(R.id.avtarLayout3);
		holder.avtar1 = (NetworkImageView) view.findViewById(R.id.avtar1);
		holder.avtar2 = (NetworkImageView) view.findViewById(R.id.avtar2);
		holder.avtar3 = (NetworkImageView) view.findViewById(R.id.avtar3);
		holder.joinCount = (TextView) view.findViewById(R.id.joinCount);
		holder.comment = (TextView) view.findViewById(R.id.comment);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.typeIcon = (ImageView) view.findViewById(R.id.topicType);
		holder.imageView = (ImageView) view.findViewById(R.id.imageView);
		holder.commentLayout = (LinearLayout) view.findViewById(R.id.commentLayout);
		holder.commentLayout1 = (LinearLayout) view.findViewById(R.id.commentLayout1);
		holder.tsType = (ImageView) view.findViewById(R.id.tsType);
		String friendly_time =  StringUtils.friendly_time(result.getCreated());
		friendly_time = StringUtils.friendly_time(friendly_time);
		holder.time.setText(friendly_time);
		// Type 1 is treated as a post; any other type is read as an album, and getAlbum is
		// expected to be non-null.
		if(result.getType() == 1){
			int categoryId = result.getPost().getCategory().getId();
			// Categories 1 to 3 show a single thumbnail taken from the first attachment, so these
			// posts must carry at least one attachment.
			if(categoryId ==1 ||  categoryId ==2 ||  categoryId ==3){
				holder.tsType.setImageResource(R.mipmap.ts_dazhao);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.gridView.setVisibility(View.GONE);
				ImageLoadUtil.loadImage(holder.imageView, "http://media.sample-host.example/" + ((Attach) result.getPost().getAttachs().get(0)).getThumbnail(), R.mipmap.empty_photo);
			}else{
				holder.tsType.setImageResource(R.mipmap.ts_huati);
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.VISIBLE);
				// With no attachments, no adapter is set and the grid stays visible but empty.
				if(result.getPost().getAttachs().size() > 0){
					holder.gridView.setAdapter(new ImageGridViewAdapter(context, result.getPost().getAttachs()));
				}
			}
			holder.content.setText(result.getPost().getTitle());
			int type;
			// Maps category to icon: 3, 2 and 1 are diary kinds, 5 is Q&A, and any other id falls
			// through to the show icon.
			if (categoryId == 3) { // 日记 --计划
				type = R.mipmap.icon_plan;
			} else if (categoryId == 2) { // 日记--改变
				type = R.mipmap.icon_change;
			} else if (categoryId == 1) { // 日记--夜
				type = R.mipmap.icon_night;
			} else if (categoryId == 5) { // 问答
				type = R.mipmap.icon_qa;
			} else { // 秀
				type = R.mipmap.icon_show;
			}
			holder.typeIcon.setImageResource(type);
			
			showComments(holder, result.getPost().getDigestComments());
			// Captured as final so the anonymous listener can read it at click time.
			final int mediaType = result.getPost().getMediaType();
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					mTab = result.getTab();
					MLog.e(mTab + "//" + position);
					// Tab 0 opens a big-shoot detail screen. Media type 0 uses the plain screen;
					// any other value uses the media screen with the title and media path. All
					// other tabs open the topic detail screen, and every case passes the post id.
					if(mTab == 0){
						if(mediaType == 0){
							intent.setClass(context, BigShootDetailActivity.class);
						}else{
							intent.putExtra("headTitle", result.getPost().getTitle());
							intent.putExtra("path", result.getPost().getMediaPath());
							intent.setClass(context, BigShootDetailMediaActivity.class);
						}
						intent.putExtra("id", result.getPost().getId());
					}else{
						intent.setClass(context, TopicDetailActivity.class);
						intent.putExtra("id", result.getPost().getId());
					}
					context.startActivity(intent);
				}
			});
		}else{
			holder.tsType.setImageResource(R.mipmap.ts_huati);
			holder.imageView.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			if(result.getAlbum().getAttachs().size() > 0){
				holder.gridView.setAdapter(new ImageGridViewAdapter(context, result.getAlbum().getAttachs()));
			}
			// Summary text reads as album 《name》 updated N photos, where N is the album's
			// attachment count.
			holder.content.setText("相册《"+result.getAlbum().getName()+"》更新了"+result.getAlbum().getAttachs().size()+"张照片");
			int type;
			type = R.mipmap.nickname_left;
			holder.typeIcon.setImageResource(type);
			// The icon resource is set but then hidden, and both comment areas are hidden because
			// album rows have no digest comments.
			holder.typeIcon.setVisibility(View.GONE);
			holder.commentLayout1.setVisibility(View.GONE);
			holder.commentLayout.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, PullToRefreshSampleActivity.class);
					intent.putExtra("id", result.getAlbum().getId());
					// Type 5 is passed along with the album id to the photo screen.
					intent.putExtra("type",5);
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

	/**
	 * Suffix appended to the comment count, meaning "people joined this Q&A".
	 */
	private static final String JOIN_COUNT = "人参与了此问答";
	
	/**
	 * Fills avatar slots in order from the first three comments and shows the first comment's
	 * text. For example, with 2 comments, avatars 1 and 2 are shown, 3 is hidden, and the count
	 * reads "2人参与了此问答". Counts above three match no branch, so the avatars keep their layout
	 * defaults and the comment text stays empty while the count still shows.
	 */
	private void showComments(Holder holder, ArrayList<TopicBean.DigestComment> comments) {
		int counts = comments.size();
		String comment = "";
		if(counts == 0){
			holder.avatorLayout1.setVisibility(View.GONE);
			holder.avatorLayout2.setVisibility(View.GONE);
			holder.avatorLayout3.setVisibility(View.GONE);
		}
		if(counts == 1){
			comment = comments.get(0).getContent();
			showLayout1(holder, comments);
			holder.avatorLayout2.setVisibility(View.GONE);
			holder.avatorLayout3.setVisibility(View.GONE);
		}else if(counts == 2){
			comment = comments.get(0).getContent();
			showLayout1(holder, comments);
			showLayout2(holder, comments);
			holder.avatorLayout3.setVisibility(View.GONE);
		}else if(counts == 3){
			comment = comments.get(0).getContent();
			showLayout1(holder, comments);
			showLayout2(holder, comments);
			showLayout3(holder, comments);
		}
		holder.comment.setText(comment);
		// Any non-zero count shows both comment containers; zero hides them together with the
		// count label.
		if(counts >0){
			holder.commentLayout1.setVisibility(View.VISIBLE);
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.joinCount.setVisibility(View.VISIBLE);
			holder.joinCount.setText(counts+JOIN_COUNT);
		}else{
			holder.commentLayout1.setVisibility(View.GONE);
			holder.commentLayout.setVisibility(View.GONE);
			holder.joinCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows slot 1 and loads the first comment author's 80px avatar through the shared Volley
	 * image loader. The lists passed in always have at least one element here.
	 */
	private void showLayout1(Holder holder, ArrayList<TopicBean.DigestComment> comments) {
		holder.avatorLayout1.setVisibility(View.VISIBLE);
		holder.avtar1.setImageUrl("http://media.sample-host.example/" + comments.get(0).getAuthor().getAvatar80(),
				VolleyTool.getImageLoader());
	}
	
	/**
	 * Same as slot 1, but for the second comment; it is only called when at least two exist.
	 */
	private void showLayout2(Holder holder, ArrayList<TopicBean.DigestComment> comments){
		holder.avatorLayout2.setVisibility(View.VISIBLE);
		holder.avtar2.setImageUrl("http://media.sample-host.example/" + comments.get(1).getAuthor().getAvatar80(),
				VolleyTool.getImageLoader());
	}
	
	/**
	 * Same as slot 1, but for the third comment; it is only called when exactly three exist.
	 */
	private void showLayout3(Holder holder, ArrayList<TopicBean.DigestComment> comments){
		holder.avatorLayout3.setVisibility(View.VISIBLE);
		holder.avtar3.setImageUrl("http://media.sample-host.example/" + comments.get(2).getAuthor().getAvatar80(),
				VolleyTool.getImageLoader());
	}

	/**
	 * Groups the row's child views looked up in getView, so the branch code and showComments can
	 * share them.
	 */
	private class Holder{
		private TextView time;
		private NoScrollGridView gridView;
		private RelativeLayout avatorLayout1;
		private RelativeLayout avatorLayout2;
		private RelativeLayout avatorLayout3;
		private NetworkImageView avtar1;
		private NetworkImageView avtar2;
		private NetworkImageView avtar3;
		private TextView joinCount;
		private TextView comment;
		private TextView content;
		private ImageView typeIcon;
		private ImageView imageView;
		private LinearLayout commentLayout;
		private LinearLayout commentLayout1;
		private ImageView tsType;
	}
	
	
}
