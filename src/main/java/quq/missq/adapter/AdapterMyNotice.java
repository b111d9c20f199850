/*
 * Backs a notification list in which each MyBeanNotice.Result in the caller's LinkedList becomes
 * one row, laid out according to its action code (1 to 4). Taps on the avatar or the row open
 * other screens, and taps on the reply text go to the host through NoticeCallback. A parallel list
 * of ItemState records, indexed by row position, holds each row's checkbox state. change(1) shows
 * the checkboxes, and DeleteResult sends the checked ids to the server, then removes those rows
 * from results when the reply code is zero or more. getCount fills the ItemState list, so it has
 * to run before getView or DeleteResult index into it.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.R;
import quq.missq.activity.ActivityQueenDailyDetail;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.beans.Author;
import quq.missq.beans.MyBeanNotice;
import quq.missq.beans.Post;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class AdapterMyNotice extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = "AdapterMyNotice";
	private Activity mContext;
	/**
	 * Screen width in pixels, read once in the constructor from the activity's default display.
	 */
	private int width = 0;
	private LayoutInflater mInflater;
	/**
	 * A value of 1 shows each row's delete area with its checkbox, and any other value hides it;
	 * it is only changed through change().
	 */
	private int isDisplay = 0;
	/**
	 * This is the caller's own list object, so the removeAll in DeleteResult shrinks the caller's
	 * list as well.
	 */
	private LinkedList<MyBeanNotice.Result> results;
	private NoticeCallback mCallback;
	/**
	 * Shown while a delete request runs, and dismissed by both the success callback and the error
	 * callback.
	 */
	private ProgressDialog dialog;

	public AdapterMyNotice(Activity context,
			LinkedList<MyBeanNotice.Result> results,NoticeCallback mCallback) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.results = results;
		this.mCallback=mCallback;

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		list= new ArrayList<ItemState>();
		
	}
	/**
	 * Stores the mode and rebinds every visible row, so getView shows or hides the delete area at
	 * once.
	 */
	public void change(int isDisplay){
		this.isDisplay=isDisplay;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one unchecked ItemState for each result before returning the count, so list holds
		// at least results.size() entries when getView and DeleteResult index it by position.
		for(int i=0;i<results.size();i++){
			ItemState item=new ItemState(i, 0);
			list.add(item);
		}
		return results.size();
	}

	@Override
	public MyBeanNotice.Result getItem(int postion) {
		return results.get(postion);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across deletions.
		return position;
	}
/**
 * Holds the position most recently bound by getView.
 */
private int inPosition;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inPosition =position;
		Holder holder = null;
		// Inflates and caches the child views only for a new row; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.my_notice_adapter, null);
			holder.sex_tv = (ImageView) convertView.findViewById(R.id.sex_tv);
			holder.auth = (ImageView) convertView.findViewById(R.id.auth);
			holder.avtar = (ImageView) convertView.findViewById(R.id.avtar);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.school_tv = (TextView) convertView.findViewById(R.id.school_tv);
			holder.downImage = (ImageView) convertView.findViewById(R.id.downImage);
			holder.tv_notice_replyyou = (TextView) convertView.findViewById(R.id.tv_notice_replyyou);
			
			holder.fl_notice = (FrameLayout) convertView.findViewById(R.id.fl_notice);
			holder.tv_notice_name = (TextView) convertView.findViewById(R.id.tv_notice_name);
			holder.tv_notice_content = (TextView) convertView.findViewById(R.id.tv_notice_content);
			holder.tv_notice_reply=(TextView) convertView.findViewById(R.id.tv_notice_reply);
			
			holder.ll_notice_delete=(LinearLayout) convertView.findViewById(R.id.ll_notice_delete);
			holder.cb_notice=(CheckBox) convertView.findViewById(R.id.cb_notice);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(isDisplay==1){
			holder.ll_notice_delete.setVisibility(View.VISIBLE);
		}else{
			holder.ll_notice_delete.setVisibility(View.GONE);
		}
		
		// The listener is replaced before setChecked runs, so the write triggered by restoring the
		// box goes to this position's ItemState and not to the position the recycled view showed
		// before.
		holder.cb_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					list.get(position).type=ItemState.TYPE_CHECKED;
				}else{
					list.get(position).type=ItemState.TYPE_NOCHECKED;
				}
			}
		});
		if(list.get(position).type==ItemState.TYPE_CHECKED){
			holder.cb_notice.setChecked(true);
		}else{
			holder.cb_notice.setChecked(false);
		}
		// The final copies below let the click listeners use this row's data after getView
		// returns.
		final MyBeanNotice.Result result =results.get(position);
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
				"http://app.sample.example/" + result.getFromUser().getAvatar80(),
				holder.avtar,ImageLoadUtil.getOptions(R.mipmap.empty_photo));
		final Author myAuthor = result.getFromUser();
		holder.avtar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no stored user, the tap opens the login screen; otherwise it opens the
				// sender's profile, passing uid, username and userAuth.
				UserBean.User user = UserTools.getUser(mContext);
				if(user == null){
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, MyHomeInformationActivity.class);
					intent.putExtra("uid", myAuthor.getId());
					intent.putExtra("username", myAuthor.getNkname());
					intent.putExtra("userAuth", myAuthor.getAuth());
					mContext.startActivity(intent);
					AppUtils.setAcitiityAnimation(mContext, 0);
				}
			}
		});
		// The badge view is shown only when the sender's auth value is 2.
		if(result.getFromUser().getAuth()==2){
			holder.auth.setVisibility(View.VISIBLE);
		}else{
			holder.auth.setVisibility(View.GONE);
		}
		// Gender 1 selects boy_icon, and any other value selects girl_icon.
		holder.sex_tv
				.setImageResource(result.getFromUser().getGender() == 1 ? R.mipmap.boy_icon
						: R.mipmap.girl_icon);
		holder.name.setText(result.getFromUser().getNkname());
		holder.time.setText(StringUtils.friendly_time(result.getCreated()));
		
		Log.i("通知", "results:"+result.getAction());
		// Each action branch sets the visibility of the reply text, the reply frame and school_tv
		// itself, so a recycled row does not keep the layout of its previous action.
		if(result.getAction()==1){
			holder.content.setText(result.getPost().getTitle() + "");
			// Category id 6 shows only the title, while other categories also load the first
			// attachment's preview into downImage.
			if(result.getPost().getCategory().getId() == 6){
				holder.tv_notice_reply.setVisibility(View.GONE);
				holder.fl_notice.setVisibility(View.GONE);
				holder.school_tv.setVisibility(View.GONE);
				holder.tv_notice_replyyou.setText("喜欢了你的   心情");
			}else{
				ImageLoadUtil.loadImage(holder.downImage,
						"http://app.sample.example/"+result.getPost().getAttachs().get(0).getPreview(), R.mipmap.empty_photo);
				ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
						"http://app.sample.example/" +result.getPost().getAttachs().get(0).getPreview(),
						holder.downImage, ImageLoadUtil.getOptions(R.drawable.base_image120));
				holder.tv_notice_reply.setVisibility(View.GONE);
				holder.fl_notice.setVisibility(View.GONE);
				holder.school_tv.setVisibility(View.GONE);
				holder.tv_notice_replyyou.setText("喜欢了你的    视频 ");
			}
			
		}else if(result.getAction()==2){
			// Action 2 works on an album: the album name becomes the content, and the album
			// author's avatar becomes the preview.
			holder.content.setText(result.getAlbum().getName() + "");
			ImageLoadUtil.loadImage(holder.downImage,
					"http://app.sample.example/"+result.getAlbum().getAuthor().getAvatar80(), R.mipmap.empty_photo);
			ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
					"http://app.sample.example/" + result.getAlbum().getAuthor().getAvatar80(),
					holder.downImage, ImageLoadUtil.getOptions(R.drawable.base_image120));
			holder.tv_notice_reply.setVisibility(View.GONE);
			holder.fl_notice.setVisibility(View.GONE);
			holder.school_tv.setVisibility(View.GONE);
			holder.tv_notice_replyyou.setText("喜欢了你的   相册");
		}else if(result.getAction()==3){
			// Action 3 shows the comment text in school_tv and loads a preview only when the post
			// has at least one attachment.
			holder.content.setText(result.getPost().getTitle() + "");
			holder.tv_notice_reply.setVisibility(View.VISIBLE);
			holder.fl_notice.setVisibility(View.GONE);
			holder.tv_notice_replyyou.setText("评论了你");
			holder.school_tv.setVisibility(View.VISIBLE);
			holder.school_tv.setText(result.getComment().getContent());
			if(result.getPost().getAttachs().size()!=0){
				ImageLoadUtil.loadImage(holder.downImage,
						"http://app.sample.example/"+result.getPost().getAttachs().get(0).getPreview(), R.mipmap.empty_photo);
				ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
						"http://app.sample.example/" +result.getPost().getAttachs().get(0).getPreview(),
						holder.downImage, ImageLoadUtil.getOptions(R.drawable.base_image120));
			}
		}else if(result.getAction()==4){
			// Action 4 also shows the quoted reply in fl_notice, with the replied-to author's name
			// laid over the start of the reply text.
			holder.content.setText(result.getPost().getTitle() + "");
			if(result.getPost().getAttachs().size()!=0){
			ImageLoadUtil.loadImage(holder.downImage,
					"http://app.sample.example/"+result.getPost().getAttachs().get(0).getPreview(), R.mipmap.empty_photo);
			ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),
					"http://app.sample.example/" +result.getPost().getAttachs().get(0).getPreview(),
					holder.downImage, ImageLoadUtil.getOptions(R.drawable.base_image120));
			}
			holder.tv_notice_reply.setVisibility(View.VISIBLE);
			holder.fl_notice.setVisibility(View.VISIBLE);
			holder.tv_notice_replyyou.setText("回复了你:");
			holder.school_tv.setVisibility(View.VISIBLE);
			holder.school_tv.setText(result.getComment().getContent());
			// For example, the author name "Ann" gives strName "Ann:" of length 4, so four
			// full-width spaces come before the reply text.
			String strName=result.getReplyComment().getAuthor().getNkname()+":";
			String strComment=result.getReplyComment().getContent();
			holder.tv_notice_name.setText(strName);
			// indent the reply text with full-width spaces so it starts after the overlaid name
			StringBuilder sb=new StringBuilder();
			for(int j=0;j<strName.length();j++){
				sb.append("　");
			}
			sb.append(strComment);
			holder.tv_notice_content.setText(sb.toString());
		}
	
		// mPost is read here for the row click; album rows (action 2) use the album instead.
		final Post mPost = result.getPost();
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Action 2 rows open the album screen with its id, object and name and gotoadd 0;
				// every other action opens the post detail with the post, its id, its author's
				// name and the subpost type.
				if(result.getAction()!=2){
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityQueenDailyDetail.class);
				intent.putExtra("defaultUsername", mPost.getAuthor().getNkname());
				intent.putExtra("id", mPost.getId());
				intent.putExtra("data", mPost);
				intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_SUBPOST);
				mContext.startActivity(intent);
				}else{
					 Intent intent=new Intent();
						intent.setClass(mContext, RandomListViewActivity.class);
						intent.putExtra("id", results.get(position).getAlbum().getId());
						intent.putExtra("gotoadd", 0);
						intent.putExtra("album", results.get(position).getAlbum());
						intent.putExtra("albumName", results.get(position).getAlbum().getName());
						mContext.startActivity(intent);
				}
			}
		});
		// The position is stored in the view's tag so the host's NoticeCallback can read which row
		// was tapped.
		holder.tv_notice_reply.setOnClickListener(this);
		holder.tv_notice_reply.setTag(position);
		
		return convertView;
	}
	/**
	 * Collects the ids of checked rows, sends them as one comma-separated value, and removes those
	 * rows locally only after a successful reply.
	 */
	public void DeleteResult(){
		 Iterator<MyBeanNotice.Result> resultSet = results.iterator();
		
		Map<String,String>params=new HashMap<String, String>();
		final List<MyBeanNotice.Result> removed=new ArrayList<MyBeanNotice.Result>();
		StringBuilder sb=new StringBuilder();
		// i walks list in step with the iterator over results, so ItemState i matches result i.
		int i=0;
		while(resultSet.hasNext()){  
		    MyBeanNotice.Result news = resultSet.next();
		     if(list.get(i).type==ItemState.TYPE_CHECKED){
		    	 // Checked flags are cleared here, before any request is sent, so they stay
		    	 // cleared whatever the server answers.
		    	 list.get(i).type=ItemState.TYPE_NOCHECKED;
		    	  sb.append(news.getId()+",");
			     removed.add(news);
		     }
		     i++;
		} 
		// The access token is added only when a user is stored; without one, the request goes
		// without acc_token.
		if(UserTools.getUser(mContext)!=null){
			params.put("acc_token", UserTools.getUser(mContext).getAcc_token());
		}
		// If no row is checked, the method returns before showing a dialog or sending a request.
		// With ids 12 and 40 checked, sb holds "12,40," at this point and is sent as "12,40".
		if(sb.length()==0){
			return;
		}
		// drop the trailing comma
		String ids=sb.deleteCharAt(sb.length()-1).toString();
		params.put("ids", ids);
		// The dialog cannot be cancelled, so it stays up until one of the callbacks below
		// dismisses it.
		dialog = ProgressDialog.show(mContext, "提示", "提交中...", false, false);
		  VolleyTool.get(mContext, "https://app.sample.example/api/uc/notification_delete",params, new VolleyTool.HTTPListener() {
			
			@Override
			public <T> void onResponse(T response, int requestCode) {
				if(dialog!=null){
					dialog.dismiss();
				}
				 try {
					JSONObject obj=new JSONObject(response.toString());
					// A code of zero or more counts as success; any other code, or a body that
					// fails to parse, leaves results untouched.
					if(obj.getInt("code") >= 0){
						results.removeAll(removed);
						AdapterMyNotice.this.notifyDataSetChanged();
						// Looks up the back view in the hosting activity's layout, not in a row,
						// and makes it visible after the deletion.
						mContext.findViewById(R.id.back).setVisibility(View.VISIBLE);
						Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				// On a network error the dialog is dismissed and nothing is removed, although the
				// checked flags were already cleared above.
				if(dialog!=null){
					dialog.dismiss();
				}
				
			}
		}, 0, null);
	}
	/**
	 * Caches a row's child views, so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		ImageView sex_tv;
		ImageView auth;
		ImageView avtar;
		TextView name;
		TextView time;
		TextView content;
		TextView school_tv;
		ImageView downImage;
		TextView tv_notice_replyyou;
		
		
		FrameLayout fl_notice;
		TextView tv_notice_name;
		TextView tv_notice_content;
		TextView tv_notice_reply;
		
		LinearLayout ll_notice_delete;
		CheckBox cb_notice;
		
	}
	/**
	 * Implemented by the host to handle taps on a row's reply text; the tapped view's tag holds
	 * the row position.
	 */
	public interface NoticeCallback{
		void click(View v);
	}
	@Override
	public void onClick(View v) {
		// The adapter itself is the click listener for every reply text and forwards each tap
		// unchanged.
		mCallback.click(v);
	}
	 /**
	  * Checkbox state for one row: type is TYPE_CHECKED (1) or TYPE_NOCHECKED (0), and position is
	  * the row index it was created for.
	  */
	 class ItemState{
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		int type ;
		int position;
		public ItemState(int position, int type) {
			this.type = type;
			this.position=position;
		}
	}
	/**
	 * Indexed by row position in parallel with results, and filled by getCount.
	 */
	private List<ItemState> list;

}
