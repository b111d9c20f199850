/*
 * Binds a list of photo albums to list rows, each showing a cover, the author's avatar, the title,
 * the image count and the author's name. getView inflates or recycles a row, fills it from the
 * album at that position, and sets two click targets. Tapping the avatar goes to the login screen
 * when no user is stored, otherwise to the author's profile. Tapping the rest of the row opens the
 * album's photo viewer. The cover also zooms slowly in and out without end.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.beans.Album;
import quq.missq.beans.UserBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.UserTools;

public class AdapterAlbumGoddess extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept as-is, not copied, so getCount and getView read whatever it holds
	 * when they are called.
	 */
	private LinkedList<Album> results;

	private int width = 0;

	public AdapterAlbumGoddess(Activity mContext, LinkedList<Album> results) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.results = results;
		
		DisplayMetrics dm = new DisplayMetrics();

		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 得到屏幕宽度
		width = dm.widthPixels;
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
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TopicHolder holder;
		// A new row view is inflated once and its child views are cached in a holder kept as the
		// tag; recycled rows reuse that holder instead of searching the views again.
		if (convertView == null) {
			holder = new TopicHolder();
			convertView = mInflater.inflate(R.layout.topic_photo_goddess_adapter, null);
			holder.contentImage = ((ImageView)
					convertView.findViewById(R.id.contentImage));

			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			
			holder.img_photo_title = ((TextView) convertView
					.findViewById(R.id.img_photo_title));
			holder.img_photo_number = ((TextView) convertView
					.findViewById(R.id.img_photo_number));
			holder.img_photo_name = ((TextView) convertView
					.findViewById(R.id.img_photo_name));
			
			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
	
		 final Album result = results.get(position);
		 // Joining with an empty string turns the count into text before it is shown.
		 holder.img_photo_number.setText(""+ result.getImages());
		 holder.img_photo_name.setText(result.getAuthor().getNkname());
		 holder.img_photo_title.setText(result.getName());
			// Cover and avatar paths are relative and get the host prefix; each load shows its own
			// placeholder drawable until the image arrives.
			ImageLoadUtil.showBitmap(
					ImageLoadUtil.getImageLoader(),
					"http://app.host.example/"  + result.getCover(),
					holder.contentImage, ImageLoadUtil
							.getOptions(R.drawable.empty));
			
			 ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),"http://app.host.example/"+result.getAuthor().getAvatar(), 
					 holder.avatar,ImageLoadUtil.getOptions(R.mipmap.empty_photo));
			
		// Listeners are set again on every bind because rows are recycled; each one captures this
		// call's album, so a tap acts on the album shown now.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The stored user decides the target: with none the login screen opens, otherwise
				 // the profile opens with the author's id, nickname and auth, followed by the
				 // transition animation.
				 UserBean.User user = UserTools.getUser(mContext);
		            if (user == null) {
		                Intent intent = new Intent();
		                intent.setClass(mContext, LoginActivity.class);
		                mContext.startActivity(intent);
		            } else {
		                Intent intent = new Intent();
		                intent.setClass(mContext, MyHomeInformationActivity.class);
		                intent.putExtra("uid", result.getAuthor().getId());
		                intent.putExtra("username", result.getAuthor()
		                        .getNkname());
		                intent.putExtra("userAuth", result.getAuthor().getAuth());
		                mContext.startActivity(intent);
		                AppUtils.setAcitiityAnimation(mContext, 0);
		            }
			}
		});
		// A row tap passes the album id, its name, favored flag, the whole album and the row
		// position, with type 5 and gotoadd 0.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                
                intent.setClass(mContext,  RandomListViewActivity.class);
                intent.putExtra("id", result.getId());
                intent.putExtra("gotoadd",0);
                intent.putExtra("type", 5);
                intent.putExtra("albumName", result.getName());
                intent.putExtra("islike", result.getFavored());
                intent.putExtra("album", result);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
			}
		});
		
		   // Both scales pivot on the image centre: for example 1.0 to 1.2 over 8000 ms, then back
		   // from 1.2 to 1.0 over another 8000 ms. Fill-after holds the last scale while the two
		   // animations swap.
		   ScaleAnimation biganimation = new ScaleAnimation(1.0f, 1.2f,1.0f, 1.2f ,  Animation.RELATIVE_TO_SELF, 0.5f,   Animation.RELATIVE_TO_SELF, 0.5f);  
	     
	       ScaleAnimation  smallanimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,  Animation.RELATIVE_TO_SELF, 0.5f,   Animation.RELATIVE_TO_SELF, 0.5f);  
	       biganimation.setDuration(8000);
	       biganimation.setFillAfter(true);
	       holder.contentImage.setAnimation(biganimation );
	       biganimation.startNow();
	 
		
		
	       smallanimation.setDuration(8000);
	       smallanimation.setFillAfter(true);
	       
	       // Final copy so the anonymous listeners below can reach the holder.
	       final    TopicHolder viewHolder = holder;
	       
	       // Each animation's end callback starts the other, so the zoom runs back and forth with
	       // no end. Both listeners are set before the first 8 s run ends, so its end callback is
	       // reached.
	       biganimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					  viewHolder.contentImage.setAnimation(smallanimation);
					  smallanimation.startNow();
				}
			});
	       
	       smallanimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					  viewHolder.contentImage.setAnimation(biganimation);
					   biganimation.startNow();
				}
			});
	   
		
		return convertView;
	}

 
	/**
	 * Caches one row's child views so a recycled row skips findViewById.
	 */
	class TopicHolder {
		ImageView contentImage;
		ImageView avatar;
		TextView img_photo_title;
		TextView img_photo_number;
		TextView img_photo_name;
	}
}
