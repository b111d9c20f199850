/*
 * Binds a list of feed entries to three row layouts: image posts, video posts and albums.
 * getItemViewType picks a layout from each entry's type and category. getView then inflates a row
 * or reuses a recycled one through a view holder, fills it from the entry, and attaches click
 * handlers that open detail, tag search, share or delete. Like and unlike taps go through
 * likeOrUnlike or mirrorLikeOrUnlike; on success these flip the icons through display or
 * mirrorDisplay and write the new counts back into the shared list. Deletes pass a confirmation
 * popup, call deleteClick and remove the row from that same list.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import quq.missq.activity.LoginActivity;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.beans.Album;
import quq.missq.beans.EverydayBean;
import quq.missq.beans.Post;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.BitmapUtils;
import quq.missq.utils.DialougeTool;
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

/**
 * 首页动态列表的Adapter，包含图文、视频、镜子三种条目
 * 
 */
public class AdapterHomeDynamic extends BaseAdapter{
	/**
	 * Must be an Activity because the constructor casts it. It is used to start screens, read
	 * resources and show toasts.
	 */
	private Activity mContext;
	/**
	 * The caller's list is held by reference, not copied, so deletes and like updates made here
	 * change the caller's data, and getCount follows its size.
	 */
	private ArrayList<EverydayBean.Results> resultsList;
	private LayoutInflater inflater;
	/**
	 * This Handler is bound to the looper of the thread that builds the adapter. display and
	 * mirrorDisplay use it only to re-enable an icon after StringConfig.FAVOR_TIME.
	 */
	private Handler handler;
	/**
	 * Row layout indices 0, 1 and 2, matching the three view types reported by getViewTypeCount.
	 */
	private final int TYPE_1 = 0, TYPE_2 = 1, TYPE_3 = 2;

	private EverydayBean bean;
	/**
	 * The same value also chooses the type extra (5 or 6) passed when an album row is opened.
	 */
	private int IsShoucangedVisible; // 为-1时显示删除按钮，否则隐藏

	private static final String TAG = "DynamicAdapter";
	/**
	 * A Context that is not an Activity fails here with a ClassCastException. mContext and
	 * IsShoucangedVisible are fixed for the adapter's lifetime.
	 */
	public AdapterHomeDynamic(Context mContext, ArrayList<EverydayBean.Results> resultsList, int IsShoucangedVisible) {

		this.mContext = (Activity) mContext;
		this.resultsList = resultsList;
		this.IsShoucangedVisible = IsShoucangedVisible;
		for (int i = 0; i < resultsList.size(); i++) {

		}

		inflater = LayoutInflater.from(mContext);
		handler = new Handler();
	}

	/**
	 * The row count is the live size of resultsList, so a removal followed by notifyDataSetChanged
	 * shrinks the list at once.
	 */
	@Override
	public int getCount() {
		return resultsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Ids are plain positions, so every item after a removed row gets a new id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps an entry to a layout. For example, type 1 with category 3 gives TYPE_1 (image post),
	 * type 1 with category 7 gives TYPE_2 (video), and any other type gives TYPE_3 (album).
	 */
	@Override
	public int getItemViewType(int position) {
		return resultsList.get(position).getType() == 1 ? (resultsList.get(
				position).getPost().getCategory().getId() <= 6 ? TYPE_1 : TYPE_2)
				: TYPE_3;
	}

	/**
	 * Reporting three types makes the ListView hand getView only convertViews built for the same
	 * type, which is what makes the holder casts below hold.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	/**
	 * Holds the looked-up children of an adapter_dynamic (image post) row, so findViewById runs
	 * once per inflated view.
	 */
	class ViewHolder1{
		TextView tv_dynamic_typeIcon;
		TextView tv_dynamic_time;
		TextView tv_dynamic_content;
		TextView tv_dynamic_comment;
		ImageView img_dynamic_shoucanged;
		ImageView img_dynamic_shoucanged1;
		ImageView img_dynamic_shoucangpre;
		ImageView img_dynamic_ivcomment;
		TextView tv_dynamic_number;
		MultiImageView gv_gridview;
		TextView tv_comment_number;
		LinearLayout brand_dynamic_layout;
		LinearLayout tv_dynamic_commentLayout;
		
		MyLinearLayout view_dynamic_brand_layout; // 标签布局
		
	}
	/**
	 * Holds the children of an adapter_video row, including the thumbnail and the two category
	 * labels.
	 */
	class ViewHolder2{
		ImageView img_video_play;
		ImageView img_video_btnplay;
		TextView tv_video_typeIcon;
		TextView type_Icon;
		TextView tv_video_time;
		TextView tv_video_content;
		ImageView img_video_ivcomment;
		ImageView img_video_shoucanged;
		ImageView img_video_shoucanged1;
		ImageView img_video_shoucangpre;
		TextView tv_video_number;
		TextView tv_comment_number;
		LinearLayout brand_video_layout;
		MyLinearLayout view_video_brand_layout;	// 标签布局
	}
	/**
	 * Holds the children of an adapter_mirror (album) row, including the praise icon pair and the
	 * favor counter.
	 */
	class ViewHolder3{
		TextView tv_mirror_typeIcon;
		TextView tv_mirror_time;
		ImageView img_mirror_photo;
		TextView tv_mirror_name;
		TextView tv_mirror_page;
		ImageView img_mirror_recycle;
		ImageView img_mirror_praise;
		ImageView img_mirror_praise1;
		TextView tv_mirror_number;
		TextView tv_mirror_praise;
	}

	@Override
	public View getView(final int po, View convertView, ViewGroup parent) {
		// Only the holder that matches type is filled; the other two stay null for this call.
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		int type = getItemViewType(po);
		final EverydayBean.Results results = resultsList.get(po);
		final int position = po;
		// A null convertView means a fresh row: inflate the layout for this type, look up its
		// children once and store the holder as the view's tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater
						.inflate(R.layout.adapter_dynamic, null);
				viewHolder1 = new ViewHolder1();
				viewHolder1.tv_dynamic_typeIcon = (TextView) convertView
						.findViewById(R.id.tv_dynamic_typeIcon);
				viewHolder1.tv_dynamic_time = (TextView) convertView
						.findViewById(R.id.tv_dynamic_time);
				viewHolder1.tv_dynamic_content = (TextView) convertView
						.findViewById(R.id.tv_dynamic_content);
				viewHolder1.tv_dynamic_comment = (TextView) convertView
						.findViewById(R.id.tv_dynamic_comment);
				viewHolder1.view_dynamic_brand_layout = (MyLinearLayout) convertView
						.findViewById(R.id.view_dynamic_brand_layout);
				viewHolder1.img_dynamic_ivcomment = (ImageView) convertView
						.findViewById(R.id.img_dynamic_ivcomment);

				viewHolder1.img_dynamic_shoucanged = (ImageView) convertView
						.findViewById(R.id.img_dynamic_shoucanged);
				viewHolder1.img_dynamic_shoucangpre = (ImageView) convertView
						.findViewById(R.id.img_dynamic_shoucangpre);
				viewHolder1.gv_gridview = (MultiImageView) convertView
						.findViewById(R.id.gv_gridview);
				viewHolder1.img_dynamic_shoucanged1 = (ImageView) convertView
						.findViewById(R.id.img_dynamic_shoucanged1);
				viewHolder1.tv_dynamic_number = (TextView) convertView
						.findViewById(R.id.tv_dynamic_number);
				viewHolder1.tv_comment_number = (TextView) convertView
						.findViewById(R.id.tv_comment_number);
				// Storing the holder as the tag lets a recycled row skip findViewById on the next
				// bind.
				convertView.setTag(viewHolder1);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.adapter_video, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.tv_video_typeIcon = (TextView) convertView
						.findViewById(R.id.tv_video_typeIcon);
				viewHolder2.tv_video_time = (TextView) convertView
						.findViewById(R.id.tv_video_time);
				viewHolder2.tv_video_content = (TextView) convertView
						.findViewById(R.id.tv_video_content);
				viewHolder2.img_video_play = (ImageView) convertView
						.findViewById(R.id.img_video_play);
				viewHolder2.img_video_btnplay = (ImageView) convertView
						.findViewById(R.id.img_video_btnplay);
				viewHolder2.img_video_shoucangpre = (ImageView) convertView
						.findViewById(R.id.img_video_shoucangpre);
				viewHolder2.img_video_shoucanged = (ImageView) convertView
						.findViewById(R.id.img_video_shoucanged);
				viewHolder2.img_video_shoucanged1 = (ImageView) convertView
						.findViewById(R.id.img_video_shoucanged1);
				viewHolder2.img_video_ivcomment = (ImageView) convertView
						.findViewById(R.id.img_video_ivcomment);

				viewHolder2.tv_video_number = (TextView) convertView
						.findViewById(R.id.tv_video_number);
				viewHolder2.tv_comment_number = (TextView) convertView
						.findViewById(R.id.tv_comment_number);
				viewHolder2.brand_video_layout = (LinearLayout) convertView
						.findViewById(R.id.brand_video_layout);

				viewHolder2.view_video_brand_layout = (MyLinearLayout) convertView
						.findViewById(R.id.view_video_brand_layout);

				viewHolder2.type_Icon = (TextView) convertView
						.findViewById(R.id.type_Icon);
				
				
				convertView.setTag(viewHolder2);
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.adapter_mirror, null);
				viewHolder3 = new ViewHolder3();
				viewHolder3.tv_mirror_typeIcon = (TextView) convertView
						.findViewById(R.id.tv_mirror_typeIcon);
				viewHolder3.tv_mirror_time = (TextView) convertView
						.findViewById(R.id.tv_mirror_time);
				viewHolder3.img_mirror_photo = (ImageView) convertView
						.findViewById(R.id.img_mirror_photo);
				viewHolder3.tv_mirror_name = (TextView) convertView
						.findViewById(R.id.tv_mirror_name);
				viewHolder3.tv_mirror_page = (TextView) convertView
						.findViewById(R.id.tv_mirror_page);
				viewHolder3.img_mirror_recycle = (ImageView) convertView
						.findViewById(R.id.img_mirror_recycle);
				viewHolder3.img_mirror_praise = (ImageView) convertView
						.findViewById(R.id.img_mirror_praise);
				viewHolder3.img_mirror_praise1 = (ImageView) convertView
						.findViewById(R.id.img_mirror_praise1);
				viewHolder3.tv_mirror_number = (TextView) convertView
						.findViewById(R.id.tv_mirror_number);
				viewHolder3.tv_mirror_praise = (TextView) convertView
						.findViewById(R.id.tv_mirror_praise);
				convertView.setTag(viewHolder3);
				break;
			default:
				break;
			}
		} else {
			// A recycled row already carries the holder of the same type, so the cast matches the
			// layout.
			switch (type) {
			case TYPE_1:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				viewHolder3 = (ViewHolder3) convertView.getTag();
				break;

			default:
				break;
			}
		}
		// Binding runs on every call and resets visibility, texts and listeners, because a
		// recycled row may still show another entry's state and callbacks.
		switch (type) {
		case TYPE_1:
			final Post mPost = results.getPost();
			if (IsShoucangedVisible != -1) { // 非-1时隐藏删除按钮
				viewHolder1.img_dynamic_shoucangpre.setVisibility(View.GONE);
			} else {
				viewHolder1.img_dynamic_shoucangpre.setVisibility(View.VISIBLE);
			}
			// Only one icon of the pair is shown. With favored 0, img_dynamic_shoucanged is
			// visible and a tap on it likes the post; otherwise img_dynamic_shoucanged1 is visible
			// and a tap on it unlikes.
			if (results.getPost().getFavored() == 0) {
				viewHolder1.img_dynamic_shoucanged
						.setVisibility(View.VISIBLE);
				viewHolder1.img_dynamic_shoucanged1
						.setVisibility(View.GONE);
			} else {
				viewHolder1.img_dynamic_shoucanged.setVisibility(View.GONE);
				viewHolder1.img_dynamic_shoucanged1
						.setVisibility(View.VISIBLE);
			}
			// A zero count shows an empty label rather than "0"; 5 favors show "5".
			if(results.getPost().getFavors()==0){
				viewHolder1.tv_dynamic_number.setText("");
			}else{
				viewHolder1.tv_dynamic_number.setText(results.getPost()
						.getFavors()+"");
			}
			if(results.getPost().getComments()==0){
				viewHolder1.tv_comment_number.setText("");
			}else{
				viewHolder1.tv_comment_number.setText(results.getPost()
						.getComments()+"");
			}
			// The category label comes from Tool.getType for the post's category id.
			viewHolder1.tv_dynamic_typeIcon.setText(Tool.getType(results
					.getPost().getCategory().getId()));
			viewHolder1.tv_dynamic_time.setText(StringUtils
					.friendly_time(results.getPost().getCreated()));
			viewHolder1.tv_dynamic_content.setText(results.getPost()
					.getTitle());
			viewHolder1.gv_gridview.setData(mContext, results.getPost()
					.getAttachs());

			// Opens the post detail on finger-up over the image grid. Returning false leaves the
			// event unconsumed, so the grid's own handling still runs.
			viewHolder1.gv_gridview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								ActivityQueenDailyDetail.class);
						intent.putExtra("defaultUsername", mPost.getAuthor()
								.getNkname());
						intent.putExtra("id", mPost.getId());
						intent.putExtra("data", mPost);
						intent.putExtra("type",
								StringConfig.COMMENT_DATA_TYPE_SUBPOST);
						mContext.startActivity(intent);
					}
					return false;
				}
			});

			// These are copied into finals for the anonymous listeners. The liked icon
			// (shoucanged1) sends action 0 (undo) and the unliked icon sends action 1 (do); the
			// last argument 0 marks the image row.
			final ImageView shoucanged1 = viewHolder1.img_dynamic_shoucanged1;
			final ImageView shouchangpre1 = viewHolder1.img_dynamic_shoucanged;
			final TextView mFavors = viewHolder1.tv_dynamic_number;
			shoucanged1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					likeOrUnlike(results, 0, shoucanged1, shouchangpre1, mFavors,po,0);
					// Each tap disables the tapped icon for FAVOR_TIME, so quick repeat taps
					// cannot send duplicate favor requests inside that window.
					shoucanged1.setClickable(false);
					shoucanged1.postDelayed(new Runnable() {
						public void run() {
							shoucanged1.setClickable(true);
						}
					}, StringConfig.FAVOR_TIME);
				}
			});

			shouchangpre1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					likeOrUnlike(results, 1, shoucanged1, shouchangpre1,
							mFavors,po,0);
					shouchangpre1.setClickable(false);
					shouchangpre1.postDelayed(new Runnable() {

						@Override
						public void run() {
							shouchangpre1.setClickable(true);
						}
					}, StringConfig.FAVOR_TIME);
				}
			});

			// 加载标签
			final String lastTag = results.getPost().getTags();

			// Tags arrive as one comma-separated string. An empty or null value, as judged by
			// Tool.isStringDataNull, hides the tag bar.
			if (Tool.isStringDataNull(lastTag)) {
				viewHolder1.view_dynamic_brand_layout.setVisibility(View.GONE);
			} else {
				List<String> tags = new ArrayList<String>();
				// "lip,eye" yields two chips and "lip" yields one. Trailing empty pieces are
				// dropped by split, so "lip," yields one chip and "," yields none.
				if (lastTag.contains(",")) {
					tags.addAll(Arrays.asList(lastTag.split("\\,")));
				} else {
					tags.add(lastTag);
				}
				// This check is false for input such as ",", where split returns an empty array,
				// and the bar is hidden then.
				if (tags.size() > 0) {
					viewHolder1.view_dynamic_brand_layout
							.setVisibility(View.VISIBLE);
					// Clears chips left by the entry this recycled row showed before, so chips do
					// not pile up across binds.
					viewHolder1.view_dynamic_brand_layout
							.removeAllViewsInLayout();
					for (int i = 0; i < tags.size(); i++) {
						final TextView textView = (TextView) inflater.inflate(
								R.layout.mygridview_item, null);
						final String baseTagName = tags.get(i);

						textView.setText(baseTagName);
						textView.setSingleLine(false);
						textView.setLeft(80);
						textView.setTop(80);
						// Each chip's tag is its index within this post's tag list.
						textView.setTag(i);

						viewHolder1.view_dynamic_brand_layout.addView(textView);
						// Tapping a chip opens the topic search screen with that tag's text as
						// baseTagName.
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										ActivityTopicSearchActivity.class);
								intent.putExtra("baseTagName", baseTagName);
								mContext.startActivity(intent);
							}
						});
					}
				} else {
					viewHolder1.view_dynamic_brand_layout.setVisibility(View.GONE);
				}

			}
			// 删除按钮点击事件
			viewHolder1.img_dynamic_shoucangpre
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The delete icon first shows a confirmation popup. Only the confirm
							// listener sends the request and changes the list.
							DialougeTool.deletePop(
									mContext,
									mContext.getResources().getString(
											R.string.dialog_delete_content),
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											deleteClick(results.getPost()
													.getId(),
													"https://app.sample-site.example/api/topic/delete");
											// position was captured when this row was bound. The
											// row is removed from the list right away, without
											// waiting for the delete request, and the request's
											// result only shows a toast.
											resultsList.remove(position);
											notifyDataSetChanged();
											DialougeTool.popDismiss();
										}
									});
						}
			});

			// 分享点击

			viewHolder1.img_dynamic_ivcomment
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Logs the entry id before the share dialog opens.
							Log.i("TAG", "---results.getId():" + results.getId());
							// The post title fills both text slots. The dialog also gets the post
							// id, the topic share and report types, and the category id.
							ShareDialog shareDialog = new ShareDialog(mContext);
							shareDialog.setData(results.getPost().getTitle(), 
									results.getPost().getTitle(), mPost.getId(),
									StringConfig.SHARE_TYPE_TOPIC, StringConfig.JUBAO_TYPE_ACTIVLER,mContext,results.getPost().getCategory().getId() );
							shareDialog.show();
						}
					});

			// A tap anywhere on the row opens the same detail screen, with the same extras as the
			// grid touch.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							ActivityQueenDailyDetail.class);
					intent.putExtra("defaultUsername", mPost.getAuthor()
							.getNkname());
					intent.putExtra("id", mPost.getId());
					intent.putExtra("data", mPost);
					intent.putExtra("type",
							StringConfig.COMMENT_DATA_TYPE_SUBPOST);
					mContext.startActivity(intent);
				}
			});
			break;
		// 视频
		case TYPE_2:
			// Video rows bind the same favor pair, counters, tags and delete button as image rows,
			// plus a thumbnail and two category labels.
			final Post mPost1 = results.getPost();
			if (IsShoucangedVisible != -1) { // 非-1时隐藏删除按钮
				viewHolder2.img_video_shoucangpre.setVisibility(View.GONE);
			} else {
				viewHolder2.img_video_shoucangpre.setVisibility(View.VISIBLE);
			}
			// favored 0 shows img_video_shoucanged (tap to like); otherwise img_video_shoucanged1
			// (tap to unlike).
			if (results.getPost().getFavored() == 0) {
				viewHolder2.img_video_shoucanged.setVisibility(View.VISIBLE);
				viewHolder2.img_video_shoucanged1.setVisibility(View.GONE);
			} else {
				viewHolder2.img_video_shoucanged.setVisibility(View.GONE);
				viewHolder2.img_video_shoucanged1.setVisibility(View.VISIBLE);
			}

			// 加载视频标签
			String lastTag1 = results.getPost().getTags();

			// Tags parse exactly as in the image row: comma-split, and an empty result hides the
			// bar.
			if (Tool.isStringDataNull(lastTag1)) {
				viewHolder2.view_video_brand_layout.setVisibility(View.GONE);
			} else {

				List<String> tags = new ArrayList<String>();
				if (lastTag1.contains(",")) {
					tags.addAll(Arrays.asList(lastTag1.split("\\,")));
				} else {
					tags.add(lastTag1);
				}
				if (tags.size() > 0) {
					viewHolder2.view_video_brand_layout
							.setVisibility(View.VISIBLE);
					viewHolder2.view_video_brand_layout
							.removeAllViewsInLayout();
					for (int i = 0; i < tags.size(); i++) {
						final TextView textView = (TextView) inflater.inflate(
								R.layout.mygridview_item, null);
						final String baseTagName = tags.get(i);
						textView.setText(baseTagName);
						textView.setSingleLine(false);
						textView.setLeft(80);
						textView.setTop(80);
						textView.setTag(i);
						viewHolder2.view_video_brand_layout.addView(textView);
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										ActivityTopicSearchActivity.class);
								intent.putExtra("baseTagName", baseTagName);
								mContext.startActivity(intent);
							}
						});

					}
				} else {
					viewHolder2.view_video_brand_layout.setVisibility(View.GONE);
				}

			}
			if(results.getPost().getFavors()==0){
				viewHolder2.tv_video_number.setText("");
			}else{
				viewHolder2.tv_video_number.setText(results.getPost()
						.getFavors()+"");
			}
			if(results.getPost().getComments()==0){
				viewHolder2.tv_comment_number.setText("");
			}else{
				viewHolder2.tv_comment_number.setText(results.getPost()
						.getComments()+"");
			}
			// This label is set again by both branches below, so the branch decides what finally
			// shows.
			viewHolder2.tv_video_typeIcon.setText(Tool.getType(results
					.getPost().getCategory().getId()));
			 
			// For category 7, the top label shows the post's video categories, and type_Icon shows
			// the category text without its first two characters. That label must have at least
			// two characters or substring throws.
			if(results.getPost().getCategory().getId() == 7){
				viewHolder2.tv_video_typeIcon.setText(results.getPost().getVideoCategorys());	
				viewHolder2.type_Icon.setText(Tool.getType(results
						.getPost().getCategory().getId()).substring(2));
			}else{
				// Other categories reach here (TYPE_2 covers every id above 6, for example 8). The
				// top label is blanked and type_Icon shows the full category text in blue.
				viewHolder2.tv_video_typeIcon.setText("");
				viewHolder2.type_Icon.setText(Tool.getType(results
						.getPost().getCategory().getId()));
				viewHolder2.type_Icon.setTextColor(mContext.getResources().getColor(R.color.blue_33b8d1));
			}
			
			
			viewHolder2.tv_video_time.setText(StringUtils
					.friendly_time(results.getPost().getCreated()));
			viewHolder2.tv_video_content.setText(results.getPost()
					.getTitle());
			// The thumbnail is the first attachment's origin path appended to the site root, with
			// a placeholder while it loads. A video post with no attachments would throw
			// IndexOutOfBoundsException here.
			ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
					"http://app.sample-site.example/"
							+ results.getPost().getAttachs().get(0)
									.getOrigin(), viewHolder2.img_video_play,
					ImageLoadUtil.getOptions(R.drawable.empty_img_video));
			BitmapUtils.Sq0uareFrameLayoutPhoto(mContext, viewHolder2.img_video_play);
			// Tapping the thumbnail opens the post detail with the same extras as a row tap.
			viewHolder2.img_video_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							ActivityQueenDailyDetail.class);
					intent.putExtra("defaultUsername", mPost1.getAuthor()
							.getNkname());
					intent.putExtra("id", mPost1.getId());
					intent.putExtra("data", mPost1);
					intent.putExtra("type",
							StringConfig.COMMENT_DATA_TYPE_SUBPOST);
					mContext.startActivity(intent);
				}
			});

			// Same mapping as the image row. The liked icon sends action 0 and the unliked icon
			// sends action 1; the last argument 1 marks the video row.
			final ImageView shoucanged2 = viewHolder2.img_video_shoucanged1;
			final ImageView shouchangpre2 = viewHolder2.img_video_shoucanged;
			final TextView video_number = viewHolder2.tv_video_number;
			shoucanged2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					likeOrUnlike(results, 0, shoucanged2, shouchangpre2,
							video_number,po,1);
					// The tapped icon is disabled for FAVOR_TIME to absorb repeated taps.
					shoucanged2.setClickable(false);
					shoucanged2.postDelayed(new Runnable() {
						public void run() {
							shoucanged2.setClickable(true);
						}
					}, StringConfig.FAVOR_TIME);
				}
			});

			shouchangpre2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					likeOrUnlike(results, 1, shoucanged2, shouchangpre2,
							video_number,po,1);
					shouchangpre2.setClickable(false);
					shouchangpre2.postDelayed(new Runnable() {

						@Override
						public void run() {
							shouchangpre2.setClickable(true);
						}
					}, StringConfig.FAVOR_TIME);
				}
			});

			// 删除
			viewHolder2.img_video_shoucangpre
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirm-then-delete, as in the image row: the post id goes to the
							// topic delete endpoint, and the row is removed locally at once.
							DialougeTool.deletePop(
									mContext,
									mContext.getResources().getString(
											R.string.dialog_delete_content),
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											deleteClick(results.getPost()
													.getId(),
													"https://app.sample-site.example/api/topic/delete");
											resultsList.remove(position);
											notifyDataSetChanged();
											DialougeTool.popDismiss();
										}
									});
						}
					});

			// A row tap opens the post detail with the author's nickname, the id, the Post object
			// and the sub-post comment type.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							ActivityQueenDailyDetail.class);
					intent.putExtra("defaultUsername", mPost1.getAuthor()
							.getNkname());
					intent.putExtra("id", mPost1.getId());
					intent.putExtra("data", mPost1);
					intent.putExtra("type",
							StringConfig.COMMENT_DATA_TYPE_SUBPOST);
					mContext.startActivity(intent);
				}
			});
			break;

		// 镜子
		case TYPE_3:
			// Albums keep their own favored flag. favored 0 shows img_mirror_praise (tap to like);
			// otherwise img_mirror_praise1 (tap to unlike).
			if (results.getAlbum().getFavored() == 0) {
				viewHolder3.img_mirror_praise.setVisibility(View.VISIBLE);
				viewHolder3.img_mirror_praise1.setVisibility(View.GONE);
			} else {
				viewHolder3.img_mirror_praise.setVisibility(View.GONE);
				viewHolder3.img_mirror_praise1.setVisibility(View.VISIBLE);
			}

			if (IsShoucangedVisible != -1) { // 非-1时隐藏删除按钮
				viewHolder3.img_mirror_recycle.setVisibility(View.GONE);
			} else {
				viewHolder3.img_mirror_recycle.setVisibility(View.VISIBLE);
			}
			// The cover path is appended to the site root, with a mirror placeholder while it
			// loads.
			ImageLoadUtil.showBitmap(
					ImageLoadUtil.getImageLoader(),
					"http://app.sample-site.example/" + results.getAlbum().getCover(),
					viewHolder3.img_mirror_photo,
					ImageLoadUtil.getOptions(R.drawable.empty_img_mirror));
			viewHolder3.tv_mirror_name.setText(results.getAlbum().getName());
			viewHolder3.tv_mirror_typeIcon
					.setText(StringConfig.ALBUM_STRING);
			viewHolder3.tv_mirror_time.setText(StringUtils
					.friendly_time(results.getAlbum().getCreated()));
			// The image count is framed in dashes, for example 12 images show "- 12p -".
			viewHolder3.tv_mirror_number.setText("- "
					+ results.getAlbum().getImages() + "p -");

			if (results.getAlbum().getFavors() == 0) {
				viewHolder3.tv_mirror_praise.setText("");
			} else {
				viewHolder3.tv_mirror_praise.setText(results.getAlbum()
						.getFavors()+"");
			}
			// 删除
			viewHolder3.img_mirror_recycle
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirming sends the album id to the album delete endpoint, then
							// removes the row at the bound position from the list.
							DialougeTool.deletePop(
									mContext,
									mContext.getResources().getString(
											R.string.dialog_delete_content),
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											deleteClick(results.getAlbum()
													.getId(),
													"https://app.sample-site.example/api/album/delete");
											resultsList.remove(position);
											notifyDataSetChanged();
											DialougeTool.popDismiss();
										}
									});

						}
					});

			// 点击条目跳转
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the album's image list. type is 5 when the delete button is hidden and
					// 6 when it is shown; gotoadd is 0, and the Album object and its name go
					// along.
					Intent intent = new Intent();
					intent.setClass(mContext, RandomListViewActivity.class);
					intent.putExtra("id", results.getAlbum().getId());
					if (IsShoucangedVisible != -1) {
						intent.putExtra("type", 5);
					} else {
						intent.putExtra("type", 6);
					}
					
					intent.putExtra("gotoadd", 0);
					intent.putExtra("album", results.getAlbum());
					intent.putExtra("albumName", results.getAlbum()
							.getName());
					
					mContext.startActivity(intent);
					
				}
			});

			// mirrorLikeOrUnlike is given the Album, not the whole entry. The liked icon sends
			// action 0 and the unliked icon sends action 1.
			final ImageView shoucanged3 = viewHolder3.img_mirror_praise1;
			final ImageView shouchangpre3 = viewHolder3.img_mirror_praise;
			final TextView mFavors2 = viewHolder3.tv_mirror_praise;
			shoucanged3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mirrorLikeOrUnlike(results.getAlbum(), 0, shoucanged3,shouchangpre3, mFavors2,po);
					// Blocks repeat taps on this album's icon for FAVOR_TIME.
					shoucanged3.setClickable(false);
					shoucanged3.postDelayed(new Runnable() {
						@Override
						public void run() {
							shoucanged3.setClickable(true);
						}
					}, StringConfig.FAVOR_TIME);
				}
			});

			shouchangpre3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mirrorLikeOrUnlike(results.getAlbum(), 1,shoucanged3 , shouchangpre3,mFavors2,po);
					shouchangpre3.setClickable(false);
					shouchangpre3.postDelayed(new Runnable() {

						@Override
						public void run() {
							shouchangpre3.setClickable(true);

						}
					}, StringConfig.FAVOR_TIME);
				}
			});
			
			break;
		default:
			break;
		}

		// For any type value outside the three cases, the switch does nothing and convertView is
		// returned as passed in.
		return convertView;
	}

	// 镜子显示
	private void mirrorDisplay(int action, ImageView shoucanged,
			ImageView shouchangpre) {
		// Action 0 reveals the unliked icon and action 1 the liked one. The icon just revealed
		// stays unclickable for FAVOR_TIME so a fast second tap cannot send the opposite request
		// at once. A long toast is shown as well.
		if (action == 0) {
			shoucanged.setVisibility(View.GONE);
			shouchangpre.setVisibility(View.VISIBLE);
			shouchangpre.setClickable(false);
			ToastUtils.showLongToast(mContext, StringConfig.LIKE_ADD);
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
			ToastUtils.showLongToast(mContext, StringConfig.LIKE_CANCEL);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					shoucanged.setClickable(true);
				}
			}, StringConfig.FAVOR_TIME);
		}
	}

	// 删除
	private void deleteClick(int id, String url) {
		// Deleting needs a stored user. With none, the login screen opens and no request is sent;
		// the caller has already removed the row by then.
		UserBean.User user = UserTools.getUser(mContext);
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			// The request carries only the item id and the user's access token, sent to whichever
			// delete endpoint the caller passes.
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id + "");
			params.put("acc_token", user.getAcc_token());
			// The listener only shows a success or failure toast and leaves the list and the views
			// unchanged.
			ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
					params, null, url, new HttpRequest.HttpRequestListener() {

						@Override
						public void httpSuccess(String msg) {
							ToastUtils.showLongToast(mContext, "删除成功");
						}

						@Override
						public void httpError() {
							ToastUtils.showLongToast(mContext, "删除失败");
						}
					}, "files");
			imageUploadAsyncTask.execute();
		}

	}

	// 镜子收藏
	private void mirrorLikeOrUnlike(final Album result, final int action,
			final ImageView shoucanged, final ImageView shouchangpre, final TextView mFavors,final int po) {
		// Without a network, Tool.netIsOk fails and the tap does nothing, with no toast and no
		// login prompt.
		if (Tool.netIsOk(mContext) == true) {
			UserBean.User user = UserTools.getUser(mContext);
			if (user == null) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", result.getId() + "");
				params.put("type", StringConfig.LIKE_TYPE_ALBUM);
				params.put("acc_token", user.getAcc_token());
				int requestCode;
				String url;
				// Action 0 becomes request code 38 on the undo endpoint and action 1 becomes code
				// 37 on the do endpoint. The response handler branches on the code it receives,
				// not on action.
				if (action == 0) { // 取消喜欢
					requestCode = 38;
					url = "https://app.sample-site.example/api/favor/undo";
				} else { // 喜欢
					requestCode = 37;
					url = "https://app.sample-site.example/api/favor/do";
				}

				VolleyTool.get(mContext, url, params,
						new VolleyTool.HTTPListener() {

							@Override
							public <T> void onResponse(T t, int requestCode) {
								// The response body t is not read. The new count is worked out
								// locally from the Album's stored favors.
								int gone = result.getFavored();
								int fa = result.getFavors();
								int isFavored;
								if (requestCode == 37) {
									isFavored = 1;
									fa += 1;
									mirrorDisplay(1, shoucanged, shouchangpre);
									ToastUtils.showToast(mContext,
											StringConfig.LIKE_ADD);
								} else {
									isFavored = 0;
									// Undo subtracts one unless the count is already 0, so a count
									// of 0 stays 0 instead of going to -1.
									if (fa == 0) {

									} else {
										fa -= 1;
									}
									mirrorDisplay(0, shoucanged, shouchangpre);
									ToastUtils.showToast(mContext,
											StringConfig.LIKE_CANCEL);
								}

								// Five favors followed by a like shows "6"; 1 followed by an undo
								// shows an empty label.
								if(fa == 0){
									mFavors.setText("");
								}else{
									mFavors.setText(fa+"");
								}
								// The count is written to the Album passed in and to the entry at
								// po. The favored flag goes only to the entry, so the next bind of
								// this row draws the new state.
								result.setFavors(fa);
								resultsList.get(po).getAlbum().setFavors(fa);
								resultsList.get(po).getAlbum().setFavored(isFavored);

							}

							@Override
							public void onErrorResponse(VolleyError error,
									int requestCode) {
								// On failure, only a toast for like or undo appears; the icons and
								// count stay as they were.
								if (requestCode == 37) {
									ToastUtils.showToast(mContext,
											StringConfig.LIKE_ADD_FAIL);
								} else {
									ToastUtils.showToast(mContext,
											StringConfig.LIKE_CANCEL_FAIL);
								}
							}
						}, requestCode, null);
			}
		}
	}

	// 收藏
	private void likeOrUnlike(final EverydayBean.Results results, final int action,
			final ImageView shoucanged, final ImageView shouchangpre,
			final TextView mFavors,final int po,final int type) {
		// Unlike mirrorLikeOrUnlike, there is no network check here, only the login check; with no
		// user the login screen opens.
		UserBean.User user = UserTools.getUser(mContext);
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", results.getPost().getId()+"");
			params.put("acc_token", user.getAcc_token());
			// The type parameter tells the server a topic is being favored, while id is the post
			// id, not the feed entry id.
			params.put("type", StringConfig.LIKE_TYPE_TOPIC+"");
			int requestCode;
			String url;
			// Action 0 maps to request code 38 (undo) and action 1 to request code 37 (do).
			if (action == 0) { // 取消喜欢
				requestCode = 38;
				url = "https://app.sample-site.example/api/favor/undo";
			} else { // 喜欢
				requestCode = 37;
				url = "https://app.sample-site.example/api/favor/do";
			}
			VolleyTool.get(mContext, url, params,
					new VolleyTool.HTTPListener() {

						@Override
						public <T> void onResponse(T t, int requestCode) {
							int gone = results.getPost().getFavored();

							// Works from the post's stored count rather than the server reply; for
							// example, 3 favors become 4 on code 37.
							int fa = results.getPost().getFavors();
							int isFavored;
							if (requestCode == 37) {
								isFavored = 1;
								fa += 1;
								display(1, shoucanged, shouchangpre);
								
								ToastUtils.showToast(mContext,
										StringConfig.LIKE_ADD);
							} else {
								isFavored = 0;
								// At 0, an undo leaves the count at 0; otherwise it drops by one.
								if (fa == 0) {

								} else {
									fa -= 1;
								}
								// display(0, ...) hides the liked icon and shows the unliked one.
								display(0, shoucanged, shouchangpre);
								ToastUtils.showToast(mContext,
										StringConfig.LIKE_CANCEL);
							}
							if(fa == 0){
								mFavors.setText("");
							}else{
								mFavors.setText(fa+"");
							}
							// Writes the count into the post held by results and into the entry at
							// po, and sets the favored flag on the entry at po. getView reads both
							// values when the row is drawn again.
							results.getPost().setFavors(fa);
							resultsList.get(po).getPost().setFavors(fa);
							resultsList.get(po).getPost().setFavored(isFavored);
						}

						@Override
						public void onErrorResponse(VolleyError error,
								int requestCode) {
							// Errors show a failure toast chosen by request code and leave the
							// icons and count unchanged.
							if (requestCode == 37) {
								ToastUtils.showToast(mContext,
										StringConfig.LIKE_ADD_FAIL);
							} else {
								ToastUtils.showToast(mContext,
										StringConfig.LIKE_CANCEL_FAIL);
							}
						}
					}, requestCode, null);
		}
	}

	/**
	 * Used by likeOrUnlike with the same layout as mirrorDisplay. Action 0 shows the unliked icon
	 * and action 1 the liked one, and the revealed icon is disabled for FAVOR_TIME, with a long
	 * toast shown too.
	 */
	private void display(int action, ImageView shoucanged,
			ImageView shouchangpre) {
		if (action == 0) {
			shoucanged.setVisibility(View.GONE);
			shouchangpre.setVisibility(View.VISIBLE);
			shouchangpre.setClickable(false);
			ToastUtils.showLongToast(mContext, StringConfig.LIKE_ADD);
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
			ToastUtils.showLongToast(mContext, StringConfig.LIKE_CANCEL);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					shoucanged.setClickable(true);
				}
			}, StringConfig.FAVOR_TIME);
		}
	}
	public void changAdapter(){
		
	}
}
