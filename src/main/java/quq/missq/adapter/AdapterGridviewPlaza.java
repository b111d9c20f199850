/*
 * Shows topic cover images as full-width banners, each one third of the screen width tall, and
 * opens the topic detail activity when a row is tapped. The screen width is read once, from the
 * Activity's default display, in the constructor. Each row shows the preview image of its topic's
 * first attachment.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedList;

import quq.missq.R;
import quq.missq.activity.ActivityQueenDailyDetail;
import quq.missq.beans.Attach;
import quq.missq.beans.TopicBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;

public class AdapterGridviewPlaza extends BaseAdapter {
	private LayoutInflater mInflater;
	private LinkedList<TopicBean.TopicResult> results;
	
	
	private static final String TAG="AdapterGridviewPlaza";
	private int width = 0;
	private Activity mContext;
	public AdapterGridviewPlaza(Activity context,LinkedList<TopicBean.TopicResult> results) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.results = results;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the topic, so callers must index results themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		viewHolder holder = null;
		
		if(convertView==null){
			holder = new viewHolder();
			convertView= mInflater.inflate(R.layout.adapter_gridview_plaza, null);
			holder.img_grid_plaza= (ImageView) convertView.findViewById(R.id.img_grid_plaza);
			convertView.setTag(holder);
		}else{
			holder= (viewHolder) convertView.getTag();
		}
		// The cast requires img_grid_plaza's parent in the layout to be a LinearLayout. The params
		// object is changed in place and applies at the next layout pass.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img_grid_plaza.getLayoutParams();
		// With a 1080-px-wide screen and the margin converting to 0 px, the image gets width 1080
		// and height 1080 / 3 = 360.
		int mwidth = width - DensityUtil.dip2px(mContext, 0);
		int height=mwidth;
		lp.height= height /3;
		lp.width= mwidth ;
		
		
		
		// get(0) needs every topic to have at least one attachment; the preview image fills the
		// banner, with empty_photo shown while it loads.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.photoshare.example/"+((Attach) results.get(position).getAttachs().get(0)).getPreview(), holder.img_grid_plaza, ImageLoadUtil.getOptions(R.mipmap.empty_photo));
		
		// The detail screen gets the topic title as defaultUsername, the topic id and the PLAZA
		// type, read from results by the position bound here.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext,ActivityQueenDailyDetail.class);
				intent.putExtra("defaultUsername", results.get(position).getTitle());
				intent.putExtra("id", results.get(position).getId());
				intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_PLAZA);
				mContext.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

	class viewHolder{
		ImageView img_grid_plaza;
	}
}
