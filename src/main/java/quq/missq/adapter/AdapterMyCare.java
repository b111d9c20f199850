/*
 * Shows a list of subscription results in a ListView using two row layouts: post rows and album
 * rows. Post rows show the author, an image grid or a video cover, counters, a favor toggle and
 * tag chips. Album rows show the author, a cover, an image count and a praise toggle.
 * getItemViewType picks the layout from each result's type. getView either inflates that layout
 * and stores its child views in a holder set as the row's tag, or takes the holder back from a
 * recycled row; it then binds the data and attaches listeners that open the login, profile,
 * detail, search or share screens. The favor buttons call likeOrUnlike or likeOrUnlike1, which
 * check the network and the login, send a request, and swap the paired icons through display.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.R;
import quq.missq.activity.ActivityQueenDailyDetail;
import quq.missq.activity.ActivityTopicSearchActivity;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.beans.Album;
import quq.missq.beans.Post;
import quq.missq.beans.SubscribleBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.BitmapUtils;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.MultiImageView;
import quq.missq.views.MyLinearLayout;
import quq.missq.views.ShareDialog;

@SuppressWarnings({ "null", "unused" })
public class AdapterMyCare extends BaseAdapter {
	// View type ids returned by getItemViewType. ListView requires them to lie in
	// 0..getViewTypeCount()-1, so the values 0 and 1 go with the count of 2.
	private final int TYPE_1=0;
	private final int TYPE_2=1;
	private LayoutInflater mInflater;
	// Held by reference from the caller. likeOrUnlike writes updated favor counts and states back
	// into its posts by position, so a row bound again later shows the new values.
	private LinkedList<SubscribleBean.Result> results;
	private int width = 0;
	private Handler handler;
	private Activity mContext;
	
	@Override
	public int getCount() {
		return results.size();
	}
	public AdapterMyCare(){}
	
	// Takes an Activity rather than a plain Context because getWindowManager needs it to read the
	// display width, and the listeners start activities and set transition animations on it.
	public AdapterMyCare(Activity context,
			LinkedList<SubscribleBean.Result> results) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.results = results;

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		handler = new Handler();
	}

	@Override
	public SubscribleBean.Result getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items are inserted or removed
		// ahead of a row.
		return position;
	}
	// Child views of a topic_adapter row, stored as the row's tag so a recycled row can be bound
	// again without calling findViewById.
	class TopicHolder {
		View brand_layout;// 品牌呢
		RelativeLayout contentImageLayout;
		MyLinearLayout brand_show;
		ImageView gender;
		View auth;
		ImageView shoucanged;
		ImageView shouchangpre;
		View shoucanged_layout;
		ImageView ivComment;
		View ivcomment_layout;
		ImageView avtar;
		ImageView contentImage;

		TextView name;
		TextView tv_school;
		TextView time;
		TextView comment;
		TextView favors;
		TextView content;
		TextView typeIcon;

		MultiImageView gridView;

	}
	
	// Child views of an adapter_mirror album row, cached on the row's tag the same way as
	// TopicHolder.
	class ViewHolder {
		ImageView guanzhu_avtar;
		RelativeLayout rl_guanzhu_mirror;;
		TextView guanzhu_name,guanzhu_tv_school,tv_mirror_typeIcon,tv_mirror_time,tv_mirror_name,tv_mirror_page,tv_mirror_number,tv_mirror_praise;
		ImageView img_mirror_photo,img_mirror_recycle,img_mirror_praise,img_mirror_praise1,guanzhu_gender,guanzhu_auth;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only type 2 selects the album layout. Every other value, including unknown ones, is
		// treated as a post row, and its result must then carry a post.
		if(results.get(position).getType()==2){
		return TYPE_2;
		}else{
			return TYPE_1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two distinct values from getItemViewType. ListView keeps a separate
		// recycle pool per type, so a row of one layout is never handed to the other branch.
		return 2;
	}
	
	private Album album;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		// Final copy of the position. The favor listeners capture it so the response can be
		// written back to the right item in results.
		final int po = position;
		TopicHolder holder = null;
		ViewHolder viewHolder= null;
		// Fetched before the type is known. Only the album branch reads it, and the listeners
		// there capture it.
		final Album albumResult= results.get(position).getAlbum();
		int type = getItemViewType(position);
		// Both layouts are inflated with a null parent, so layout_* attributes on each layout's
		// root are not applied.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				holder = new TopicHolder();
				convertView = mInflater.inflate(
						R.layout.topic_adapter, null);
				
				holder.brand_layout = convertView
						.findViewById(R.id.brand_layout);
				holder.contentImageLayout = (RelativeLayout) convertView.findViewById(R.id.contentImageLayout);
				holder.brand_show = (MyLinearLayout) convertView
						.findViewById(R.id.view_brand_layout);
				//男女
				holder.gender = (ImageView) convertView
						.findViewById(R.id.gender);
				holder.shoucanged = (ImageView) convertView
						.findViewById(R.id.shoucanged);
				holder.shouchangpre = (ImageView) convertView
						.findViewById(R.id.shoucangpre);
				
				holder.ivComment = (ImageView) convertView
						.findViewById(R.id.ivcomment);
				//头像
				holder.avtar = (ImageView) convertView
						.findViewById(R.id.avtar);
				holder.contentImage = (ImageView) convertView
						.findViewById(R.id.contentImage);
				//用户名
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				//创建时间
				holder.time = (TextView) convertView
						.findViewById(R.id.time);
				//学校
				holder.tv_school = (TextView) convertView
						.findViewById(R.id.tv_school);
				holder.gridView = (MultiImageView) convertView
						.findViewById(R.id.gridview);
				holder.comment = (TextView) convertView
						.findViewById(R.id.tv_comment_number);
				holder.favors = (TextView) convertView
						.findViewById(R.id.favors);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				//关注分类
				holder.typeIcon = (TextView) convertView
						.findViewById(R.id.typeIcon);
				holder.shoucanged_layout=convertView.findViewById(R.id.shoucanged_layout);
				holder.ivcomment_layout=convertView.findViewById(R.id.ivcomment_layout);
			
				holder.auth = convertView.findViewById(R.id.auth);
				convertView.setTag(holder);
				break;
			case TYPE_2:
			
				convertView = mInflater.inflate(R.layout.adapter_mirror,
						null);
				viewHolder = new ViewHolder();
				viewHolder. rl_guanzhu_mirror = (RelativeLayout) convertView.findViewById(R.id.rl_guanzhu_mirror);
				viewHolder.tv_mirror_typeIcon = (TextView) convertView.findViewById(R.id.tv_mirror_typeIcon);
				viewHolder.tv_mirror_time = (TextView) convertView.findViewById(R.id.tv_mirror_time);
				viewHolder.img_mirror_photo = (ImageView) convertView.findViewById(R.id.img_mirror_photo);
				viewHolder.tv_mirror_name = (TextView) convertView.findViewById(R.id.tv_mirror_name);
				viewHolder.tv_mirror_page = (TextView) convertView.findViewById(R.id.tv_mirror_page);
				viewHolder.img_mirror_recycle = (ImageView) convertView.findViewById(R.id.img_mirror_recycle);
				viewHolder.img_mirror_praise = (ImageView) convertView.findViewById(R.id.img_mirror_praise);
				viewHolder.img_mirror_praise1 = (ImageView) convertView.findViewById(R.id.img_mirror_praise1);
				viewHolder.tv_mirror_number = (TextView) convertView.findViewById(R.id.tv_mirror_number);
				viewHolder.tv_mirror_praise = (TextView) convertView.findViewById(R.id.tv_mirror_praise);
				viewHolder.guanzhu_avtar = (ImageView) convertView.findViewById(R.id.guanzhu_avtar);
				viewHolder.guanzhu_auth = (ImageView) convertView.findViewById(R.id.guanzhu_auth);
				viewHolder.guanzhu_gender = (ImageView) convertView.findViewById(R.id.guanzhu_gender);
				//用户名
				viewHolder.guanzhu_name = (TextView) convertView.findViewById(R.id.guanzhu_name);
				viewHolder.guanzhu_tv_school = (TextView) convertView.findViewById(R.id.guanzhu_tv_school);
				convertView.setTag(viewHolder);
				break;
			}
		} else {
			// A recycled view comes from the pool of the same type, so its tag is the matching
			// holder class.
			switch (type) {
			case TYPE_1:
				holder = (TopicHolder) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		
		switch (type) {
	
		case TYPE_1:
			SubscribleBean.Result result = results.get(position);
			final Post mPost = result.getPost();
			// The avatar path is relative and is appended to the service base URL; empty_photo is
			// the placeholder.
			ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://service.example/"+ mPost.getAuthor().getAvatar(),holder.avtar, ImageLoadUtil.getOptions(R.mipmap.empty_photo));
			// An auth value of 2 shows the badge. Every other value hides it, which also clears a
			// badge left from the row's previous binding.
			if(mPost.getAuthor().getAuth()==2){
				holder.auth.setVisibility(View.VISIBLE);
			}else{
				holder.auth.setVisibility(View.GONE);
			}
			holder.avtar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The profile screen requires a logged-in user. Without one, only the login
					// screen opens.
					UserBean.User user = UserTools.getUser(mContext);
					if (user == null) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext,
								MyHomeInformationActivity.class);
						intent.putExtra("uid", mPost.getAuthor().getId());
						intent.putExtra("username",mPost.getAuthor().getNkname());
						intent.putExtra("userAuth", mPost.getAuthor().getAuth());
						mContext.startActivity(intent);
						AppUtils.setAcitiityAnimation(mContext, 0);
					}
				}
			});
			int mediaType = mPost.getCategory().getId();
			// Non-video categories show every attachment in the grid and hide the single image
			// block. Video posts hide the grid and show the first attachment as a cover.
			if (mediaType!=StringConfig.STRING_IS_VIDEO) {
				holder.contentImageLayout.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setData(mContext,
						mPost.getAttachs());
				// Opens the post detail on ACTION_UP and returns false, so the grid still gets
				// every touch event for its own handling.
				holder.gridView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent motionEvent) {
						int action =motionEvent.getAction();
					
							switch (action) {
							case MotionEvent.ACTION_UP:
								Intent intent = new Intent();
								intent.setClass(mContext,
										ActivityQueenDailyDetail.class);
								intent.putExtra("defaultUsername",mPost.getAuthor().getNkname());// 用户名
								
								intent.putExtra("id", mPost.getId()); // 子贴id
								intent.putExtra("data", mPost);
								intent.putExtra("type",
										StringConfig.COMMENT_DATA_TYPE_SUBPOST);
								mContext.startActivity(intent);
								break;
							}
						
						return false;
					}
				});
			} else {
				holder.contentImageLayout.setVisibility(View.VISIBLE);
				BitmapUtils.Sq0uareRelativePhoto(mContext, holder.contentImage);
				// If the post has no attachments, get(0) throws. The exception is caught and
				// printed, so the row renders without a cover being loaded.
				try {
					ImageLoadUtil.loadImage(
							holder.contentImage,
							"http://service.example/"+ mPost.getAttachs().get(0).getOrigin(),
							R.drawable.empty_img_video);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				holder.gridView.setVisibility(View.GONE);
				holder.contentImageLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								ActivityQueenDailyDetail.class);
						intent.putExtra("defaultUsername",mPost.getAuthor().getNkname());// 用户名
						intent.putExtra("id", mPost.getId()); // 子贴id
						intent.putExtra("data", mPost);
						intent.putExtra("type",
								StringConfig.COMMENT_DATA_TYPE_SUBPOST);
						mContext.startActivity(intent);
						AppUtils.setAcitiityAnimation(mContext, 0);
					}
				});
			}
			holder.name.setText(mPost.getAuthor().getNkname());
			holder.tv_school.setText(mPost.getAuthor().getSchoolName());
			// The displayed time comes from the result's created value, not from the post.
			holder.time.setText(StringUtils.friendly_time(result
					.getCreated())); // 主贴创建时间
			holder.content.setText(mPost.getTitle());// 本主贴内容
			int genderT;
			if (mPost.getAuthor().getGender() == 1) {
				 genderT = R.mipmap.boy_icon;
			} else {
				 genderT = R.mipmap.girl_icon;
			}
			// A favored value of 0 shows shouchangpre and hides shoucanged. Any non-zero value
			// shows shoucanged instead.
			if(mPost.getFavored()==0){
				//未收藏
				display(0,holder.shoucanged,holder.shouchangpre);
			}else{
				display(1,holder.shoucanged,holder.shouchangpre);
			}
			// Final copies that the listeners capture. The listeners are set again on every bind,
			// so a recycled row always acts on its current post and views.
			final ImageView shoucanged=holder.shoucanged,shouchangpre=holder.shouchangpre;
			final TextView mFavors=holder.favors;
			// Tapping the visible favored icon sends action 0, which is an undo. The icon then
			// stays unclickable for FAVOR_TIME, so rapid repeated taps do not send overlapping
			// requests.
			holder.shoucanged.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					likeOrUnlike(mPost,0,shoucanged,shouchangpre,mFavors,po);
					shoucanged.setClickable(false);
		        	 shoucanged.postDelayed(new Runnable() {
					 	
					 	@Override
					 	public void run() {
					 	shoucanged.setClickable(true);
					 	}
		           },StringConfig.FAVOR_TIME);
				}
			});
			// Tapping the not-favored icon sends action 1, a favor, with the same FAVOR_TIME click
			// lock.
			holder.shouchangpre.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					likeOrUnlike(mPost,1,shoucanged,shouchangpre,mFavors,po);
					shouchangpre.setClickable(false);
					shouchangpre.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							shouchangpre.setClickable(true);
						}
					}, StringConfig.FAVOR_TIME);
				}
			});
			holder.gender.setImageResource(genderT);
			holder.typeIcon.setText(Tool.getType(mPost.getCategory().getId()));// 种类
			// A count of zero is shown as empty text rather than "0"; the favor count below
			// follows the same rule.
			if(mPost.getComments()==0){
				holder.comment.setText("");// 评论数
			}else{
				holder.comment.setText(mPost.getComments()+"");// 评论数
			}
			if(mPost.getFavors()==0){
				holder.favors.setText(""); // 点赞数
			}else{
				holder.favors.setText(mPost.getFavors()+""); // 点赞数
			}
			// Opens a ShareDialog that uses the post title for both of its first two arguments,
			// the result's id (not the post's), the topic share type and the post's category.
			holder.ivcomment_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShareDialog shareDialog=new ShareDialog(mContext);
					shareDialog.setData(mPost.getTitle(),mPost.getTitle(),result.getId(),
                            StringConfig.SHARE_TYPE_TOPIC,StringConfig.JUBAO_TYPE_ACTIVLER,mContext,mPost.getCategory().getId());
					shareDialog.show();
				}
			});
			// Tapping anywhere else on the row opens the same detail screen as the grid and the
			// video cover, but without the transition animation the cover uses.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							ActivityQueenDailyDetail.class);
					 intent.putExtra("defaultUsername",mPost.getAuthor().getNkname());// 用户名
					 intent.putExtra("id", mPost.getId()); // 子贴id
					 intent.putExtra("data", mPost);
					 intent.putExtra("type",
					 StringConfig.COMMENT_DATA_TYPE_SUBPOST);
					mContext.startActivity(intent);
				}
			});
			// Tags are one comma-separated string. For example, "a,b" yields two chips "a" and
			// "b", and a value without a comma yields one chip. "," splits to an empty array
			// because trailing empty strings are dropped, so the block is hidden and the break
			// leaves the switch.
			String lastTag = mPost.getTags();
			if (Tool.isStringDataNull(lastTag)) {
				holder.brand_layout.setVisibility(View.GONE);
			} else {
				List<String> tags = new ArrayList<String>();
				if (lastTag.contains(",")) {
					tags.addAll(Arrays.asList(lastTag.split("\\,")));
				} else {
					tags.add(lastTag);
				}

				if (tags.size() > 0) {
					holder.brand_layout.setVisibility(View.VISIBLE);
				} else {
					holder.brand_layout.setVisibility(View.GONE);
					break;
				}
				// Removes the chips added by this recycled row's previous binding before adding
				// the new ones.
				holder.brand_show.removeAllViewsInLayout();
				for (int i = 0; i < tags.size(); i++) {
					TextView textView = (TextView) mInflater.inflate(
							R.layout.mygridview_item, null);
					final String baseTagName = tags.get(i);
					textView.setText(baseTagName);
					textView.setSingleLine(false);
					textView.setLeft(80);
					textView.setTop(80);
					// Tags each chip with its index in the tag list.
					textView.setTag(i);
					holder.brand_show.addView(textView);
					// Each chip opens the topic search for its own tag text, which it captures in
					// baseTagName.
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, ActivityTopicSearchActivity.class);
							intent.putExtra("baseTagName", baseTagName);
							mContext.startActivity(intent);
							AppUtils.setAcitiityAnimation(mContext, 0);
						}
					});
				}
			}
			break;
			
		case TYPE_2:
			// Album rows read everything from albumResult, with the author fields handled the same
			// way as in the post branch.
			viewHolder.rl_guanzhu_mirror.setVisibility(View.VISIBLE);
				ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://service.example/"+ albumResult.getAuthor().getAvatar(), viewHolder.guanzhu_avtar, ImageLoadUtil.getOptions(R.drawable.empty_img_mirror));
			    viewHolder.guanzhu_name.setText(albumResult.getAuthor().getNkname());
			    if(albumResult.getAuthor().getAuth()==2){
			    	viewHolder.guanzhu_auth.setVisibility(View.VISIBLE);
			    }else{
			    	viewHolder.guanzhu_auth.setVisibility(View.GONE);
			    }
			    int genderT1;
				if (albumResult.getAuthor().getGender() == 1) {
					genderT1 = R.mipmap.boy_icon;
				} else {
					genderT1 = R.mipmap.girl_icon;
				}
				 viewHolder.guanzhu_gender.setImageResource(genderT1);
				 viewHolder.guanzhu_tv_school.setText(albumResult.getAuthor().getSchoolName());
				ImageLoadUtil.loadImage(viewHolder.img_mirror_photo, "http://service.example/"+ albumResult.getCover(), R.drawable.empty_img_mirror);
				viewHolder.tv_mirror_name.setText(albumResult.getName());
				viewHolder.tv_mirror_typeIcon.setText(StringConfig.ALBUM_STRING);
				viewHolder.tv_mirror_time.setText(StringUtils.friendly_time(albumResult.getCreated()));
				// Shows the image count framed by dashes; 12 images shows as "- 12p -".
				viewHolder.tv_mirror_number.setText("- "+albumResult.getImages()+"p -");
				viewHolder.tv_mirror_praise.setText(albumResult.getFavors()+"");
				// The recycle icon is always hidden in this list.
				viewHolder.img_mirror_recycle.setVisibility(View.GONE);
				viewHolder.guanzhu_avtar.setOnClickListener(new  View.OnClickListener() {
				   @Override
					public void onClick(View arg0) {
					   UserBean.User user = UserTools.getUser(mContext);
						if (user == null) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext,MyHomeInformationActivity.class);
							intent.putExtra("uid", albumResult.getAuthor().getId());
							intent.putExtra("username",albumResult.getAuthor().getNkname());
							intent.putExtra("userAuth", albumResult.getAuthor().getAuth());
							mContext.startActivity(intent);
							AppUtils.setAcitiityAnimation(mContext, 0);
						}
					}
				});
				final ImageView shoucanged1=viewHolder.img_mirror_praise,shouchangpre1=viewHolder.img_mirror_praise1;
				final TextView  tv_mirror_praise=viewHolder.tv_mirror_praise;
				// Sends a favor (action 0 in likeOrUnlike1) and shows the stored count plus one
				// right away; a stored 5 shows as 6. The album object itself is not changed, so
				// binding the row again shows 5.
				viewHolder.img_mirror_praise.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						likeOrUnlike1(albumResult.getId(),0,shoucanged1,shouchangpre1);
						tv_mirror_praise.setText((Integer.valueOf(albumResult.getFavors())+1)+"");
					}
				});
				
				// Sends an undo (action 1) and puts the text back to the stored count, such as 5
				// in the example above.
				viewHolder.img_mirror_praise1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						likeOrUnlike1(albumResult.getId(),1,shoucanged1,shouchangpre1);
						tv_mirror_praise.setText(albumResult.getFavors()+"");
					}
				});
				album=results.get(position).getAlbum();
				// Opens the album list screen, passing the album's id, the album object and its
				// name.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext,RandomListViewActivity.class);
						intent.putExtra("id", albumResult.getId());
						intent.putExtra("album", albumResult);
						intent.putExtra("albumName", albumResult.getName());
					    mContext.startActivity(intent);
					}
				});
			break;
		}
		return convertView;
	}
	 // Sends an album favor change. Action 0 goes to favor/do and any other value goes to
	 // favor/undo, which is the reverse of likeOrUnlike's mapping. Without a network it does
	 // nothing; without a logged-in user it only opens the login screen.
	 private void likeOrUnlike1(int id,int action, final ImageView shoucanged,final ImageView shouchangpre){
			// 判断网络
			if (Tool.netIsOk(mContext)) {
					// 如果能获取acc_token，实现点赞以及取消点赞的功能
					UserBean.User user = UserTools.getUser(mContext);
					if (user == null) {
						Intent intent1 = new Intent();
						intent1.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent1);
					} else {
						Map<String, String> params = new HashMap<String, String>();
						String url = null;
						params.put("id", id+"");
						params.put("type", StringConfig.LIKE_TYPE_ALBUM);
						params.put("acc_token",user.getAcc_token());
						if (action == 0) {
							url = "https://service.example/api/favor/do";
						} else {
							url = "https://service.example/api/favor/undo";
						}
						// Swaps the icons before the request is sent, and neither callback swaps
						// them back.
						display(action, shoucanged, shouchangpre);
						// Sends the form parameters through ImageUploadAsyncTask, passing null
						// where files go and "files" as the last argument.
						ImageUploadAsyncTask imageUploadAsyncTask=new ImageUploadAsyncTask(params,null, url, new HttpRequest.HttpRequestListener() {
							
							@Override
							public void httpSuccess(String msg) {
								try {
									// Expects a JSON body with code and message, and shows the
									// message as a toast. A body that fails to parse is only
									// printed, so no toast appears.
									JSONObject obj=new JSONObject(msg);
									int code=obj.getInt("code");
									String message=obj.getString("message");
									ToastUtils.showLongToast(mContext, message);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
							}
							
							@Override
							public void httpError() {
								// A transport failure shows a fixed failure toast; the icons keep
								// their swapped state.
								ToastUtils.showLongToast(mContext, "操作失败");
							}
						},"files");
						imageUploadAsyncTask.execute();
					}
			
			}
		}
	private void display1(int action, ImageView shoucanged,
			ImageView shouchangpre) {
		if (action == 0) {
			shoucanged.setVisibility(View.GONE);
			shouchangpre.setVisibility(View.VISIBLE);
			shouchangpre.setClickable(false);
			ToastUtils
					.showLongToast(mContext,
							StringConfig.LIKE_ADD);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					shouchangpre.setClickable(true);
				}
			}, StringConfig.FAVOR_TIME);
		} else {
			shoucanged.setVisibility(View.VISIBLE);
			shouchangpre.setVisibility(View.GONE);
			shoucanged.setClickable(false);
			ToastUtils
					.showLongToast(
							mContext,
							StringConfig.LIKE_CANCEL);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					shoucanged.setClickable(true);
				}
			}, StringConfig.FAVOR_TIME);
		}
	}


	
	// Sends a post favor change. Action 0 goes to favor/undo with request code 38, and any other
	// value goes to favor/do with code 37. Unlike likeOrUnlike1, the icons and count change only
	// when the response arrives. Without a network it returns silently; without a user it opens
	// the login screen.
	private void likeOrUnlike(final Post result, int action, final ImageView shoucanged,final ImageView shouchangpre,final TextView  mFavors,final int po){
		// 判断网络
		if (Tool.netIsOk(mContext)) {
				// 如果能获取acc_token，实现点赞以及取消点赞的功能
				UserBean.User user = UserTools.getUser(mContext);
				if (user == null) {
					Intent intent1 = new Intent();
					intent1.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent1);
				} else {
					Map<String, String> params = new HashMap<String, String>();
					String url = null;
					params.put("id", result.getId()+"");
					params.put("acc_token",user.getAcc_token());
					params.put("type", StringConfig.LIKE_TYPE_TOPIC);
					// 38: 取消点赞, 37: 点赞
					final int requestCode;
					if (action == 0) {
						requestCode = 38;
						url = "https://service.example/api/favor/undo";
					} else {
						requestCode = 37;
						url = "https://service.example/api/favor/do";
					}
					VolleyTool.get(mContext, url, params,new VolleyTool.HTTPListener() {
								@Override
								public <T> void onResponse(T t, int requestCode) {
									// Starts from the post's stored count. Worked case: a count of
									// 3 with a favor gives 4 and favored 1; an undo from 3 gives
									// 2; an undo at 0 stays 0, so the count never goes negative.
									int fa=result.getFavors();
									int isFavored=result.getFavored();
									if (requestCode == 37) {
										ToastUtils.showToast(mContext,StringConfig.LIKE_ADD);
										fa++;
										isFavored=1;
											display(1,shoucanged,shouchangpre);
										result.setFavors(fa);
									}else{
										isFavored=0;
										if(fa!=0){
											fa--;
										}
										display(0,shoucanged,shouchangpre);
										result.setFavors(fa);
										ToastUtils.showToast(mContext,StringConfig.LIKE_CANCEL);
									}
									if(fa==0){
										mFavors.setText("");
									}else{
										mFavors.setText(fa+""); // 点赞数
									}
									
									// Writes the new count and state to the item at the captured
									// position po, so the row shows them when it is bound again.
									results.get(po).getPost().setFavors(fa);
									results.get(po).getPost().setFavored(isFavored);
								
								}
								
								@Override
								public void onErrorResponse(VolleyError error,
										int requestCode) {
									// A failed request only shows a toast. The icons and count
									// stay as they were, because display runs only on success.
									if (requestCode == 37) {
										ToastUtils.showToast(mContext,StringConfig.LIKE_ADD_FAIL);
									}else{
										ToastUtils.showToast(mContext,StringConfig.LIKE_CANCEL_FAIL);
									}
								}
							}, requestCode, null);
				}
		
		}
	}

	// Keeps exactly one icon of the pair visible. Action 0 shows shouchangpre (not favored) and
	// hides shoucanged; any other value does the reverse.
	private void display(int action, ImageView shoucanged,
			ImageView shouchangpre) {
		if (action == 0) {
			shoucanged.setVisibility(View.GONE);
			shouchangpre.setVisibility(View.VISIBLE);
		} else {
			shoucanged.setVisibility(View.VISIBLE);
			shouchangpre.setVisibility(View.GONE);
		}
	}


}
