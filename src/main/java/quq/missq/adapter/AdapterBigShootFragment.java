/*
 * Binds "big shoot" posts into list rows. Each row shows a category icon, the title, a cover sized
 * to 4:3 of the screen width, and the author's avatar, name, gender, level and favor count, plus a
 * play badge when the post has media. Tapping the cover or the row opens a detail screen:
 * BigShootDetailActivity for mediaType 0, otherwise BigShootDetailMediaActivity with the title and
 * media path. Tapping the avatar opens the author's page. Every navigation first checks
 * Tool.isInternet; when offline it hands code 0 to the handler, whose case 0 shows the
 * network-unavailable toast.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.LinkedList;

import quq.missq.R;
import quq.missq.activity.BigShootDetailActivity;
import quq.missq.activity.BigShootDetailMediaActivity;
import quq.missq.activity.TaPageActivity;
import quq.missq.beans.BigShootBean;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.MLog;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;

public class AdapterBigShootFragment extends BaseAdapter {

	private Activity mContext;

	private LayoutInflater mInflater;

	private int width = 0;
	private LinkedList<BigShootBean.Result> results;

	/**
	 * This constructor leaves the context, inflater and list null, so getCount and getView need
	 * the other constructor to have run.
	 */
	public AdapterBigShootFragment() {
		super();
	}

	public AdapterBigShootFragment(Activity context,
			LinkedList<BigShootBean.Result> results) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.results = results;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used in getView to size the cover image.
		width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public BigShootBean.Result getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BigshootHolder holder;

		// The child views are looked up once per inflated row and cached in the tag. Recycled rows
		// reuse them, so every view and listener below is set again on each bind.
		if (convertView == null) {
			holder = new BigshootHolder();
			convertView = mInflater.inflate(R.layout.adp_big_shoot, null);
			holder.contentImageLayout = (RelativeLayout) convertView
					.findViewById(R.id.contentImageLayout);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.typeIcon);
			holder.bofang = (ImageView) convertView.findViewById(R.id.bofang);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.contentImage = (ImageView) convertView
					.findViewById(R.id.contentImage);
			holder.avtar = (NetworkImageView) convertView
					.findViewById(R.id.avtar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.gender = (TextView) convertView.findViewById(R.id.gender);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.favored = (TextView) convertView.findViewById(R.id.favored);
			convertView.setTag(holder);
		} else {
			holder = (BigshootHolder) convertView.getTag();
		}
		final BigShootBean.Result result = results.get(position);

		// 设置类型图标
		int type = result.getPost().getCategory().getId();
		// Category 2 maps to icon_change and 3 to icon_plan. Any other id, including 1, maps to
		// icon_night. The same int variable is reused to hold the drawable resource id.
		if (type == 2) {
			type = R.mipmap.icon_change;
		} else if (type == 3) {
			type = R.mipmap.icon_plan;
		} else {
			type = R.mipmap.icon_night;
		}
		holder.typeIcon.setImageResource(type);
		// 设置标题
		holder.title.setText(result.getPost().getTitle());

		// 设置图片高度
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentImage.getLayoutParams();

		// 比例为4:3

		int mwidth = (int) (width - DensityUtil.dip2px(mContext, 32));
		// The cover is the screen width less 32dp, with height three quarters of that. Example: on
		// a 1080px screen where dip2px gives 96, the width is 984 and the height is 2952/4 = 738
		// by integer division.
		int height = (int) (mwidth * 3 / 4);
		lp.height = height;
		lp.width = mwidth;
		holder.contentImage.setLayoutParams(lp);

		// 设置内容图片
		ImageLoadUtil.loadImage(holder.contentImage, "http://www.demo-site.example/"
				+ result.getCover(), R.drawable.empty_img_video);

		// 设置头像图片
		ImageLoadUtil.loadImage(holder.avtar, "http://www.demo-site.example/"
				+ result.getPost().getAuthor().getAvatar(),
				R.drawable.base_image120);

		// This listener is set on every bind so it captures this row's result, not the earlier
		// item of a recycled row.
		holder.avtar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tool.isInternet(mContext)) {
					Intent intent = new Intent();
					intent.putExtra("uid", result.getPost().getAuthor().getId());
					intent.putExtra("username", result.getPost().getAuthor()
							.getNkname());
					intent.setClass(mContext, TaPageActivity.class);
					mContext.startActivity(intent);
				} else {
					Tool.SendMessage(handler, 0);
				}
			}
		});

		// 设置 是否有声音图标
		final int mediaType = result.getPost().getMediaType();
		// Any non-zero mediaType shows the play badge, and the same value picks the detail screen
		// in both listeners below.
		if (mediaType == 0) {
			holder.bofang.setVisibility(View.GONE);
		} else {
			holder.bofang.setVisibility(View.VISIBLE);
		}

		// 设置发布者名字
		holder.name.setText(result.getPost().getAuthor().getNkname());
		// 设置喜欢的数量
		holder.favored.setText(result.getPost().getFavors() + "");
		// 设置性别和等级
		String gender = "男";
		// Gender 1 shows "男" and every other value shows "女", so the initial value is always
		// overwritten.
		if (result.getPost().getAuthor().getGender() == 1) {
			gender = "男";
		} else {
			gender = "女";
		}
		holder.gender.setText(gender);
		holder.level.setText("level "
				+ result.getPost().getAuthor().getLevel());

		// Returns true for every touch event, consuming the gesture on the cover. Navigation from
		// the cover therefore happens here on ACTION_UP rather than through a click.
		holder.contentImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_UP:
					if (Tool.isInternet(mContext)) {
						Intent intent = new Intent();
						if (mediaType == 0) {
							intent.setClass(mContext,
									BigShootDetailActivity.class);
						} else {
							intent.putExtra("headTitle",
									result.getPost().getTitle());
							MLog.e(result.getPost().getMediaPath());
							intent.putExtra("path", result
									.getPost().getMediaPath());
							intent.setClass(mContext,
									BigShootDetailMediaActivity.class);
						}
						// Both branches pass the post id under "id"; the media screen also gets
						// "headTitle" and "path".
						intent.putExtra("id", result.getPost().getId());
						mContext.startActivity(intent);
					} else {
						Tool.SendMessage(handler, 0);
					}
					break;

				default:
					break;
				}
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tool.isInternet(mContext)) {
					Intent intent = new Intent();
					if (mediaType == 0) {
						intent.setClass(mContext, BigShootDetailActivity.class);
					} else {
						intent.putExtra("headTitle", result
								.getPost().getTitle());
						intent.putExtra("path", result
								.getPost().getMediaPath());
						intent.setClass(mContext,
								BigShootDetailMediaActivity.class);
					}
					intent.putExtra("id", result.getPost().getId());
					mContext.startActivity(intent);
				} else {
					Tool.SendMessage(handler, 0);
				}
			}
		});

		return convertView;
	}

	class BigshootHolder {
		RelativeLayout contentImageLayout;
		ImageView typeIcon;
		TextView title;
		ImageView contentImage;
		NetworkImageView avtar;
		TextView name;
		TextView favored;
		TextView gender;
		TextView level;
		ImageView bofang;
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the adapter. Only
	 * what 0 does anything; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(mContext,
						mContext.getString(R.string.network_unavailable));
				break;
			default:
				break;
			}

		};
	};
}
