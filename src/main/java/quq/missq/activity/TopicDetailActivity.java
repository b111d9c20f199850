/*
 * Shows one topic in detail: its header (title, author, tags, HTML body, image grid, favor toggle)
 * and a paged list of comments below it. Loading happens in two steps: the topic is fetched first
 * (request code 4), and only when it arrives is the header built and the first comment page
 * requested (request code 2). Both responses come back through onResponse and are told apart by
 * request code. Favor, comment, share and report actions check for a logged-in user, and any of
 * them can send the user to the login screen instead.
 */
package quq.missq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.BigShootDetailAdapter;
import quq.missq.adapter.ImageGridViewAdapter;
import quq.missq.beans.Attach;
import quq.missq.beans.Author;
import quq.missq.beans.CommentsBean;
import quq.missq.beans.CommentsBean.Result;
import quq.missq.beans.TopicDetailsBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.MLog;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.utils.VolleyTool.HTTPListener;
import quq.missq.views.LoadMoreListView;
import quq.missq.views.LoadMoreListView.OnLoadMore;
import quq.missq.views.NoScrollGridView;
import quq.missq.views.ShareDialog;

/**
 * Acts as its own HTTP listener, load-more listener and click listener, so one onClick switch
 * handles toolbar buttons, header buttons and report-dialog buttons by view id.
 */
public class TopicDetailActivity extends BaseActivity implements
		HTTPListener, OnLoadMore , OnClickListener{
	private LoadMoreListView mListView;
	private BigShootDetailAdapter adapter;
	/**
	 * Stays null until the topic response arrives; getHeadView and the share action read it, so
	 * the header cannot be built before request 4 succeeds.
	 */
	private TopicDetailsBean mDetail = null;
    private int targetType = 1;
    /**
     * Built up inside getHeadView and not reset there, so building the header a second time would
     * append the same names again.
     */
    private String atContent = "";
    private ImageView mBack;
    private ImageView mShare;
    private ImageView mComment;
    private ImageView mLike;
    private ImageView mBLike;
    private ImageView mBUnlike;
    /**
     * Topic id taken from the launching intent's extras; it is used both as the topic id and as
     * the comment targetId.
     */
    private int id = 0;
    /**
     * Paging parameters sent with each comment request; currentPage is 1-based and is moved by
     * loadMore and onErrorResponse.
     */
    private boolean desc = true;
    private int maxResults = 10;
    private int currentPage = 1;
    /**
     * Refreshed from UserTools before each guarded action, so a login that happens while this
     * screen is open is picked up on the next tap.
     */
    UserBean.User user = null;
    private LinkedList<Result> results;
    private ImageView mTypeIcon;
	private ImageView mJubao;
	private TextView mAtUser;
	private ImageView mUnlike;
	/**
	 * Report reason index from 1 to 7, set by the dialog button just before sendReport reads it.
	 */
	private int jubaoType=0;
	/**
	 * Favor count label in the header; it stays null until the header exists, which is why the
	 * toolbar like/unlike branches check it.
	 */
	private TextView tvFavors;
	private AlertDialog mDialog;
	@Override
	public void initData() {
		super.initData();
		// getExtras() must be non-null and should hold "id"; if "id" is missing, getInt returns 0.
		id = getIntent().getExtras().getInt("id");
		user = UserTools.getUser(TopicDetailActivity.this);
		// Listeners are attached before the topic loads, so the toolbar buttons work at once; the
		// header views get theirs later, in getHeadView.
		initListener();
		initTopicData();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.topic_detail_activity;
	}
	@Override
	public void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mShare = (ImageView) findViewById(R.id.share);
		mComment = (ImageView) findViewById(R.id.comment);
		mLike = (ImageView) findViewById(R.id.like);
		// mBLike and mLike start as the same view; getHeadView later points mLike at the header's
		// like icon, while mBLike keeps the toolbar one.
		mBLike=(ImageView) findViewById(R.id.like);
		mBUnlike=(ImageView) findViewById(R.id.unlike);
		mListView = (LoadMoreListView) findViewById(R.id.listView);
	}
	/**
	 * Runs once per successful topic response: it sets up the shared comment list, the adapter,
	 * the header, and then the first comment page request.
	 */
	private void initCommentData() {
		results = new LinkedList<Result>();
		adapter = new BigShootDetailAdapter(TopicDetailActivity.this, 1, id);
		View view = getHeadView();
		// The header is added before setAdapter, which is the order ListView expects for header
		// views.
		mListView.addHeaderView(view);
		adapter.setData(results);
		mListView.setAdapter(adapter);
		loadCommentNetworkData();
	}
	/**
	 * Fills the header from mDetail, so mDetail and its data must be non-null here; onResponse
	 * checks for both before calling.
	 */
	private View getHeadView() {
		View view = LayoutInflater.from(TopicDetailActivity.this).inflate(R.layout.topic_detail_head_layout, null);
		((TextView) view.findViewById(R.id.title)).setText(mDetail.getData().getTitle());
		((TextView) view.findViewById(R.id.level)).setText("level "+mDetail.getData().getAuthor().getLevel());
		mTypeIcon = ((ImageView) view.findViewById(R.id.typeIcon));
		// Category ids 1 to 5 each pick an icon; any other id leaves the layout's default image in
		// place.
		if(mDetail.getData().getCategory().getId()==3){
			mTypeIcon.setImageResource(R.mipmap.icon_plan);
		}else if(mDetail.getData().getCategory().getId()==2){
			mTypeIcon.setImageResource(R.mipmap.icon_change);
		}else if(mDetail.getData().getCategory().getId()==1){
			mTypeIcon.setImageResource(R.mipmap.icon_night);
		}else if(mDetail.getData().getCategory().getId()==5){
			mTypeIcon.setImageResource(R.mipmap.icon_qa);
		}else if(mDetail.getData().getCategory().getId()==4){
			mTypeIcon.setImageResource(R.mipmap.icon_show);
		}
		String gender;
		// Gender 1 picks the first label; every other value, including 0, falls to the second.
		if(mDetail.getData().getAuthor().getGender()==1){
			gender = "男";
		}else{
			gender = "女";
		}
		mJubao = (ImageView) view.findViewById(R.id.jubao);
		mJubao.setOnClickListener(this);
		mLike = (ImageView) view.findViewById(R.id.like);
		mUnlike = (ImageView) view.findViewById(R.id.unlikeIcon);
		// A favored value of 0 shows the add-favor icon; any non-zero value shows the remove icon,
		// in both the header and the toolbar.
		int liked = mDetail.getData().getFavored();
		if(liked==0){
			changeLike(0);
		}else{
			changeLike(1);
		}
		tvFavors=(TextView) view.findViewById(R.id.favors);
		tvFavors.setText(mDetail.getData().getFavors()+"");
		mLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user = UserTools.getUser(TopicDetailActivity.this);
				if(user!=null){
					likeOrUnlike(1);
					// Updates the count before the server replies: a label showing 12 becomes 11.
					// The label always holds the number written from getFavors, so it parses.
					int count = Integer.parseInt(tvFavors.getText().toString());
					tvFavors.setText((count-1)+"");
				}else{
					goLogin();
				}
			}
		});
		mUnlike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user = UserTools.getUser(TopicDetailActivity.this);
				if(user!=null){
					likeOrUnlike(0);
					// Adds one right away; a label showing 12 becomes 13 whether or not the
					// request succeeds later.
					int count = Integer.parseInt(tvFavors.getText().toString());
					tvFavors.setText((count+1)+"");
				}else{
					goLogin();
				}
			}
		});
		((TextView)view.findViewById(R.id.gender)).setText(gender);
		((NetworkImageView) view.findViewById(R.id.avtar)).setImageUrl("http://app.topics.example/"+ mDetail.getData().getAuthor().getAvatar(), VolleyTool.getImageLoader());
		view.findViewById(R.id.avtar).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		((TextView) view.findViewById(R.id.name)).setText(mDetail.getData().getAuthor().getNkname());
		((TextView) view.findViewById(R.id.time)).setText(StringUtils.friendly_time(mDetail.getData().getCreated()));
		((TextView) view.findViewById(R.id.likeCount)).setText(mDetail.getData().getComments()+"");
		((WebView) view.findViewById(R.id.content)).loadDataWithBaseURL(null, mDetail.getData().getContent(), "text/html","UTF-8", null);
		ArrayList<Author> atUsers = mDetail.getData().getAtUsers();
		mAtUser = (TextView) view.findViewById(R.id.atuser);
		if(atUsers!=null){
			for(Author atUser:atUsers){
				// Joins the names with commas, giving "@a,@b" for two users; a null list hides the
				// label rather than leaving it blank.
				if("".equals(atContent)){
					atContent = "@"+atUser.getNkname();
				}else{
					atContent = atContent+",@"+atUser.getNkname();	
				}
			}
			mAtUser.setText(atContent);
		}else{
			mAtUser.setVisibility(View.GONE);
		}
		// Each tap on a grid image opens the pager at that position, passing the full list of
		// original-image URLs built from every attachment in order.
		ImageGridViewAdapter imageAdapter = new ImageGridViewAdapter(TopicDetailActivity.this,mDetail.getData().getAttachs());
				NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.gridview);
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						Intent intent = new Intent(TopicDetailActivity.this,ImageViewPagerActivity.class);
						intent.putExtra("position", position);
						ArrayList<String> urls = new ArrayList<String>();
						for (int i = 0; i < mDetail.getData().getAttachs().size(); i++) {
							urls.add("http://app.topics.example/"+((Attach) mDetail.getData().getAttachs().get(i)).getOrigin());
						}
						intent.putExtra("netImageUrls", urls);
						startActivity(intent);
					}
				});
				gridView.setAdapter(imageAdapter);
		return view;
	}
	/**
	 * Takes 0 to show the add-favor icon and 1 to show the remove-favor icon, and keeps the header
	 * pair and the toolbar pair in step.
	 */
	private void changeLike(int liked) {
		if (liked==0) {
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
	 * An argument of 0 sends favor/do with request code 37, and any other value sends favor/undo
	 * with code 38. A private listener handles the reply, so these codes never reach the
	 * activity's onResponse.
	 */
	private void likeOrUnlike(int viewId) {
		
		// With no network nothing is sent, and the count already changed by the caller is not
		// rolled back.
		if (Tool.netIsOk(activity)){
			if(user==null){
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
			}else{
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id+"");
				params.put("acc_token", user.getAcc_token());
				params.put("type", StringConfig.LIKE_TYPE_TOPIC);
				String url = "";
				int requestCode = 0;
				// 37: like added, 38: like removed
				if (viewId == 0) {
					url = "http://app.topics.example/api/favor/do";
					requestCode = 37;
				} else {
					requestCode = 38;
					url = "http://app.topics.example/api/favor/undo";
				}
				VolleyTool.get(this, url, params, new HTTPListener() {
					@Override
					public <T> void onResponse(T t, int requestCode) {
						// Only the 37 reply switches to the favored state; a 38 reply, and any
						// other code, switches back to not favored.
						if (requestCode == 37) {
							ToastUtils.showToast(activity,StringConfig.LIKE_ADD);
							changeLike(1);
						} else {
							changeLike(0);
							ToastUtils
									.showToast(activity, StringConfig.LIKE_CANCEL);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error,int requestCode) {

					}
				}, requestCode, null);
			}
		}
	}
	/**
	 * Sends the access token only when a user is logged in, so guests can still load the topic;
	 * the reply comes back to onResponse with code 4.
	 */
	private void initTopicData() {
		if(Tool.netIsOk(activity)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id+"");
			if(user!=null){
				params.put("acc_token", user.getAcc_token());
			}
			VolleyTool.get(TopicDetailActivity.this,
					"http://app.topics.example/api/topic/view", params, this, 4,TopicDetailsBean.class);
		}
	}
	private void loadCommentNetworkData() {
		if(Tool.netIsOk(activity)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("targetId", id + "");
			// pn is currentPage as it stands when the request is built, so loadMore must increment
			// currentPage before calling this.
			params.put("pn", currentPage + "");
			params.put("maxResults", maxResults + "");
			params.put("desc", desc + "");
			VolleyTool.get(TopicDetailActivity.this,
					"http://app.topics.example/api/comment/list", params, this, 2,CommentsBean.class);
		}
	}
	/**
	 * Needs the views that initView looks up; here mLike is still the toolbar view, the same one
	 * as mBLike.
	 */
	private void initListener(){
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mLike.setOnClickListener(this);
		mListView.setLoadMoreListen(this);
		
		mBLike.setOnClickListener(this);
		mBUnlike.setOnClickListener(this);
	}
	
	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (requestCode == 2) {
			CommentsBean bean = (CommentsBean) t;
			if (bean.getCode() >= 0) {
				LinkedList<Result> beans = bean.getData().getResults();
				// Page 1 replaces the whole list, and later pages append to it. Only later pages
				// call onLoadComplete, because page 1 is not started by the load-more footer.
				if (currentPage == 1) {
					adapter.getData().clear();
					adapter.getData().addAll(0, beans);
					adapter.notifyDataSetChanged();
				} else {
					if (beans.size() > 0) {
						adapter.getData().addAll(beans);
						adapter.notifyDataSetChanged();
					} else if (results.size() > 10) {
						showToast("已加载完所有");
					}
					mListView.onLoadComplete();
				}
			} else {
				// A negative code shows the server's message and leaves the list and the page
				// number as they are.
				showToast(bean.getMessage());
			}
		} else if (requestCode == 4) {
			// A null bean or null data leaves the screen without a header or comments, and nothing
			// more is requested.
			mDetail = (TopicDetailsBean) t;
			if (mDetail != null && mDetail.getData() != null) {
				initCommentData(); 
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,  resultCode, data);
		MLog.e(resultCode+"话题详情界面");
		// Reacts to any result code of RESULT_OK, whatever the request code; here that comes from
		// the comment screen started with 1111.
		if(resultCode==RESULT_OK){
			MLog.e(data.getStringExtra("msg"));
			String msg = data.getStringExtra("msg");
			try {
				// The "msg" extra must be JSON text with a "data" object. A JSONException is
				// printed and the list is left unchanged.
				JSONObject object = new JSONObject(msg).getJSONObject("data");
				MLog.e(object.toString());
				String resultJson = object.toString();
				Gson gson = new Gson();
				Result result_new = gson.fromJson(resultJson, Result.class);
				// The new comment goes to the top, which matches the descending order the list is
				// requested in.
				adapter.getData().addFirst(result_new);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Only a failed later page is rolled back: if page 3 fails, currentPage returns to 2, and
		// the next loadMore asks for page 3 again. A failed page 1 or topic request leaves the
		// screen as it is.
		if (requestCode == 2 && currentPage > 1) {
			currentPage--;
			mListView.onLoadComplete();
		}
	}
	@Override
	public void loadMore() {
		currentPage++;
		loadCommentNetworkData();
	}
	@Override
	public void onClick(View v) {
		// Fetched again on every click so that each branch sees the current login state.
		user = UserTools.getUser(this);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			// Share does nothing until the topic has loaded.
			if (mDetail == null || mDetail.getData() == null) {
				break;
			}
			ShareDialog shareDialog = new ShareDialog(TopicDetailActivity.this);
			shareDialog.setData(mDetail.getData().getTitle(), mDetail.getData().getTitle(), mDetail.getData().getId(), StringConfig.SHARE_TYPE_TOPIC, StringConfig.JUBAO_TYPE_ACTIVLER, activity);
			shareDialog.show();
			break;
		case R.id.comment:
			if(user!=null){
				Intent intent = new Intent();
				intent.putExtra("targetType", 1);
				intent.putExtra("targetId", id);
				intent.setClass(TopicDetailActivity.this, PublishComentActivity.class);
				startActivityForResult(intent, 1111);
			}else{
				goLogin();
			}
			break;
		// The toolbar like icon (shown while favored) removes the favor. The icons flip right
		// away, and favor/undo is requested. A guest tap does nothing here, unlike the unlike
		// branch.
		case R.id.like:
			if(user!=null){
				if(tvFavors!=null){
					changeLike(0);
					likeOrUnlike(1);
					int count = Integer.parseInt(tvFavors.getText().toString());
					tvFavors.setText((count-1)+"");
					}
				}
			break;	
		// The toolbar unlike icon adds the favor. The icons flip right away, the count goes up by
		// one, and guests are sent to login.
		case R.id.unlike:
			if(user!=null){
				if(tvFavors!=null){
					changeLike(1);
					likeOrUnlike(0);
					 int count = Integer.parseInt(tvFavors.getText().toString());
					 tvFavors.setText((count+1)+"");
					}
				}
				else{
					goLogin();
				}
			break;
		case R.id.jubao:
			if(user!=null){
				showDialog();
			}else{
				goLogin();
			}
			break;
		case R.id.cancel:
			if(mDialog!=null){
				mDialog.dismiss();
			}
			break;
		// Each report button stores its reason index from 1 to 7 and goes straight to the
		// confirmation dialog.
		case R.id.yingxiao:
			jubaoType=1;
			sendReport();
			break;
		case R.id.yingsui:
			jubaoType=2;
			sendReport();
			break;
		case R.id.bushi:
			jubaoType=3;
			sendReport();
			break;
		case R.id.mingan:
			jubaoType=4;
			sendReport();
			break;
		case R.id.chaoxi:
			jubaoType=5;
			sendReport();
			break;
		case R.id.saorao:
			jubaoType=6;
			sendReport();
			break;
		case R.id.xuni:
			jubaoType=7;
			sendReport();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a new dialog each time and keeps it in mDialog, so the cancel case and sendReport can
	 * dismiss it.
	 */
	public void showDialog(){
		View v = LayoutInflater.from(TopicDetailActivity.this).inflate(R.layout.report_content, null);
		initDialogViewAndListener(v);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		mDialog = builder.setView(v).create();
		mDialog.show();
	}

	/**
	 * The reason buttons send their clicks to this activity's onClick, where the view id picks
	 * jubaoType.
	 */
	private void initDialogViewAndListener(View v) {
		v.findViewById(R.id.yingxiao).setOnClickListener(this);
		v.findViewById(R.id.yingsui).setOnClickListener(this);
		v.findViewById(R.id.bushi).setOnClickListener(this);
		v.findViewById(R.id.mingan).setOnClickListener(this);
		v.findViewById(R.id.chaoxi).setOnClickListener(this);
		v.findViewById(R.id.saorao).setOnClickListener(this);
		v.findViewById(R.id.xuni).setOnClickListener(this);
	}
	public void sendReport(){
		if(mDialog!=null){
			mDialog.dismiss();
		}
		// The reason picker is dismissed first. The positive button only closes the confirmation,
		// and the negative button sends the report.
		new AlertDialog.Builder(TopicDetailActivity.this).setTitle("提醒")
		.setMessage("确认举报该内容?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("targetId", id+"");
				params.put("type", "1");
				params.put("descIndex",jubaoType+"");
				// Reads the user again at confirm time, so this needs a logged-in user; the jubao
				// case only opens the dialog when one is present.
				params.put("acc_token", UserTools.getUser(TopicDetailActivity.this).getAcc_token());
				// No listener is passed, so the reply is ignored and the toast below shows
				// whatever the outcome.
				VolleyTool.get(TopicDetailActivity.this, "http://app.topics.example/api/suggest/report", params, null, 0, null);
				Toast.makeText(TopicDetailActivity.this,"我们已经收到您的举报，我们会认真审查",Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		}).show();
	}
	private void goLogin(){
		Intent intent = new Intent();
		intent.setClass(TopicDetailActivity.this, LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * Starts the given intent for a logged-in user, and opens login otherwise.
	 */
	private void goOtherAcitity(Intent intent){
		if(user==null){
			Intent loginIntent = new Intent();
			loginIntent.setClass(activity, LoginActivity.class);
			startActivity(loginIntent);
		}else{
			startActivity(intent);
		}
	}
	
}
