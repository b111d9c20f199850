/*
 * Backs a list of the user's saved posts, one row per MyCollectionBean.Result, showing the post
 * author's avatar and nickname, when the item was saved, the post title, an image grid and a
 * category icon. getView inflates a row only when none is recycled, caches its child views in a
 * TopicHolder kept as the view tag, and rebinds every field for the given position. Tapping the
 * row, or lifting a finger on the image grid, opens TopicDetailActivity with the post id. The
 * remove button asks for confirmation, then deletes the item from the list shared with the caller,
 * refreshes the list and sends an undo request through VolleyTool.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.R;
import quq.missq.activity.TopicDetailActivity;
import quq.missq.beans.MyCollectionBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.StringUtils;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.NoScrollGridView;

public class AdapterCollectionTopic extends BaseAdapter{

	/**
	 * Has to be an Activity rather than a plain Context, because the constructor reads the
	 * window's display metrics and the listeners start activities from it.
	 */
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing data. getCount, getItem and getView all index into it, and the confirm handler
	 * removes from it in place.
	 */
	private LinkedList<MyCollectionBean.Result> results;
	private int width = 0;
	
	public AdapterCollectionTopic()
	{
		
	}
	
	/**
	 * Stores the caller's list reference, not a copy, so removals made here are visible to the
	 * caller and the caller's changes appear after notifyDataSetChanged.
	 */
	public AdapterCollectionTopic(Activity context, final LinkedList<MyCollectionBean.Result> results) 
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.results=results;
		
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}
	
	
	@Override
	public int getCount() 
	{
		return results.size();
	}

	@Override
	public MyCollectionBean.Result getItem(int position) 
	{
		return results.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		TopicHolder holder;
		 // Final copy of the position, captured by the confirm handler below to find the item to
		 // remove.
		 final int po=position;
		// A recycled row already carries its TopicHolder in the tag, so findViewById runs once per
		// inflated row, not on every bind.
		if(convertView==null)
		{
			holder = new TopicHolder();
			convertView = mInflater.inflate(R.layout.collection_topic_adapter, null);
			
			holder.avtar = (NetworkImageView) convertView.findViewById(R.id.avtar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			holder.joinCount = (TextView) convertView.findViewById(R.id.joinCount);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.typeIcon);
			holder.quxiao=(ImageView)convertView.findViewById(R.id.quxiao);
			
			convertView.setTag(holder);
		}else{
			holder = (TopicHolder) convertView.getTag();
		}


		// Each listener below is attached again on every bind and captures this result, so a
		// recycled row acts on the item it currently shows.
		final	MyCollectionBean.Result result= results.get(position);

			holder.avtar.setImageUrl("http://app.sample-server.example/" + result.getPost().getAuthor().getAvatar80(), VolleyTool.getImageLoader());
			holder.name.setText(result.getPost().getAuthor().getNkname());
			holder.time.setText(StringUtils.friendly_time(result.getCreated()));
			
			holder.gridView.setAdapter(new ImageGridViewAdapter(mContext, result.getPost().getAttachs()));

			holder.content.setText(result.getPost().getTitle());
			
	
			int type;
			
			// Category id 5 selects icon_qa. Any other id selects icon_show.
			if(result.getPost().getCategory().getId() == 5)
			{
				type = R.mipmap.icon_qa;
			}else{
				type = R.mipmap.icon_show;
			}

			
			holder.typeIcon.setImageResource(type);
			
			// When a touch on the grid ends (ACTION_UP), this opens the same screen as a row
			// click. Returning false leaves the event unconsumed, so normal touch handling still
			// runs.
			holder.gridView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						Intent intent = new Intent();
						intent.setClass(mContext, TopicDetailActivity.class);
						intent.putExtra("id", result.getPost().getId());
						mContext.startActivity(intent);
					}
					return false;
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent();
					intent.setClass(mContext, TopicDetailActivity.class);
					intent.putExtra("id", result.getPost().getId());
					mContext.startActivity(intent);
				}
			});
			
			
			holder.quxiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The dialog's negative button carries out the removal. The positive button
					// only dismisses.
					new AlertDialog.Builder(mContext)
					.setTitle("提醒")
					.setMessage("删除喜欢")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
									
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
							// Removes by object, so the LinkedList drops the first element equal
							// to the one at po. The row disappears at once, before the server
							// request below is sent.
							results.remove(results.get(po));
							AdapterCollectionTopic.this.notifyDataSetChanged();
						
	
							
							
							// Request parameters are the post id as text, the current user's
							// access token and the topic favourite type from StringConfig.
							Map<String, String> params=new HashMap<>();
							params.put("id", result.getPost().getId()+"");
							params.put("acc_token", UserTools.getUser(mContext).getAcc_token());
							params.put("type", StringConfig.LIKE_TYPE_TOPIC);
							String url = "http://app.sample-server.example/api/favor/undo";
							// Passes null and 0 for the remaining arguments, so nothing here reads
							// the response.
							VolleyTool.get(mContext, url, params, null, 0, null);
							
							
						}
					}).show();
				
				}
			});
			
		return convertView;
		
	}
	
	
	/**
	 * View cache stored in each row's tag so recycled rows skip the view lookups.
	 */
	class TopicHolder
	{
		NetworkImageView avtar;
		TextView name;
		TextView time;
		NoScrollGridView gridView;
		TextView content;
		TextView joinCount;
		TextView comment;
		ImageView typeIcon;
		ImageView quxiao;
	}
	
	
	

}
