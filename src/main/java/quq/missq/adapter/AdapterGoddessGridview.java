/*
 * Binds a list of goddess entries to a grid of round avatars with nicknames. Cells are recycled
 * through a holder. Each bind loads the getAvatar160 path under a fixed host into the
 * RoundImageView, with the cover mipmap as placeholder, and sets the nickname.
 */
package quq.missq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.beans.GoddessBean;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.views.RoundImageView;

/**
 * 女神横向栏（首页精选、女神排行）：头像和昵称
 */
public class AdapterGoddessGridview extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference; after the caller changes it, notifyDataSetChanged must be called for the
	 * grid to update.
	 */
	private ArrayList<GoddessBean.Goddess> goddesses;

	public AdapterGoddessGridview(Context con, ArrayList<GoddessBean.Goddess> goddesses) {
		this.mInflater = LayoutInflater.from(con);
		this.goddesses = goddesses;
	}

	@Override
	public int getCount() {
		return goddesses.size();
	}

	@Override
	public Object getItem(int position) {
		return goddesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// On first use, the cell is inflated and both views are cached in a holder stored as
			// the view's tag.
			convertView = mInflater.inflate(R.layout.adapter_goddess_gridview, null);
			vh = new ViewHolder();
			vh.iv_goddess = (RoundImageView) convertView.findViewById(R.id.iv_goddess);
			vh.tv_goddess_name = (TextView) convertView.findViewById(R.id.tv_goddess_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		GoddessBean.Goddess goddess = goddesses.get(position);
		// The image path from the bean is appended to a fixed host.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
				"http://app.sample.example/" + goddess.getAvatar160(), vh.iv_goddess,
				ImageLoadUtil.getOptions(R.mipmap.cover));
		vh.tv_goddess_name.setText(goddess.getNkname());
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class ViewHolder {
		private RoundImageView iv_goddess;
		private TextView tv_goddess_name;
	}
}
