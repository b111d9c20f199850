/*
 * Shows one topic or post in detail: a header with the author, text, tags, an image grid or inline
 * video, a strip of users who liked it, and a paged list of comments below. initView wires the
 * toolbar, the comment bar and the pull-to-refresh list. initData reads the intent, inflates and
 * fills the header through initHead, then loads comments (request code 2) and likers (code 56),
 * and both answers arrive in this class's onResponse. Liking, commenting and deleting each send
 * their own request and then reload likers or comments. Video runs through a SurfaceView callback,
 * this class's MediaPlayer listeners and a background thread that moves the seek bars, with the
 * static Constants.playPosition holding the position to resume from (-1 when none).
 */
package quq.missq.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.Constants;
import quq.missq.R;
import quq.missq.adapter.AdapterCommentGridview;
import quq.missq.adapter.AdapterTopicComment;
import quq.missq.beans.CommentsBean;
import quq.missq.beans.Post;
import quq.missq.beans.PraiseBean;
import quq.missq.beans.TopicBean;
import quq.missq.beans.TopicDetailsBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.utils.VolleyTool.HTTPListener;
import quq.missq.view.util.ViewTool;
import quq.missq.views.CommentDeleteDialog;
import quq.missq.views.CommentDeleteDialog.CommentDeleteDialogListener;
import quq.missq.views.CommentDialog;
import quq.missq.views.MultiImageView;
import quq.missq.views.MyGridView;
import quq.missq.views.MyLinearLayout;
import quq.missq.views.ShareDialog;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshBase.OnRefreshListener;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * 话题详情
 */

public class ActivityQueenDailyDetail extends BaseActivity implements HTTPListener,OnRefreshListener<ListView>,OnClickListener,OnCompletionListener,OnPreparedListener,OnErrorListener,OnBufferingUpdateListener, OnInfoListener{
	protected static final String TAG = "ActivityQueenDailyDetail";
	private AdapterCommentGridview adapterCommentGridview;
	private HorizontalScrollView hsv_comment_member;
    /** 当前界面为第几页  **/
	private int currentPage = 1;
	
	/**
	 * True while a comment page request is in flight. loadNetworkData refuses to start another
	 * until backStateInit clears it on response or error.
	 */
	private boolean isLoading = false;
	/**
	 * Passed to loadNetworkData by the refresh callbacks: true for pull-down (reload page 1),
	 * false for scroll-to-bottom (next page).
	 */
	private boolean isFirst = true;
	
	/** 初始化界面的布局容器  **/
	private ViewLoadTool mViewLoadTool;
	
	private TextView name;
	
	private TextView content;
	
	private TextView typeIcon;
	
	private TextView tv_like_count;
	
	private TextView tv_school;
	
	private ImageView gender;
	private ImageView shoucanged;
	/** 头像  **/
	private ImageView avtar;
	/** 图片 **/
	private ImageView contentImage;
	
	/** 评论数  **/
	private TextView comment;
	/** 发布时间 **/
	private TextView time;
	
	private TextView vedioTiemTextView;
	/** 评论数组结构  **/
	private LinkedList<CommentsBean.Result> results = new LinkedList<CommentsBean.Result>();
	
	/** 评论适配器 **/
	private AdapterTopicComment adapter;
	/** 评论列表   **/
	private PullToRefreshListView view_pullLv;
	/** 评论列表   **/
	private ListView view_Listview;
	private RelativeLayout contentImageLayout;
	private RelativeLayout rl_shoucanged;
	private RelativeLayout shoucanged_layout;
	private DisplayMetrics dm; 
	private int    width    ;  
	/**评论框  **/
	private CommentDialog mCommentDialog;
	/**删除评论框  **/
	private CommentDeleteDialog mCommentDeleteDialog;
	/**进度圈  **/
	private ProgressDialog dialog;
	/**动画  **/
	private AnimationDrawable animationDrawable;
	/**
	 * Sent as the desc parameter of every comment page request, and not changed anywhere in this
	 * class.
	 */
	private boolean desc = true;
	
	/**
	 * Id of the comment last tapped in the list. It is sent as parentId for a reply or used as the
	 * id to delete.
	 */
	private long parentId = 0;
	/**
	 * Author id of the tapped comment, sent as userId when replying to it.
	 */
	private long coment_userId = 0;
	/**當前用戶 **/
	private UserBean.User user;
	/**判断是否点赞  **/
	private boolean hadLiked = false;
	/**
	 * Read by onCompletion: 1 hides the replay icon, any other value shows it.
	 */
	private int isNotActivityResult = 0;

	/**获取网络数据用的数据 **/
	private String type;
	/**话题详情ID**/
	private int id;
	
	private View headView;
	private View auth;
	private MultiImageView gridView;
	private String defaultUsername;
	private TextView textView_showlong;
	private EditText et_play_comment;
	private ImageView img_play_share;
	private ImageView img_play_like;
	private ImageView iv_top_share;
	private LinearLayout ll_daily;
	private TextView tv_shoucanged;
	private TextView tv_play_send;
	private RelativeLayout rl_detail;
	/**
	 * Scratch like count for the like callbacks. It is copied from the bean, moved by one, then
	 * written back to the bean.
	 */
	private int fa;
	private MyLinearLayout brand_show;
	private View brand_layout;
	private PraiseBean praiseBean;
	private MyGridView gridViewLike;
	/**
	 * Measured width of the send button. isShouldHideKeyboard uses it to widen the comment field's
	 * touch area while send is shown.
	 */
	private int sendwidth;
	/**
	 * Combined measured width of the like and share icons. It is cut from the comment field's
	 * touch area while they are shown.
	 */
	private int likeandsharewidth;
	/**player播放视频  **/
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**播放路径  **/
	private String mediaPath;
	private int mVideoWidth;
	private int mVideoHeight;
	private Button screenShotButton;
	/**视频播放按钮  **/
	private ImageButton playButton;
	private Button replayButton;
	private ImageButton videoSizeButton;
	private ProgressBar progressBar;
	private SeekBar seekBar;
	private SeekBar myseekBar;
	private RelativeLayout rl_play;
	private ImageView img_isplay;
	/**
	 * Control-bar flag: 0 lets the delayed hide tasks remove rl_play and show myseekBar, while 1
	 * keeps the controls up (set on pause, on seek release and at buffering start).
	 */
	private int isVisible;
	
	private ArrayList<String> plaza;
	private String  pathString;
	private AudioManager audiomanage;
	private TopicBean.TopicResult myTopicReult;
	private int playPosition = -1;
	private String videoTimeString;
	/**播放的视频时间长度  **/
	private long videoTimeLong;
	private ArrayList<PraiseBean.Praise> gridviewList = new ArrayList<PraiseBean.Praise>();
	/**
	 * 0 until a like request succeeds. After that, the likers reply updates the existing grid
	 * adapter instead of building a new one.
	 */
	private int isClick = 0;
	/**
	 * Keeps the progress thread looping. It is cleared on completion, pause and destroy so the
	 * loop ends.
	 */
	private boolean seekBarAutoFlag;
	private long exitTime = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_daily_detail;
	}

	@Override
	public void initView() {
		// Screen size is cached here, and initHeadView later sizes the media box from screenWidth
		// and adds the header to view_Listview, so initView has to run before initData.
		audiomanage = (AudioManager)getSystemService(this.AUDIO_SERVICE);
		handler = new Handler();
		dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
    	width = dm.widthPixels;  
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
		TextView home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		home_top_left_title.setText(StringConfig.STRING_DETAIL);
		iv_top_share = (ImageView) findViewById(R.id.iv_top_share);
		iv_top_share.setOnClickListener(this);
		iv_top_share.setVisibility(View.VISIBLE);
		et_play_comment = (EditText) findViewById(R.id.et_play_comment);
		img_play_share = (ImageView)findViewById(R.id.img_play_share);
		img_play_like = (ImageView)findViewById(R.id.img_play_like);
		tv_play_send = (TextView)findViewById(R.id.tv_play_send);
		rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
		ll_daily = (LinearLayout) findViewById(R.id.ll_daily);
		img_play_share.setOnClickListener(this);
		rl_detail.setOnClickListener(this);
		tv_play_send.setOnClickListener(this);

		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.home_top_left_image).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.img_info_guanzhu).setOnClickListener(this);


		
		// The loading overlay appears at once and is later replaced through inLoading,
		// afterLoading or dismissLoad.
		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.beforeLoading();
		
		view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Pulling up does not load. Only reaching the bottom by scrolling loads the next page.
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		// An empty BitmapDrawable selector and a null divider remove the list's press highlight
		// and row lines.
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		ViewTool.setLastUpdateTime(view_pullLv);
		
		view_Listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long itemId) {

				
				// The stored user is read on every tap. With none stored it calls goOtherActvity
				// and does nothing else.
				user = UserTools.getUser(activity);
				if (null == user) {
					goOtherActvity();
					return;
				}else{
					// Position 0 is the header view added by initHeadView, so it is ignored, and
					// comment rows sit one position later: tapping position 3 opens
					// results.get(2).
					if (position == 0) {
						return;
					}
					
					final CommentsBean.Result mresult = results.get(position-1);
					parentId = mresult.getId();
					
					// Tapping one's own comment offers deletion, while tapping anyone else's opens
					// a reply dialog addressed to its author.
					if (mresult.getAuthor().getId()== user.getId()) {
						mCommentDeleteDialog = new CommentDeleteDialog(0, StringConfig.DIALOG_TEXT_DELETE, activity, new CommentDeleteDialogListener() {

							@Override
							public void onPositiveButton(int type) {
								
								deleteComment(parentId);
								
							}
						});
						mCommentDeleteDialog.show();
					}else{
						coment_userId = mresult.getAuthor().getId();
						mCommentDialog = new CommentDialog(activity,mresult.getAuthor().getNkname() ,new CommentDialog.CommentDialogListener() {
							
							@Override
							public void onPositiveButton( EditText tv_content) {
								// A reply sends both the tapped comment id as parentId and its
								// author id, unlike a top-level comment, which passes zeros.
								sendComment(tv_content, id, parentId, coment_userId);
								System.out.println(tv_content.getText().toString());
								hideSoftKeyboard();
							}
						});
						mCommentDialog.show();
					}
					
				}
				
			}
		});
		view_pullLv.setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,int scrollState) {
                switch(scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE: // 当停止滚动时    
                    if(view_Listview.getFirstVisiblePosition() == 0) {
                        view_pullLv.isPullRefreshEnabled();
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:     
                    break;
                }
            }
           
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-down refresh is allowed only while the list is scrolled fully to the top,
				// as measured by getScrollY.
				if(getScrollY()==0)
					view_pullLv.setPullRefreshEnabled(true);
				else 
					view_pullLv.setPullRefreshEnabled(false);
			}

        });
		
		et_play_comment.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the comment field swaps the like and share icons for the send button.
				// dispatchTouchEvent swaps them back.
				if (hasFocus) {
					img_play_like.setVisibility(View.GONE);
					img_play_share.setVisibility(View.GONE);
					tv_play_send.setVisibility(View.VISIBLE);
				}
				
			}
		});
		/**
		 * 测量出控件的宽度
		 */
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives the views' natural widths before layout, which
		// isShouldHideKeyboard needs for its touch area.
		tv_play_send.measure(w, h);
		img_play_like.measure(w, h);
		img_play_share.measure(w, h);
		sendwidth = tv_play_send.getMeasuredWidth();
		likeandsharewidth = img_play_like.getMeasuredWidth() + img_play_share.getMeasuredWidth();
	}
	
	/**
	 * Estimates the list's scroll offset from the first visible row as -top plus row height times
	 * its position. With row 2 first, rows 300 px high and top at -50, it gives 50 + 600 = 650. It
	 * returns 0 when the list has no children.
	 */
	public int getScrollY() {
		int i = 0;
		View c = view_Listview.getChildAt(0); //this is the first visible row     
		if (c != null) {
			int firstVisiblePosition = view_Listview.getFirstVisiblePosition();
			int top = c.getTop();
			i = -top + c.getHeight()*firstVisiblePosition;
		}
		return i;
	}
	

	/**
	 * Ends a comment load on both success and error. It clears isLoading so the next load may
	 * start, stamps the update time and closes both refresh indicators.
	 */
	private void backStateInit() {
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}
	
	/** 
	 * 
	 * 添加点赞成员列表
	 */
	private void setCommentGridView(ArrayList<PraiseBean.Praise> listpraiseBeans) {

		// Builds the likers strip as a single row with one column per liker, so the grid is
		// widened to fit inside the horizontal scroller. With 3 likers the width is 3 ×
		// (DIMEN_150PX + DIMEN_15PX) + DIMEN_20PX pixels.
		gridViewLike = (MyGridView) findViewById(R.id.gv_comment_member);
		
		int size = listpraiseBeans.size();
		WindowManager manager = getWindowManager();
		manager.getDefaultDisplay().getMetrics(dm);
		int gridviewWidth = size * (getResources().getDimensionPixelSize(R.dimen.DIMEN_150PX)+ getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX)) + getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX); 
		LayoutParams params = new LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		gridViewLike.setLayoutParams(params); 
		
		// The column count equals the list size, so all likers stay on one row.
		gridViewLike.setNumColumns(size); 
		
		gridViewLike.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_50PX)); 
		
		gridViewLike.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX)); 
		
		gridViewLike.setStretchMode(GridView.NO_STRETCH); 
		
		gridViewLike.setSelector(new ColorDrawable(Color.TRANSPARENT));  
		
		gridViewLike.setFocusable(false);
		
		// A new adapter is created on each call. Refreshes after a like go through notifyData in
		// onResponse instead.
		adapterCommentGridview = new AdapterCommentGridview(this, listpraiseBeans); 
		
		gridViewLike.setAdapter(adapterCommentGridview); 
		
		gridViewLike.setOnItemClickListener(new OnItemClickListener(){    
	    
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,    
	                int position,long id) {
	        }    
	    });    
	}
	
	@Override
	public void initData() {
		// The header must exist before initHead fills it, and initHeadView also adds it to the
		// list, so it runs first.
		initHeadView();
        user = UserTools.getUser(this);
        // id is the topic id used by every request here: comment list targetId, likers postId,
        // like id and share id.
        id = getIntent().getExtras().getInt("id");
        type = getIntent().getExtras().getString("type");
        // Topic and subpost data arrive whole in the intent and set up the video surface. The
        // plaza type carries only the id and fetches the detail (request code 4), with no surface
        // callback added.
        if (StringConfig.COMMENT_DATA_TYPE_TOPIC.equals(type)) {
        	 defaultUsername = getIntent().getExtras().getString("defaultUsername");
             myTopicReult = (TopicBean.TopicResult) getIntent().getExtras().getSerializable("data");
             initHead(myTopicReult,type);
             Log.i(TAG, "----日常和心情"+"liked:"+myTopicReult.getFavored());
             mediaPath = myTopicReult.getMediaPath();
             // Playback does not start here. SurfaceCallback.surfaceCreated calls playVideo once
             // the surface exists.
             surfaceHolder = surfaceView.getHolder();  
        	 surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        	 surfaceHolder.addCallback(new SurfaceCallback());
		}else if (StringConfig.COMMENT_DATA_TYPE_SUBPOST.equals(type)) {
			defaultUsername = getIntent().getExtras().getString("defaultUsername");
			Post mPost =(Post) getIntent().getExtras().getSerializable("data");
			Log.i(TAG, "----日常和心情"+"liked:"+mPost.getFavored());
			initHead(mPost,type);
			mediaPath = mPost.getMediaPath();
			surfaceHolder = surfaceView.getHolder();  
       	 	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
       	 	surfaceHolder.addCallback(new SurfaceCallback());
		}else if (StringConfig.COMMENT_DATA_TYPE_PLAZA.equals(type)) {
			Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
			if (user != null) {
				params.put("acc_token",user.getAcc_token());
			}
			params.put("id",id+"");
			VolleyTool.get(this, "http://app.sample-host.example/api/topic/view",params,
					 new HTTPListener(){

						@Override
						public <T> void onResponse(T t,
								int requestCode) {
							// The reply is cast to TopicDetailsBean, and its author name becomes
							// defaultUsername before the header is filled.
							TopicDetailsBean bean = (TopicDetailsBean)t;
							defaultUsername = bean.getData().getAuthor().getNkname();
							initHead(bean.getData(),type);
						}

						@Override
						public void onErrorResponse(
								VolleyError error, int requestCode) {
						}
						
					}, 4, TopicDetailsBean.class);
		}
        // Paging and the shared list are reset before a new adapter is bound. results is the list
        // the adapter shows, and onResponse changes it in place.
        currentPage = 1;
		results.clear();
		adapter = new AdapterTopicComment(activity, results,defaultUsername);
		view_Listview.setAdapter(adapter);
		showBaseNoDataLoad(false);
		// Starts a refresh after a short delay. This activity is the list's refresh listener, so
		// comments load through loadNetworkData.
		view_pullLv.doPullRefreshing(true, 50);
		// Likers are fetched separately, and their answer reaches onResponse with request code 56.
		FavorPerson(type);
		
	}
	
	private void FavorPerson(String type2){
		// Requests the first page of up to 20 likers for this id, sending type2 as type. The reply
		// goes to onResponse with code 56, which shows or hides the likers strip.
		UserBean.User user = UserTools.getUser(this);
		Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
		if (user != null) {
			params.put("acc_token", user.getAcc_token());
		}
		params.put("pn", 1+"");
		params.put("postId", id+"");
		params.put("maxResults", "20");
		params.put("type", type2+"");
		VolleyTool.get(this, "http://app.sample-host.example/api/favor/favorusers",
				params, this, 56, PraiseBean.class);
		
	}
	
	/**
	 * Handles the seek bar under the video. myseekBar gets no listener here and only mirrors
	 * progress.
	 */
	private class SeekBarChangeListener implements OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek the player, while updates from the progress thread just refresh
			// the time label. A drag to 90000 ms seeks there, stores 90000 in
			// Constants.playPosition and shows the pause icon.
			if (progress >= 0) {
				public_fromUser = fromUser;
				if (fromUser) {
					isVisible = 1;
					mediaPlayer.seekTo(progress);
					seekBarAutoFlag = true;
					Constants.playPosition = progress;
					playButton.setImageResource(R.drawable.img_play_zhanting);
				}
				textView_showlong.setText(getShowTime(progress));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// While the thumb is held, isVisible 0 lets a pending hide task remove the controls.
			// Releasing the thumb sets 1 to keep them.
			isVisible = 0;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isVisible = 1;
		}
	}
    private int screenWidth;
	private int screenHeight;
	/**
	 * Last fromUser value seen by SeekBarChangeListener.
	 */
	public boolean public_fromUser = false;
	
    public void initHeadView(){
		// Inflates the header once and keeps each header view in a field. initHead and the player
		// code reuse these fields.
		headView = LayoutInflater.from(activity).inflate(R.layout.comment_topic_head, null);
		brand_layout = headView.findViewById(R.id.brand_layout);
		contentImageLayout = (RelativeLayout) headView.findViewById(R.id.contentImageLayout);
		brand_show = (MyLinearLayout) headView.findViewById(R.id.view_brand_layout);
		gender = (ImageView) headView.findViewById(R.id.gender);
		shoucanged = (ImageView) headView.findViewById(R.id.shoucanged);
        avtar = (ImageView) headView.findViewById(R.id.avtar);
        contentImage = (ImageView) headView.findViewById(R.id.contentImage);
		name = (TextView) headView.findViewById(R.id.name);
		time = (TextView) headView.findViewById(R.id.time);
		tv_school = (TextView) headView.findViewById(R.id.tv_school);
        gridView = (MultiImageView) headView.findViewById(R.id.gridview);
        comment = (TextView) headView.findViewById(R.id.all_comment);		
		content = (TextView)headView.findViewById(R.id.content);
		typeIcon = (TextView)headView.findViewById(R.id.typeIcon);
		tv_like_count = (TextView) headView.findViewById(R.id.tv_like_count);
		auth = headView.findViewById(R.id.auth);
		surfaceView = (SurfaceView)headView.findViewById(R.id.surfaceView);
		videoSizeButton = (ImageButton)headView.findViewById(R.id.button_videoSize);
        vedioTiemTextView = (TextView)headView.findViewById(R.id.textView_showTime);
        textView_showlong = (TextView)headView.findViewById(R.id.textView_showlong);
        playButton = (ImageButton)headView.findViewById(R.id.button_play);
        playButton.setOnClickListener(this);
        seekBar = (SeekBar)headView.findViewById(R.id.seekbar);
        myseekBar = (SeekBar)headView.findViewById(R.id.myseekbar);
        progressBar = (ProgressBar)headView.findViewById(R.id.progressBar);
        rl_play = (RelativeLayout)headView.findViewById(R.id.rl_play);
        img_isplay = (ImageView)headView.findViewById(R.id.img_isplay);
        rl_shoucanged = (RelativeLayout)headView.findViewById(R.id.rl_shoucanged);
		shoucanged_layout = (RelativeLayout)headView.findViewById(R.id.shoucanged_layout);
		hsv_comment_member = (HorizontalScrollView) headView.findViewById(R.id.hsv_comment_member);
		tv_shoucanged = (TextView) headView.findViewById(R.id.tv_shoucanged);
		
		progressBar.bringToFront();
		// The media box is a square as wide as the screen, and onVideoSizeChanged fits the video
		// inside it.
		LayoutParams lytp = new LayoutParams(screenWidth, screenWidth);
		contentImageLayout.setLayoutParams(lytp);
		hsv_comment_member.smoothScrollTo(0, 0);
		// Adding the header shifts comment rows down by one, which is why the item click handler
		// subtracts 1.
		view_Listview.addHeaderView(headView);
		rl_shoucanged.setOnClickListener(this);
	}
    
	/**播放视频  **/
	public void playVideo(final String uploadFilePath ) {
		Log.i(TAG, "-----playVideo");
		// Hides the replay icon and releases any earlier player first, so only one player instance
		// is live.
		img_isplay.setVisibility(View.GONE);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();  
		mediaPlayer.reset(); 
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// All player events come back to this activity: onPrepared starts playback, onCompletion
		// shows the replay icon, and onError and onInfo handle failures and buffering.
		mediaPlayer.setOnCompletionListener(this);  
		mediaPlayer.setOnPreparedListener(this);  
		mediaPlayer.setOnErrorListener(this);//添加监听器  
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		/**获取视频的宽度和高度  **/
		mVideoHeight = mediaPlayer.getVideoHeight();  
		mVideoWidth = mediaPlayer.getVideoWidth();
		mediaPlayer.setOnVideoSizeChangedListener( new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				 // Fits the SurfaceView to the square contentImageLayout by aspect. Portrait
				 // 720x1280 in a 1080-tall box gives width 720 - (1280 - 1080) / 2 = 620 with full
				 // height. Landscape 1280x720 in a 1080-wide box gives height 720 - 100 = 620 with
				 // full width. A square video fills the box.
				 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				if (height > width) {
					if (height > contentImageLayout.getHeight()) {
						lp.width = width- (height-contentImageLayout.getHeight())/2;
						lp.height = LayoutParams.MATCH_PARENT;
					}else {
						// A smaller portrait video grows by the spare height: 480x640 in a 1080
						// box gives width 1080 - 640 + 480 = 920.
						lp.height = LayoutParams.MATCH_PARENT;
						lp.width = contentImageLayout.getHeight()-height+width;
					}
				}else if ( height == width) {
					lp.height = LayoutParams.MATCH_PARENT;
					lp.width = LayoutParams.MATCH_PARENT;
				}else {
					if (width > contentImageLayout.getWidth()) {
						lp.height = height - (width-contentImageLayout.getWidth())/2;
						lp.width = LayoutParams.MATCH_PARENT;
					}else {
						lp.height = contentImageLayout.getHeight()-width+height;
						lp.width = LayoutParams.MATCH_PARENT;
					}
				}
				surfaceView.setLayoutParams(lp);
			}
		});
		
	     Uri.parse("http://video.sample-storage.example/sampleObject1.mp4");
		 try {
			 // An IOException shows a toast only when a non-empty path was given. Every failure is
			 // printed, and the method still goes on to prepare.
			 mediaPlayer.setDataSource(uploadFilePath); // 设置数据源
		 } catch (IllegalArgumentException e1) {
			 e1.printStackTrace();
		 } catch (SecurityException e1) {
			 e1.printStackTrace();
		 } catch (IllegalStateException e1) {
			 e1.printStackTrace();
		 } catch (IOException e1) {
			 if (!"".equals(uploadFilePath)) {
				 Toast.makeText(ActivityQueenDailyDetail.this, "加载视频错误！", Toast.LENGTH_LONG).show();
			}
			 e1.printStackTrace();
		 }
		try {
			// Preparation is asynchronous, so playback begins in onPrepared, not here.
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} // prepare async to not block main thread
    }
    
    private Handler handler;
   
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "onPrepared");
		
		// Resumes at Constants.playPosition if one is pending, then resets it to -1 so a saved
		// position is used only once.
		if (Constants.playPosition >= 0) {
			mediaPlayer.seekTo(Constants.playPosition);
			Constants.playPosition = -1;
		}
		seekBarAutoFlag = true;
		// Both bars take the duration in milliseconds as their maximum, which matches the
		// getCurrentPosition values the progress thread writes.
		seekBar.setMax(mediaPlayer.getDuration());
		myseekBar.setMax(mediaPlayer.getDuration());
		videoTimeLong = mediaPlayer.getDuration();
		videoTimeString = getShowTime(videoTimeLong);
		
		vedioTiemTextView.setText(videoTimeString);
		
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());  
		videoSizeButton.setOnClickListener(this);
		try {
			// The surface is attached only after preparation. Failures are printed, and start is
			// still called.
			mediaPlayer.setDisplay(surfaceHolder);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
				mediaPlayer.start();
				// Starts the loop that copies the playing position into both bars until
				// seekBarAutoFlag is cleared.
				new Thread(runnable).start();
				mediaPlayer.setScreenOnWhilePlaying(true); //保持屏幕不会熄灭
				surfaceHolder.setKeepScreenOn(true);
				progressBar.setVisibility(View.GONE);
		// Tapping the video while the controls are shown toggles pause and play through
		// Constants.playPosition. Tapping while they are hidden only brings them back.
		contentImageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(rl_play.getVisibility() == View.VISIBLE){
					if (mediaPlayer.isPlaying()) {
						isVisible = 1;
						Constants.playPosition = mediaPlayer.getCurrentPosition();
						mediaPlayer.pause();
						playButton.setImageResource(R.drawable.img_play_bofang);
						img_isplay.setVisibility(View.GONE);
					} else {
						isVisible = 0;
						mediaPlayer.seekTo(Constants.playPosition);
						mediaPlayer.start();
						playButton.setImageResource(R.drawable.img_play_zhanting);
						img_isplay.setVisibility(View.GONE);
						Constants.playPosition = -1;
						if (seekBarAutoFlag) {
							new Thread(runnable).start();
						}
					}
				}else {
					rl_play.setVisibility(View.VISIBLE);
					myseekBar.setVisibility(View.GONE);
				}
				// After a resume (isVisible 0), the controls hide after 5 s. The same test inside
				// run skips the hide if isVisible became 1 in the meantime.
				if (isVisible == 0) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isVisible == 0) {
								Log.i(TAG,"----isVisible:"+isVisible);
								rl_play.setVisibility(View.GONE);
								myseekBar.setVisibility(View.VISIBLE);
							}
						}
					}, 5000);
				}
			}
		});
    } 
    /**
     * Runs on its own thread and polls with no delay. On each pass with a playing player, it
     * writes the current position to both seek bars. Any exception ends the loop and is printed,
     * and a new thread is started on every resume.
     */
    private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				while (seekBarAutoFlag ) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							seekBar.setProgress(mediaPlayer.getCurrentPosition());
							myseekBar.setProgress(mediaPlayer.getCurrentPosition());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    
    /** 错误监听回调*/  
    public boolean onError(MediaPlayer mp, int what,  
            int extra) {  
        // Only unknown and server-died errors reset the player. Each recognised extra code adds
        // its own toast.
        switch (what) {  
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            mp.reset();  
            Toast.makeText(this, "视频出现未知错误！", Toast.LENGTH_SHORT).show();  
            break;  
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            mp.reset();  
            Toast.makeText(this, "视频服务器媒体错误！", Toast.LENGTH_SHORT).show();  
            break;  
        default:  
            break;  
        }  
        switch(extra){  
        case MediaPlayer.MEDIA_ERROR_IO:
            Toast.makeText(this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();  
            break;  
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            Toast.makeText(this, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();  
            break;  
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:  
            Toast.makeText(this, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", Toast.LENGTH_SHORT).show();  
            break;  
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            Toast.makeText(this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();  
            break;  
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            Toast.makeText(this, "MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_SHORT).show();  
            break;  
        }  
        // Returning false reports the error as unhandled, so MediaPlayer goes on to call
        // onCompletion.
        return false;  
    }  
    
    @SuppressLint("SimpleDateFormat")
	public String getShowTime(long milliseconds) {
    	// 获取日历函数
        Calendar calendar = Calendar.getInstance();
        
        // Formats a duration by treating it as an instant and printing its clock fields. The hours
        // pattern applies only above 60 whole minutes: 3,600,000 ms gives 60 and stays on mm:ss,
        // 3,660,000 ms gives 61 and switches to hh:mm:ss, and 125,000 ms gives 2 and uses mm:ss.
        SimpleDateFormat dateFormat = null;
        calendar.setTimeInMillis(milliseconds);
        // 超过60分钟时显示小时
        if (milliseconds/60000 > 60) {
        	 dateFormat = new SimpleDateFormat("hh:mm:ss");
		}else{
			 dateFormat = new SimpleDateFormat("mm:ss");
		}
        return dateFormat.format(calendar.getTime());
    }

    
	public void initHead(final TopicBean.TopicResult result,String type) { //头部的布局
        // Fills the header from a topic bean and binds its like controls to likeOrUnPostlike.
        ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.sample-host.example/" + result.getAuthor().getAvatar(), avtar,
        		ImageLoadUtil.getOptions(R.mipmap.empty_photo));
        
        // An auth value of 2 shows the auth view, and any other value hides it.
        if (result.getAuthor().getAuth() == 2) {
        	auth.setVisibility(View.VISIBLE);
        }else{
        	auth.setVisibility(View.GONE);
        }
      //头像的监听
        avtar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a stored user, opens the author's home screen with the author's id, name
				// and auth value. Otherwise it calls goOtherActvity.
				UserBean.User user = UserTools.getUser(activity);
				if (null == user) {
					goOtherActvity();
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, MyHomeInformationActivity.class);
					intent.putExtra("uid", result.getAuthor().getId());
					intent.putExtra("username", result.getAuthor().getNkname());
					intent.putExtra("userAuth", result.getAuthor().getAuth());
					startActivity(intent);
					AppUtils.setAcitiityAnimation(activity, 0);
				}
			}
		});
        int mediaType = result.getCategory().getId();
        // Non-video categories show the attachments in the multi-image view. Only the video
        // category shows the square media box used by the player.
        if (mediaType != StringConfig.STRING_IS_VIDEO) {
        	contentImageLayout.setVisibility(View.GONE);
        	gridView.setVisibility(View.VISIBLE);
        	gridView.setData(activity, result.getAttachs());
		}else {
			contentImageLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
        name.setText(result.getAuthor().getNkname()); // 名称
        tv_school.setText(result.getAuthor().getSchoolName()); // 学校
        time.setText(StringUtils.friendly_time(result.getCreated())); //发布时间
        content.setText(result.getTitle()); //内容
        tv_like_count.setText("".equals(result.getFavors()+"")?"":result.getFavors()+""); //点赞数
        tv_shoucanged.setText("".equals(result.getFavors()+"")?"":result.getFavors()+""); //头部点赞数
        int genderT;
        if (result.getAuthor().getGender() == 1) {
        	genderT = R.mipmap.boy_icon ;
        }else {
        	genderT = R.mipmap.girl_icon ;
        }
		 // favored 0 means not liked. hadLiked, set here, decides whether the next tap sends undo
		 // or do.
		 int liked = result.getFavored(); //用户是否添加过点赞
        if ( liked == 0) {
        	hadLiked = false;
        	shoucanged.setImageResource(R.drawable.icon_like_action01);
        	img_play_like.setImageResource(R.drawable.play_like);
		}else {
			hadLiked = true;
			shoucanged.setImageResource(R.drawable.icon_like_action16);
			img_play_like.setImageResource(R.drawable.play_unlike);
		}
        img_play_like.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				likeOrUnPostlike(result.getId(),result,tv_shoucanged,type);
			}
		});
        shoucanged.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				likeOrUnPostlike(result.getId(),result,tv_shoucanged,type);
			}
		});
        gender.setImageResource(genderT); //性别
        typeIcon.setText(Tool.getType(result.getCategory().getId()));
        // A zero count shows an empty label instead of 0. The comment reply later overwrites the
        // label with the server's total.
        if (result.getComments() == 0) {
			  comment.setText("");
		  }else {
			  comment.setText(result.getComments() + ""); // 话题的评论数量
		  }
		  
		  // Tags come as one comma-separated string: "a,b" becomes two clickable chips and "a"
		  // becomes one. Each chip opens the topic search with its tag.
		  String lastTag = result.getTags();
		  if (Tool.isStringDataNull(lastTag)) {
			  brand_layout.setVisibility(View.GONE);
		  }else {
			  List<String> tags = new ArrayList<String>();
			  if (lastTag.contains(",")) {
				  String [] as = lastTag.split("\\,");
				  tags.addAll(Arrays.asList(as));
			  }else {
				  tags.add(lastTag);
			  }
			  if (tags.size()>0) {
				  brand_layout.setVisibility(View.VISIBLE);
				  // Old chips are removed first, so calling initHead again does not add
				  // duplicates.
				  brand_show.removeAllViewsInLayout();
				  for (int i = 0; i < tags.size(); i++) {
					  TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.mygridview_item, null);
					  final String  baseTagName = tags.get(i);
					  textView.setText(baseTagName);
					  textView.setSingleLine(false);
					  textView.setLeft(80);
					  textView.setTop(80);
					  textView.setTag(i);
					  brand_show.addView(textView);
					  textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(activity, ActivityTopicSearchActivity.class);
							intent.putExtra("baseTagName", baseTagName);
							activity.startActivity(intent);
							AppUtils.setAcitiityAnimation(activity, 0);
						}
					  });
				}
			} else {
				brand_layout.setVisibility(View.GONE);
            }
		  }
	}

	public void initHead(final Post result,String type) { //头部的布局
        // Same header fill as the topic overload, for a Post bean. Like taps go to likeOrUnlike.
        ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.sample-host.example/" + result.getAuthor().getAvatar(), avtar,
        		ImageLoadUtil.getOptions(R.mipmap.empty_photo));
        if (result.getAuthor().getAuth() == 2) {
        	auth.setVisibility(View.VISIBLE);
        }else{
        	auth.setVisibility(View.GONE);
        }
      //头像的监听
        avtar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserBean.User user = UserTools.getUser(activity);
				if (null == user) {
					goOtherActvity();
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, MyHomeInformationActivity.class);
					intent.putExtra("uid", result.getAuthor().getId());
					intent.putExtra("username", result.getAuthor().getNkname());
					intent.putExtra("userAuth", result.getAuthor().getAuth());
					startActivity(intent);
					AppUtils.setAcitiityAnimation(activity, 0);
				}
			}
		});
        int mediaType = result.getCategory().getId();
        if (mediaType != StringConfig.STRING_IS_VIDEO) {
        	contentImageLayout.setVisibility(View.GONE);
        	gridView.setVisibility(View.VISIBLE);
        	gridView.setData(activity, result.getAttachs());
		}else {
			contentImageLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
        
        name.setText(result.getAuthor().getNkname()); // 名称
        tv_school.setText(result.getAuthor().getSchoolName()); // 学校
        time.setText(StringUtils.friendly_time(result.getCreated())); //发布时间
        content.setText(result.getTitle()); //内容
        tv_like_count.setText("".equals(result.getFavors()+"")?"":result.getFavors()+""); //点赞数
        tv_shoucanged.setText("".equals(result.getFavors()+"")?"":result.getFavors()+""); //头部点赞数
        int genderT;
        if (result.getAuthor().getGender() == 1) {
        	genderT = R.mipmap.boy_icon ;
        }else {
        	genderT = R.mipmap.girl_icon ;
        }
		 int liked = result.getFavored(); //用户是否添加过点赞
        if ( liked == 0) {
        	hadLiked = false;
        	shoucanged.setImageResource(R.drawable.icon_like_action01);
        	img_play_like.setImageResource(R.drawable.play_like);
		}else {
			hadLiked = true;
			shoucanged.setImageResource(R.drawable.icon_like_action16);
			img_play_like.setImageResource(R.drawable.play_unlike);
		}
        img_play_like.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				likeOrUnlike(result.getId(),result,tv_shoucanged,type);
			}
		});
        shoucanged.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				likeOrUnlike(result.getId(),result,tv_shoucanged,type);
			}
		});
        gender.setImageResource(genderT);
        typeIcon.setText(Tool.getType(result.getCategory().getId()));
        if (result.getComments() == 0) {
			  comment.setText("");
		  }else {
			  comment.setText(result.getComments() + ""); // 话题的评论数量
		  }
		  
		  String lastTag = result.getTags();
		  if (Tool.isStringDataNull(lastTag)) {
			  brand_layout.setVisibility(View.GONE);
		  }else {
			  List<String> tags = new ArrayList<String>();
			  if (lastTag.contains(",")) {
				  String [] as = lastTag.split("\\,");
				  tags.addAll(Arrays.asList(as));
			  }else {
				  tags.add(lastTag);
			  }
			  if (tags.size()>0) {
				  brand_layout.setVisibility(View.VISIBLE);
				  brand_show.removeAllViewsInLayout();
				  for (int i = 0; i < tags.size(); i++) {
					  TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.mygridview_item, null);
					  final String  baseTagName = tags.get(i);
					  textView.setText(baseTagName);
					  textView.setSingleLine(false);
					  textView.setLeft(80);
					  textView.setTop(80);
					  textView.setTag(i);
					  brand_show.addView(textView);
					  textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(activity, ActivityTopicSearchActivity.class);
							intent.putExtra("baseTagName", baseTagName);
							activity.startActivity(intent);
							AppUtils.setAcitiityAnimation(activity, 0);
						}
					  });
				}
			} else {
				brand_layout.setVisibility(View.GONE);
            }
		  }
	}
	
	private void likeOrUnlike(int id,
			final Post result, final TextView mFavors,final String type) {
		// Does nothing without network, and calls goOtherActvity without a stored user. Otherwise
		// it plays the like or unlike animation at once and sends do (code 37) or undo (code 38),
		// chosen by hadLiked.
		if (Tool.netIsOk(activity)) {
			final UserBean.User user = UserTools.getUser(activity);
			if (null == user) {
				goOtherActvity();
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id + "");
				params.put("acc_token", user.getAcc_token());
				params.put("type", StringConfig.LIKE_TYPE_TOPIC);
				
				String url;						
				int requestCode;
				// The icons change before the server answers. The error callback only shows a
				// toast.
				if (hadLiked) {
					shoucanged.setImageResource(R.anim.anim_shoucang);      
				     animationDrawable = (AnimationDrawable) shoucanged.getDrawable();
				     animationDrawable.start();
				     img_play_like.setImageResource(R.drawable.play_like);
					url = "https://app.sample-host.example/api/favor/undo";
					requestCode = 38;
				} else {
					shoucanged.setImageResource(R.anim.anim_shoucanged);      
				     animationDrawable = (AnimationDrawable) shoucanged.getDrawable();
				     animationDrawable.start();
				     img_play_like.setImageResource(R.drawable.play_unlike);
					url = "https://app.sample-host.example/api/favor/do";
					requestCode = 37;
				}
				VolleyTool.get(activity, url, params, new HTTPListener() {

					@Override
					public <T> void onResponse(T t, int requestCode) {
						result.getFavored();
						// The count is recomputed from the bean: do adds one, and undo subtracts
						// one but not below zero. With 5 favors, undo shows 4. With 0, undo stays
						// at 0.
						fa= result.getFavors();
						int isFavored;
						if (requestCode == 37) {
							ToastUtils.showToast(activity, StringConfig.LIKE_ADD);
							hadLiked = true;
							fa += 1;
							isFavored= 1;
						} else {
							isFavored= 0;
							if (fa != 0) {
								fa -= 1;
							}
							hadLiked = false;
							ToastUtils.showToast(activity, StringConfig.LIKE_CANCEL);
						}
						if (fa == 0) {
							mFavors.setText(0+"");
						}else {
							mFavors.setText(fa+"");
						}
						// Writing back to the bean makes later taps count from the new value.
						result.setFavors(fa);
						result.setFavored(isFavored);
						
						// Marks that the likers grid exists, so the refreshed list from
						// FavorPerson updates it in place.
						isClick = 1;
						
						FavorPerson(type);
					}

					@Override
					public void onErrorResponse(VolleyError error,
							int requestCode) {
						if (requestCode == 37) {
							ToastUtils.showToast(activity, StringConfig.LIKE_ADD_FAIL);
						} else {
							ToastUtils.showToast(activity, StringConfig.LIKE_CANCEL_FAIL);
						}
					}
				}, requestCode, null);
			}
		}
	}
	
	private void likeOrUnPostlike(int id,
			final TopicBean.TopicResult result, final TextView mFavors,final String type) {
		// Topic variant of likeOrUnlike, with the same requests, codes and count rules, applied to
		// a TopicBean.TopicResult.
		if (Tool.netIsOk(activity)) {
			final UserBean.User user = UserTools.getUser(activity);
			if (null == user) {
				goOtherActvity();
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id + "");
				params.put("acc_token", user.getAcc_token());
				params.put("type", StringConfig.LIKE_TYPE_TOPIC);
				
				String url;						
				int requestCode;
				if (hadLiked) {
					shoucanged.setImageResource(R.anim.anim_shoucang);      
				     animationDrawable = (AnimationDrawable) shoucanged.getDrawable();
				     animationDrawable.start();
				     img_play_like.setImageResource(R.drawable.play_like);
					url = "https://app.sample-host.example/api/favor/undo";
					requestCode = 38;
				} else {
					img_play_like.setImageResource(R.drawable.play_unlike);
					shoucanged.setImageResource(R.anim.anim_shoucanged);
				     animationDrawable = (AnimationDrawable) shoucanged.getDrawable();
				     animationDrawable.start();
					url = "https://app.sample-host.example/api/favor/do";
					requestCode = 37;
				}
				VolleyTool.get(activity, url, params, new HTTPListener() {

					@Override
					public <T> void onResponse(T t, int requestCode) {
						result.getFavored();
						
						fa = result.getFavors();
						int isFavored;
						if (requestCode == 37) {
							ToastUtils.showToast(activity, StringConfig.LIKE_ADD);
							hadLiked = true;
							fa += 1;
							isFavored = 1;
						} else {
							isFavored = 0;
							if (fa != 0) {
								fa -= 1;
							}
							hadLiked = false;
							ToastUtils.showToast(activity, StringConfig.LIKE_CANCEL);
						}
						if (fa == 0) {
							mFavors.setText(0+"");
						}else {
							mFavors.setText(fa+"");
						}
						result.setFavors(fa);
						result.setFavored(isFavored);
						
						
						isClick = 1;
						
						FavorPerson(type);
					}

					@Override
					public void onErrorResponse(VolleyError error,
							int requestCode) {
						if (requestCode == 37) {
							ToastUtils.showToast(activity, StringConfig.LIKE_ADD_FAIL);
						} else {
							ToastUtils.showToast(activity, StringConfig.LIKE_CANCEL_FAIL);
						}
					}
				}, requestCode, null);
			}
		}
	}
	
	/****************************************Comment评论列表逻辑***************************************************/
	
	/** 
	 * 
	 * 请求网络数据 
	 */
	private void loadNetworkData(boolean isFirst) {
		// Without network it ends the load state and shows the no-data view with the network
		// reason. With a load already running it does nothing.
		if (!Tool.netIsOk(activity)) { // 没有网络
			backStateInit();
			showBaseNoDataLoad(true);
		}else if (!isLoading ) {
			 // A first load resets to page 1 and shows the loading view only when no comments are
			 // held yet. A later load moves to the next page before the request.
			 if (isFirst) {
				 if (Tool.isObjectDataNull(results) || results.size() ==0) {
					 mViewLoadTool.inLoading();
				 }
				 currentPage = 1;
			  } else {
				  currentPage++;
		    }
			// Set before sending. backStateInit clears it when the reply or error arrives.
			isLoading = true;
			Map<String, String> params = ApiConfig.getBaseParams(1);
			params.put("targetId",id + "");
			params.put("pn", currentPage + "");
			params.put("desc",desc  + "");
			// The reply reaches onResponse with request code 2 and is parsed as CommentsBean.
			VolleyTool.get(this,"http://app.sample-host.example/api/comment/list",params , this,2, CommentsBean.class);
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResponse(T t, int requestCode) {
		// Routes this activity's own requests: 2 is a comment page and 56 the likers list. Other
		// requests pass their own listeners.
		if (requestCode == 2) { 
			backStateInit();
			if (Tool.isObjectDataNull(t)) {
				showBaseNoDataLoad(false);
			} else {
				CommentsBean bean = (CommentsBean) t;
				try {
					// The comment count label takes the server total. A failure while reading it
					// is caught and printed.
					comment.setText(bean.getData().getTotalCount()+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A negative code is a server error: its message is shown, and the list is left as
				// it is.
				if (bean.getCode() >= 0) {
					LinkedList<CommentsBean.Result> beans = bean.getData().getResults();
					// Page 1 replaces the list. A page shorter than ApiConfig.DEFAULT_PAGESIZE
					// marks the end, so scroll loading stops.
					if (currentPage == 1) {
						results.clear();
						results.addAll(0, beans);
						if (beans.size() > 0) {
							mViewLoadTool.dismissLoad();
							if( beans.size() < ApiConfig.DEFAULT_PAGESIZE){
								view_pullLv.setHasMoreData(false);
							}
						} else {
							showBaseNoDataLoad(false);
						}
						adapter.notifyDataSetChanged();
					} else {
						// Later pages are appended, and an empty page also ends paging.
						if (beans.size() > 0) {
							if( beans.size() < ApiConfig.DEFAULT_PAGESIZE){
								view_pullLv.setHasMoreData(false);
							}
							results.addAll(beans);
							adapter.notifyDataSetChanged();
						} else {
							view_pullLv.setHasMoreData(false);
						}
					}
				} else {
					showToast(bean.getMessage());
					 showBaseNoDataLoad(false);
				}
			}
		}else if(requestCode == 56){
			
			// In the likers reply, an empty list hides the likers section.
			praiseBean = (PraiseBean) t;
			gridviewList = praiseBean.getData().getResults();
			if (gridviewList.size() < 1) {
				shoucanged_layout.setVisibility(View.GONE);
			}else {
				shoucanged_layout.setVisibility(View.VISIBLE);
			}
			// The first reply builds the grid. Replies after a like reuse the adapter and only
			// recompute the width and columns.
			if (isClick == 0) {
				setCommentGridView(gridviewList);
			}else {
				
				gridViewLike = (MyGridView) findViewById(R.id.gv_comment_member);
				int size = gridviewList.size();
				WindowManager manager = getWindowManager();
				manager.getDefaultDisplay().getMetrics(dm);
				int gridviewWidth = size * (getResources().getDimensionPixelSize(R.dimen.DIMEN_150PX) + getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX)) + getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX); 
				LayoutParams params = new LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				gridViewLike.setLayoutParams(params); 
				gridViewLike.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_50PX)); 
				
				gridViewLike.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX)); 
				
				gridViewLike.setStretchMode(GridView.NO_STRETCH); 
				
				gridViewLike.setNumColumns(size); 
				adapterCommentGridview.notifyData(gridviewList);
			}
		}
	}
	
	/**
	 * 失败信息
	 * **/
	@Override
	public void onErrorResponse(VolleyError error,final int requestCode) {
		// Any failure of a request sent with this activity as listener ends the load state and
		// updates the empty view.
		backStateInit();
		showBaseNoDataLoad(false);
	}
	
	/**
	 * 首次进入且无数据时显示加载状态页，否则关闭加载状态
	 */
	public void showBaseNoDataLoad(boolean isNetReason) {
		// Shows the empty or no-network page only on page 1 with no comments and no header view.
		// In every other case the overlay is dismissed.
		if (currentPage == 1
				&& (Tool.isObjectDataNull(results) || results.size() == 0)
				&& Tool.isObjectDataNull(headView) ) {
			mViewLoadTool.afterLoading(isNetReason);
		} else {
			mViewLoadTool.dismissLoad();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads page 1.
		isFirst = true;
		loadNetworkData(isFirst);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reaching the bottom loads the next page.
		isFirst = false;
		loadNetworkData(isFirst);
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches each click whose listener is this activity.
		switch (v.getId()) {
		case R.id.back:
			Intent intent1 = new Intent();
			// Back returns RESULT_OK to the caller before finishing.
			setResult(RESULT_OK, intent1);
			finish(); //按返回键调用
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
			
		case R.id.img_info_guanzhu:
			user = UserTools.getUser(activity);
			if (null == user) {
				goOtherActvity();
				return;
			}
			// Top-level comment: parentId and userId 0 are left out of the request.
			mCommentDialog = new CommentDialog(this,"" ,new CommentDialog.CommentDialogListener() {
				
				@Override
				public void onPositiveButton( EditText tv_content) {
					sendComment(tv_content,id,0,0);
					System.out.println(tv_content.getText().toString());
					hideSoftKeyboard();
				}
			});
			mCommentDialog.show();
			
			break;
		case R.id.img_play_share:
			// Share works only for topics passed in the intent. For subposts and plaza topics,
			// myTopicReult stays null and the tap does nothing.
			if (myTopicReult != null) {
				final ShareDialog shareDialog = new ShareDialog(this);
				shareDialog.setData(myTopicReult.getTitle(), myTopicReult.getContent(),
						myTopicReult.getId(), StringConfig.SHARE_TYPE_TOPIC,
						StringConfig.JUBAO_TYPE_ACTIVLER,  this,myTopicReult.getCategory().getId());
				shareDialog.show();
			}
			break;
		case R.id.tv_play_send:
			// Sends the inline field's text as a top-level comment.
			sendComment(et_play_comment,id,0,0);
			break;
		case R.id.button_play:
			// Pause stores the position in Constants.playPosition. Play resumes only when a stored
			// position exists (>= 0).
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					isVisible = 1;
					Constants.playPosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
					playButton.setImageResource(R.drawable.img_play_bofang);
				} else {
					isVisible = 0;
					if (Constants.playPosition >= 0) {
						mediaPlayer.seekTo(Constants.playPosition);
						mediaPlayer.start();
						playButton.setImageResource(R.drawable.img_play_zhanting);
						Constants.playPosition = -1;
						if (seekBarAutoFlag) {
							new Thread(runnable).start();
						}
					}
				}
				// After a resume, the controls hide after 3 s unless isVisible turned 1 in the
				// meantime.
				if (isVisible == 0) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isVisible == 0) {
								rl_play.setVisibility(View.GONE);
								 myseekBar.setVisibility(View.VISIBLE);
							}
						}
					}, 3000);
				}
			}
			break;
		case R.id.button_videoSize:
			/**跳转到全屏  **/
			Intent intent2 = new Intent(); 
			intent2.setClass(activity, ActivityPlayVideo.class);
			// The full-screen player gets the current position and the path. Its result comes back
			// to onActivityResult with request code 1.
			intent2.putExtra("playPosition", mediaPlayer.getCurrentPosition());
			intent2.putExtra("playpath", mediaPath);
			startActivityForResult(intent2, 1);  
			break;
			
		case R.id.rl_shoucanged:
			Intent intent3 = new Intent();
			intent3.putExtra("type", type);
			intent3.putExtra("id", id);
			Bundle mBundle = new Bundle();
			intent3.setClass(activity, ActivityDailyDetailLike.class);
			// praiseBean must already hold a likers reply, since its data is passed to the likes
			// list screen.
			mBundle.putSerializable("likeList", praiseBean.getData());
			intent3.putExtras(mBundle);
			startActivity(intent3);
			break;
		case R.id.re_content_with_imageView:
			// Retry from the empty view: refresh only when network is available.
			if (Tool.netIsOk(activity) ) {
			  view_pullLv.doPullRefreshing(true, 50);
			}
			break;
		case R.id.iv_top_share:
			if(myTopicReult != null) {
				final ShareDialog shareDialog1 = new ShareDialog(this);
				shareDialog1.setData(myTopicReult.getTitle(), myTopicReult.getContent(),
						myTopicReult.getId(), StringConfig.SHARE_TYPE_TOPIC,
						StringConfig.JUBAO_TYPE_ACTIVLER,  this,myTopicReult.getCategory().getId());
				shareDialog1.show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 监控/拦截/屏蔽系统按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Consumes every key by returning true. Back finishes with RESULT_OK unless a comment
			// dialog is held, in which case it only closes the dialog. The volume keys change the
			// music stream the video plays on.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (Tool.isObjectDataNull(mCommentDialog)) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish(); //按返回键调用
					AppUtils.setAcitiityAnimation(activity, 1);
				}else {
					mCommentDialog.dismiss();
					mCommentDialog = null;
					hideSoftKeyboard();
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_PLAY_SOUND);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_PLAY_SOUND);
			}
		return true;
	}
	

	// 评论 
	public void  sendComment(EditText tv_content,int targetId,long parentId,long userId){
		// Empty text only shows a toast, and a missing stored user calls goOtherActvity. A
		// parentId or userId of zero is omitted, so 0,0 posts a top-level comment and nonzero
		// values post a reply.
		String content = tv_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("评论不能为空");
			return;
		}
		UserBean.User user = UserTools.getUser(this);
		if (null == user) {
			goOtherActvity();
			return;
		}
		String acc_token = user.getAcc_token();
		Map<String , String> params = ApiConfig.getBaseParamsNoPage(1); 
		params.put("targetType", StringConfig.DEFAULT_COMMENT_TYPE + "");
		params.put("content", content);
		params.put("acc_token", acc_token);
		params.put("targetId", targetId + "");
		if (userId != 0) {
			params.put("userId", userId + "");
		}
		if (parentId != 0) {
			params.put("parentId", parentId+"");
		}
		// A non-cancelable progress dialog stays up until the post answers.
		dialog = ProgressDialog.show(this, "提示", "提交中...", false, false);
		VolleyTool.post(this, "https://app.sample-host.example/api/comment/add", params,new HTTPListener() {

			@Override
			public <T> void onResponse(T t, int requestCode) {
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("评论成功");
				hideSoftKeyboard();
				tv_content.setText("");
				// On success the field is cleared and the list jumps to its end, then reloads from
				// page 1.
				view_Listview.setSelection(adapter.getCount()-1);
				view_pullLv.doPullRefreshing(true, 50);
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("发布失败，请重试");
			}
		},47,null);
	}
	
	// 删除评论
	public void deleteComment(long commentId){
		// Reads the token from the stored user. The item click path reaches this method only after
		// checking that a user exists. On success the delete dialog closes and the list reloads.
		String acc_token = UserTools.getUser(activity).getAcc_token();
		Map<String , String> params = ApiConfig.getBaseParamsNoPage(1); 
		params.put("commentId", commentId + "");
		params.put("acc_token", acc_token);
		VolleyTool.get(activity, "https://app.sample-host.example/api/comment/delete", params,new HTTPListener() {
			@Override
			public <T> void onResponse(T t, int requestCode) {
				showToast("删除成功");
				if (! Tool.isObjectDataNull(mCommentDeleteDialog)) {
					mCommentDeleteDialog.dismiss();
					mCommentDeleteDialog = null;
				}
				view_pullLv.doPullRefreshing(true, 50);
			}
			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				showToast("删除失败，请重试");
			}
		}, 0, null);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Shows the replay icon unless isNotActivityResult is 1. It then fills the main bar to
		// full length and stops the progress loop.
		if (isNotActivityResult ==1) {
			img_isplay.setVisibility(View.GONE);
		}else {
			img_isplay.setVisibility(View.VISIBLE);
		}
		// videoTimeLong is the duration from onPrepared, and parsing its text form turns it back
		// into an int for the bar.
		seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));
		myseekBar.setProgress(mediaPlayer.getCurrentPosition());
		/**再次点击play的时候，可以重新开始**/
		seekBarAutoFlag = false;
		// Replay sets the loop flag again, starts the player and starts a new progress thread.
		img_isplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				img_isplay.setVisibility(View.GONE);
				Constants.playPosition = -1;
				seekBarAutoFlag = true;
				mediaPlayer.seekTo(Constants.playPosition);
				mediaPlayer.start();
				playButton.setImageResource(R.drawable.img_play_zhanting);
				if (seekBarAutoFlag) {
					new Thread(runnable).start();
				}
			}
		});
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only logs the buffering percentage.
		Log.e("text", "onBufferingUpdate-->" + percent);	
	}
	
	/** surfaceview 回调类**/
	private class SurfaceCallback implements Callback {
		/****************************************视频播放逻辑***************************************************/
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			//视频播发
			playVideo(mediaPath);
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releasing the player when the surface goes away means that a new surface on return
			// makes surfaceCreated build a fresh player through playVideo.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
				// Pauses the player and, if a position is stored, seeks to it and shows the play
				// icon, leaving playback paused.
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					if (Constants.playPosition >= 0) {
						isVisible = 1;
						playButton.setImageResource(R.drawable.img_play_bofang);
						if (mediaPlayer != null) {
							seekBarAutoFlag = true;
							mediaPlayer.seekTo(Constants.playPosition);
						}else {
							playVideo(mediaPath);
						}
					}
				}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Shows the play icon, matching the pause done in onPause.
		playButton.setImageResource(R.drawable.img_play_bofang);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing also clears seekBarAutoFlag, so the progress thread loop ends.
		isNotActivityResult = 0;
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					seekBarAutoFlag = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = data.getExtras();
		// Takes the position returned by the full-screen player (-1 when absent) and rebuilds the
		// player with playVideo. onPrepared then seeks to that position.
		Constants.playPosition = bundle.getInt("position", -1); //根据键获取数据
		isNotActivityResult = 1;
		img_isplay.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		isNotActivityResult = 0;
		playVideo(mediaPath);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the progress loop, resets the shared static position to -1 and releases the
		// player. Any exception is printed.
		if (mediaPlayer != null) {
			try {
				seekBarAutoFlag = false;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				Constants.playPosition = -1;
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch down outside the focused comment field's area, hides the keyboard,
		// restores the like and share icons, hides send and drops focus. The event is then passed
		// on as usual.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
				img_play_like.setVisibility(View.VISIBLE);
				img_play_share.setVisibility(View.VISIBLE);
				tv_play_send.setVisibility(View.GONE);
				et_play_comment.clearFocus();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// True only when the focused view is an EditText and the touch falls outside its box. With
		// the icons shown, the right edge is cut by likeandsharewidth. With send shown, it is
		// pushed out by sendwidth. For a field at left 40 with width 600 and icons 160 wide, the
		// right edge is 480, so a tap at x 500 hides the keyboard.
		boolean ishide = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			if (img_play_like.isShown()) {
				int left = l[0];
				int top = l[1];
				int bottom = top + v.getHeight();
				int right = left + v.getWidth() - likeandsharewidth;
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
					ishide = false;
				} else {
					ishide = true;
				}
			}else {
				int left = l[0];
				int top = l[1];
				int bottom = top + v.getHeight();
				int right = left + v.getWidth() + sendwidth;
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
					ishide = false;
				} else {
					ishide = true;
				}
			}
		}
		return ishide;

	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**视频缓冲  **/
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start pauses playback, stores the position and shows the spinner. Buffering
		// end shows a toast, waits 3 s, resumes from the stored position if there is one and hides
		// the spinner.
		Log.i(TAG, what+"-----"+Constants.playPosition);
		Log.i(TAG, what+""+mediaPlayer.isPlaying());
		
		switch (what) {    
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:    
        	if (mediaPlayer.isPlaying()) {
        		isVisible = 1;
        		Constants.playPosition = mediaPlayer.getCurrentPosition();
        		mediaPlayer.pause();
			}
        	progressBar.setVisibility(View.VISIBLE);
            break;    
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:    
        	 progressBar.setVisibility(View.VISIBLE);
        	 ToastUtils.showLongToast(activity, "正在加载请稍后...");
        	handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Constants.playPosition >= 0) {
						isVisible = 0;
						mediaPlayer.seekTo(Constants.playPosition);
						mediaPlayer.start();
						playButton.setImageResource(R.drawable.img_play_zhanting);
						Constants.playPosition = -1;
						if (seekBarAutoFlag) {
							new Thread(runnable).start();
						}
					}
					progressBar.setVisibility(View.GONE);
				}
			}, 3000);
            break;    
        default:
            break;
        }
		// Returning true marks every info event as handled.
		return true;
	}
}
