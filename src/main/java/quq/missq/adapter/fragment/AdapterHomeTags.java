/*
 * Binds a list of tag beans to rows showing a name, a description and a thumbnail loaded through
 * ImageLoadUtil. A new row inflates the layout and stores a ViewHolder in its tag, and a recycled
 * row reads that holder back, so views are looked up once per inflated row.
 */
package quq.missq.adapter.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.beans.BaseSlideBean;
import quq.missq.utils.ImageLoadUtil;

/**
 * 首页之标签
 */

public class AdapterHomeTags extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Points at the holder of the row being bound; getView reassigns it on every call, so it
	 * carries no per-row state between calls.
	 */
	private ViewHolder vh = new ViewHolder();

	private ArrayList<BaseSlideBean.Tags> tag;

	public AdapterHomeTags(Context con, ArrayList<BaseSlideBean.Tags> tag) {
		this.mInflater = LayoutInflater.from(con);
		this.tag = tag;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, since its size is read directly.
		return tag.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the tag bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.adapter_home_tags, null);

			// 每个新建的视图使用自己的 ViewHolder
			vh = new ViewHolder();
			vh.iv_tags = (ImageView) convertView.findViewById(R.id.iv_tags);
			vh.tv_tags_name = (TextView) convertView
					.findViewById(R.id.tv_tags_name);
			vh.tv_tags_description = (TextView) convertView
					.findViewById(R.id.tv_tags_description);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Text is set on every call, recycled rows included, so a reused row never keeps an
		// earlier tag's text.
		vh.tv_tags_name.setText(tag.get(position).getName());
		vh.tv_tags_description.setText(tag.get(position).getDescription());

		// The thumbnail path from the bean is appended to a fixed host prefix to form the image
		// address.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
				"http://app.example/" + tag.get(position).getThumbnail(),
				vh.iv_tags,
				ImageLoadUtil.getOptions(R.drawable.empty_img_mirror));

		return convertView;
	}

	private static class ViewHolder {

		private ImageView iv_tags;
		private TextView tv_tags_name;
		private TextView tv_tags_description;

	}
}
