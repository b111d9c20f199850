/*
 * Binds one list row per subscription feed entry, each either a post (type 1) or an album update
 * (any other type). getView inflates the row layout once, caches its child views in a
 * SubscribleHolder stored as the view's tag, and rebinds the fields on each call because rows are
 * recycled. Posts in categories 1, 2 and 3 show a single thumbnail and open
 * BigShootDetailActivity; other posts and all albums show their attachments in a nested grid.
 * Tapping the avatar opens the author's profile, or the login screen when UserTools returns no
 * user.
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
import android.widget.TextView;

import java.util.LinkedList;

import quq.missq.R;
import quq.missq.activity.BigShootDetailActivity;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.beans.Album;
import quq.missq.beans.Attach;
import quq.missq.beans.Author;
import quq.missq.beans.SubscribleBean;
import quq.missq.beans.UserBean;
import quq.missq.pic.pull.PullToRefreshSampleActivity;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.UserTools;
import quq.missq.views.NoScrollGridView;

public class AdapterMySubscrible extends BaseAdapter{
	/**
	 * Screen width in pixels, read once from the activity's default display in the constructor.
	 */
	private int width;
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * The list is held by reference, so getCount and getItem reflect whatever the owner later puts
	 * in it; the owner must call notifyDataSetChanged after editing it.
	 */
	private LinkedList<SubscribleBean.Result> results;
	/**
	 * Grid adapter of the most recently bound row; each getView that builds a grid overwrites it.
	 */
	ImageGridViewAdapter adapter;
	public AdapterMySubscrible(Activity context, LinkedList<SubscribleBean.Result> results) {
		this.width = 0;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.results = results;
		
		// getWindowManager is an Activity method, which is why the constructor needs an Activity
		// rather than a plain Context.
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public SubscribleBean.Result getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubscribleHolder holder = null;
		// A recycled row arrives with its holder in the tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			holder = new SubscribleHolder();
			convertView = mInflater.inflate(R.layout.my_subscrible_adapter, null);
			
			holder.auth = (ImageView) convertView.findViewById(R.id.auth);
			holder.avtar = (ImageView) convertView.findViewById(R.id.avtar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.userType = (TextView) convertView.findViewById(R.id.userType);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.topicType = (ImageView) convertView.findViewById(R.id.topicType);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.leftType = (ImageView) convertView.findViewById(R.id.leftType);
			holder.gender = (ImageView)convertView.findViewById(R.id.gender);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.contentImage = (ImageView) convertView.findViewById(R.id.contentImage);
			holder.dian = (ImageView) convertView.findViewById(R.id.dian);
			convertView.setTag(holder);
		} else {
			holder = (SubscribleHolder) convertView.getTag();
		}

		final SubscribleBean.Result result = results.get(position);
		// Type 1 is a post; any other value is treated as an album and read through getAlbum().
		if(result.getType() == 1){//话题
			boolean isBigShoot = false;
			int leftImageType = R.mipmap.ts_huati;
			int topicIconImage = R.mipmap.icon_plan;
			// Category ids 1, 2 and 3 mark a big-shoot post with its own icon, 5 gets the Q&A icon
			// and any other id the show icon. Example: id 2 gives icon_change with a single
			// thumbnail, id 4 gives icon_show with a grid.
			int type = result.getPost().getCategory().getId();
			if(type == 1){
				topicIconImage = R.mipmap.icon_plan;
				isBigShoot = true;
			}else if(type == 2){
				topicIconImage = R.mipmap.icon_change;
				isBigShoot = true;
			}else if(type == 3){
				topicIconImage = R.mipmap.icon_night;
				isBigShoot = true;
			}else if(type == 5){
				topicIconImage = R.mipmap.icon_qa;
			}else{
				topicIconImage = R.mipmap.icon_show;
			}
			
			if(isBigShoot == true){
				leftImageType = R.mipmap.ts_dazhao;
				holder.leftType.setImageResource(leftImageType);
				holder.dian.setVisibility(View.GONE);
				holder.contentImage.setVisibility(View.VISIBLE);
				holder.gridView.setVisibility(View.GONE);
				// Only the first attachment's thumbnail is shown, so a big-shoot post needs at
				// least one attachment or get(0) throws.
				ImageLoadUtil.loadImage(holder.contentImage, "http://api.photo-host.example/" +  ((Attach) result.getPost().getAttachs().get(0)).getThumbnail(), R.drawable.base_image200);
				
				// Each branch sets or clears the row click listener, so a recycled row does not
				// keep the action of the item it showed before.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(mContext, BigShootDetailActivity.class);
						intent.putExtra("id",result.getPost().getId());
						mContext.startActivity(intent);
					}
				});
			}else{
				convertView.setOnClickListener(null);
				holder.contentImage.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.VISIBLE);
				leftImageType = R.mipmap.ts_huati;
				holder.leftType.setImageResource(leftImageType);
				holder.dian.setVisibility(View.VISIBLE);
				// A new grid adapter is built on every bind and replaces whatever adapter the
				// recycled row's grid held.
				adapter = new ImageGridViewAdapter(mContext, result.getPost().getAttachs());
				holder.gridView.setAdapter(adapter);
			}
			
			
			// Gender 1 shows the male icon; every other value, including 0, shows the female icon.
			if(result.getPost().getAuthor().getGender() == 1){
				holder.gender.setImageResource(R.mipmap.boy_icon);
			}else{
				holder.gender.setImageResource(R.mipmap.girl_icon);
			}
			
			//头像
			
			int i=result.getPost().getAuthor().getAvatar().indexOf('?');
			// Everything from the first '?' is dropped before the path is appended to the host;
			// "a/b.jpg?x=1" becomes "a/b.jpg", and a path without '?' is used whole.
			String avatar = i < 0 ? result.getPost().getAuthor().getAvatar() : result.getPost().getAuthor().getAvatar().substring(0, i);
			
			ImageLoadUtil.loadImage(holder.avtar, "http://api.photo-host.example/" + avatar, R.mipmap.empty_photo);
			
			//名称
			holder.name.setText(result.getPost().getAuthor().getNkname());
			holder.level.setText("level " + result.getPost().getAuthor().getLevel());
			
			//用户类型
			switch (result.getPost().getAuthor().getAuth()) {
			// Auth 0 and 1 hide the badge and only 2 shows it; any other auth value matches no
			// case and leaves the label and badge as the recycled row had them.
			case 0:
				holder.userType.setText("普通用户");
				holder.auth.setVisibility(View.GONE);
				break;
			case 1:
				holder.userType.setText("加 V");
				holder.auth.setVisibility(View.GONE);
				break;
			case 2:
				holder.userType.setText("女 神");
				holder.auth.setVisibility(View.VISIBLE);
				break;
			}
			
			holder.topicType.setImageResource(topicIconImage);
			
			String time = StringUtils.friendly_time(StringUtils.friendly_time(result.getCreated()));
			holder.time.setText(time);
			
			holder.content.setText(result.getPost().getTitle());
			
		}else{//相册
			Album album = result.getAlbum();
			album.getAttachs();
			
			// The album icon is set but topicType is hidden just after, so album rows show no
			// topic icon.
			int topicIconImage = R.mipmap.nickname_left;
			holder.contentImage.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			int leftImageType = R.mipmap.ts_huati;
			holder.leftType.setImageResource(leftImageType);
			holder.dian.setVisibility(View.VISIBLE);
			adapter = new ImageGridViewAdapter(mContext, result.getAlbum().getAttachs());
			holder.gridView.setAdapter(adapter);
			
			
			if(result.getAlbum().getAuthor().getGender() == 1){
				holder.gender.setImageResource(R.mipmap.boy_icon);
			}else{
				holder.gender.setImageResource(R.mipmap.girl_icon);
			}
			
			int i=result.getAlbum().getAuthor().getAvatar().indexOf('?');
			String avatar = i < 0 ? result.getAlbum().getAuthor().getAvatar() : result.getAlbum().getAuthor().getAvatar().substring(0, i);
			//头像
			ImageLoadUtil.loadImage(holder.avtar, "http://api.photo-host.example/" + avatar, R.mipmap.empty_photo);
			
			//名称
			holder.name.setText(result.getAlbum().getAuthor().getNkname());
			holder.level.setText("level " + result.getAlbum().getAuthor().getLevel());
			
			//用户类型
			switch (result.getAlbum().getAuthor().getAuth()) {
			case 0:
				holder.userType.setText("普通用户");
				holder.auth.setVisibility(View.GONE);
				break;
			case 1:
				holder.userType.setText("加 V");
				holder.auth.setVisibility(View.GONE);
				break;
			case 2:
				holder.userType.setText("女 神");
				holder.auth.setVisibility(View.VISIBLE);
				break;
			}
			
			holder.topicType.setImageResource(topicIconImage);
			holder.topicType.setVisibility(View.GONE);
			
			String time = StringUtils.friendly_time(StringUtils.friendly_time(result.getCreated()));
			holder.time.setText(time);
			
			// Example: an album named X with 4 attachments yields the text that album X was
			// updated with 4 photos.
			holder.content.setText("相册《" + result.getAlbum().getName() + "》更新了" + result.getAlbum().getAttachs().size() + "张照片");
	
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The album screen receives the album id and a type fixed at 5 for album
					// entries.
					Intent intent = new Intent(mContext, PullToRefreshSampleActivity.class);
					intent.putExtra("id", result.getAlbum().getId());
					intent.putExtra("type", 5);
					mContext.startActivity(intent);
				}
			});
		}
		// Set for both entry kinds: the album's author is used when getAlbum() is non-null,
		// otherwise the post's author. Login is checked at click time, not when the row is bound.
		holder.avtar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Author mAuthor = null;
				if(result.getAlbum() == null){
					mAuthor = result.getPost().getAuthor();
				}else{
					mAuthor = result.getAlbum().getAuthor();
				}
				UserBean.User user = UserTools.getUser(mContext);
		    	if(user == null){//未登录
		    		Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
		    	}else{//登陆了
		    		Intent intent = new Intent();
					intent.setClass(mContext, MyHomeInformationActivity.class);
					intent.putExtra("uid", mAuthor.getId());
					intent.putExtra("username", mAuthor.getNkname());
					intent.putExtra("userAuth", mAuthor.getAuth());
					mContext.startActivity(intent);
					AppUtils.setAcitiityAnimation(mContext, 0);
		    	}
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row; one instance per row, stored as the row view's
	 * tag.
	 */
	class SubscribleHolder{
		ImageView auth;
		ImageView avtar;
		TextView name;
		TextView userType;
		TextView level;
		ImageView topicType;
		ImageView leftType;
		TextView time;
		TextView content;
		ImageView gender;
		
		NoScrollGridView gridView;
		ImageView contentImage;
		ImageView dian;
	}

}
