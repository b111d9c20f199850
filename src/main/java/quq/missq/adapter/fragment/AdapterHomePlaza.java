/*
 * Binds plaza topics to rows that show only each title. The list is held by reference, so a caller
 * that changes it must call notifyDataSetChanged. Rows are recycled and bound again with
 * findViewById.
 */
package quq.missq.adapter.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.beans.BaseSlideBean;

/**
 * 首页之广场：广场上最新话题的标题
 */
public class AdapterHomePlaza extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<BaseSlideBean.PlazaResult> plaza;

	public AdapterHomePlaza(Context con, ArrayList<BaseSlideBean.PlazaResult> plaza) {
		this.mInflater = LayoutInflater.from(con);
		this.plaza = plaza;
	}

	@Override
	public int getCount() {
		return plaza.size();
	}

	@Override
	public Object getItem(int position) {
		return plaza.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = mInflater.inflate(R.layout.adapter_home_plaza, null);
		}
		((TextView) convertView.findViewById(R.id.tv_plaza_title)).setText(plaza.get(position).getTitle());
		return convertView;
	}
}
