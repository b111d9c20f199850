/*
 * Feeds a ranked list of users to an Android list view and to a separate header that holds three
 * avatars. Each row shows an avatar, nickname, gender icon, school, fan count and rank, and the
 * first three positions show a medal image instead of the "no.N" text. setHeadView reads the first
 * three entries of the same list into the header. Taps on a row or on a header avatar all go
 * through clickDeal. clickDeal opens the login screen when no user is stored, and otherwise opens
 * the tapped user's profile.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.beans.RankingBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.views.RoundImageView;

public class AdapterRanking extends BaseAdapter {
	RoundImageView avtar;
	TextView fans_tv;
	TextView name_tv;
	TextView rank_tv;
	TextView school_tv;
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Rows and header share this list, stored by reference from the constructor. getCount and
	 * getView index it directly, so it must be non-null once the adapter is bound.
	 */
	private ArrayList<RankingBean.NVUser>results;
	private int defaultColor;
	private ColorStateList differentColor;
	private ColorStateList niceColor;
	public View getHeadView() {
		return headView;
	}
	/**
	 * Reads results, so it only fills the header after the two-argument constructor has supplied
	 * the list. With two entries, the first and second avatars are loaded and made clickable, and
	 * the third avatar is left as it was.
	 */
	public void setHeadView(View headView) {
		RoundImageView avtar_first = (RoundImageView) headView.findViewById(R.id.avtar_first);
		RoundImageView avtar_sencond = (RoundImageView) headView.findViewById(R.id.avtar_sencond);
		RoundImageView avtar_third = (RoundImageView) headView.findViewById(R.id.avtar_third);
		// A null or empty list hides the whole header instead of showing blank avatars.
		if(Tool.isObjectDataNull(results)||results.size()==0){
			headView.setVisibility(View.GONE);
		}else{
			headView.setVisibility(View.VISIBLE);
			if(results.size()>=1){
				ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
						"http://app.sample.example/" + results.get(0).getAvatar160(), avtar_first,
						ImageLoadUtil.getOptions(R.mipmap.cover));
				avtar_first.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener reads results when tapped, not when it is set, so it
						// follows the list's contents at that moment.
						clickDeal(results.get(0));
					}
				});
			}if(results.size()>=2){
				ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
						"http://app.sample.example/" + results.get(1).getAvatar160(), avtar_sencond,
						ImageLoadUtil.getOptions(R.mipmap.cover));
				avtar_sencond.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickDeal(results.get(1));
					}
				});
			}if(results.size()>=3){
				ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
						"http://app.sample.example/" + results.get(2).getAvatar160(), avtar_third,
						ImageLoadUtil.getOptions(R.mipmap.cover));
				avtar_third.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickDeal(results.get(2));
					}
				});
			}
		}
		
	}
	private View headView;
	/**
	 * Leaves the context, inflater and list null, so no inflation or click handling can work in
	 * this form.
	 */
	public AdapterRanking() {
	}
	public AdapterRanking(Activity context, ArrayList<RankingBean.NVUser> results) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.results = results;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		defaultColor = context.getResources().getColor(R.color.color_333333);
		differentColor = context.getResources().getColorStateList(R.color.black);
		niceColor = context.getResources().getColorStateList(R.color.color_333333);
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public RankingBean.NVUser getItem(int postion) {
		return results.get(postion);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		TopicHolder holder = null;
		// A recycled row reuses the holder kept in its tag, so findViewById runs only once per
		// inflated view.
		if (convertView == null) {
			holder = new TopicHolder();
			convertView = mInflater.inflate(R.layout.ranking_adapter, null);
			holder.avtar = (RoundImageView) convertView.findViewById(R.id.avtar);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.school_tv = (TextView) convertView.findViewById(R.id.school_tv);
			holder.fans_tv = (TextView) convertView.findViewById(R.id.fans_tv);
			holder.rank_tv = (TextView) convertView.findViewById(R.id.rank_tv);
			holder.rank_image1 = (ImageView) convertView.findViewById(R.id.rank_image1);
			holder.rank_image2 = (ImageView) convertView.findViewById(R.id.rank_image2);
			holder.rank_image3 = (ImageView) convertView.findViewById(R.id.rank_image3);
			holder.gender = (ImageView) convertView.findViewById(R.id.gender);
			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		final RankingBean.NVUser result = results.get(position);
		
		// Rows load the 80-size avatar, while the header loads the 160-size one.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
				"http://app.sample.example/" + result.getAvatar80(),
				holder.avtar,
				ImageLoadUtil.getOptions(R.mipmap.cover));
		holder.name_tv.setText(result.getNkname());
		// Gender 1 gets the boy icon, and any other value gets the girl icon.
		holder.gender.setImageResource(result.getGender()==1?R.mipmap.boy_icon:R.mipmap.girl_icon);
		// INVISIBLE rather than GONE keeps the school's space, so rows stay aligned.
		if(Tool.isStringDataNull(result.getSchoolName())){
			holder.school_tv.setVisibility(View.INVISIBLE);
		}else{
			holder.school_tv.setVisibility(View.VISIBLE);
			holder.school_tv.setText(result.getSchoolName()+"");
		}
		goneImages(holder);
		// Zero fans hides the label. With 12 fans, the text becomes "12" followed by the fans
		// suffix.
		if(result.getFans()==0){
			holder.fans_tv.setVisibility(View.INVISIBLE);
		}else{
			holder.fans_tv.setVisibility(View.VISIBLE);
			holder.fans_tv.setText(String.valueOf(result.getFans())+"粉丝");
		}
		// Every rank marker is reset first, because a recycled row may still show the medal or
		// number of the row it last held.
		holder.rank_image1.setVisibility(View.GONE);
		holder.rank_image2.setVisibility(View.GONE);
		holder.rank_image3.setVisibility(View.GONE);
		holder.rank_tv.setVisibility(View.GONE);
		// Position 3 gives "no.4". The text is only made visible from position 3 on.
		holder.rank_tv.setText("no."+(position+1));
		// the top three ranks show a medal image instead of the number
		if(position==0){
			holder.rank_tv.setVisibility(View.GONE);
			holder.rank_image1.setVisibility(View.VISIBLE);
		}else if(position==1){
			holder.rank_image2.setVisibility(View.VISIBLE);
			holder.rank_tv.setVisibility(View.GONE);
		}else if(position==2){
			holder.rank_image3.setVisibility(View.VISIBLE);
			holder.rank_tv.setVisibility(View.GONE);
		}else{
			holder.rank_tv.setVisibility(View.VISIBLE);
		}
		// A fresh listener is set on each bind, so a recycled view opens the user now in this row,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickDeal(result);
			}
		});
		return convertView;
	}
	private void clickDeal(RankingBean.NVUser result){
		// No stored user means the tap leads to login instead of the profile.
		UserBean.User user = UserTools.getUser(mContext);
		if(user == null){
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(mContext, MyHomeInformationActivity.class);
			// The profile screen receives the user's id and nickname, with userAuth fixed at 0.
			intent.putExtra("uid", result.getId());
			intent.putExtra("username", result.getNkname());
			intent.putExtra("userAuth", 0);
			mContext.startActivity(intent);
			// Runs after startActivity so the transition applies to the screen just launched.
			AppUtils.setAcitiityAnimation(mContext, 0);
		}
	}
	private void goneImages(TopicHolder holder){
		holder.rank_image1.setVisibility(View.GONE);
		holder.rank_image1.setVisibility(View.GONE);
		holder.rank_image1.setVisibility(View.GONE);
	}
	/**
	 * Cached in each row view's tag, so the child views are looked up only once.
	 */
	class TopicHolder {
		RoundImageView avtar;
		TextView name_tv;
		TextView school_tv;
		TextView fans_tv;
		TextView rank_tv;
		ImageView rank_image1;
		ImageView rank_image2;
		ImageView rank_image3;
		ImageView gender;
	}
}
