/*
 * Shows one post in detail: the post body and its author sit in a list header, the post's comments
 * fill the list below, and the screen handles favoriting, sharing, commenting and reporting.
 * Loading happens in two stages. onCreate requests the post (whatcode 3), and onResponse then
 * builds the header and requests the first page of comments (whatcode 2). loadMore and
 * onErrorResponse move currentPage forward and back. changeLike keeps two icon pairs in sync: the
 * header pair and the bottom-bar pair. A comment returned from the publishing screen is pushed
 * onto the top of the list in onActivityResult.
 */
package quq.missq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.BigShootDetailAdapter;
import quq.missq.beans.BigShootDetailBean;
import quq.missq.beans.CommentsBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.MLog;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.LoadMoreListView;
import quq.missq.views.ShareDialog;

/**
 * Every network reply from the shared VolleyTool requests comes back here as onResponse or
 * onErrorResponse, and the whatcode tells them apart.
 */
public class BigShootDetailActivity extends BaseActivity implements
		VolleyTool.HTTPListener, LoadMoreListView.OnLoadMore, View.OnClickListener {
	private ImageView mBack;

	private ImageView mShare;

	private ImageView mComment;

	private LoadMoreListView mListView;

	private BigShootDetailAdapter adapter;

	private ImageView mLike;

	private ImageView mUnlike;

	private NetworkImageView avtar;

	private ImageView mTypeIcon;

	private WebView content;

	/**
	 * Stays null until the whatcode-3 reply arrives, so share and the header code must not run
	 * before then.
	 */
	private BigShootDetailBean mDetail = null;

	// 帖子类型为1，即大招帖子类型默认
	private int targetType = 1;

	/**
	 * Post id taken from the launching intent; the same id is sent as id or targetId in every
	 * request.
	 */
	private int id = -1;

	/**
	 * Sent as the text "true" or "false" in the comment-list request.
	 */
	private boolean desc = true;

	private int maxResults = 10;

	private int currentPage = 1;

	/**
	 * Null means the visitor is not logged in; onActivityResult replaces it after a login that
	 * returns resultCode 101.
	 */
	UserBean.User user = null;

	/**
	 * The list handed to the adapter in initCommentData; it stays null until the post detail has
	 * loaded.
	 */
	private LinkedList<CommentsBean.Result> results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is dereferenced directly, so the intent must carry an extras bundle with
		// "id".
		id = getIntent().getExtras().getInt("id");
		user = UserTools.getUser(BigShootDetailActivity.this);
		MLog.e("打开了大招");
		// initListener dereferences the views found in initView, so those fields must already be
		// set by this point.
		initListener();
		initBigShootData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.big_shoot_detail_activity;
	}

	@Override
	public void initView() {
		// Only the toolbar and bottom-bar views are found here; the header views do not exist
		// until getHeadView inflates them.
		mListView = (LoadMoreListView) findViewById(R.id.listView);
		mBack = (ImageView) findViewById(R.id.back);
		mShare = (ImageView) findViewById(R.id.share);
		mComment = (ImageView) findViewById(R.id.comment);

		// Bottom-bar favorite icons, distinct from the header's mLike/mUnlike; both pairs are
		// toggled together by changeLike.
		mBLike = (ImageView) findViewById(R.id.like);
		mBUnlike = (ImageView) findViewById(R.id.unlike);
	}


	/**
	 * Runs once per successful detail reply. It builds the empty comment list, adds the header and
	 * then fires the first comment request.
	 */
	private void initCommentData() {
		results = new LinkedList<CommentsBean.Result>();
		adapter = new BigShootDetailAdapter(BigShootDetailActivity.this, 1, id);

		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		View view = getHeadView();
		mListView.addHeaderView(view);

		adapter.setData(results);
		mListView.setAdapter(adapter);
		loadCommentNetworkData();
	}

	private View getHeadView() {
		View view = LayoutInflater.from(BigShootDetailActivity.this).inflate(
				R.layout.big_shoot_detail_head_layout, null);

		((TextView) view.findViewById(R.id.title)).setText(mDetail.getData()
				.getTitle());

		mTypeIcon = (ImageView) view.findViewById(R.id.typeIcon);
		// Category ids 1 to 5 each choose an icon; any other id leaves the layout's default image
		// in place.
		if(mDetail.getData().getCategory().getId() == 3){
			mTypeIcon.setImageResource(R.mipmap.icon_plan);
		}else if(mDetail.getData().getCategory().getId() == 2){
			mTypeIcon.setImageResource(R.mipmap.icon_change);
		}else if(mDetail.getData().getCategory().getId() == 1){
			mTypeIcon.setImageResource(R.mipmap.icon_night);
		}else if(mDetail.getData().getCategory().getId() == 5){
			mTypeIcon.setImageResource(R.mipmap.icon_qa);
		}else if(mDetail.getData().getCategory().getId() == 4){
			mTypeIcon.setImageResource(R.mipmap.icon_show);
		}
		view.findViewById(R.id.jubao).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(user != null){
					showDialog();
				}else{
					goLogin();
				}
			}
		});

		((TextView) view.findViewById(R.id.level)).setText("level " + mDetail.getData().getAuthor().getLevel());

		String gender;
		// Only gender 1 maps to the first label; every other value, including 0, falls through to
		// the second.
		if (mDetail.getData().getAuthor().getGender() == 1) {
			gender = "男";
		} else {
			gender = "女";
		}
		
		mLike = (ImageView) view.findViewById(R.id.like);
		mUnlike = (ImageView)view.findViewById(R.id.unlikeIcon);
		// Any nonzero favored value counts as already favorited and shows the filled-state pair.
		int liked = mDetail.getData().getFavored();
		if(liked == 0){
			changeLike(0);
		}else{
			changeLike(1);
		}
		
		// Holds the favorite count as plain digits, so later clicks can parseInt it and adjust it
		// by one.
		tvFavors = (TextView)view.findViewById(R.id.favors);
		tvFavors.setText(mDetail.getData().getFavors()+"");
		
		// The count changes at once, before any server reply. For example, "12" becomes "11" as
		// soon as the undo request is sent.
		mLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				likeOrUnlike(1);
				// 取消喜欢，将喜欢数量减1
				int count = Integer.parseInt(tvFavors.getText().toString());
				tvFavors.setText((count - 1) + "");
			
			}
		});
		
		mUnlike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				likeOrUnlike(0);
				// 添加喜欢，将喜欢数量加1
				int count = Integer.parseInt(tvFavors.getText().toString());
				tvFavors.setText((count + 1) + "");
				
			}
		});

		

		((TextView) view.findViewById(R.id.gender)).setText(gender);

		((NetworkImageView) view.findViewById(R.id.avtar)).setImageUrl(
				"http://app.demo.example/" + mDetail.getData().getAuthor().getAvatar(),
				VolleyTool.getImageLoader());
		// Opens the author's page, passing the author's id and nickname.
		view.findViewById(R.id.avtar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								BigShootDetailActivity.this,
								TaPageActivity.class);
						intent.putExtra("uid", mDetail.getData().getAuthor()
								.getId());
						intent.putExtra("username", mDetail.getData()
								.getAuthor().getNkname());
						startActivity(intent);
					}
				});

		((TextView) view.findViewById(R.id.name)).setText(mDetail.getData()
				.getAuthor().getNkname());

		((TextView) view.findViewById(R.id.time)).setText(StringUtils
				.friendly_time(mDetail.getData().getCreated()));

		((TextView) view.findViewById(R.id.likeCount)).setText(mDetail
				.getData().getComments() + "");
		
		// Kept in a field so onDestroy can release it.
		content = (WebView) view.findViewById(R.id.content);
	
		content.setWebViewClient(new MyWebViewClient());
		MLog.e(mDetail.getData().getContent());
		
		content.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled and the HTML is loaded with a null base URL, so relative links in
		// the content cannot resolve against a server.
		content.loadDataWithBaseURL(null, mDetail.getData().getContent(), "text/html", "UTF-8", null);
		view.findViewById(R.id.avtarLayout).setOnClickListener(this);
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the detail never loaded and no header was built.
		if (content != null) {
			content.destroy();
		}
	}

	private ImageView mBLike;
	private ImageView mBUnlike;
	private TextView tvFavors;

	/**
	 * 改变喜欢状态的显示.
	 */
	private void changeLike(int state) {
		// State 0 shows the "not yet favorited" icons and hides the favorited ones; 1 does the
		// reverse. Each call updates both the header pair and the bottom-bar pair.
		if (state == 0) {
			mLike.setVisibility(View.GONE);
			mUnlike.setVisibility(View.VISIBLE);
			
			mBLike.setVisibility(View.GONE);
			mBUnlike.setVisibility(View.VISIBLE);
		} else {
			mLike.setVisibility(View.VISIBLE);
			mUnlike.setVisibility(View.GONE);
			mBLike.setVisibility(View.VISIBLE);
			mBUnlike.setVisibility(View.GONE);
		}
	}

	/**
	 * 喜欢还是取消.
	 */
	private void likeOrUnlike(int type) {
		// Returns silently with no network. Without a user it opens login instead of sending
		// anything.
		if (!Tool.netIsOk(activity)) {
			return;
		}
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(BigShootDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id + "");
			params.put("acc_token", user.getAcc_token());
			params.put("type", StringConfig.LIKE_TYPE_TOPIC);

			String url = null;
			// 添加喜欢
			int whatCode = 0;
			// Type 0 adds the favorite (whatcode 37) and any other value removes it (whatcode 38);
			// the reply handler branches on that code.
			if (type == 0) {
				url = "http://app.demo.example/api/favor/do";
				whatCode = 37;

			} else {
				whatCode = 38;
				url = "http://app.demo.example/api/favor/undo";
			}

			VolleyTool.get(this, url, params, new VolleyTool.HTTPListener() {

				@Override
				public <T> void onResponse(T t, int whatcode) {
					// A code of 37 confirms an add and shows the favorited icons; anything else is
					// treated as a removal.
					if (whatcode == 37) {
						ToastUtils.showToast(activity, StringConfig.LIKE_ADD);
						changeLike(1);
					} else {
						changeLike(0);
						ToastUtils
								.showToast(activity, StringConfig.LIKE_CANCEL);
					}
				}

				@Override
				public void onErrorResponse(VolleyError volleyError,
						int whatcode) {

				}
			}, whatCode, null);
		}
	}

	/**
	 * Step one of loading. The acc_token is sent only for a logged-in user, and the reply arrives
	 * as whatcode 3.
	 */
	private void initBigShootData() {
		if (Tool.netIsOk(activity)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id + "");
			if (user != null) {
				params.put("acc_token", user.getAcc_token());
			}
			VolleyTool.get(BigShootDetailActivity.this,
					"http://app.demo.example/api/post/view", params,
					BigShootDetailActivity.this, 3, BigShootDetailBean.class);
		}
	}

	/**
	 * Requests page currentPage, with maxResults per page, of comments on this post; the reply
	 * arrives as whatcode 2.
	 */
	private void loadCommentNetworkData() {
		if (Tool.netIsOk(activity)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("targetId", id + "");
			params.put("pn", currentPage + "");
			params.put("maxResults", maxResults + "");
			params.put("desc", desc + "");
			if (user != null) {
				params.put("acc_token", user.getAcc_token());
			}
			VolleyTool.get(BigShootDetailActivity.this,
					"http://app.demo.example/api/comment/list", params,
					BigShootDetailActivity.this, 2, CommentsBean.class);
		}
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mListView.setLoadMoreListen(this);
		mBLike.setOnClickListener(this);
		mBUnlike.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResponse(T t, int whatcode) {
		// For comments, a non-negative code counts as success and a negative code shows the server
		// message.
		if (whatcode == 2) {
			CommentsBean bean = (CommentsBean) t;
			if (bean.getCode() >= 0) {
				LinkedList<CommentsBean.Result> beans = bean.getData().getResults();
				// Page 1 replaces everything in the list; later pages append to it.
				if (currentPage == 1) {
					adapter.getData().clear();
					adapter.getData().addAll(0, beans);
					adapter.notifyDataSetChanged();
				} else {
					if (beans.size() > 0) {
						adapter.getData().addAll(beans);
						adapter.notifyDataSetChanged();
					} else {
						// An empty later page shows the "all loaded" toast only when results
						// already holds more than 10 entries, one default page.
						if (results.size() > 10) {
							showToast("已加载完所有");
						}
					}
					mListView.onLoadComplete();
				}
			} else {
				showToast(bean.getMessage());
			}
		} else if (whatcode == 3) {
			// A detail reply with no data is ignored, so no header or comments appear.
			mDetail = (BigShootDetailBean) t;
			if (mDetail != null && mDetail.getData() != null) {
				initCommentData();
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int whatcode) {
		// A failed later comment page undoes the increment from loadMore. For example, if page 3
		// fails, currentPage returns to 2 and the next loadMore asks for page 3 again.
		if (whatcode == 2 && currentPage > 1) {
			currentPage--;
			mListView.onLoadComplete();
		}
		showToast("网络错误，请稍后重试");

	}

	@Override
	public void loadMore() {
		// Advances the page before requesting it, so onErrorResponse can roll it back.
		currentPage++;
		loadCommentNetworkData();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			// Sharing is ignored until the post detail has loaded.
			if (mDetail == null || mDetail.getData() == null) {
				break;
			}
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.setData(mDetail.getData().getTitle(), mDetail.getData().getTitle(), mDetail.getData().getId(), StringConfig.SHARE_TYPE_COM, StringConfig.JUBAO_TYPE_ACTIVLER, activity);
			shareDialog.show();
			break;
		case R.id.comment:
			if (user != null) {
				Intent intent = new Intent();
				intent.putExtra("targetType", 1);
				intent.putExtra("targetId", id);
				intent.setClass(BigShootDetailActivity.this,
						PublishComentActivity.class);
				// COMENT_OK names this request; the published comment comes back through
				// onActivityResult with RESULT_OK.
				startActivityForResult(intent, COMENT_OK);
			} else {
				goLogin();
			}
			break;
		case R.id.like:
			// tvFavors is null until the header is built, so bottom-bar clicks before then do
			// nothing. The icons flip right away and the request follows.
			if (user != null) {
				if(tvFavors!= null){
					changeLike(0);
					likeOrUnlike(1);
					int count = Integer.parseInt(tvFavors.getText().toString());
					tvFavors.setText((count - 1) + "");
				}

			}else{
				goLogin();
			}
			break;
		case R.id.unlike:
			if (user != null) {
				if(tvFavors!= null){
					changeLike(1);
					likeOrUnlike(0);
					int count = Integer.parseInt(tvFavors.getText().toString());
					tvFavors.setText((count + 1) + "");
				}

			}else{
				goLogin();
			}
			break;
		case R.id.cancel:
			// Cancel inside the report dialog closes the reason picker without sending anything.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;
		case R.id.yingxiao:
			// The seven reason views map in order to jubaoType 1 to 7, and that number is sent as
			// descIndex.
			jubaoType = 1;
			sendReport();
			break;
		case R.id.yingsui:
			jubaoType = 2;
			sendReport();
			break;
		case R.id.bushi:
			jubaoType = 3;//不实信息
			sendReport();
			break;
		case R.id.mingan://敏感话题
			jubaoType = 4;
			sendReport();
			break;
		case R.id.chaoxi:
			jubaoType = 5;
			sendReport();
			break;
		case R.id.saorao:
			jubaoType = 6;
			sendReport();
			break;
		case R.id.xuni://虚拟欺诈
			jubaoType = 7;
			sendReport();
			break;
		default:
			break;
		}
	}

	private void goOtherAcitity(Intent intent) {
		if (user == null) {
			Intent intent2 = new Intent();
			intent2.setClass(BigShootDetailActivity.this,
					LoginActivity.class);
			startActivity(intent2);
		} else {
			startActivity(intent);
		}
	}
	
	
	/**
	 * 弹出举报对话框的逻辑处理.
	 */
	private AlertDialog mDialog;
	 /**
	  * Reached only from the header's report button when user is set. It inflates the reason list,
	  * routes its clicks to onClick and keeps the dialog in mDialog so it can be dismissed.
	  */
	 public void showDialog() {
		 View v = LayoutInflater.from(this).inflate(R.layout.report_content, null);
		  initDialogViewAndListener(v);
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  mDialog = builder.setView(v).create();
		  mDialog.show(); // 显示对话框
	 }
	 
	 /**
	  * Every reason view and the cancel view share this activity as their click listener.
	  */
	 private void initDialogViewAndListener(View v) {
		 v.findViewById(R.id.yingxiao).setOnClickListener(this);
		 v.findViewById(R.id.yingsui).setOnClickListener(this);
		 v.findViewById(R.id.bushi).setOnClickListener(this);
		 v.findViewById(R.id.mingan).setOnClickListener(this);
		 v.findViewById(R.id.chaoxi).setOnClickListener(this);
		 v.findViewById(R.id.saorao).setOnClickListener(this);
 		 v.findViewById(R.id.xuni).setOnClickListener(this);
 		 v.findViewById(R.id.cancel).setOnClickListener(this);
	 }
	 
	 private int jubaoType = 0;
	 /**
	  * 发送举报信息
	  */
	 public void sendReport() {
			// The reason picker is closed first, then a confirmation dialog is shown; only its
			// negative-slot button sends the report.
			if(mDialog != null){
				mDialog.dismiss();
			}
			 new AlertDialog.Builder(this)
		       .setTitle("提醒")
		       .setMessage("确认举报该内容?")
		       .setPositiveButton("取消", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		           }
		       })
		       .setNegativeButton("确定", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which) {
		        	   // Sends the chosen jubaoType with a fixed type of "1". No listener is
		        	   // passed, so the reply is not handled, and the token is read again from
		        	   // UserTools.
		        	   String url = null;
		        	    Map<String,String> params = new HashMap<String, String>();
		        	    params.put("targetId", id+"");
		        	    params.put("type", 1+"");
		        	    params.put("descIndex", jubaoType+"");
		                params.put("acc_token", UserTools.getUser(BigShootDetailActivity.this).getAcc_token());
		                url = "http://app.demo.example/api/suggest/report";
		                VolleyTool.get(BigShootDetailActivity.this, url, params, null, 0, null);
		                // Duration 0 is Toast.LENGTH_SHORT; the toast appears as soon as the
		                // request is queued, not after a reply.
		                Toast.makeText(BigShootDetailActivity.this, "我们已经收到您的举报，我们会认真审查", 0).show();
		               dialog.dismiss();
		           }
		       })
		       .show();
			
	 }
	 
	 /**
	  * Uses request code 0; the logged-in user comes back through onActivityResult with resultCode
	  * 101.
	  */
	 private void goLogin(){
			Intent intent = new Intent();
			intent.setClass(BigShootDetailActivity.this, LoginActivity.class);
			startActivityForResult(intent, 0);
	 }
	 
	    @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);   
	        // Any result carrying code 101 replaces user, whichever screen returned it.
	        if(resultCode == 101 ){
				user = (UserBean.User) data.getSerializableExtra("user");
			}
	        MLog.e(resultCode+"详情界面");
	        // -1 is Activity.RESULT_OK. The "msg" extra is a JSON text whose "data" object is
	        // parsed with Gson into one comment.
	        if(resultCode == -1){
	        	MLog.e(data.getStringExtra("msg"));
	        	String msg = data.getStringExtra("msg");
	        	JSONObject object;
	        	try {
					object = new JSONObject(msg).getJSONObject("data");
					MLog.e(object.toString());
					String json = object.toString();
					Gson gson = new Gson();
					CommentsBean.Result topicBean = gson.fromJson(json, CommentsBean.Result.class);
					// addFirst puts the new comment at the top, which matches the newest-first
					// order of the desc listing.
					adapter.getData().addFirst(topicBean);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	    }

	/**
	 * Request code used when starting the comment-publishing screen.
	 */
	private int COMENT_OK = 110;

	/**
	 * Loads each clicked link inside the same WebView and returns true, so no external browser is
	 * opened.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url); 
			return true;
		} 
	}
	 
}
