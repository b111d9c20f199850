/*
 * Shows the avatars of the users in a praise list as grid cells. Each cell loads an 80-pixel
 * avatar from the server path. A tap opens that user's home page with id, nickname and auth level,
 * but only when someone is logged in. Otherwise it calls goOtherActvity on the context, so the
 * adapter must be built with a BaseActivity.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.beans.PraiseBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.UserTools;

public class AdapterCommentGridview extends BaseAdapter {
	private ArrayList<PraiseBean.Praise> listpraiseBeans;
	private Activity context;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every bind to the holder of the row being bound, so its value only matters
     * within one getView call.
     */
    private ViewHolder vh = new ViewHolder();
    public AdapterCommentGridview(Activity context,ArrayList<PraiseBean.Praise> listpraiseBeans){
    	this.listpraiseBeans = listpraiseBeans;
    	this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * Swaps in a new list reference and triggers a rebind; the old list is no longer read.
     */
    public void notifyData(ArrayList<PraiseBean.Praise> listpraiseBeans){
    	this.listpraiseBeans = listpraiseBeans;
    	this.notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		return listpraiseBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return listpraiseBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_comment_gridview, null);
			// each inflated view needs its own holder
			vh = new ViewHolder();
			vh.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.photoapp.example/"+listpraiseBeans.get(position).getAvatar80(), vh.avatar, ImageLoadUtil.getOptions(R.drawable.empty_photo));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login check runs at tap time, not at bind time, so logging in after the grid
				// is drawn takes effect on the next tap.
				final UserBean.User user = UserTools.getUser(context);
				if (user == null) {
					((BaseActivity) context).goOtherActvity();
					
				}else{
					Intent intent = new Intent();
					intent.setClass(context, MyHomeInformationActivity.class);
					intent.putExtra("uid",listpraiseBeans.get(position).getId());
					intent.putExtra("username",listpraiseBeans.get(position).getNkname());
					intent.putExtra("userAuth",listpraiseBeans.get(position).getAuth());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	private static class ViewHolder {
		private ImageView avatar;
	}
}
