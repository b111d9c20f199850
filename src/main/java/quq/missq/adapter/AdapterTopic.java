/*
 * Binds each topic entry in a shared linked list to a reused list row, filling in author details,
 * a video cover or an image grid, counts and tag chips, and wiring taps that open detail, profile,
 * media, tag search, share or login screens. getView looks up child views once per inflated row
 * and keeps them in a TopicHolder stored as the row's tag, so every bind must reset whatever a
 * recycled row may still show. The favor buttons go through likeOrUnlike, which sends a request
 * and, on success, updates both the row's views and the entry object, so a later rebind of that
 * position shows the new state. The list is kept by reference, so entries the owner changes show
 * up at the next bind.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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

import quq.missq.R;
import quq.missq.activity.ActivityQueenDailyDetail;
import quq.missq.activity.ActivityTopicSearchActivity;
import quq.missq.activity.BigShootDetailMediaActivity;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.beans.TopicBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.BitmapUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.MultiImageView;
import quq.missq.views.MyLinearLayout;
import quq.missq.views.ShareDialog;

public class AdapterTopic extends BaseAdapter {

	/**
	 * Screen width in pixels, read in the two-argument constructor; it stays 0 when the empty
	 * constructor is used.
	 */
	private int width = 0;

	private LayoutInflater mInflater;
	private Activity mContext;
	private LinkedList<TopicBean.TopicResult> results;

	/**
	 * Leaves the context, inflater and list unset, while getCount and getView read them directly.
	 */
	public AdapterTopic(){}
	/**
	 * Keeps the activity both for inflating rows and for starting screens, and reads the display's
	 * current width through its window manager.
	 */
	public AdapterTopic(Activity context, LinkedList<TopicBean.TopicResult> results) {
		mContext = context;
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
	public TopicBean.TopicResult getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int po = position;
		final TopicHolder holder;
		// A new row inflates the layout and looks up every child once; later binds of a recycled
		// row fetch the same holder back from the tag.
		if (convertView == null) {
			holder = new TopicHolder();
			convertView = mInflater.inflate(R.layout.topic_adapter, null);



			holder.brand_layout = (View) convertView.findViewById(R.id.brand_layout);
			holder.contentImageLayout=(RelativeLayout) convertView.findViewById(R.id.contentImageLayout);
			holder.brand_show = (MyLinearLayout) convertView.findViewById(R.id.view_brand_layout);
			holder.gender= (ImageView) convertView.findViewById(R.id.gender);
			holder.shoucanged= (ImageView) convertView.findViewById(R.id.shoucanged);
			holder.shouchangpre= (ImageView) convertView.findViewById(R.id.shoucangpre);
			holder.ivComment= (ImageView) convertView.findViewById(R.id.ivcomment);
			holder.avtar= (ImageView) convertView.findViewById(R.id.avtar);
			holder.contentImage=(ImageView) convertView.findViewById(R.id.contentImage);
			holder.name= (TextView) convertView.findViewById(R.id.name);
			holder.time= (TextView) convertView.findViewById(R.id.time);
			holder.tv_school=(TextView) convertView.findViewById(R.id.tv_school);
			holder.gridView = (MultiImageView) convertView.findViewById(R.id.gridview);
			holder.comment= (TextView) convertView.findViewById(R.id.tv_comment_number);
			holder.favors= (TextView) convertView.findViewById(R.id.favors);
			holder.content= (TextView) convertView.findViewById(R.id.content);
			holder.typeIcon= (TextView) convertView.findViewById(R.id.typeIcon);
			holder.shoucanged_layout=(View) convertView.findViewById(R.id.shoucanged_layout);
			holder.ivcomment_layout=(View) convertView.findViewById(R.id.ivcomment_layout);
			holder.auth = (View)convertView.findViewById(R.id.auth);
			convertView.setTag(holder);

		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		// Listeners created below capture this entry, so each bind replaces the previous row's
		// listeners with ones tied to the current position.
		final TopicBean.TopicResult result = results.get(position);
		// The avatar URL is the server base followed by the author's avatar path, with the
		// empty-photo image as placeholder.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),"http://server.example/"+result.getAuthor().getAvatar(),holder.avtar,ImageLoadUtil.getOptions(R.mipmap.empty_photo));

		// Only auth level 2 shows the badge; hiding it otherwise matters because a recycled row
		// may still show it from another entry.
		if (result.getAuthor().getAuth()==2){
			holder.auth.setVisibility(View.VISIBLE);
		}else {
			holder.auth.setVisibility(View.GONE);
		}

		holder.avtar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Signed-out users are sent to login; signed-in users open the author's profile
				// with id, nickname and auth level.
				UserBean.User user = UserTools.getUser(mContext);
				if (user == null) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, MyHomeInformationActivity.class);
					intent.putExtra("uid", result.getAuthor().getId());
					intent.putExtra("username", result.getAuthor().getNkname());
					intent.putExtra("userAuth", result.getAuthor().getAuth());
					mContext.startActivity(intent);
					AppUtils.setAcitiityAnimation(mContext, 0);
				}
			}
		});
		// The category id picks the layout: the video category gets a single cover with its own
		// click routing, every other category gets the multi-image grid.
		int mediaType = result.getCategory().getId();

		if (mediaType == StringConfig.STRING_IS_VIDEO) {
			holder.contentImageLayout.setVisibility(View.VISIBLE);
			BitmapUtils.Sq0uareRelativePhoto(mContext, holder.contentImage);
			// An empty attachment list makes get(0) throw; the exception is caught and printed, so
			// the row still binds with the video placeholder.
			try {
				ImageLoadUtil.loadImage(holder.contentImage, "http://server.example/"+result.getAttachs().get(0).getOrigin(), R.drawable.empty_img_video);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.gridView.setVisibility(View.GONE);
			holder.contentImageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routing by media path: a path longer than 4 characters ending in "mp4", such
					// as "clip.mp4", opens the detail screen with the whole entry; a longer path
					// with another ending, such as "photo.jpg", opens the media viewer with title
					// and path; an empty or short path opens the detail screen.
					if (!TextUtils.isEmpty(results.get(position).getMediaPath())&&results.get(position).getMediaPath().length()>4){
						Log.i("Topic","");
						if ("mp4".equals(results.get(position).getMediaPath().substring(results.get(position).getMediaPath().length()-3))||results.get(position).getMediaPath()==null){
							Intent intent=new Intent();

							intent.setClass(mContext, ActivityQueenDailyDetail.class);
							intent.putExtra("defaultUsername", result.getAuthor().getNkname());
							intent.putExtra("id", result.getId());
							intent.putExtra("data", result);
							intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_TOPIC);
							mContext.startActivity(intent);

						}else {
							Intent intent = new Intent();
							intent.putExtra("headTitle", result.getTitle());
							intent.putExtra("path", result.getMediaPath());
							intent.setClass(mContext, BigShootDetailMediaActivity.class);
							mContext.startActivity(intent);
							AppUtils.setAcitiityAnimation(mContext, 0);
						}
					}else {
						Intent intent=new Intent();

						intent.setClass(mContext, ActivityQueenDailyDetail.class);
						intent.putExtra("defaultUsername", result.getAuthor().getNkname());
						intent.putExtra("id", result.getId());
						intent.putExtra("data", result);
						intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_TOPIC);
						mContext.startActivity(intent);
					}
				}
			});
		}
		else {
			// Non-video entries hide the cover and hand all attachments to the grid.
			holder.contentImageLayout.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setData(mContext, result.getAttachs());
		}
		holder.name.setText(result.getAuthor().getNkname());
		holder.tv_school.setText(""+result.getAuthor().getSchoolName());
		// The creation time is shown as relative text rather than a raw timestamp.
		holder.time.setText(StringUtils.friendly_time(result.getCreated()));
		holder.content.setText(result.getContent());
		int genderT;
		// Gender 1 picks the boy icon; any other value picks the girl icon.
		if (result.getAuthor().getGender() == 1) {
			genderT = R.mipmap.boy_icon;
		} else {
			genderT = R.mipmap.girl_icon;
		}
		// Favored 0 shows shouchangpre and hides shoucanged; any other value shows shoucanged.
		int liked = result.getFavored();
		if (liked == 0) {
			display(0, holder.shoucanged, holder.shouchangpre);
		} else {
			display(1, holder.shoucanged, holder.shouchangpre);
		}
		// Final copies let the anonymous listeners reach this row's views.
		final ImageView shoucanged = holder.shoucanged;
		final ImageView shouchangpre= holder.shouchangpre;
		final TextView mFavors = holder.favors;
		// Tapping shoucanged withdraws the favor, then the button stays unclickable for FAVOR_TIME
		// milliseconds to block repeat requests.
		holder.shoucanged.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				likeOrUnlike(result, 0, shoucanged, shouchangpre, mFavors,po);
				shoucanged.setClickable(false);
				shoucanged.postDelayed(new Runnable() {
					@Override
					public void run() {
						shoucanged.setClickable(true);
					}
				}, StringConfig.FAVOR_TIME);
			}
		});
		// Tapping shouchangpre adds the favor, with the same FAVOR_TIME lockout.
		holder.shouchangpre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				likeOrUnlike(result, 1, shoucanged, shouchangpre, mFavors,po);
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
		holder.typeIcon.setText(Tool.getType(result.getCategory().getId()));
		// Zero counts show blank text instead of "0".
		if (result.getComments() == 0) {
			holder.comment.setText("");
		} else {
			holder.comment.setText(result.getComments() + "");
		}
		if (result.getFavors() == 0) {
			holder.favors.setText("");
		} else {
			holder.favors.setText(result.getFavors() + "");
		}

		holder.ivcomment_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the title twice, the topic id, the topic share type, a second
				// type constant, the activity and the category id.
				ShareDialog shareDialog = new ShareDialog(mContext);
				shareDialog.setData(result.getTitle(), result.getTitle(), result.getId(), StringConfig.SHARE_TYPE_TOPIC,StringConfig.JUBAO_TYPE_ACTIVLER,mContext,result.getCategory().getId());
				shareDialog.show();
			}
		});


		// Every finger lift on the grid, including the end of a drag, opens the detail screen;
		// returning false still lets the grid handle the event itself.
		holder.gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){

					Intent intent=new Intent();

					intent.setClass(mContext, ActivityQueenDailyDetail.class);
					intent.putExtra("defaultUsername", result.getAuthor().getNkname());
					intent.putExtra("id", result.getId());
					intent.putExtra("data", result);
					intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_TOPIC);
					mContext.startActivity(intent);
				}
				return false;
			}
		});
		// A tap elsewhere on the row follows the same media-path routing as the video cover.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(results.get(position).getMediaPath())&&results.get(position).getMediaPath().length()>4) {
					Log.i("Topic", "");
					if ("mp4".equals(results.get(position).getMediaPath().substring(results.get(position).getMediaPath().length() - 3)) || results.get(position).getMediaPath() == null) {
						Intent intent = new Intent();

						intent.setClass(mContext, ActivityQueenDailyDetail.class);
						intent.putExtra("defaultUsername", result.getAuthor().getNkname());
						intent.putExtra("id", result.getId());
						intent.putExtra("data", result);
						intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_TOPIC);
						mContext.startActivity(intent);

					} else {
						Intent intent = new Intent();
						intent.putExtra("headTitle", result.getTitle());
						intent.putExtra("path", result.getMediaPath());
						intent.setClass(mContext, BigShootDetailMediaActivity.class);
						mContext.startActivity(intent);
						AppUtils.setAcitiityAnimation(mContext, 0);
					}
				}else {
					Intent intent = new Intent();

					intent.setClass(mContext, ActivityQueenDailyDetail.class);
					intent.putExtra("defaultUsername", result.getAuthor().getNkname());
					intent.putExtra("id", result.getId());
					intent.putExtra("data", result);
					intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_TOPIC);
					mContext.startActivity(intent);
				}
			}
		});
		// Tags arrive as one comma-separated string; when Tool.isStringDataNull reports it as
		// empty the tag area is hidden.
		final String lastTag = result.getTags();
		if (Tool.isStringDataNull(lastTag)) {
			holder.brand_layout.setVisibility(View.GONE);
		} else {
			List<String> tags = new ArrayList<String>();

			// Example: "a,b" gives chips a and b and "a" gives one; split drops trailing empty
			// parts, so "a," also gives one.
			if (lastTag.contains(",")) {
				tags.addAll(Arrays.asList(lastTag.split("\\,")));// 用,分割
			} else {
				tags.add(lastTag);
			}
			// A string of only commas, such as ",", splits to zero parts and reaches the hiding
			// branch.
			if (tags.size() > 0) {
				holder.brand_layout.setVisibility(View.VISIBLE);
				// Old chips are cleared first because a recycled row still holds the previous
				// entry's tags.
				holder.brand_show.removeAllViewsInLayout();
				for (int i = 0; i < tags.size(); i++) {
					// 代码添加子控件
					TextView textView = (TextView) mInflater.inflate(R.layout.mygridview_item, null);
					// Each chip captures its own tag text, so tapping it opens tag search for that
					// tag alone.
					final String baseTagName = tags.get(i);
					textView.setText(baseTagName);
					textView.setSingleLine(false);
					textView.setLeft(80);
					textView.setTop(80);
					textView.setTag(i);
					holder.brand_show.addView(textView);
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
			} else {
				holder.brand_layout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	String mediaPath;
	// type 0 withdraws the favor, any other value adds it
	private void likeOrUnlike(final TopicBean.TopicResult result, final int type, final ImageView shoucanged, final ImageView shouchangpre, final TextView mFavors,final int po) {
		// With no network the call returns without any request or message.
		if (Tool.netIsOk(mContext)) {
			UserBean.User user = UserTools.getUser(mContext);
			if (user==null) {
				Intent intent=new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {
				// The request carries the topic id, the user's access token and the topic favor
				// type.
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", result.getId()+"");
				params.put("acc_token", user.getAcc_token());
				params.put("type", StringConfig.LIKE_TYPE_TOPIC);
				String url=null;
				int requestCode=0;
				// Type 0 uses request code 38 and the undo endpoint, otherwise code 37 and the do
				// endpoint; VolleyTool hands the code back to the listener, which tells the two
				// actions apart by it.
				if (type == 0) {
					requestCode=38;
					url="https://server.example/api/favor/undo";
				} else {
					requestCode=37;
					url="https://server.example/api/favor/do";
				}
				VolleyTool.get(mContext, url, params, new VolleyTool.HTTPListener(){
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onResponse(T t, int requestCode) {
						int isFavored;
						int fa=result.getFavored();
						// The count is taken from the entry, not from the text view.
						fa=result.getFavors();
						// Example: with 3 favors, adding gives 4 and marks the entry favored;
						// withdrawing from 3 gives 2, and from 0 stays 0.
						if (requestCode == 37) {
							ToastUtils.showToast(mContext, StringConfig.LIKE_ADD);
							isFavored=1;
							fa=fa + 1;
							display(1, shoucanged, shouchangpre);
						} else{
							isFavored=0;
							if(fa !=0){
								fa=fa - 1;
							}
							display(0, shoucanged, shouchangpre);
							ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL);
						}
						if (fa ==0) {
							mFavors.setText("");
						} else {
							mFavors.setText(fa + "");
						}
						// Writing back into the entry keeps the new state for the next bind of
						// this position.
						result.setFavors(fa);
						result.setFavored(isFavored);
					}

					@Override
					public void onErrorResponse(VolleyError error, int requestCode) {
						if (requestCode == 37) {
							ToastUtils.showToast(mContext, StringConfig.LIKE_ADD_FAIL);
						}else{
							ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL_FAIL);
						}

					}
				}, requestCode, null);
			}
		}
	}


	/**
	 * Per-row cache of child views, filled once when a row is inflated and read back from the
	 * row's tag.
	 */
	class TopicHolder{
	    RelativeLayout contentImageLayout;
        ImageView contentImage;
        View auth;
		View brand_layout;
		MyLinearLayout brand_show;
		ImageView gender,shoucanged,shouchangpre,ivComment;
		ImageView avtar;
		TextView name,time,tv_school,comment,favors,content,typeIcon;
		MultiImageView gridView;
		View shoucanged_layout,ivcomment_layout;
	}
	/**
	 * Flag 0 shows shouchangpre and hides shoucanged; any other flag does the reverse, so after
	 * each call exactly one of the pair is visible.
	 */
	private void display(int flag, ImageView shoucanged, ImageView shouchangpre) {
		if (flag == 0) {
			shoucanged.setVisibility(View.GONE);
			shouchangpre.setVisibility(View.VISIBLE);
		} else {
			shoucanged.setVisibility(View.VISIBLE);
			shouchangpre.setVisibility(View.GONE);
		}
	}
}
