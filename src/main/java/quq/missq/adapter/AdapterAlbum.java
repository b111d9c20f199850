/*
 * Feeds album rows to a list view, and each row shows a cover sized from the screen width, the
 * album name, and the author's avatar and nickname. Tapping a row opens
 * PullToRefreshSampleActivity with the album's id. deleteAlbum sends a delete request through
 * VolleyTool and takes the album out of the same list object the caller passed in, so the caller's
 * list changes too. The adapter is its own request listener: onResponse parses the JSON reply and
 * shows a toast when the code is non-negative.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.R;
import quq.missq.beans.Album;
import quq.missq.beans.Author;
import quq.missq.pic.pull.PullToRefreshSampleActivity;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class AdapterAlbum extends BaseAdapter implements VolleyTool.HTTPListener {
	private Activity mContext;
	private LayoutInflater mInflater;
	private LinkedList<Album> results;
	/**
	 * Screen width in pixels, read once in the constructor; every row's size is derived from it.
	 */
	private int width = 0;
	private AlertDialog dialog;

	public AdapterAlbum(Activity mContext, LinkedList<Album> results) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.results = results;

		DisplayMetrics dm = new DisplayMetrics();

		// getWindowManager needs an Activity, as do registerForContextMenu and startActivity
		// below.
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 得到屏幕宽度
		width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Album getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after deleteAlbum removes an item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AtMeHolder holder;
		// Sizes, holder lookups and context-menu registration run only for newly inflated rows;
		// recycled rows keep them through the tag.
		if (convertView == null) {
			holder = new AtMeHolder();
			convertView = mInflater.inflate(R.layout.album_adapter, null);
			holder.albumCover = ((ImageView) convertView
					.findViewById(R.id.albumCover));

			holder.albumCover_layout = ((RelativeLayout) convertView
					.findViewById(R.id.albumCover_layout));
       
			
			 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.albumCover_layout
	                    .getLayoutParams();
			
			 
           int mwidth = width;
           // The cover keeps a 4:3 shape, e.g. a 1080 px screen gives a 1080 by 810 px cover area.
           int height = mwidth * 3 / 4;
           lp.height = height;
           lp.width = mwidth;
           holder.albumCover_layout.setLayoutParams(lp);
          
		 // The row is the cover height plus 75 dp, which leaves room for the name and author
		 // lines.
		 AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(mwidth,
               height + DensityUtil.dip2px(mContext, 75));
       
           convertView.setLayoutParams(lp1);

			holder.user_avtar = ((ImageView) convertView
					.findViewById(R.id.user_avtar));
			holder.shoucanged = ((ImageView) convertView
					.findViewById(R.id.shoucanged));
			holder.albumName = ((TextView) convertView
					.findViewById(R.id.albumName));
			holder.user_name = ((TextView) convertView
					.findViewById(R.id.user_name));
			holder.user_job = ((TextView) convertView
					.findViewById(R.id.user_job));
		

			mContext.registerForContextMenu(convertView);

			convertView.setTag(holder);
		} else {
			holder = (AtMeHolder) convertView.getTag();
		}

		// Data is bound on every call, because a recycled row still shows the album it last held.
		final Album result = results.get(position);
	
		holder.albumName.setText(result.getName());
		ImageLoadUtil.loadImage(holder.albumCover, "http://app.host.example/"
				+ result.getCover(), R.drawable.empty_img_video);

		
		// The listener is replaced on each bind so the captured album matches this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent();
				intent.setClass(mContext, PullToRefreshSampleActivity.class);
				intent.putExtra("id", result.getId());
				mContext.startActivity(intent);
			}
		});
		Author mAuthor = result.getAuthor();
		ImageLoadUtil.showBitmap(
				ImageLoadUtil.getImageLoader(),
				"http://app.host.example/" + mAuthor.getAvatar160(),
				holder.user_avtar, ImageLoadUtil
						.getOptions(R.mipmap.empty_photo));
		

		holder.user_name.setText(mAuthor.getNkname());
		// The job line is hidden for every row.
		holder.user_job.setVisibility(View.GONE);
		
		return convertView;
	}

	public void deleteAlbum(final Album album) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc_token", UserTools.getUser(mContext).getAcc_token());
		params.put("id", album.getId() + "");
		// Request code 26 comes back to onResponse, which does not check it.
		VolleyTool.get(mContext, "https://app.host.example/api/album/delete", params,
				this, 26, null);
		// The item is removed and the list refreshed right away, without waiting for the server's
		// reply.
		results.remove(album);
		notifyDataSetChanged();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	class AtMeHolder {
		ImageView albumCover;
		ImageView user_avtar;
		ImageView shoucanged;
		TextView albumName;
		TextView user_name;
		TextView user_job;
		RelativeLayout albumCover_layout;
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {
		try {
			JSONObject json = new JSONObject(response.toString());
			int code = json.getInt("code");
			// The message is read but not used, so a reply without it throws JSONException and no
			// toast is shown.
			json.getString("message");

			if (code >= 0) {
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
	}
}
