/*
 * Shows a list of albums as rows with a cover image and a name, and opens a detail activity for an
 * album when its row is tapped. Deleting an album sends a request to the server, then removes the
 * album from the shared list and redraws the rows. The response callback shows a toast when the
 * returned code is non-negative. The list passed to the constructor is kept by reference, so the
 * caller and this adapter change the same list.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import quq.missq.pic.pull.PullToRefreshSampleActivity;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class AdapterTaAlbum extends BaseAdapter implements VolleyTool.HTTPListener{

	private int width=0;

	private AlertDialog dialog;


	private LayoutInflater mInflater;
	private Activity mContext;
	private LinkedList<Album> results;
	public AdapterTaAlbum(Activity context,  LinkedList<Album> results) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.results = results;      
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Display width is read once, when the adapter is constructed.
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
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AtMeHolder holder;
		// A new row inflates the layout and keeps its views in a holder stored as the tag. A
		// recycled row reuses that holder, so the text, image and listener below must be set on
		// every call.
		if (convertView == null) {
			holder = new AtMeHolder();
			convertView = mInflater.inflate(R.layout.album_adapter, null);
			holder.albumCover=(ImageView) convertView.findViewById(R.id.albumCover);
			holder.albumName=(TextView) convertView.findViewById(R.id.albumName);

			// Only freshly inflated rows are registered here, which registers each row view once.
			mContext.registerForContextMenu(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AtMeHolder) convertView.getTag();
		}
		final Album result = results.get(position);
		holder.albumName.setText(result.getName());

		// The cover path is added to a fixed base URL, and empty_photo is passed as the fallback
		// resource.
		ImageLoadUtil.loadImage(holder.albumCover, "http://server.example/"+result.getCover(), R.mipmap.empty_photo);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, PullToRefreshSampleActivity.class);
				// The target activity gets the album id plus a fixed type value of 5.
				intent.putExtra("id", result.getId());
				intent.putExtra("type", 5);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	class AtMeHolder {
		ImageView albumCover;
		TextView albumName;


	}
	public void deleteAlbum(Album album){
		// When the network check fails, nothing happens. Otherwise the album is removed and the
		// dialog dismissed right after the request is queued, without waiting for the reply.
		if (Tool.netIsOk(mContext)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("acc_token", UserTools.getUser(mContext).getAcc_token());
			params.put("id", album.getId()+"");
			VolleyTool.get(mContext, "http://server.example/api/album/delete", params, this, 26,null);
			results.remove(album);
			notifyDataSetChanged();
			if (dialog!=null) {
				dialog.dismiss();
			}
		}
	}
	@Override
	public <T> void onResponse(T t, int requestCode) {
		try {
			// Malformed JSON or a missing "code" or "message" throws JSONException. That exception
			// is only printed, so no toast appears.
			JSONObject json=new JSONObject(t.toString());
			int code=json.getInt("code");
			String message=json.getString("message");
			if (code>=0) {
				Toast.makeText(mContext, "删除成功",0).show();;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
	}
}
