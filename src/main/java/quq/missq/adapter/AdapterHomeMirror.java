/*
 * Shows a LinkedList of Album objects as rows with cover, name, age, photo count, favor count, a
 * delete button and a pair of favored and unfavored icons. IsShoucangedVisible picks the mode: -1
 * shows the delete button and opens albums with type 6, and any other value hides it and uses type
 * 5. Favor taps go through likeOrUnlike, whose VolleyTool callback updates the count label, flips
 * the icons through display and writes the new counts back to the Album. Delete taps confirm in a
 * popup, start the request in deleteClick and drop the album from the shared list at once.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.beans.Album;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class AdapterHomeMirror extends BaseAdapter {
	private final static String TAG = "AdapterHomeMirror";

	/**
	 * Shared with the caller by reference, so a removal made by the delete popup also changes the
	 * caller's list.
	 */
	private LinkedList<Album> list;
	private LayoutInflater inflater;
	private  int  IsShoucangedVisible;
	private Activity mContext;
	/**
	 * Handler() binds to the looper of the thread that runs the constructor, so the delayed
	 * re-enables in display run there.
	 */
	private Handler handler;
	public AdapterHomeMirror(Context context, LinkedList<Album> list,
			int IsShoucangedVisible) {
		mContext = (Activity) context;
		this.list = list;
		this.IsShoucangedVisible = IsShoucangedVisible;
		inflater = LayoutInflater.from(context);
		handler=new Handler();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The listeners below capture these values, and each bind replaces them so they refer to
		// the album now shown and not to one a recycled view showed earlier.
		final int itemPosition=position;
		final Album result = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_mirror, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_mirror_typeIcon = (TextView) convertView.findViewById(R.id.tv_mirror_typeIcon);
			viewHolder.tv_mirror_time = (TextView) convertView.findViewById(R.id.tv_mirror_time);
			viewHolder.img_mirror_photo = (ImageView) convertView.findViewById(R.id.img_mirror_photo);
			viewHolder.tv_mirror_name = (TextView) convertView.findViewById(R.id.tv_mirror_name);
			viewHolder.tv_mirror_page = (TextView) convertView.findViewById(R.id.tv_mirror_page);
			viewHolder.img_mirror_recycle = (ImageView) convertView.findViewById(R.id.img_mirror_recycle);
			viewHolder.img_mirror_praise = (ImageView) convertView.findViewById(R.id.img_mirror_praise);
			viewHolder.img_mirror_praise1 = (ImageView) convertView.findViewById(R.id.img_mirror_praise1);
			viewHolder.tv_mirror_number = (TextView) convertView.findViewById(R.id.tv_mirror_number);
			viewHolder.tv_mirror_praise= (TextView) convertView.findViewById(R.id.tv_mirror_praise);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		
		// Only one of the two icons is visible: img_mirror_praise when getFavored is 0,
		// img_mirror_praise1 otherwise.
		if(result.getFavored()==0){
			viewHolder.img_mirror_praise.setVisibility(View.VISIBLE);
			viewHolder.img_mirror_praise1.setVisibility(View.GONE);
		}else {
			viewHolder.img_mirror_praise.setVisibility(View.GONE);
			viewHolder.img_mirror_praise1.setVisibility(View.VISIBLE);
		}
		
		ImageLoadUtil.loadImage(viewHolder.img_mirror_photo,
				"http://app.photoalbum.example/" + result.getCover(),
				R.drawable.empty_img_mirror);
		viewHolder.tv_mirror_name.setText(result.getName());
		viewHolder.tv_mirror_typeIcon
				.setText(StringConfig.ALBUM_STRING);
		viewHolder.tv_mirror_time.setText(StringUtils.friendly_time(result.getCreated()));
		viewHolder.tv_mirror_number.setText("- " + result.getImages() + "p -");
		
		// A zero count shows an empty label instead of "0", and onResponse follows the same rule
		// after a favor change.
		if (result.getFavors() == 0) {
			viewHolder.tv_mirror_praise.setText("");
		} else {
			viewHolder.tv_mirror_praise.setText(result.getFavors() + "");
		}
		viewHolder.img_mirror_recycle
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialougeTool.deletePop(
								mContext,
								mContext.getResources().getString(
										R.string.dialog_delete_content),
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// The server delete is started and the row is removed at
										// once, without waiting for the reply, which in
										// deleteClick only drives a toast.
										deleteClick(result.getId());
										// The bound album itself is removed, so an earlier
										// removal that shifted the rows does not matter.
										list.remove(result);
										notifyDataSetChanged();
										DialougeTool.popDismiss();
									}

								});
					}

				});
		// Set on every bind because a recycled row may carry either visibility.
		if (IsShoucangedVisible!= -1) {
			viewHolder.img_mirror_recycle.setVisibility(View.GONE);
		} else {
			viewHolder.img_mirror_recycle.setVisibility(View.VISIBLE);
		}
	 final	ImageView shoucanged = viewHolder.img_mirror_praise1;//点赞
	 final	ImageView	shouchangpre = viewHolder.img_mirror_praise;//未点赞	
	 final TextView mFavors=viewHolder.tv_mirror_praise;
	 // Tapping the favored icon sends operation 0 (undo) and tapping the unfavored icon sends 1
	 // (do); each icon turns off its own clicks for StringConfig.FAVOR_TIME to damp repeated taps.
	 shoucanged.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				likeOrUnlike(result, 0,shoucanged,shouchangpre,mFavors,itemPosition);
				shoucanged.setClickable(false);
				shoucanged.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						shoucanged.setClickable(true);
					}
				}, StringConfig.FAVOR_TIME);
			}
		});
	 shouchangpre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				likeOrUnlike(result, 1,shoucanged,shouchangpre,mFavors,itemPosition);
				shouchangpre.setClickable(false);
				shouchangpre.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						shouchangpre.setClickable(true);
					}
				}, StringConfig.FAVOR_TIME);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, RandomListViewActivity.class);
				intent.putExtra("id", result.getId());
				UserBean.User user = UserTools.getUser(mContext);
				// Type 5 or 6 passes the mode on to RandomListViewActivity, and the Album goes
				// into the Intent as an object extra.
				if(IsShoucangedVisible!= -1) {
					intent.putExtra("type", 5);
				} else {
					intent.putExtra("type", 6);
				}
				intent.putExtra("gotoadd", 0);
				intent.putExtra("album", result);
				intent.putExtra("albumName", result.getName());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
	
	
	//点赞，取消
	private void likeOrUnlike(final Album result,final int operation,final ImageView shoucanged,final ImageView shouchangpre,final TextView mFavors,final int itemPosition) {
		// Nothing happens when Tool.netIsOk is false; with no logged-in user, LoginActivity opens
		// and no request is sent.
		if(Tool.netIsOk(mContext)){
		UserBean.User user = UserTools.getUser(mContext);
		if (user == null) {
			Intent intent=new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			final Map<String, String> params = new HashMap<String, String>();

			params.put("id", result.getId()+"");
			params.put("type", StringConfig.LIKE_TYPE_ALBUM);
			params.put("acc_token", user.getAcc_token());
			
			String url = "";
			int requestCode = 0;
			// Operation 0 calls favor/undo with request code 38, and any other value calls
			// favor/do with code 37; the listener tells the outcomes apart by the code it
			// receives.
			if (operation == 0) {
				url = "https://app.photoalbum.example/api/favor/undo";
				requestCode = 38;
			} else {
				url = "https://app.photoalbum.example/api/favor/do";
				requestCode = 37;
			}
			
			VolleyTool.get(mContext, url, params, new VolleyTool.HTTPListener() {
					@Override
					public <T> void onResponse(T t,int requestCode) {
						// The new counts start from the album's stored values: 5 favors become 6
						// for code 37 and 4 otherwise, and a count of 0 is not lowered.
						int isFavored = result.getFavored();
						int fa = result.getFavors();
						if (requestCode == 37) {
							fa += 1;
							isFavored = 1;
							display(1,shoucanged,shouchangpre);
							ToastUtils.showToast(mContext, StringConfig.LIKE_ADD);
						} else {
							if (fa != 0) {
								fa -= 1;
							}
							isFavored = 0;
							display(0,shoucanged,shouchangpre);
							ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL);
						}
						// 更新点赞数量
						if (fa == 0) {
							mFavors.setText("");
						} else {
							mFavors.setText(fa + "");
						}
						// result is the Album bound to this row, so the writes below stay on
						// it even if the list shrinks before the response arrives.
						result.setFavors(fa);
						result.setFavored(isFavored);
					}
					@Override
					public void onErrorResponse(VolleyError error, int requestCode) {
						if (requestCode == 37) {
							ToastUtils.showToast(mContext, StringConfig.LIKE_ADD_FAIL);
						} else {
							ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL_FAIL);
						}
					}
				}, 
				requestCode, 
				null);
		}
		}
	}
	/**
	 * State 0 shows the unfavored icon and 1 shows the favored one; the icon just shown is made
	 * unclickable and re-enabled after StringConfig.FAVOR_TIME through the adapter's handler.
	 */
	private void display(int state,final ImageView shoucanged,final ImageView shouchangpre){
		if (state==0) {
			shoucanged.setVisibility(View.GONE);
			shouchangpre.setVisibility(View.VISIBLE);
			shouchangpre.setClickable(false);
			ToastUtils.showLongToast(mContext,
					StringConfig.LIKE_CANCEL);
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
			ToastUtils.showLongToast(mContext,
					StringConfig.LIKE_ADD);
			
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					shoucanged.setClickable(true);
				}
			}, StringConfig.FAVOR_TIME);
		}
	}
	
	/**
	 * Sends id and acc_token to the album delete endpoint through ImageUploadAsyncTask with no
	 * files; success and failure each show only a toast, and the list is not touched here.
	 */
	private void deleteClick(int id) {
		UserBean.User user = UserTools.getUser(mContext);
		if (user == null) {
			Intent intent=new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id+"");
			params.put("acc_token", user.getAcc_token());
			ImageUploadAsyncTask task = null;
			String url = "https://app.photoalbum.example/api/album/delete";	
			task = new ImageUploadAsyncTask(params, null,
					url, new HttpRequest.HttpRequestListener() {

						@Override
						public void httpSuccess(String msg) {
							ToastUtils.showLongToast(mContext,
									"\u5220\u9664\u6210\u529f");
						}

						@Override
						public void httpError() {
							ToastUtils.showLongToast(mContext,
									"\u5220\u9664\u5931\u8d25");
						}
					}, "files");
			task.execute(new Integer[] {});
		}

	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView tv_mirror_page;
		TextView tv_mirror_time;
		TextView tv_mirror_typeIcon;
		TextView tv_mirror_name;
		TextView tv_mirror_number;//照片数
		TextView tv_mirror_praise;//赞数量
		
		ImageView img_mirror_photo;
		ImageView img_mirror_recycle;
		ImageView img_mirror_praise;
		ImageView img_mirror_praise1;
	}
}
