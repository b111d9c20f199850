/*
 * Binds a list of albums to cells, each showing the album's cover from the server and its author's
 * nickname. Views are inflated once per new cell and cached in a ViewHolder tag for reuse.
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
import quq.missq.beans.Album;
import quq.missq.utils.ImageLoadUtil;

public class AdapterHomeAlbum extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it holds only the holder of the last bound row.
	 */
	private ViewHolder vh = new ViewHolder();
	private LayoutInflater mInflater;

	private ArrayList<Album> album;

	public AdapterHomeAlbum(Context con, ArrayList<Album> album) {
		this.mInflater = LayoutInflater.from(con);
		this.album = album;
	}

	@Override
	public int getCount() {
		return album.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New cells get their child views looked up once; recycled cells take them from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_home_album, null);
			vh = new ViewHolder();
			vh.iv_home_album = (ImageView) convertView
					.findViewById(R.id.iv_home_album);
			vh.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			vh.tv_home_album = (TextView) convertView
					.findViewById(R.id.tv_home_album);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 给控件赋值
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
				"http://app.example/" + album.get(position).getCover(),
				vh.iv_home_album,
				ImageLoadUtil.getOptions(R.drawable.empty_img_mirror));
		// The cover above is the album's relative path on the host, with empty_img_mirror as the
		// placeholder; this label shows the author's nickname.
		vh.tv_home_album.setText(album.get(position).getAuthor().getNkname());
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_home_album;
		private ImageView avatar;
		private TextView tv_home_album;
	}
}
