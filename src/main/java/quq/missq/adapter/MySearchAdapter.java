/*
 * Shows search results as rows with each user's avatar, school, nickname and gender icon, reusing
 * the contact row layout with its time field hidden. The result list comes in through the
 * constructor or setData and is read directly on each call. Tapping a row opens the user's profile
 * with id, nickname and auth level, or the login screen when nobody is signed in.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.beans.BaseAuthor;
import quq.missq.beans.UserBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.UserTools;

public class MySearchAdapter extends BaseAdapter {

	private Activity mContext;
	/**
	 * Held by reference, so edits made through getData act on the same list the rows are drawn
	 * from.
	 */
	private List<BaseAuthor> authors;

	public MySearchAdapter(Activity activity,List<BaseAuthor> results) {
		mContext = activity;
		authors = results;
	}

	public void setData(ArrayList<BaseAuthor> authors) {
		this.authors = authors;
	}

	public List<BaseAuthor> getData() {
		return authors;
	}

	@Override
	public int getCount() {
		return authors.size();
	}

	@Override
	public BaseAuthor getItem(int position) {
		return authors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseAuthor author = authors.get(position);
		Holder holder;
		// Child views are looked up only for new rows; recycled rows take their Holder from the
		// tag.
		if (null == convertView) {
			convertView = View.inflate(mContext,
					R.layout.my_contractor_adapter, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.avtar);
			holder.school_tv = (TextView) convertView
					.findViewById(R.id.school_tv);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.gender = (ImageView) convertView.findViewById(R.id.sex_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The result's relative avatar path is appended to the host; empty_photo is the
		// placeholder.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
				"http://app.example/" + author.getAvatar80(),
				holder.imageView, ImageLoadUtil
						.getOptions(R.mipmap.empty_photo));
		holder.school_tv.setText(author.getSchoolName());
		holder.name.setText(author.getNkname());
		// Search rows carry no timestamp, so the shared layout's time field is hidden on every
		// row.
		holder.time_tv.setVisibility(View.GONE);
		// Gender 1 shows the boy icon; any other value shows the girl icon.
		if (author.getGender() == 1) {
			holder.gender.setImageResource(R.mipmap.boy_icon);
		} else {
			holder.gender.setImageResource(R.mipmap.girl_icon);
		}
		// A fresh listener per bind replaces any listener left on a recycled row, so the tap opens
		// the author shown now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				UserBean.User user = UserTools.getUser(mContext);
				// With nobody signed in, the login screen opens instead of the profile.
				if (null == user) {
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					intent.setClass(mContext, MyHomeInformationActivity.class);
					intent.putExtra("uid",
							author.getId());
					intent.putExtra("username",
							author.getNkname());
					intent.putExtra("userAuth",
							author.getAuth());
					mContext.startActivity(intent);
					// 设置activity切换动画效果
					AppUtils.setAcitiityAnimation(mContext, 0);
				}
			}
		});
		return convertView;
	}

	private class Holder {
		ImageView imageView;
		TextView name;
		TextView school_tv;
		ImageView gender;
		TextView time_tv;
	}
}
