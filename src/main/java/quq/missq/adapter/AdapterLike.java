/*
 * Binds a list of liked topics and albums to list rows, each drawn either as an album card or as a
 * post card. getView inflates a row once, caches its child views in a TopicHolder kept as the
 * row's tag, then fills them from the item at that position: type 2 is an album, any other type is
 * a post shown as a video cover or an image grid. Both branches set a shared author variable,
 * which then fills the avatar, name, school and gender and wires the favor button. That button
 * calls likeOrUnlike, which sends a request to the favor undo endpoint and, on success, removes
 * the entry from the shared results list and refreshes. The display width, read once in the
 * constructor, sizes the cover images.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quq.missq.R;
import quq.missq.activity.ActivityQueenDailyDetail;
import quq.missq.activity.ActivityTopicSearchActivity;
import quq.missq.activity.BigShootDetailMediaActivity;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.beans.Album;
import quq.missq.beans.Attach;
import quq.missq.beans.Author;
import quq.missq.beans.LikeTopicAndAlbumBean;
import quq.missq.beans.Post;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.MLog;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.MultiImageView;
import quq.missq.views.MyLinearLayout;
import quq.missq.views.ShareDialog;

/**
 * 喜欢的帖子和专辑适配器
 */
public class AdapterLike extends BaseAdapter {

	/**
	 * An Activity rather than a plain Context, because the constructor reads window metrics and
	 * the click handlers start activities and apply transition animations through it.
	 */
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference, so entries removed by likeOrUnlike also disappear from
	 * the caller's list.
	 */
	private ArrayList<LikeTopicAndAlbumBean.Data.TopicAndAlbum> results;

	/**
	 * Leaves mContext, mInflater and results null and width at 0; getCount and getView depend on
	 * the two-argument constructor having set them.
	 */
	public AdapterLike() {
		super();
	}

	public AdapterLike(Activity context, ArrayList<LikeTopicAndAlbumBean.Data.TopicAndAlbum> results) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.results = results;
		// Screen width in pixels is read only here, so getView keeps sizing covers from the width
		// seen at construction.
		DisplayMetrics dm = new DisplayMetrics();  
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		width = dm.widthPixels;  //宽度
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public LikeTopicAndAlbumBean.Data.TopicAndAlbum getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift down by one after
		// likeOrUnlike removes an entry.
		return position;
	}

	/**
	 * Field initializers run before the constructor body, so this 0 is assigned first and the
	 * constructor's width value is not overwritten even though the declaration comes later.
	 */
	private int width = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int po = position;
		final TopicHolder holder;
		if (convertView == null) {
			holder = new TopicHolder();
			convertView = mInflater.inflate(R.layout.topic_album_like_adapter, null);
			holder.brand_layout = convertView.findViewById(R.id.brand_layout);
			holder.contentImageLayout = (RelativeLayout) convertView.findViewById(R.id.contentImageLayout);
			holder.brand_show = (MyLinearLayout) convertView.findViewById(R.id.view_brand_layout);
			holder.gender = (ImageView) convertView.findViewById(R.id.gender);
			holder.shoucanged = (ImageView) convertView.findViewById(R.id.shoucanged);
			holder.shouchangpre = (ImageView) convertView.findViewById(R.id.shoucangpre);
			holder.ivComment = (ImageView) convertView.findViewById(R.id.ivcomment);
			holder.avtar = (ImageView) convertView.findViewById(R.id.avtar);
			holder.contentImage = (ImageView) convertView.findViewById(R.id.contentImage);
			holder.bofang = (ImageView) convertView.findViewById(R.id.bofang);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			holder.gridView = (MultiImageView) convertView.findViewById(R.id.gridview);
			holder.favors = (TextView) convertView.findViewById(R.id.favors);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.content_album = (TextView) convertView.findViewById(R.id.content_album);
			holder.images_number = (TextView) convertView.findViewById(R.id.images_number);
			holder.typeIcon = (TextView) convertView.findViewById(R.id.typeIcon);
			holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
			holder.shoucanged_layout = convertView.findViewById(R.id.shoucanged_layout);
			holder.ivcomment_layout = convertView.findViewById(R.id.ivcomment_layout);
			holder.auth = convertView.findViewById(R.id.auth);
			holder.tv_comment_image = convertView.findViewById(R.id.tv_comment_image);
			// Stores the holder so a recycled row reuses its looked-up views instead of calling
			// findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		final LikeTopicAndAlbumBean.Data.TopicAndAlbum result = results.get(position);
		// Set by whichever branch applies; it stays null for an album row whose album is missing
		// or has id 0, which sends the method to the early return below.
		Author author = null;
		// Rows are recycled between albums and posts, so each branch explicitly resets the
		// visibility of views the other branch may have shown.
		if(result.getType()==2){//专辑
			holder.gridView.setVisibility(View.GONE);
			holder.content_album.setVisibility(View.VISIBLE);
			holder.bofang.setVisibility(View.GONE);
			holder.images_number.setVisibility(View.VISIBLE);
			holder.ivcomment_layout.setVisibility(View.GONE);
			holder.contentImageLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentImage.getLayoutParams();
			// Square cover 20dp narrower than the screen; on a 1080px screen at density 3, 20dp is
			// 60px, giving a 1020 by 1020 cover.
			int mwidth = width-DensityUtil.dip2px(mContext, 20);
			int height = mwidth;
			lp.height = height;
			lp.width = mwidth;
			holder.contentImage.setLayoutParams(lp);
			final Album album = result.getAlbum();
			if(!Tool.isObjectDataNull(album) && album.getId()!=0){
				author = album.getAuthor();
				// Any exception while building the URL or loading the cover is printed and the row
				// is still filled.
				try{
					ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.sample.example/"+album.getCover(), holder.contentImage, ImageLoadUtil.getOptions(R.mipmap.empty_photo));
				}catch(Exception e){
					e.printStackTrace();
				}
				holder.tv_comment_number.setVisibility(View.GONE);
				holder.tv_comment_image.setVisibility(View.GONE);
				holder.typeIcon.setText(StringConfig.ALBUM_STRING);
				// Zero favors is shown as empty text rather than "0"; the same rule is used for
				// post favors and comments.
				if(album.getFavors()==0){
					holder.favors.setText("");
				}else{
					holder.favors.setText(album.getFavors()+"");
				}
				holder.brand_layout.setVisibility(View.GONE);
				holder.time.setText(StringUtils.friendly_time(album.getCreated()));
				// Tapping the cover opens RandomListViewActivity with the album id, the album
				// object, its name and gotoadd set to 0.
				holder.contentImageLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, RandomListViewActivity.class);
						intent.putExtra("id", album.getId());
						intent.putExtra("gotoadd", 0);
						intent.putExtra("album", album);
						intent.putExtra("albumName", album.getName());
						mContext.startActivity(intent);
					}
				});
				holder.content_album.setText(album.getName());
				// For example an album with 12 images is labelled "- 12p -".
				holder.images_number.setText("- "+album.getImages()+"p -");
			}
		}else{
			holder.content_album.setVisibility(View.GONE);
			holder.images_number.setVisibility(View.GONE);
			holder.ivcomment_layout.setVisibility(View.VISIBLE);
			holder.contentImageLayout.setVisibility(View.GONE);
			holder.bofang.setVisibility(View.VISIBLE);
			// The post, its author and its category are dereferenced without checks, so every
			// non-album entry must carry all three.
			final Post post = result.getPost();
			author = post.getAuthor();
			holder.content.setText(post.getTitle());
			int mediaType = post.getCategory().getId();
			// The video category gets a single cover image; every other category shows its
			// attachments in the multi-image grid.
			if(mediaType==StringConfig.STRING_IS_VIDEO){//视频
				holder.contentImageLayout.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentImage
				.getLayoutParams();
				int mwidth = width-DensityUtil.dip2px(mContext, 20);
				// Video covers are 4:3; with a 1020px width the height is 1020 * 3 / 4 = 765px.
				int height = mwidth* 3 / 4;
				lp.height = height;
				lp.width = mwidth;
				holder.contentImage.setLayoutParams(lp);
				try{
					// The cover comes from the first attachment's origin; with no attachments the
					// get(0) throws inside the try, is printed, and no image load is started.
					ImageLoadUtil.loadImage(holder.contentImage, "http://app.sample.example/"+((Attach) post.getAttachs().get(0)).getOrigin(), R.drawable.empty_img_video);
				}catch(Exception e){
					e.printStackTrace();
				}
				holder.gridView.setVisibility(View.GONE);
				holder.contentImageLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("headTitle", post.getTitle());
						MLog.e(post.getMediaPath());
						intent.putExtra("path", post.getMediaPath());
						intent.setClass(mContext, BigShootDetailMediaActivity.class);
						mContext.startActivity(intent);
						AppUtils.setAcitiityAnimation(mContext,0);
					}
				});
			}else{
				holder.contentImageLayout.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setData(mContext, post.getAttachs());
				// Opens the post detail on any ACTION_UP reaching the grid; returning false leaves
				// the event for the grid's own handling as well.
				holder.gridView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_UP){
							Intent intent = new Intent();
							intent.setClass(mContext, ActivityQueenDailyDetail.class);
							intent.putExtra("defaultUsername", post.getAuthor().getNkname());
							intent.putExtra("id", post.getId());
							intent.putExtra("data", post);
							intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_SUBPOST);
							mContext.startActivity(intent);
						}
						return false;
					}
				});
			}
			// The type label text is derived from the category id by Tool.getType.
			holder.typeIcon.setText(Tool.getType(post.getCategory().getId()));
			if(post.getFavors()==0){
				holder.favors.setText("");
			}else{
				holder.favors.setText(post.getFavors()+"");
			}
			holder.tv_comment_number.setVisibility(View.VISIBLE);
			holder.tv_comment_image.setVisibility(View.VISIBLE);
			if(post.getComments()==0){
				holder.tv_comment_number.setText("");
			}else{
				holder.tv_comment_number.setText(post.getComments()+"");
			}
			holder.time.setText(StringUtils.friendly_time(post.getCreated()));
			// The comment area opens a ShareDialog, passing the liked entry's own id from result
			// rather than the post id.
			holder.ivcomment_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareDialog shareDialog = new ShareDialog(mContext);
					shareDialog.setData(post.getTitle(), post.getTitle(),result.getId(), StringConfig.SHARE_TYPE_TOPIC,StringConfig.JUBAO_TYPE_ACTIVLER , mContext, post.getCategory().getId());
					shareDialog.show();
				}
			});
			// Tags arrive as one comma-separated string; "red,blue" yields two chips, "red" yields
			// one.
			String lastTag = post.getTags();
			if(Tool.isStringDataNull(lastTag)){
				holder.brand_layout.setVisibility(View.GONE);
			}else{
				List<String> tags = new ArrayList<String>();
				if(lastTag.contains(",")){
					tags.addAll(Arrays.asList(lastTag.split("\\,")));
				}else{
					tags.add(lastTag);
				}
				// Splitting "," alone gives an empty array because String.split drops trailing
				// empty strings, so this check hides the tag bar in that case.
				if(tags.size()>0){
					holder.brand_layout.setVisibility(View.VISIBLE);
					// Clears chips left by the item that previously used this recycled row before
					// adding new ones.
					holder.brand_show.removeAllViewsInLayout();
					for (int i = 0; i < tags.size(); i++) {
						TextView textView = (TextView) mInflater.inflate(
								R.layout.mygridview_item, null);
						final String baseTagName = tags.get(i);
						textView.setText(baseTagName);
						textView.setSingleLine(false);
						textView.setLeft(80);
						textView.setTop(80);
						// Each chip carries its index in the tag list as its tag.
						textView.setTag(i);
						holder.brand_show.addView(textView);
						// A chip tap opens the topic search screen for that tag name.
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, ActivityTopicSearchActivity.class);
								intent.putExtra("baseTagName", baseTagName);
								mContext.startActivity(intent);
								AppUtils.setAcitiityAnimation(mContext,0);
							}
						});
					}
				}else{
					holder.brand_layout.setVisibility(View.GONE);
				}
			}
			// A tap anywhere else on a post row opens the same detail screen the image grid opens.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, ActivityQueenDailyDetail.class);
					intent.putExtra("defaultUsername", post.getAuthor().getNkname());
					intent.putExtra("id", post.getId());
					intent.putExtra("data", post);
					intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_SUBPOST);
					mContext.startActivity(intent);
				}
			});
		}
		// Removing the listeners keeps a recycled row from acting on the author or entry of the
		// item it showed earlier.
		if(author == null){
			holder.avtar.setOnClickListener(null);
			holder.shoucanged.setOnClickListener(null);
			return convertView;
		}
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.sample.example/"+author.getAvatar80(), holder.avtar, ImageLoadUtil.getOptions(R.mipmap.empty_photo));
		// An auth value of 2 shows the badge; any other value hides it.
		if(author.getAuth()==2){
			holder.auth.setVisibility(View.VISIBLE);
		}else{
			holder.auth.setVisibility(View.GONE);
		}
		// author is reassigned above, so an unchanging copy is needed for the anonymous listener
		// to capture.
		final Author myAuthor = author;
		holder.avtar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in user the avatar leads to the login screen instead of the
				// author's profile.
				UserBean.User user = UserTools.getUser(mContext);
				if (user == null){
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, MyHomeInformationActivity.class);
					intent.putExtra("uid", myAuthor.getId());
					intent.putExtra("username", myAuthor.getNkname());
					intent.putExtra("userAuth", myAuthor.getAuth());
					mContext.startActivity(intent);
					AppUtils.setAcitiityAnimation(mContext, 0);
				}
			}
		});
		// Gender 1 shows the boy icon; any other value shows the girl icon.
		holder.gender.setImageResource(author.getGender()==1?R.mipmap.boy_icon:R.mipmap.girl_icon);
		holder.name.setText(author.getNkname());
		holder.tv_school.setText(author.getSchoolName());
		final ImageView shoucanged = holder.shoucanged;
		final ImageView shouchangpre = holder.shouchangpre;
		// Every row in this list starts in the liked state, with the filled icon shown and the
		// outline icon hidden.
		shoucanged.setVisibility(View.VISIBLE);
		shouchangpre.setVisibility(View.GONE);
		holder.shoucanged.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled for StringConfig.FAVOR_TIME milliseconds after a tap,
				// then is re-enabled whatever the request outcome, which blocks rapid repeat taps.
				shoucanged.setClickable(false);
				likeOrUnlike(result, po);
				shoucanged.postDelayed(new Runnable() {
					@Override
					public void run() {
						shoucanged.setClickable(true);
					}
				}, StringConfig.FAVOR_TIME);
			}
		});
		return convertView;
	}

	/**
	 * Does nothing when Tool.netIsOk reports no network; with no logged-in user it opens the login
	 * screen; otherwise it sends the access token, item type and item id to the favor undo
	 * endpoint with request code 38.
	 */
	private void likeOrUnlike(final LikeTopicAndAlbumBean.Data.TopicAndAlbum result, final int po) {
		if(Tool.netIsOk(mContext)){
			UserBean.User user = UserTools.getUser(mContext);
			if (user == null){
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}else{
				Map<String, String> params = new HashMap<String, String>();
				params.put("acc_token", user.getAcc_token());
				// Album entries send the album id with the album like type; all other entries send
				// the post id with the topic like type.
				if(result.getType()==2){
					//专辑 喜欢
					params.put("type", StringConfig.LIKE_TYPE_ALBUM);
					params.put("id", result.getAlbum().getId()+"");
				}else{
					//帖子 喜欢
					params.put("id", result.getPost().getId()+"");
					params.put("type", StringConfig.LIKE_TYPE_TOPIC);
				}
				VolleyTool.get(mContext, "http://app.sample.example/api/favor/undo", params,
						new VolleyTool.HTTPListener() {

							@Override
							public <T> void onResponse(T t,int requestCode) {
								// Only request code 38, the one passed below, is handled; the
								// entry is removed from results using equals and the list is
								// redrawn so its row disappears.
								if(requestCode==38){
									ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL);
									results.remove(result);
									notifyDataSetChanged();
								}
							}
							@Override
							public void onErrorResponse(VolleyError error,int requestCode) {
								// Code 37 shows the add-failed message and any other code the
								// cancel-failed message, so this request's code 38 gets
								// cancel-failed.
								if(requestCode==37){
									ToastUtils.showToast(mContext, StringConfig.LIKE_ADD_FAIL);
								}else{
									ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL_FAIL);
								}
							}
						}, 38, null);
			}
		}
	}

	/**
	 * Holds the child views found once when a row is inflated, reused each time that row is
	 * recycled.
	 */
	class TopicHolder {
		TextView name, time,tv_school, favors, content,content_album,typeIcon,images_number,tv_comment_number;
		ImageView gender, avtar,  bofang,shoucanged,ivComment,shouchangpre;
		View brand_layout,shoucanged_layout,ivcomment_layout,tv_comment_image,auth;
		ImageView contentImage;//专辑图片
		RelativeLayout contentImageLayout;
		MultiImageView gridView;
		MyLinearLayout brand_show;//标签布局
	}

}
