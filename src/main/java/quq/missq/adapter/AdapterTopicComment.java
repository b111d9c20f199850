/*
 * Binds each comment of a topic to a list row, showing the author's avatar, name, verification
 * badge, gender, time, content, reply target and like count, and wires the row's actions. getView
 * reuses rows through a Holder kept in the view tag, then reads the Result at that position from
 * the shared LinkedList, which the delete callback also changes before calling
 * notifyDataSetChanged. Which actions a row offers depends on the logged-in user from UserTools:
 * the author's own comments get a delete control, other comments get reply and report controls,
 * and a visitor with no user is sent to LoginActivity. Network calls go through VolleyTool and, on
 * success, update both the Result and the visible row.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyHomeInformationActivity;
import quq.missq.activity.PublishComentActivity;
import quq.missq.beans.Author;
import quq.missq.beans.CommentsBean.Result;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtilsSec;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.CommentDeleteDialog;
import quq.missq.views.RoundImageView;

public class AdapterTopicComment extends BaseAdapter {
	private Activity mContext;
	/**
	 * The caller's list, used directly, so the removal in the delete callback changes what
	 * getCount and getItem return.
	 */
	private LinkedList<Result> results;
	private String userName;
	/**
	 * Holds the report dialog opened from any row; it is cleared to null once that dialog is
	 * dismissed.
	 */
	private CommentDeleteDialog mCommentDeleteDialog;
	
	/**
	 * The context must be an Activity, because its window manager and startActivity are used.
	 */
	public AdapterTopicComment(Activity context,
			LinkedList<Result> results,String userName) {
		this.mContext = context;
		this.results = results;
		// 获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.userName = userName;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Result getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so after a removal an id names whichever comment now sits at
		// that index.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// A new row is inflated only when no recycled view is supplied, and its child views
			// are looked up once into the Holder.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_topic_adapter, null);
			holder.ll_down_report=(LinearLayout) convertView.findViewById(R.id.ll_down_report);
			holder.img_down_report=(ImageView) convertView.findViewById(R.id.img_down_report);
			holder.img_info_auth=(ImageView) convertView.findViewById(R.id.img_info_auth);
			holder.delete=(TextView) convertView.findViewById(R.id.delete);
			holder.zan_continer=(LinearLayout) convertView.findViewById(R.id.zan_container);
			holder.avtar = (RoundImageView) convertView
					.findViewById(R.id.avtar);
			holder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.attach = (ImageView) convertView.findViewById(R.id.attach);
			holder.content = (TextView) convertView
					.findViewById(R.id.content);
			holder.gender = (ImageView) convertView
					.findViewById(R.id.gender);
			holder.zan = (ImageView) convertView
					.findViewById(R.id.zan);
			holder.zanCount = (TextView) convertView
					.findViewById(R.id.zanCount);
			holder.commentName = (TextView) convertView
					.findViewById(R.id.commentName);
			holder.commentName_divide = (TextView) convertView.findViewById(R.id.commentName_divide);
			holder.commentIcon = (ImageView) convertView
					.findViewById(R.id.commentIcon);
			// Storing the Holder as the tag lets recycled rows skip every findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Result result = results.get(position);
		//判断是否有被回复的用户
		try {
			if (!Tool.isObjectDataNull(result.getReplyUser())&&!Tool.isStringDataNull(result.getReplyUser().getNkname())) {
				holder.commentName.setText(result.getReplyUser().getNkname());
				holder.commentName_divide.setVisibility(View.VISIBLE);
			}else {
				holder.commentName.setText("");
				holder.commentName_divide.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//判断评论作者是否已经认证
		if (result.getAuthor().getAuth()==2) {//已认证
			holder.img_info_auth.setVisibility(View.VISIBLE);
		}else {
			holder.img_info_auth.setVisibility(View.GONE);
		}
		
		// With no logged-in user this block is skipped, so the reply, delete and report controls
		// keep the visibility this view already had.
		if (UserTools.getUser(mContext)!=null) {
			int userId=UserTools.getUser(mContext).getId();
			//判断评论作者是否是当前登录的用户
			if (result.getAuthor().getId()==userId) {//评论作者是当前登录用户
				holder.commentIcon.setVisibility(View.GONE);
				holder.delete.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the report icon's space in the row.
				holder.img_down_report.setVisibility(View.INVISIBLE);
			}else {//评论作者不是当前登录用户
				holder.commentIcon.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
				holder.img_down_report.setVisibility(View.VISIBLE);
				holder.ll_down_report.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog passes the chosen reason back as type, which is sent below as
						// descIndex.
						mCommentDeleteDialog = new CommentDeleteDialog(1, StringConfig.DIALOG_TEXT_REPORT, mContext, new CommentDeleteDialog.CommentDeleteDialogListener() {
							
							@Override
							public void onPositiveButton(int type) {
								String acc_token=UserTools.getUser(mContext).getAcc_token();
								// The report names the comment as targetId with type "4".
								Map<String, String> params= ApiConfig.getBaseParamsNoPage(1);
								params.put("acc_token", acc_token);
								params.put("targetId", result.getId()+"");
								params.put("type", "4");
								params.put("descIndex", type+"");
								VolleyTool.get(mContext, "http://service.example/api/suggest/report",
										params, new VolleyTool.HTTPListener() {
									
									@Override
									public <T> void onResponse(T response, int requestCode) {
											ToastUtils.showToast(mContext, "举报成功");
											// The field is cleared right after the request is
											// queued, so by the time the response arrives it is
											// null unless another report dialog has been opened
											// since.
											if (!Tool.isObjectDataNull(mCommentDeleteDialog)) {
												mCommentDeleteDialog.dismiss();
												mCommentDeleteDialog=null;
											}
									}
									
									@Override
									public void onErrorResponse(VolleyError error, int requestCode) {
										ToastUtils.showToast(mContext, "举报失败，请重试!");
										
									}
								}, 0, null);
							
								// The dialog closes as soon as the request is queued; the outcome
								// is shown only through the toasts above.
								mCommentDeleteDialog.dismiss();
								mCommentDeleteDialog=null;
							}
						});
						mCommentDeleteDialog.show();
					}
				});
			}
		}
		
		// The delete listener is attached on every row; only the visibility set above decides
		// whether it can be tapped.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
					// The positive button is labelled cancel and only dismisses, while the
					// negative button, labelled confirm, sends the delete request.
					new AlertDialog.Builder(mContext)
				    .setTitle("提醒")
				    .setMessage("确定要删除自己的回复？")
				    .setPositiveButton("取消",new DialogInterface.OnClickListener() {// 取消按钮
				                @Override
				                public void onClick(DialogInterface dialog,int which) {
				                	    dialog.dismiss();
				                    }
				    }).setNegativeButton("确定",new DialogInterface.OnClickListener() {// 确定删除按钮
									@Override
									public void onClick(DialogInterface dialog,int which) {
										
										// The request carries the comment id and the current
										// user's access token.
										int commentId=result.getId();
										String acc_token=UserTools.getUser(mContext).getAcc_token();
										Map<String, String> params=new HashMap<String,String>();
										params.put("commentId", commentId+"");
										params.put("acc_token", acc_token);
										VolleyTool.get(mContext, "http://service.example/api/comment/delete", params,new VolleyTool.HTTPListener() {
											
											@Override
											public <T> void onResponse(T response, int requestCode) {
												final JSONObject obj;
												try {
													obj = new JSONObject(response.toString());
													int code = obj.getInt("code");
													// A non-negative code counts as success: the Result
													// object itself, not its position, is removed from
													// the shared list and the list is refreshed.
													// Negative codes and error responses leave the list
													// unchanged and show nothing.
													if (code >= 0) {
														results.remove(result);
														AdapterTopicComment.this.notifyDataSetChanged();
														Toast.makeText(mContext, obj.getString("message"),
																Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
											}
											
											@Override
											public void onErrorResponse(VolleyError error,
													int requestCode) {
												
											}
										}, 0, null);
										// The confirm dialog closes without waiting for the delete
										// response.
										dialog.dismiss();
									}
							}).show();			
			}
		});
		
		// The avatar URL is the service host followed by the author's relative avatar80 path,
		// loaded with options built around the empty_photo image.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(),"http://service.example/"+ result.getAuthor().getAvatar80(),
				holder.avtar, ImageLoadUtil.getOptions(R.mipmap.empty_photo));
		// Tapping the avatar opens the login screen when no one is logged in; otherwise it opens
		// the author's profile with the uid, username and userAuth extras.
		holder.avtar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Author mAuthor=result.getAuthor();
				UserBean.User user=UserTools.getUser(mContext);
				if (user==null) {
					intent.setClass(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}else {
					intent.setClass(mContext, MyHomeInformationActivity.class);
					intent.putExtra("uid", mAuthor.getId());
					intent.putExtra("username", mAuthor.getNkname());
					intent.putExtra("userAuth", mAuthor.getAuth());
					mContext.startActivity(intent);
				}
			}
		});
		holder.userName.setText(result.getAuthor().getNkname());
		holder.content.setText(result.getContent());
		// The created value is shown as a relative time through StringUtilsSec.
		String friendly_time = StringUtilsSec.friendly_time(result.getCreated());
		holder.time.setText(friendly_time);
		holder.zanCount.setText(result.getPraises()+"");
		int genderType;
		// Gender 1 shows the boy icon; any other value, including 0, shows the girl icon.
		if (result.getAuthor().getGender()==1) {
			genderType=R.mipmap.boy_icon;
		}else {
			genderType=R.mipmap.girl_icon;
		}
		holder.gender.setImageResource(genderType);
		// Reply opens PublishComentActivity with targetType "1", an empty targetId, this comment
		// as parentId and its author as userId; a visitor with no user goes to login instead.
		holder.commentIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserBean.User user=UserTools.getUser(mContext);
				if (user==null) {
					Intent intent=new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}else {
					Intent intent=new Intent();
					intent.setClass(mContext, PublishComentActivity.class);
					intent.putExtra("targetType", "1");
					intent.putExtra("targetId", "");
					intent.putExtra("parentId", result.getId());
					intent.putExtra("userId", result.getAuthor().getId());
					mContext.startActivity(intent);
				}
			}
		});
		
		// A praised value of 1 marks the like icon as selected; any other value clears it, so
		// recycled rows are reset.
		if (result.getPraised()==1) {
			holder.zan.setSelected(true);
		}else {
			holder.zan.setSelected(false);
		}
		holder.zan_continer.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				// The praised state is read from the Result at click time, so a previous
				// successful toggle decides whether this tap praises or cancels.
				int praised=result.getPraised();
				UserBean.User user=UserTools.getUser(mContext);
				if (user==null) {
					Intent intent=new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}else {
					Map<String, String> params=new HashMap<String,String>();
					params.put("commentId", result.getId()+"");
					params.put("acc_token", user.getAcc_token());
					// Praised 0 sends a praise request; any other value sends cancel_praise with
					// the same parameters.
					if (praised==0) {
						VolleyTool.get(mContext, "http://service.example/api/comment/praise", params,new VolleyTool.HTTPListener() {
							
							@Override
							public <T> void onResponse(T response, int requestCode) {
								final JSONObject obj;
								try {
									obj = new JSONObject(response.toString());
									int code = obj.getInt("code");
									if (code >= 0) {
										int count=Integer.parseInt(holder.zanCount.getText().toString());
										holder.zanCount.setText((count+1)+"");
										int praises=result.getPraises();
										result.setPraises(praises+1);
										result.setPraised(1);
										holder.zan.setSelected(true);
									}else {
										// A negative code shows the server's message and leaves
										// the count and icon as they were.
										Toast.makeText(mContext, obj.getString("message"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							
							@Override
							public void onErrorResponse(VolleyError error,
									int requestCode) {
								
							}
						}, 0, null);
					}else {
						VolleyTool.get(mContext, "http://service.example/api/comment/cancel_praise", params,new VolleyTool.HTTPListener() {
							
							@Override
							public <T> void onResponse(T response, int requestCode) {
								final JSONObject obj;
								try {
									obj = new JSONObject(response.toString());
									int code = obj.getInt("code");
									if (code >= 0) {
										// This mirrors the praise path: a label "6" with praises 6
										// becomes "5" with praises 5 and praised 0.
										int count=Integer.parseInt(holder.zanCount.getText().toString());
										holder.zanCount.setText((count-1)+"");
										int praises=result.getPraises();
										result.setPraises(praises-1);
										result.setPraised(0);
										holder.zan.setSelected(false);
									}else {
										Toast.makeText(mContext, obj.getString("message"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							
							@Override
							public void onErrorResponse(VolleyError error,
									int requestCode) {
								
							}
						}, 0, null);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views; one Holder is created for each inflated row and is reused
	 * whenever that row is recycled.
	 */
	private class Holder {
		RoundImageView avtar;
		TextView userName;
		TextView time;
		TextView content;
		ImageView attach;
		ImageView gender;
		ImageView zan;
		TextView zanCount;
		LinearLayout ll_down_report;
		ImageView img_down_report;
		ImageView img_info_auth;
		TextView commentName;
		TextView commentName_divide;
		TextView delete;
		ImageView commentIcon;
		LinearLayout zan_continer;
	}

}
