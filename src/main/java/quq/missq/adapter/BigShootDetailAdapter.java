/*
 * Binds comment rows for one target, given by the type and id passed to the constructor, and lets
 * the viewer delete their own comment, toggle a like, reply, open the author's profile or view an
 * attached image. The comment list arrives through setData and must be set before the list asks
 * for a count. Delete and like send GET requests through VolleyTool with the stored access token;
 * when the JSON reply's "code" is 0 or above, the adapter edits the shared list or the row's like
 * state and count in place. Rows are recycled through a Holder kept in each view's tag, so every
 * field and listener is rebound on each getView.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.R;
import quq.missq.activity.ImageViewPagerActivity;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.activity.PublishComentActivity;
import quq.missq.beans.Attach;
import quq.missq.beans.Author;
import quq.missq.beans.CommentsBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtilsSec;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class BigShootDetailAdapter extends BaseAdapter {
	/**
	 * Held by reference; a delete removes items from this same list, so a caller holding it
	 * through getData sees the removal.
	 */
	private LinkedList<CommentsBean.Result> results;
	private Context mContext;
	/**
	 * Passed unchanged to the reply screen together with id as targetId, so replies attach to the
	 * same target as the listed comments.
	 */
	private int targetType = 0;
	private int id = 0;

	public BigShootDetailAdapter(Context mContext,int targetType,int id) {
		this.mContext = mContext;
		this.targetType = targetType;
		this.id = id;
	}

	public void setData(LinkedList<CommentsBean.Result> results) {
		this.results = results;
	}

	public LinkedList<CommentsBean.Result> getData() {
		return this.results;
	}

	@Override
	public int getCount() {
		// results stays null until setData is called, so getCount would throw if the list asked
		// first.
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return this.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			// Inflation and view lookups run only for a new row; recycled rows reuse the holder
			// from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_adapter, null);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.zan_continer = (LinearLayout) convertView.findViewById(R.id.zan_container);
			holder.avtar = (NetworkImageView) convertView.findViewById(R.id.avtar);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.toUserName = (TextView) convertView.findViewById(R.id.toUserName);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.replyLayout);
			holder.attach = (ImageView) convertView.findViewById(R.id.attach);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.gender = (ImageView) convertView.findViewById(R.id.gender);
			holder.zan = (ImageView) convertView.findViewById(R.id.zan);
			holder.zanCount = (TextView) convertView.findViewById(R.id.zanCount);

			holder.commentIcon = (ImageView) convertView.findViewById(R.id.commentIcon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final CommentsBean.Result result = results.get(position);
		// With a logged-in user, their own comments show the delete button instead of the reply
		// icon, matched by author id; for uid 42 and author 42, delete shows. With no user neither
		// view is touched, so both keep the layout's or the recycled row's state.
		if(UserTools.getUser(mContext) != null){
			int uid = UserTools.getUser(mContext).getId();
			if(result.getAuthor().getId() == uid){
				holder.commentIcon.setVisibility(View.GONE);
				holder.delete.setVisibility(View.VISIBLE);
			}else{
				holder.commentIcon.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
			}
		}
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The positive button carries the cancel label and only dismisses; the negative
				// button carries the confirm label and sends the delete.
				new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("确定要删除自己的回复？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						int commentId = result.getId();
						// getUser is read again at confirm time; the delete button is only made
						// visible when a user was present at bind time.
						String acc_token = UserTools.getUser(mContext).getAcc_token();
						Map<String, String> params = new HashMap<String, String>();
						params.put("commentId", commentId + "");
						params.put("acc_token", acc_token);
						VolleyTool.get((Activity) mContext, "http://api.photo-host.example/api/comment/delete", params, new VolleyTool.HTTPListener() {

							@Override
							public <T> void onResponse(T t, int requestCode) {
								try {
									JSONObject obj = new JSONObject(t.toString());
									// Any code of 0 or above counts as success: the comment is
									// removed from the shared list, the list redrawn and the
									// server message shown. A negative code or an unparsable body
									// changes nothing.
									if (obj.getInt("code") >= 0) {
										results.remove(result);
										notifyDataSetChanged();
										Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onErrorResponse(VolleyError error, int requestCode) {
								
							}
						}, 0, null);
						
					
						// The dialog closes as soon as the request is queued, without waiting for
						// the reply.
						dialogInterface.dismiss();
					}
				}).show();
			}
		});
			
		
		
		// 头像
		holder.avtar.setImageUrl("http://api.photo-host.example/" + result.getAuthor().getAvatar(), VolleyTool.getImageLoader());
		// Login is checked at click time; a logged-in viewer opens the author's profile with id,
		// nickname and auth level as extras.
		holder.avtar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Author mAuthor = result.getAuthor();
				UserBean.User user = UserTools.getUser(mContext);
		    	if(user == null){//未登录
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
		    	}else{//登陆了
					intent.setClass(mContext, MyHomeInformationActivity.class);
					intent.putExtra("uid", mAuthor.getId());
					intent.putExtra("username", mAuthor.getNkname());
					intent.putExtra("userAuth", mAuthor.getAuth());
					mContext.startActivity(intent);
		    	}
			}
		});

		// 用户名称
		holder.userName.setText(result.getAuthor().getNkname());
		// 内容
		holder.content.setText(result.getContent());
		// 时间

		String time = StringUtilsSec.friendly_time(result.getCreated());
		holder.time.setText(time);

		// The like handlers later parse this text back to an int, so it must hold a plain integer.
		holder.zanCount.setText(result.getPraises() + "");

		int genderType = R.mipmap.boy_icon;
		// Gender 1 shows the male icon; every other value shows the female icon.
		if (result.getAuthor().getGender() == 1) {
			genderType = R.mipmap.boy_icon;
		} else {
			genderType = R.mipmap.girl_icon;
		}
		holder.gender.setImageResource(genderType);

		// A null reply user hides the reply-to line; otherwise it names the user being answered.
		if (result.getReplyUser() == null) {
			holder.replyLayout.setVisibility(View.GONE);
		} else {
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.toUserName.setText(result.getReplyUser().getNkname());
		}
		// The reply screen gets the target type and id from the constructor, this comment's id as
		// parent and its author's id as the user being answered.
		holder.commentIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserBean.User user = UserTools.getUser(mContext);
		    	if(user == null){//未登录
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
		    	}else{//登陆了
		    		Intent intent = new Intent();
					intent.setClass(mContext, PublishComentActivity.class);
					intent.putExtra("targetType", targetType);
					intent.putExtra("targetId", id);
					intent.putExtra("parentId", result.getId());
					intent.putExtra("userId", result.getAuthor().getId());
					
					mContext.startActivity(intent);
		    	}
			}
		});
		// Praised 1 marks the viewer's like; any other value shows the unliked state.
		if (result.getPraised() == 1) {
			holder.zan.setSelected(true);
		} else {
			holder.zan.setSelected(false);
		}

		// Final copy of the holder so the network callbacks below can update this row's count and
		// icon.
		final Holder holder1 = holder;
		holder.zan_continer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The praise flag read at click time picks the call: 0 sends praise, any other
				// value sends cancel_praise.
				int isPraised = result.getPraised();
				UserBean.User user = UserTools.getUser(mContext);
		    	if(user == null){//未登录
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
		    	}else{//登陆了
		    		Map<String, String> params = new HashMap<String, String>();
					params.put("commentId", result.getId() + "");
					params.put("acc_token", user.getAcc_token());
					
					if (isPraised == 0) {
						VolleyTool.get((Activity) mContext, "http://api.photo-host.example/api/comment/praise", params, new VolleyTool.HTTPListener() {

							@Override
							public <T> void onResponse(T t, int requestCode) {
								try {
									JSONObject obj = new JSONObject(t.toString());
									if (obj.getInt("code") >= 0) {
										// On success the shown count is parsed and raised, and the
										// model's count and flag are updated as well so a later
										// rebind shows the same state. Example: "7" becomes "8",
										// praises goes 7 to 8 and praised becomes 1.
										int zanCount = Integer.parseInt(holder1.zanCount.getText().toString());
										holder1.zanCount.setText(zanCount + 1 + "");

										int praisesCount = result.getPraises();
										result.setPraises(praisesCount + 1);
										result.setPraised(1);

										holder1.zan.setSelected(true);
									} else {
										// A negative code leaves the like state as it was and
										// shows the server's message.
										Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onErrorResponse(VolleyError error, int requestCode) {
							}
						}, 0, null);
					} else {
						VolleyTool.get((Activity) mContext, "http://api.photo-host.example/api/comment/cancel_praise", params, new VolleyTool.HTTPListener() {

							@Override
							public <T> void onResponse(T t, int requestCode) {
								try {
									JSONObject obj = new JSONObject(t.toString());
									if (obj.getInt("code") >= 0) {
										// Mirrors the praise case: "8" becomes "7", praises goes 8
										// to 7 and praised becomes 0.
										int zanCount = Integer.parseInt(holder1.zanCount.getText().toString());
										holder1.zanCount.setText(zanCount - 1 + "");

										int praisesCount = result.getPraises();
										result.setPraises(praisesCount - 1);
										result.setPraised(0);

										holder1.zan.setSelected(false);
									} else {
										Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onErrorResponse(VolleyError error, int requestCode) {
							}
						}, 0, null);
					}
					
		    	}
			}
		});

		// Only the first attachment is shown, as a thumbnail; tapping it opens the pager with that
		// single image's origin URL.
		if (result.getAttachs().size() > 0) {
			holder.attach.setVisibility(View.VISIBLE);
			ImageLoadUtil.loadImage(holder.attach, "http://api.photo-host.example/" + ((Attach) result.getAttachs().get(0)).getThumbnail(), R.mipmap.empty_photo);
			
			holder.attach.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
					 intent.putExtra("position", position);
					 ArrayList<String> urls = new ArrayList<String>();
					 urls.add("http://api.photo-host.example/" + ((Attach) result.getAttachs().get(0)).getOrigin());
					 intent.putExtra("netImageUrls", urls);
					 mContext.startActivity(intent);
				}
			});
		}else{
			holder.attach.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the child views of one comment row; one instance per inflated row, stored as the row
	 * view's tag.
	 */
	private class Holder {
		NetworkImageView avtar;
		TextView userName;
		TextView toUserName;
		ImageView gender;

		LinearLayout zan_continer;
		ImageView zan;
		TextView zanCount;
		ImageView commentIcon;

		LinearLayout replyLayout;
		TextView content;
		TextView time;
		ImageView attach;

		TextView delete;
	}

}
