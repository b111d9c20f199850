/*
 * Shows hot topic tags in a list, each with a thumbnail, the tag name wrapped in # signs, and its
 * description. getView recycles rows through a holder. It also binds a click listener on each row
 * that opens ActivityHomePlazaMove for that tag, then calls AppUtils.setAcitiityAnimation with 0.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.activity.ActivityHomePlazaMove;
import quq.missq.beans.TagBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;

/**
 * 话题频道的热门专题：图、名称和介绍，点击进入该专题的广场（ActivityHomePlazaMove）
 */
public class AdapterHotSubject extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mContext;
	/**
	 * Held by reference; the caller must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<TagBean.Tag> results;

	public AdapterHotSubject(Activity context, ArrayList<TagBean.Tag> results) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.results = results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public TagBean.Tag getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_hot_subject, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.hot_subject_image);
			holder.name = (TextView) convertView.findViewById(R.id.hot_subject_name);
			holder.description = (TextView) convertView.findViewById(R.id.hot_subject_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener can capture this row's tag.
		final TagBean.Tag tag = results.get(position);
		// The thumbnail path from the tag is appended to a fixed host; base_image200 is passed as
		// the placeholder.
		ImageLoadUtil.loadImage(holder.image, "http://app.topicshare.example/" + tag.getThumbnail(),
				R.drawable.base_image200);
		// For example, a tag named travel shows as #travel#.
		holder.name.setText("#" + tag.getTagName() + "#");
		holder.description.setText(tag.getDescription());
		// 进入专题广场：id 为专题的标签 id，name 为标签名
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityHomePlazaMove.class);
				intent.putExtra("id", tag.getTargetId());
				intent.putExtra("name", tag.getTagName());
				mContext.startActivity(intent);
				AppUtils.setAcitiityAnimation(mContext, 0);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView description;
	}
}
