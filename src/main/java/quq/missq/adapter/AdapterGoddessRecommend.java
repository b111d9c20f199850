/*
 * Shows recommended users as checkable rows with avatar, name, school, fan count and gender icon,
 * and follows the checked ones in one batch request. The checked state lives in checkList, indexed
 * by list position, rather than in the CheckBox views, which are recycled between rows. getCount
 * fills checkList, getView reads and writes it by position, and submitRecommend removes checked
 * users from list before sending their ids. On a negative response code or a network error,
 * restore puts the removed users and their checks back.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.R;
import quq.missq.activity.ActivityGoddessRecommend;
import quq.missq.beans.RankingBean;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class AdapterGoddessRecommend extends BaseAdapter{
	private Context context;
	private ArrayList<RankingBean.NVUser> list;
	private ProgressDialog dialog;
	private LayoutInflater inflater = null;
	/**
	 * Parallel to list by index; getView and submitRecommend both look up an entry by the same
	 * position used for list.
	 */
	private List<CheckItem> checkList;
	
	public AdapterGoddessRecommend(Context context, ArrayList<RankingBean.NVUser> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		checkList = new ArrayList<CheckItem>();
	}
	
	@Override
	public int getCount() {
		// every item starts out checked
		for (int i = 0; i < list.size(); i++) {
			// Each call appends list.size() new entries, so after getCount has run checkList has
			// at least one entry per position that getView may ask for.
			CheckItem item = new CheckItem(i, CheckItem.TYPE_CHECKED);
			checkList.add(item);
		}
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_goddess_recommend, null);
			viewHolder.img_info_touxiang = (ImageView) convertView.findViewById(R.id.img_info_touxiang);
			viewHolder.img_info_auth = (ImageView) convertView.findViewById(R.id.img_info_auth);
			viewHolder.tv_recomment_gender = (ImageView) convertView.findViewById(R.id.tv_recomment_gender);
			viewHolder.tv_recomment_name = (TextView) convertView.findViewById(R.id.tv_recomment_name);
			viewHolder.tv_recomment_school = (TextView) convertView.findViewById(R.id.tv_recomment_school);
			viewHolder.tv_recomment_fens = (TextView) convertView.findViewById(R.id.tv_recomment_fens);
			viewHolder.cb_recomment = (CheckBox) convertView.findViewById(R.id.cb_recomment);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_recomment_name.setText(list.get(position).getName());
		viewHolder.tv_recomment_school.setText(list.get(position).getSchoolName());
		// Appending "" makes the fan count a String; an int passed to setText would be read as a
		// string resource id.
		viewHolder.tv_recomment_fens.setText(list.get(position).getFans()+"");
		int genderT = -1;
		// Gender 1 shows the boy icon; any other value, including 0, shows the girl icon.
		if (list.get(position).getGender() == 1) {
			genderT = R.mipmap.boy_icon;
		}else {
			genderT = R.mipmap.girl_icon;
		}
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.photoshare.example/"+list.get(position).getAvatar80(), viewHolder.img_info_touxiang, ImageLoadUtil.getOptions(R.mipmap.cover));
		viewHolder.tv_recomment_gender.setImageResource(genderT);
		// The listener is replaced before setChecked below, so a state change during binding
		// reaches this row's listener and writes back the same value; in the other order, a
		// recycled box's old listener would rewrite the state of the position it used to show.
		viewHolder.cb_recomment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkList.get(position).type = CheckItem.TYPE_CHECKED;
				}else {
					checkList.get(position).type = CheckItem.TYPE_NOCHECKED;
				}
			}
		});
		// The box is set from checkList, not from its own past state, since a recycled CheckBox
		// still carries the previous row's check.
		if (checkList.get(position).type == CheckItem.TYPE_CHECKED) {
			viewHolder.cb_recomment.setChecked(true);;
		}else {
			viewHolder.cb_recomment.setChecked(false);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView img_info_touxiang;
		ImageView img_info_auth;
		ImageView tv_recomment_gender;
		TextView tv_recomment_name;
		TextView tv_recomment_school;
		TextView tv_recomment_fens;
		CheckBox cb_recomment;
	}
	
	/**
	 * type holds TYPE_CHECKED (1) or TYPE_NOCHECKED (0) and is the only field getView and
	 * submitRecommend read.
	 */
	class CheckItem {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		public CheckItem(int position,int type) {
			super();
			this.type = type;
			this.position = position;
		}
		int type;
		int position;
	}
	
	public void submitRecommend(final ActivityGoddessRecommend activityGoddessRecommend){
		// Walks list and checkList with the same index i; removing from list does not shift i, so
		// the checkList index stays matched to the original order.
		// A failed request puts the list and its checks back as they were.
		final ArrayList<RankingBean.NVUser> shown = new ArrayList<RankingBean.NVUser>(list);
		// Collects only the entries flipped in this pass, so restore re-checks exactly those.
		final List<CheckItem> unchecked = new ArrayList<CheckItem>();
		Iterator<RankingBean.NVUser> it = list.iterator();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (it.hasNext()) {
			RankingBean.NVUser nvuser = it.next();
			if (checkList.get(i).type == CheckItem.TYPE_CHECKED) {
				checkList.get(i).type = CheckItem.TYPE_NOCHECKED;
				unchecked.add(checkList.get(i));
				sb.append(nvuser.getId()+",");
				// Removes through the iterator from the same list the adapter displays, so the
				// followed users leave the screen at once.
				it.remove();
			}
			i++;
		}
		// Drops the trailing separator, e.g. ids 7 and 9 build "7,9," and become "7,9".
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1 );
		}
		String uids = sb.toString();
		Map<String, String> params=new HashMap<String, String>();
		// The access token is sent only when a user is stored.
		if (UserTools.getUser(context)!=null) {
			params.put("acc_token", UserTools.getUser(context).getAcc_token());
		}
		params.put("uids", uids);
		
		// Not cancelable and kept in a field so either callback can dismiss it.
		dialog = ProgressDialog.show(context, "提示","提交中...", false, false);
		// Casts context to Activity, so this adapter must be built with an Activity for submitting
		// to work.
		VolleyTool.get((Activity) context, "https://app.photoshare.example/api/follow/batch_do", params, new VolleyTool.HTTPListener() {
			
			@Override
			public <T> void onResponse(T t,int requestCode) {
				
				
				if (dialog!=null) {
					dialog.dismiss();
				}
				try {
					JSONObject obj = new JSONObject(t.toString());
					// A code of 0 or more counts as success: the server message is shown and the
					// screen closes. A negative code restores the rows with the server's message.
					// If the body does not parse as JSON, the stack trace is printed and the
					// removed users stay off the list.
					if (obj.getInt("code")>=0) {
						Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
						activityGoddessRecommend.finish();
					} else {
						restore(shown, unchecked, obj.getString("message"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error,int requestCode) {
				
				if (dialog!=null) {
					dialog.dismiss();
				}
				// A network failure restores the rows with a fixed retry message instead of a
				// server one.
				restore(shown, unchecked, "关注失败，请重试");
			}
		}, 0, null);
	}

	/**
	 * Copies the snapshot back into the same list object the adapter holds, re-checks the flipped
	 * entries, and redraws.
	 */
	private void restore(List<RankingBean.NVUser> shown, List<CheckItem> unchecked, String message) {
		list.clear();
		list.addAll(shown);
		for (CheckItem item : unchecked) {
			item.type = CheckItem.TYPE_CHECKED;
		}
		notifyDataSetChanged();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
