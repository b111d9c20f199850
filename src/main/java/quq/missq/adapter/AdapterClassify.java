/*
 * Lists video tags, each with a thumbnail and a name, for a video being prepared for upload.
 * Tapping a tag starts the next sending screen and passes along the upload path, the video
 * duration in both forms and the chosen tag name. If a non-empty baseTagName was given, that
 * screen is SendTopicVideoActivity, which also gets baseTagName, allTopic and type. Otherwise it
 * is SendVideoActivity, which gets none of those three.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import quq.missq.R;
import quq.missq.activity.SendTopicVideoActivity;
import quq.missq.activity.SendVideoActivity;
import quq.missq.beans.HotVideoTag;
import quq.missq.utils.ImageLoadUtil;

public class AdapterClassify extends BaseAdapter{
	
	private Activity mContext;
	private List<HotVideoTag.Data> list;
	private LayoutInflater mInflater;
	private String uploadFilePath;
	private String videoTimeString;
	private long videoTimeLong;
	/**
	 * Its emptiness alone decides which activity a tap opens; null and "" both count as empty for
	 * TextUtils.isEmpty.
	 */
	private String baseTagName = "";
	private String topic;
	/**
	 * Stays -1 unless the constructor is given another value; it is only passed on in the topic
	 * case.
	 */
	private int type = -1;
	private int allTopic = -1;
	
	public AdapterClassify(Activity mContext, List<HotVideoTag.Data> list, String uploadFilePath, String videoTimeString, long videoTimeLong,String baseTagName,String topic,int type,int allTopic) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.uploadFilePath = uploadFilePath;
		this.videoTimeString = videoTimeString;
		this.videoTimeLong = videoTimeLong;
		this.baseTagName = baseTagName;
		this.topic = topic;
		this.type = type;
		this.allTopic = allTopic;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		// A new row inflates the layout and stores its two views in a tag; a recycled row reuses
		// them.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_classify, null);
			holder.iv_adapter_classify = (ImageView) convertView.findViewById(R.id.iv_adapter_classify);
			holder.tv_adapter_classify = (TextView) convertView.findViewById(R.id.tv_adapter_classify);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.photoapp.example/"+list.get(position).getThumbnail(), holder.iv_adapter_classify, ImageLoadUtil.getOptions(R.drawable.base_image200));
		holder.tv_adapter_classify.setText(list.get(position).getName());
		
		// The listener captures this bind's position, so a recycled row starts the screen for the
		// tag it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(baseTagName)) {
					intent.setClass(mContext, SendTopicVideoActivity.class);
					intent.putExtra("baseTagName", baseTagName);
					intent.putExtra("allTopic", allTopic);
					intent.putExtra("type", type);
				}else{
					intent.setClass(mContext, SendVideoActivity.class);
				}
				intent.putExtra("uploadFilePath", uploadFilePath);
				intent.putExtra("classify", list.get(position).getName());
				intent.putExtra("videoTimeString", videoTimeString);
				intent.putExtra("videoTimeLong", videoTimeLong);
				mContext.startActivity(intent);				
			}
		});		
		return convertView;
	}

	class ViewHolder{

		private ImageView iv_adapter_classify;
		private TextView tv_adapter_classify;
	}
}
