/*
 * Lists school names for selection. data starts empty, so the list shows nothing until setData
 * replaces it and triggers a redraw. getData hands back the same list object for callers that need
 * the chosen School.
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
import quq.missq.beans.School;

/**
 * 选择学校列表：每行一个学校名
 */
public class SchoolAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<School> data = new ArrayList<School>();

	public SchoolAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<School> data) {
		// The passed list replaces the old one by reference; a null list would make getCount
		// throw.
		this.data = data;
		notifyDataSetChanged();
	}

	public ArrayList<School> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_school_choose, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_adapter_school)).setText(data.get(position).getM_nUniversity_Name());
		return convertView;
	}
}
