/*
 * Fills a list with rows for fan records. Each row shows the wrapped user's avatar, school,
 * nickname, gender icon and verification badge, plus how long ago the record was created. Callers
 * hand in the list with setData before the list asks for counts or rows. Outside the @ selection
 * screen, tapping a row opens that user's profile, or the login screen when nobody is signed in.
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

import quq.missq.R;
import quq.missq.activity.AtNvShenListActivity;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.beans.BaseAuthor;
import quq.missq.beans.FansAuthor;
import quq.missq.beans.UserBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.UserTools;

public class MyContractorAdapter extends BaseAdapter {

	private Activity mContext;
	/**
	 * Held by reference from setData and read directly by getCount and getView, so it must be set
	 * before the list is shown.
	 */
	private ArrayList<FansAuthor> authors;

	public MyContractorAdapter(Activity context) {
		mContext = context;
	}

	public void setData(ArrayList<FansAuthor> authors) {
		this.authors = authors;
	}

	public ArrayList<FansAuthor> getData() {
		return authors;
	}

	@Override
	public int getCount() {
		return authors.size();
	}

	@Override
	public FansAuthor getItem(int position) {
		return authors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FansAuthor fansauthor = authors.get(position);
		// Each fan record wraps the user whose details fill the row; the record itself supplies
		// only the creation time.
		final BaseAuthor author = fansauthor.getUser();
		Holder holder;
		// A new row inflates the layout once and caches its child views in a Holder tag. Recycled
		// rows reuse that holder, so every field below is reset on each call to avoid showing the
		// previous user's data.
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
			holder.auth = (ImageView) convertView.findViewById(R.id.auth);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Only an auth value of 2 shows the badge; any other value, such as 0 or 1, hides it.
		if (author.getAuth() == 2) {
			holder.auth.setVisibility(View.VISIBLE);
		} else {
			holder.auth.setVisibility(View.GONE);
		}

		// The author's relative avatar path is appended to the host, with empty_photo as the
		// placeholder image.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
				"http://app.example/" + author.getAvatar80(),
				holder.imageView, ImageLoadUtil
						.getOptions(R.mipmap.empty_photo));
		holder.school_tv.setText(author.getSchoolName());
		holder.name.setText(author.getNkname());
		holder.time_tv.setText(StringUtils.friendly_time(fansauthor.getCreated()));
		// Gender 1 picks the boy icon; every other value, including 0, falls back to the girl
		// icon.
		if (author.getGender() == 1) {
			holder.gender.setImageResource(R.mipmap.boy_icon);
		} else {
			holder.gender.setImageResource(R.mipmap.girl_icon);
		}
		// In the @ list a tap picks the goddess through the list's own item click.
		if (mContext instanceof AtNvShenListActivity) {
			return convertView;
		}
		// mContext is fixed at construction, so either every row of this adapter gets this
		// listener or none does. Setting it on each bind replaces the listener left on a recycled
		// row, keeping the captured author current.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				UserBean.User user = UserTools.getUser(mContext);
				// Without a signed-in user the profile is not opened, and the login screen is
				// shown instead.
				if (null == user) {
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					// The profile screen receives the user's id, nickname and auth level as
					// extras.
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
		ImageView auth;
	}

}
