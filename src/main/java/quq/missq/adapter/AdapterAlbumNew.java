/*
 * Binds a list of albums to feed rows, each with the author's avatar, name, school, gender icon,
 * time, title, photo count, a square cover image and a like toggle with its count. Each tap on the
 * like icons goes through likeOrUnlike, which sends a favor request and, on the response, updates
 * both the album object and the row's views through display. updateView redraws only the like part
 * of one row already on screen from the current list. Tapping a row opens RandomListViewActivity
 * for that album and first places the fragment's handler on the application object.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.beans.Album;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.fragment.HomePhotoFragment;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.MyLinearLayout;

public class AdapterAlbumNew extends BaseAdapter{
	/**
	 * Screen width in pixels, read once in the constructor; every cover is sized from it.
	 */
	private int width = 0;
	/** 全局的参数对象 */
	private BelvaNiaApplication mAPP = null;
	private LayoutInflater mInflater;
	private LinkedList<Album> results;
	private Activity mContext;
	private HomePhotoFragment.MyHandler handler;
	private AlertDialog dialog;
	
	public AdapterAlbumNew(Activity context, LinkedList<Album> results ,HomePhotoFragment.MyHandler handler,BelvaNiaApplication mAPP){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.results = results;
		DisplayMetrics dm = new DisplayMetrics();
	    mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    width = dm.widthPixels;
	    this.handler = handler;
	    this.mAPP = mAPP;
	}
	
    /**
     * Replaces the list reference rather than copying into it, then asks the list view to rebind.
     */
    public void setChange(LinkedList<Album> results){
		this.results = results;
		notifyDataSetChanged();
	}
    @Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Album getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Refreshes the like icons and like count of one row without a full rebind. The view must be
	 * one returned by getView, since its tag has to be a TopicHolder. itemIndex is read from the
	 * current list, so it must still point at the same album. A null view, such as a row scrolled
	 * off screen, is ignored.
	 */
	public void updateView(View view , int itemIndex) {
		if(view != null) {
			TopicHolder holder = (TopicHolder) view.getTag();
			holder.shoucanged = (ImageView) view.findViewById(R.id.shoucanged);
			holder.shouchangpre = (ImageView) view.findViewById(R.id.shoucangpre);
			holder.favors = (TextView) view.findViewById(R.id.favors);//收藏喜欢人的数量
			int liked = results.get(itemIndex).getFavored();
			if (liked == 0) {
				display(0, holder.shoucanged, holder.shouchangpre);
			} else {
				display(1, holder.shoucanged, holder.shouchangpre);
			}
			// A count of zero shows empty text instead of "0", the same rule getView and the
			// response handler use.
			if (results.get(itemIndex).getFavors() == 0) {
				holder.favors.setText("");
			} else {
				holder.favors.setText(results.get(itemIndex).getFavors()+"");// 设置喜欢数量
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TopicHolder holder;
		// Rows are recycled: only a new row inflates the layout and looks up its views once,
		// storing them in a TopicHolder tag for later binds.
		if (convertView == null) {
			holder = new TopicHolder();
			convertView = mInflater.inflate(R.layout.topic_photo_adapter, null);
			// 按顺序依次加载
			holder.contentImageLayout = (RelativeLayout) convertView
					.findViewById(R.id.contentImageLayout);
			holder.brand_show = (MyLinearLayout) convertView
					.findViewById(R.id.view_brand_layout);
			holder.gender = (ImageView) convertView.findViewById(R.id.gender);
			holder.shoucanged = (ImageView) convertView.findViewById(R.id.shoucanged);
			holder.shouchangpre = (ImageView) convertView.findViewById(R.id.shoucangpre);// 收藏
			holder.ivComment = (ImageView) convertView
					.findViewById(R.id.ivcomment);
			holder.avtar = (ImageView) convertView.findViewById(R.id.avtar);
			holder.contentImage = (ImageView) convertView
					.findViewById(R.id.contentImage);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_school = (TextView) convertView
					.findViewById(R.id.tv_school);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.favors = (TextView) convertView.findViewById(R.id.favors);//收藏喜欢人的数量
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.typeIcon = (TextView) convertView
					.findViewById(R.id.typeIcon);
			holder.shoucanged_layout = convertView.findViewById(R.id.shoucanged_layout);
			holder.ivcomment_layout = convertView.findViewById(R.id.ivcomment_layout);
			holder.auth = convertView.findViewById(R.id.auth);
			holder.images_number = (TextView) convertView.findViewById(R.id.images_number);
			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		// All listeners below are recreated on each bind and capture this album and position, so a
		// recycled row acts on the album it shows now.
		final Album result = results.get(position);
		final int po = position;
		
		holder.images_number.setText("- "+result.getImages()+"p -");
		
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.photoapp.example/"+result.getAuthor().getAvatar(), holder.avtar, ImageLoadUtil.getOptions(R.mipmap.empty_photo));
		
		// Only an author auth value of 2 shows the auth badge; every other value hides it, which
		// also clears a badge left by a recycled row.
		if (result.getAuthor().getAuth() == 2) {
			holder.auth.setVisibility(View.VISIBLE);
		}else{
			holder.auth.setVisibility(View.GONE);
		}
		// Without a logged-in user the avatar opens the login screen; otherwise it opens the
		// author's home page with id, nickname and auth level.
		holder.avtar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final UserBean.User user = UserTools.getUser(mContext);
				if (user == null) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, MyHomeInformationActivity.class);
					intent.putExtra("uid",result.getAuthor().getId());
					intent.putExtra("username",result.getAuthor().getNkname());
					intent.putExtra("userAuth",result.getAuthor().getAuth());
					mContext.startActivity(intent);
					AppUtils.setAcitiityAnimation(mContext, 0);
				}
			}
		});
		holder.contentImageLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentImage
				.getLayoutParams();
		// The cover is a square whose side is the screen width minus a 20 dp margin converted to
		// pixels. For example, if that margin comes to 60 px on a 1080 px wide screen, the cover
		// is 1020 by 1020.
		int mwidth = width - DensityUtil.dip2px(mContext, 20);
		int height = mwidth;
		lp.height = height;
		lp.width = mwidth;
		holder.contentImage.setLayoutParams(lp);
		// 加载图片
		try {
			ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.photoapp.example/"+result.getCover(), holder.contentImage, ImageLoadUtil.getOptions(R.drawable.empty));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.name.setText(result.getAuthor().getNkname());
		holder.tv_school.setText(result.getAuthor().getSchoolName());
		// 设置性别
		int genderT = (result.getAuthor().getGender() == 1) ? R.mipmap.boy_icon
				: R.mipmap.girl_icon;
		String time = StringUtils.friendly_time(result.getCreated());
		holder.time.setText(time);
		holder.content.setText(result.getName());
		int liked = result.getFavored();
		// 0 means not liked; any other favored value is drawn as liked.
		if (liked == 0) {
			display(0, holder.shoucanged, holder.shouchangpre);
		} else {
			display(1, holder.shoucanged, holder.shouchangpre);
		}
		
		final ImageView shoucanged = holder.shoucanged;
		final ImageView shouchangpre = holder.shouchangpre;
		final TextView mFavors = holder.favors;
		
		// The shoucanged icon is the one shown when liked, so tapping it passes 0 and undoes the
		// like.
		holder.shoucanged.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				likeOrUnlike(result, 0, shoucanged, shouchangpre, mFavors, po);
				// The icon stays unclickable for StringConfig.FAVOR_TIME milliseconds, so quick
				// repeated taps do not send several requests.
				shoucanged.setClickable(false);
				shoucanged.postDelayed(new Runnable() {
					@Override
					public void run() {
						shoucanged.setClickable(true);
					}
				}, StringConfig.FAVOR_TIME);
			}
		});

		// The shouchangpre icon is the one shown when not liked, so tapping it passes 1 and likes
		// the album.
		holder.shouchangpre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				likeOrUnlike(result, 1, shoucanged, shouchangpre, mFavors, po);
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
		holder.typeIcon.setText(StringConfig.ALBUM_STRING);// 显示类型
		// Album rows never show the comment count or the comment button.
		holder.comment.setVisibility(View.GONE);
		if(result.getFavors() == 0){
			holder.favors.setText("");
		}else{
			holder.favors.setText(result.getFavors()+"");//设置喜欢数量
		}
		holder.ivcomment_layout.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, RandomListViewActivity.class);
				intent.putExtra("id",result.getId());
				intent.putExtra("gotoadd", 0);
				intent.putExtra("type", 5);
				intent.putExtra("albumName",result.getName());
				intent.putExtra("islike", result.getFavored());
				intent.putExtra("album", result);
				intent.putExtra("position",position);
				// The handler is set on the shared application object before the activity starts,
				// so it is already there when the new screen is created.
				mAPP.setHandler(handler);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the like count while a response is handled; it is reloaded from the album at the start
	 * of every response, so no value carries over between requests.
	 */
	private int fa;
	/**
	 * i chooses the action: 0 undoes a like and 1 adds one. When the network check fails, nothing
	 * happens and no message is shown. Without a logged-in user it opens the login screen.
	 * Otherwise it sends the album id, the user's token and the album like type.
	 */
	private void likeOrUnlike(final Album result, final int i, final ImageView shoucanged ,  final ImageView shouchangpre , final TextView mFavors , final int po) {

		if (Tool.netIsOk(mContext)) {
			final UserBean.User user = UserTools.getUser(mContext);

			if (user == null) {
				
				Intent intent1 = new Intent();
				intent1.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent1);
			}else{
		
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", result.getId() + "");
				params.put("acc_token", user.getAcc_token());
				params.put("type", StringConfig.LIKE_TYPE_ALBUM);
				int requestCode = 0;
				String url = "";
				// requestCode 38 goes with the undo URL and 37 with the do URL. The callbacks
				// branch only on this code, so the two must stay paired. The album's favored flag
				// is set to i before the request is sent.
				if(i == 0){
					requestCode = 38;
					url = "https://app.photoapp.example/api/favor/undo";
					result.setFavored(i);
					Log.i("嘻嘻", "取消喜欢"+i);
				}else{
					requestCode = 37;
					url = "https://app.photoapp.example/api/favor/do";
					result.setFavored(i);
					Log.i("嘻嘻", "喜欢"+i);
				}

				VolleyTool.get(mContext, url, params,
						new VolleyTool.HTTPListener() {

							@Override
							public <T> void onResponse(T t, int requestCode) {
								result.getFavored();
								int isFavored = 0;
								fa = result.getFavors();


								// A like raises the count by one, for example 3 to 4, and shows
								// the liked icon. An undo lowers it but never below zero, so an
								// undo from 0 leaves 0 and the count text empty.
								if(requestCode == 37){
									ToastUtils.showToast(mContext, StringConfig.LIKE_ADD);
									fa++;
									isFavored=1;
									display(1, shoucanged, shouchangpre);
								}else{
									if(fa!=0) {
										fa--;
									}
									display(0, shoucanged, shouchangpre);
									ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL);
								}
								// 设置喜欢数量
								if (fa == 0) {
									mFavors.setText("");
								} else {
									mFavors.setText(fa+"");
								}
								// The result is written to the captured album, which stays the
								// tapped one even if the list has been replaced since the tap.
								result.setFavors(fa);
								result.setFavored(isFavored);
							}

							// On failure only a toast matching the request code is shown. Icons,
							// count text and the album fields stay as they were when the request
							// was sent.
							@Override
							public void onErrorResponse(VolleyError error,
									int requestCode) {

								if(requestCode == 37){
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
	 * Exactly one of the two icons is visible: state 0 shows shouchangpre and hides shoucanged,
	 * and any other state does the reverse.
	 */
	private void display(int state, ImageView shoucanged, ImageView shouchangpre) {
		if (state == 0) {
			shoucanged.setVisibility(View.GONE);
			shouchangpre.setVisibility(View.VISIBLE);
		} else {
			shoucanged.setVisibility(View.VISIBLE);
			shouchangpre.setVisibility(View.GONE);
		}
	}

	// 防止重复加载
	class TopicHolder {
		/**
		 * Views found once per inflated row and reused on every later bind of that row.
		 */
		RelativeLayout contentImageLayout;
		MyLinearLayout brand_show;
		TextView typeIcon;// 种类
		TextView time;// 时间
		TextView name;
		TextView tv_school;
		ImageView avtar;// 头像
		ImageView gender;
		ImageView contentImage;// 主图
		TextView content;// 主标题
		ImageView shoucanged;
		ImageView shouchangpre;// 收藏
		TextView comment;// 评论数量
		TextView favors;// 喜欢数量
		ImageView ivComment;// 评论
		View shoucanged_layout;// 收藏
		View ivcomment_layout;// 评论
		View auth;
		TextView images_number;
	}
}
