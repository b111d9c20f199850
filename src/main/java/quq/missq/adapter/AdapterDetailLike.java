/*
 * Lists the users who praised an item as rows of avatar and nickname, recycling rows through a
 * ViewHolder tag. Tapping a row opens that user's profile page when someone is logged in;
 * otherwise control goes to the hosting activity's goOtherActvity. Each row's listener reads
 * praiseList by the position it was bound with.
 */
package quq.missq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.beans.PraiseBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.UserTools;

public class AdapterDetailLike extends BaseAdapter{
	
	private ArrayList<PraiseBean.Praise> praiseList;
	private LayoutInflater mInflater;
	private Context context;
	private static final String TAG = "AdapterDetailLike";
	
	public AdapterDetailLike(Context context, ArrayList<PraiseBean.Praise> praiseList) {
		super();
		this.praiseList = praiseList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}



	@Override
	public int getCount() {
		return praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Praise, so callers of getItem must
		// index praiseList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		
		if (convertView==null) {
			
			vh=new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_detail_like, null);
			vh.img_detail_avatar=(ImageView)convertView.findViewById(R.id.img_detail_avatar);
			vh.tv_detail_name=(TextView)convertView.findViewById(R.id.tv_detail_name);
			convertView.setTag(vh);
			
		}else{
			
			vh=(ViewHolder)convertView.getTag();
			
		}
		// The avatar URL is the fixed host plus the stored avatar80 path, and empty_photo is shown
		// until the image loads.
		String imguri="http://app.photoshare.example/"+praiseList.get(position).getAvatar80();
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), imguri, vh.img_detail_avatar, ImageLoadUtil.getOptions(R.drawable.empty_photo));
		vh.tv_detail_name.setText(praiseList.get(position).getNkname());
		// Re-set on every bind so a recycled row opens the user now at this position, not the one
		// it showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The login check runs at click time, so logging in or out after the row was drawn
				// still counts.
				UserBean.User user=UserTools.getUser(context);
				// This branch casts context to BaseActivity, so the adapter must be built with a
				// BaseActivity or a logged-out tap throws ClassCastException.
				if (user==null) {
					((BaseActivity)context).goOtherActvity();
				}else{
					Intent intent = new Intent();
					intent.setClass(context,MyHomeInformationActivity.class);
					// The profile screen receives the praiser's id, nickname and auth value.
					intent.putExtra("uid", praiseList.get(position).getId());
					intent.putExtra("username", praiseList.get(position).getNkname());
					intent.putExtra("userAuth", praiseList.get(position).getAuth());
					context.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}
	
	public static class ViewHolder{
		
		ImageView img_detail_avatar;
		TextView tv_detail_name;
	}

}
