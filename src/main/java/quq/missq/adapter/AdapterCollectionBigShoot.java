/*
 * Binds the user's collected posts into rows showing a category icon, title, first-attachment
 * thumbnail, and the author's avatar, name, gender and level. Tapping a row opens
 * BigShootDetailActivity for that post. Tapping the quxiao icon opens a confirmation dialog; its
 * "确定" button drops the row from the list, refreshes the view and sends a favor/undo request to
 * the server. Rows are recycled through BigshootHolder, so each bind resets every field and
 * listener.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.R;
import quq.missq.activity.BigShootDetailActivity;
import quq.missq.beans.Attach;
import quq.missq.config.StringConfig;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class AdapterCollectionBigShoot extends BaseAdapter {

	private Activity mContext;

	private LayoutInflater mInflater;

	private int width = 0;
	/**
	 * Held by reference, so the removal in the dialog edits the caller's list directly.
	 */
	private LinkedList<quq.missq.beans.MyCollectionBean.Result> results;

	public AdapterCollectionBigShoot(Activity context,
			LinkedList<quq.missq.beans.MyCollectionBean.Result> results) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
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
	public quq.missq.beans.MyCollectionBean.Result getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after a removal every later row's id drops by one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BigshootHolder holder;

		if (convertView == null) {
			holder = new BigshootHolder();
			convertView = mInflater.inflate(
					R.layout.collection_big_shoot_adapter, null);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.typeIcon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.contentImage = (ImageView) convertView
					.findViewById(R.id.contentImage);
			holder.avtar = (NetworkImageView) convertView
					.findViewById(R.id.avtar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.gender = (TextView) convertView.findViewById(R.id.gender);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.quxiao = (ImageView) convertView.findViewById(R.id.quxiao);
			convertView.setTag(holder);
		} else {
			holder = (BigshootHolder) convertView.getTag();
		}
		final quq.missq.beans.MyCollectionBean.Result result = results
				.get(position);

		// 设置类型图标
		int type = result.getPost().getCategory().getId();
		// Category 2 gives icon_change, 3 gives icon_plan, and any other id gives icon_night.
		if (type == 2) {
			type = R.mipmap.icon_change;
		} else if (type == 3) {
			type = R.mipmap.icon_plan;
		} else {
			type = R.mipmap.icon_night;
		}
		holder.typeIcon.setImageResource(type);
		holder.title.setText(result.getPost().getTitle());

		// 设置性别和等级
		String gender = "男";
		if (result.getPost().getAuthor().getGender() == 1) {
			gender = "男";
		} else {
			gender = "女";
		}
		holder.gender.setText(gender);
		holder.level.setText("level "
				+ result.getPost().getAuthor().getLevel());

		// Expects the post to have at least one attachment. The first attachment's thumbnail
		// becomes the cover, with empty_photo as the placeholder.
		ImageLoadUtil.loadImage(
				holder.contentImage,
				"http://www.demo-site.example/"
						+ ((Attach) result.getPost().getAttachs().get(0)).getThumbnail(),
				R.mipmap.empty_photo);

		holder.avtar.setImageUrl("http://www.demo-site.example/"
				+ result.getPost().getAuthor().getAvatar(),
				VolleyTool.getImageLoader());
		holder.name.setText(result.getPost().getAuthor().getNkname());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, BigShootDetailActivity.class);
				intent.putExtra("id", result.getPost().getId());
				mContext.startActivity(intent);
			}
		});

		// position and result are captured as final at bind time, so the dialog callbacks act on
		// the item this row showed when it was bound.
		holder.quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "取消" is the positive button and only dismisses the dialog. The removal and the
				// server request sit on the negative "确定" button.
				new AlertDialog.Builder(mContext)
						.setTitle("提醒")
						.setMessage("删除喜欢")
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// remove(Object) on a LinkedList deletes the first element
										// equal to the one at position. notifyDataSetChanged then
										// redraws the list with the shorter data.
										results.remove(results.get(position));
										notifyDataSetChanged();

										// 通知服务器取消喜欢
										Map<String, String> params = new HashMap<String, String>();
										// The request carries the post id as a string, the current
										// user's acc_token from UserTools.getUser, and type
										// LIKE_TYPE_TOPIC. The row is already removed locally
										// before the request is made.
										params.put("id", result.getPost()
												.getId() + "");
										params.put(
												"acc_token",
												UserTools
														.getUser(mContext)
														.getAcc_token());
										params.put("type",
												StringConfig.LIKE_TYPE_TOPIC);
										VolleyTool
												.get(mContext,
														"http://www.demo-site.example/api/favor/undo",
														params, null, 0, null);
										
									}
								}).show();
			}
		});

		return convertView;
	}

	class BigshootHolder {
		ImageView typeIcon;
		TextView title;
		ImageView contentImage;
		NetworkImageView avtar;
		TextView name;
		TextView gender;
		TextView level;
		ImageView quxiao;
	}
}
