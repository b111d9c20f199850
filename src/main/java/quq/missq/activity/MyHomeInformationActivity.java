/*
 * Shows a user's profile page: a header with avatar, name, counters and background sits above a
 * pull-to-refresh list of that user's feed entries, with follow, chat and report actions. onCreate
 * wires click listeners onto views that initView looks up. initData reads the intent extras and
 * either renders a profile bean passed in directly (uid -1) or requests it by uid, then starts the
 * first pull refresh. Every network call reports back through onResponse or onErrorResponse under
 * an integer request code: 24 profile, 35 feed page, 42 follow, 43 unfollow, 44 report. The fields
 * pn, isLoading, userFavored and getbean are the state that those callbacks and the click handlers
 * read and update.
 */
package quq.missq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterHomeDynamic;
import quq.missq.adapter.MyHomeinformationAdapter;
import quq.missq.beans.EverydayBean;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.fragment.BaseFragment;
import quq.missq.huanxin.ChatActivity;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.TimeZoneUtil;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.ChildViewPager;
import quq.missq.views.PullScrollView;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * @Description 个人资料
 * 
 */
public class MyHomeInformationActivity extends BaseActivity implements PullScrollView.OnTurnListener, View.OnClickListener, VolleyTool.HTTPListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	private static final String TAG = "MyHomeInformationActivity";
	 /** 导航条   */
	private RelativeLayout layout_scroll_view_head;
	private RelativeLayout scroll_view_head;
	private ImageView layout_img_line;
	private ImageView img_line;
	
	private ImageView back;
	
    private PullToRefreshListView lv_dynamic;
    private ListView view_Listview;
    
	private View topHeadView;
	
	private ImageView img_info_more;
	
	private ImageView img_info_subscribe;
	private ImageView img_info_message;
	private ImageView img_info_report;
	
	private ChildViewPager vp_pager;
	
	private LinearLayout ll_home_candy;
	
	private LinearLayout ll_home_friend;
	
	private LinearLayout ll_home_guanzhu;
	private TextView tv_home_guanzhu;
	private TextView tv_home_friend;
	private TextView tv_home_candy;
	
	/**
	 * Label prefix built once in initView; myInfoData appends the integer score to it.
	 */
	private StringBuffer integral;
	
	private ImageView img_home_background;
	
	private TextView tv_integral_bg;
	
	private Button img_info_guanzhu;
	
	private RelativeLayout rl_myhome_bg;
	
	private ImageView img_info_auth;
	
	private ImageView img_info_sex;
	//介绍
	private TextView tv_jianjie;
	private TextView tv_richang;
	private TextView tv_xiezhen;
	private TextView tv_yinghua;
	private TextView tv_info_say;//个人签名
	
	//当前页码
	private int currentItem;
	private int offSet;
	private int bmWidth;
	private Matrix matrix = new Matrix();
	private Bitmap cursor;
	private TranslateAnimation animation;
	private LayoutInflater inflater;
	private List<BaseFragment>  list;
	
	private TextView img_info_name;
	private ImageView img_info_touxiang;
	
	
	private Bundle bundle;
	/**
	 * Profile bean, null until it comes from the intent extras or a code 24 response; the follow,
	 * chat, candy and sub-page click handlers read it, and onResponse checks it for null before
	 * showing the auth badge.
	 */
	private MyInformationBean getbean = null;
	
	private MyHomeinformationAdapter adapter;
	private View headView;
	
	
	private UserBean.User user;
	/**
	 * Sent with every feed request and also part of the feed cache key.
	 */
	private int categoryId = StringConfig.INT_HOST;//请求接口
	/**
	 * Page number of the last feed request: reset to 1 on pull-down, raised by one on scroll-load,
	 * and lowered again when a later page fails.
	 */
	private int pn =1 ; //请求页码
	private int maxResults = 10; //每页请求
	/**
	 * initData replaces this default with getInt("uid", -1), so -1 means the caller passed the
	 * full profile bean instead of an id.
	 */
	private int uid = 0;//他人ID
	private String userName = "";
	private int userAuth;//用户是否认证的
	/**
	 * Follow state, where 0 means not following. It is set from the profile's followed value and
	 * flipped by isFollow as soon as a follow or unfollow request is sent.
	 */
	private int userFavored = -1;
	private ViewLoadTool mViewLoadTool;//封装的网络加载
	
	private AdapterHomeDynamic dynamicAdapter;
	
	private ArrayList<EverydayBean.Results> resultsList;
	
	private int currentPage = 1;
	private boolean isFirst = true;
	/**
	 * Guards against overlapping feed requests; set when a feed request is sent, cleared by
	 * backStateInit.
	 */
	private boolean isLoading = false;//网络休闲  
	
	/*返回的类型（个人信息—-活动）*/
	private int type = -1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dereferences view fields, so it needs the lookups done in initView to have happened
		// already.
		setListener();
	}

	protected int getLayoutId() {
		return R.layout.my_home_information_activity;
	}

	public void initView() {
		
		integral = new StringBuffer();
		integral.append("星 商 ");
		
		back = (ImageView) findViewById(R.id.back);
		
		mViewLoadTool = new ViewLoadTool(this, this);
		mViewLoadTool.beforeLoading();
		
		lv_dynamic = (PullToRefreshListView) findViewById(R.id.lv_dynamic);
		// Only scroll-to-bottom loading is enabled, so onPullUpToRefresh is reached through that
		// path and not through a manual pull-up gesture.
		lv_dynamic.setPullLoadEnabled(false);//禁用上拉刷新
		lv_dynamic.setScrollLoadEnabled(true);//启用滚动到底部自动加载
		lv_dynamic.setOnRefreshListener(this);//设置下拉刷新监听器
		view_Listview = lv_dynamic.getRefreshableView();//获取可刷新的实际视图
		// A BitmapDrawable with no bitmap draws nothing, so list rows show no press highlight.
		view_Listview.setSelector(new BitmapDrawable());
		
		view_Listview.setDivider(null);
		
		
		
		inflater = LayoutInflater.from(this);
		
		// The header is inflated without a parent and its views are found through headView; the
		// follow button and the four floating icons come from the activity layout instead.
		headView = inflater.inflate(R.layout.item_home_info, null);
		img_home_background = (ImageView) headView.findViewById(R.id.img_home_background);
		tv_integral_bg = (TextView) headView.findViewById(R.id.tv_integral_bg);
		img_info_guanzhu = (Button) findViewById(R.id.img_info_guanzhu);
		rl_myhome_bg = (RelativeLayout) headView.findViewById(R.id.rl_myhome_bg);
		img_info_auth = (ImageView) headView.findViewById(R.id.img_info_auth);
		
		ll_home_candy = (LinearLayout) headView.findViewById(R.id.ll_home_candy);
		ll_home_friend = (LinearLayout) headView.findViewById(R.id.ll_home_friend);
		ll_home_guanzhu = (LinearLayout) headView.findViewById(R.id.ll_home_guanzhu);
		img_info_name = (TextView) headView.findViewById(R.id.img_info_name);
		tv_info_say = (TextView) headView.findViewById(R.id.tv_info_say);
		img_info_sex = (ImageView) headView.findViewById(R.id.img_info_sex);
		tv_home_guanzhu = (TextView) headView.findViewById(R.id.tv_home_guanzhu);
		tv_home_friend = (TextView) headView.findViewById(R.id.tv_home_friend);
		tv_home_candy = (TextView) headView.findViewById(R.id.tv_home_candy);
		tv_richang = (TextView) headView.findViewById(R.id.tv_richang);
		tv_xiezhen = (TextView) headView.findViewById(R.id.tv_xiezhen);
		tv_yinghua = (TextView) headView.findViewById(R.id.tv_yinghua);
		tv_jianjie = (TextView) headView.findViewById(R.id.tv_jianjie);
		img_info_touxiang = (ImageView) headView.findViewById(R.id.img_info_touxiang);
		
		img_info_more = (ImageView) findViewById(R.id.img_info_more);
		img_info_subscribe = (ImageView) findViewById(R.id.img_info_subscribe);
		img_info_message = (ImageView) findViewById(R.id.img_info_message);
		img_info_report = (ImageView) findViewById(R.id.img_info_report);
		scroll_view_head = (RelativeLayout) headView.findViewById(R.id.scroll_view_head);
		// Added before initData sets the adapter; on older platform versions, adding a header
		// after setAdapter throws.
		view_Listview.addHeaderView(headView);
		
		// Keeps the floating action icons drawn above the scrolling list.
		img_info_more.bringToFront();
		img_info_subscribe.bringToFront();
		img_info_message.bringToFront();
		img_info_report.bringToFront();
		super.initView();
	}
	
	private void setListener() {
		tv_richang.setOnClickListener(this);
		tv_xiezhen.setOnClickListener(this);
		tv_yinghua.setOnClickListener(this);
		tv_jianjie.setOnClickListener(this);
		
		img_info_more.setOnClickListener(this);
		ll_home_candy.setOnClickListener(this);
		ll_home_friend.setOnClickListener(this);
		ll_home_guanzhu.setOnClickListener(this);
		back.setOnClickListener(this);
		
		img_info_subscribe.setOnClickListener(this);
		img_info_message.setOnClickListener(this);
		img_info_report.setOnClickListener(this);
		img_info_guanzhu.setOnClickListener(this);
	}
	
	public void initData() {
		super.initData();
		// getExtras() must not be null here; a missing "type" reads as 0, which behaves like any
		// value other than 1.
		type = getIntent().getExtras().getInt("type");
		uid = getIntent().getExtras().getInt("uid",-1);
		userName = getIntent().getExtras().getString("username");
		userAuth = getIntent().getExtras().getInt("userAuth",-1);
		user = UserTools.getUser(this);
		// Without a uid the page shows the passed-in bean as the current user's own profile, so
		// the more menu and follow button are hidden.
		if (uid == -1) {
			getbean = (MyInformationBean) getIntent().getExtras().getSerializable("bean");
			myInfoData(getbean);
			img_info_more.setVisibility(View.GONE);
			img_info_guanzhu.setVisibility(View.GONE);
		}else{
			
			// The viewer opened their own profile by id, so the follow controls stay hidden.
			if (user.getId() == uid) {
				img_info_more.setVisibility(View.GONE);
				img_info_guanzhu.setVisibility(View.GONE);
			}else{
				img_info_more.setVisibility(View.VISIBLE);
				img_info_guanzhu.setVisibility(View.VISIBLE);
			}
			Map<String, String> params = new HashMap<>();
			if (null != user) {
				params.put("acc_token", user.getAcc_token());
			}
			params.put("uid", ""+uid);
			// The answer arrives in onResponse under code 24 and is rendered by myInfoData.
			VolleyTool.get(this, "http://app.sample-host.example/api/ta/info", params, this, 24, MyInformationBean.class);
		}
		
		resultsList = new ArrayList<>();
		
		//cache data load
		String cacheString = SharePreUtils.getString(this, "HomeRichangActivity_data"+categoryId+"_"+uid, "");
		if(!Tool.isStringDataNull(cacheString)) {
			Gson gson = new Gson();
			EverydayBean bsBean = gson.fromJson(cacheString, EverydayBean.class);
			// A non-negative code is treated as a usable cached page.
			if (bsBean.getCode() >=0) {
				ArrayList<EverydayBean.Results> beans = bsBean.getData().getResults();
    			resultsList.addAll(0,beans);
			}
		}
		resultsList = new ArrayList<>();
		// The adapter holds this exact list, so later updates must change it in place
		// (clear/addAll) rather than assign a new list.
		dynamicAdapter = new AdapterHomeDynamic(this, resultsList,uid);
		view_Listview.setAdapter(dynamicAdapter);
		showBaseNoDataLoad(false);
		
		// Triggers onPullDownToRefresh, which loads feed page 1.
		lv_dynamic.doPullRefreshing(true, 50);
	}
	
	private void loadNetworkData(boolean isFirst) {
		// Offline: the refresh indicators are stopped and the loading view dismissed without
		// sending anything.
		if (!Tool.netIsOk(this)) {
			backStateInit();
			showBaseNoDataLoad(true);
		}else if(!isLoading){
			// A first load restarts at page 1 and shows the full loading view only when no entries
			// are on screen yet.
			if (isFirst) {
				pn = 1;
				if (Tool.isObjectDataNull(resultsList) ||resultsList.size() ==0) {
					mViewLoadTool.inLoading();
				}
			}else{
				pn +=1;
			}
			isLoading = true;
			Map<String,String> params = new HashMap<String,String>();
			params.put("pn",""+pn);
			params.put("maxResults",""+maxResults);
			params.put("categoryId",""+categoryId);
			
			// Without an explicit uid, the owner id comes from the passed-in bean, so getbean must
			// already be set when uid is -1.
			if (uid==-1) {
				params.put("uid",""+getbean.getData().getId());
			}else {
				params.put("uid",""+uid);
			}
			params.put("acc_token",UserTools.getUser(this).getAcc_token());
			// Feed pages come back under request code 35.
			VolleyTool.get(this, "http://app.sample-host.example/api/ta/feeds", params, this,35,EverydayBean.class);
		}
	}
	
	/**
	 * Reopens the loading guard and stops both refresh indicators, stamping the current time;
	 * onResponse calls it for every request code.
	 */
	private void backStateInit() {
		isLoading = false;
		lv_dynamic.setLastUpdatedLabel(TimeZoneUtil.formatFreshDateTime(System.currentTimeMillis()));
		lv_dynamic.onPullDownRefreshComplete();
		lv_dynamic.onPullUpRefreshComplete();
	}
	
	
	/**
	 * Dismisses the loading overlay that loadNetworkData opened with inLoading.
	 */
	public void showBaseNoDataLoad(boolean isNetReason) {
		if (pn == 1 && (Tool.isObjectDataNull(resultsList) || resultsList.size() == 0)) {
			mViewLoadTool.dismissLoad();
		}else {
			mViewLoadTool.dismissLoad();
		}
	}
	
	private void myInfoData(MyInformationBean bean){
		Bundle bundle=new Bundle();
		bundle.putSerializable("bean", bean);
		// The score is cast to int before it is appended, so a score of 128.7 is shown as the
		// prefix followed by "128".
		tv_integral_bg.setText("".equals(integral.toString() + (int)bean.getData().getAccount().getScore()) ? "" : integral.toString() + (int)bean.getData().getAccount().getScore());
		img_info_name.setText(bean.getData().getNkname());
		userFavored = bean.getData().getFollowed();
		if (user.getId() == uid) {
			img_info_guanzhu.setVisibility(View.GONE);
		}else {
			img_info_guanzhu.setVisibility(View.VISIBLE);
		}
		// The subscribe icon reflects the followed flag, and the follow button is only shown when
		// not yet following and not viewing oneself.
		img_info_subscribe.setImageResource(bean.getData().getFollowed() == 0 ? R.drawable.icon_subscrible_selector : R.drawable.icon_subscribled_selector);
		img_info_guanzhu.setVisibility(bean.getData().getFollowed() == 0 && user.getId() != uid ? View.VISIBLE : View.GONE);
	
		
		
		// Gender 1 selects the boy icon; any other value selects the girl icon.
		int i = bean.getData().getGender() == 1 ? R.mipmap.boy_icon : R.mipmap.girl_icon;
		tv_info_say.setText("".equals(bean.getData().getSignature()) ? "" : bean.getData().getSignature());
		// An empty signature hides the line completely.
		tv_info_say.setVisibility(!"".equals(bean.getData().getSignature())? View.VISIBLE : View.GONE);
		img_info_sex.setImageResource(i);
		
		tv_home_guanzhu.setText("".equals(bean.getData().getFollows()) ? "0" : bean.getData().getFollows()+"");
		tv_home_friend.setText("".equals(bean.getData().getFans()) ? "0" : bean.getData().getFans()+"");
		tv_home_candy.setText("".equals(bean.getData().getAccount().getSweet()) ? "0" : bean.getData().getAccount().getSweet()+"");
		
		// Avatar and background paths are relative, so the host prefix is prepended; the
		// placeholder shows until the avatar loads.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.sample-host.example/"+bean.getData().getAvatar(), img_info_touxiang, ImageLoadUtil.getOptions(R.mipmap.empty_photo));
		if (!TextUtils.isEmpty(bean.getData().getBackground())) {
			VolleyTool.getImageLoader().get("http://app.sample-host.example/" + bean.getData().getBackground(), new ImageLoader.ImageListener() {
				
				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
					// Volley's ImageLoader may call onResponse immediately with no bitmap before
					// the real image arrives, so only a non-null bitmap replaces the current
					// background.
					if (imageContainer != null) {
						if (imageContainer.getBitmap() != null) {
							img_home_background.setImageBitmap(imageContainer.getBitmap());
						}
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			});
		}

	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			 back();
			break;
			// 关注
		case R.id.img_info_guanzhu:
			// Both the header follow button and the subscribe icon go through isFollow, which
			// picks follow or unfollow from userFavored.
			UserBean.User user = UserTools.getUser(this);
			Map<String, String> params = new HashMap<>();
			params.put("uid", uid + "");
			params.put("acc_token", user.getAcc_token());
			if (getbean.getData().getFollowed() == 0) {
				isFollow(params);
			}else {
				isFollow(params);
			}
			
			break;
			//关注
		case R.id.ll_home_guanzhu:
			// Reuses this activity's own intent, so its extras such as uid and username travel on
			// to the follows list.
			intent = getIntent();  
			intent.setClass(this, MyFollowsActivity.class);
			intent.putExtra("tag", false);
			startActivity(intent); 
			break;
			//好友
		case R.id.ll_home_friend:
			// Reuses the incoming intent, so the fans list receives the same extras.
			intent = getIntent();  
			intent.setClass(this, MyFansActivity.class);
			
			startActivity(intent); 
			break;
		case R.id.ll_home_candy:
			intent = new Intent();
			// The sweet count is passed as a string extra.
			intent.putExtra("candynum", getbean.getData().getAccount().getSweet()+"");
			intent.setClass(this, MyHomeCandyActivity.class);
			startActivity(intent); 
			break;
		case R.id.tv_richang:
			scroll_view_head.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_xiezhen:
			scroll_view_head.setVisibility(View.VISIBLE);
			// The shared bundle field is refilled with the current profile bean for each sub-page.
			bundle=new Bundle();
			bundle.putSerializable("bean", getbean);
			Intent intent1=new Intent();
			intent1.putExtras(bundle);
			intent1.putExtra("uid", uid);
			intent1.setClass(this, MyHomeMirrorActivity.class);
			startActivity(intent1);
			AppUtils.setAcitiityAnimation(this, 0);
			break;
		case R.id.tv_yinghua:
			scroll_view_head.setVisibility(View.VISIBLE);
			bundle=new Bundle();
			bundle.putSerializable("bean", getbean);
			Intent intent2=new Intent();
			intent2.putExtra("uid", uid);
				intent2.putExtras(bundle);
				intent2.setClass(this, MyHomeVideoActivity.class);
				startActivity(intent2);
				AppUtils.setAcitiityAnimation(this, 0);
			break;
		case R.id.tv_jianjie:
			scroll_view_head.setVisibility(View.VISIBLE);
			bundle=new Bundle();
			bundle.putSerializable("bean", getbean);
			Intent intent3=new Intent();
			intent3.putExtras(bundle);
				intent3.setClass(this, MyHomeInfoIntroductionActivity.class);
			startActivity(intent3);
			AppUtils.setAcitiityAnimation(this, 0);
			break;
			
			case R.id.img_info_more:
				// Toggles the three action icons; tapping more while they are shown hides them
				// again.
				if (img_info_subscribe.getVisibility() == View.GONE) {
					img_info_subscribe.setVisibility(View.VISIBLE);
					img_info_message.setVisibility(View.VISIBLE);
					img_info_report.setVisibility(View.VISIBLE);
				}else {
					btnIsGone();
				}
				break;
			//关注
			case R.id.img_info_subscribe:
				UserBean.User user1 = UserTools.getUser(this);
				Map<String, String> params1 = new HashMap<>();
				params1.put("uid", uid + "");
				params1.put("acc_token", user1.getAcc_token());
				if (getbean.getData().getFollowed() == 0) {
					isFollow(params1);
				}else {
					isFollow(params1);
				}
				
				break;
			//聊天
			case R.id.img_info_message:
				btnIsGone();
				// Opens a chat keyed by the profile's id, with its nickname and small avatar path.
				startActivity(new Intent(this, ChatActivity.class).putExtra("userId", getbean.getData().getId()+"").putExtra("username", getbean.getData().getNkname()).putExtra("avatarPath", getbean.getData().getAvatar80()));
				break;
			case R.id.img_info_report:
				// Opens a confirmation popup first; the report is only sent (code 44) when its
				// confirm button is pressed.
				DialougeTool.deletePop(activity, getResources().getString(R.string.dialog_report_content), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btnIsGone();
						Map<String, String> params = new HashMap<>();
						UserBean.User user = UserTools.getUser(MyHomeInformationActivity.this);
						params.put("targetId",uid + "");
						params.put("type", "1");
						params.put("descIndex", maxResults + "");
						params.put("acc_token", user.getAcc_token());
						VolleyTool.get(MyHomeInformationActivity.this, "http://app.sample-host.example/api/suggest/report", params, MyHomeInformationActivity.this, 44, null);
						DialougeTool.popDismiss();
					}
				});
				break;
				// Tap on the load view's retry area; ignored while a feed request is in flight.
				case R.id.re_content_with_imageView:// 刷新数据
                    if (!isLoading) {
                        lv_dynamic.doPullRefreshing(true, 50);
                    }
                    break;
		default:
			break;
		}

	}
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an existing MyInformationActivity instance is brought forward
	 * and the activities above it, this one included, are closed.
	 */
	private void back(){
		if (type == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, MyInformationActivity.class);
			intent.putExtra("userAuth", userAuth);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else {
			finish();
		}
	}
	
	/**
	 * Updates the icons and userFavored right away without waiting for the server; responses 42
	 * and 43 only produce a toast.
	 */
	private void isFollow(Map<String, String> params) {
		if (userFavored == 0) {
			VolleyTool.get(this, "http://app.sample-host.example/api/follow/do", params, this, 42, null);
			img_info_subscribe.setImageResource(R.drawable.icon_subscribled_selector);
			img_info_guanzhu.setVisibility(View.GONE);
			
			userFavored = 1;
			btnIsGone();
		}else {
			VolleyTool.get(this, "http://app.sample-host.example/api/follow/undo", params, this, 43, null);
			img_info_subscribe.setImageResource(R.drawable.icon_subscrible_selector);
			img_info_guanzhu.setVisibility(View.VISIBLE);
			userFavored = 0;
			btnIsGone();
		}
	}

	/**
	 * Hides the three action icons opened by the more button.
	 */
	private void btnIsGone(){
		img_info_subscribe.setVisibility(View.GONE);
		img_info_message.setVisibility(View.GONE);
		img_info_report.setVisibility(View.GONE);
	}
	
	/** 
	 * 计算图片的缩放值
	 * 
	 * */
	static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}
		return (int) n;
	}

	@Override
	public void onTurn() {
		
	}

	/**
	 * The hardware back key takes the same route as the back icon and is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {
		// Runs first so the loading guard reopens whatever request answered.
		backStateInit();
		if (requestCode == 35) {
			EverydayBean bean = (EverydayBean) response;
			ArrayList<EverydayBean.Results> beans = bean.getData().getResults();
			// Page 1 replaces the list and overwrites the cache with the raw response JSON that
			// initData reads back.
			if (pn ==1) {
				//cache data
				try {
					Gson gson = new Gson();
					String gsonString = gson.toJson(response);
					SharePreUtils.putString(this, "HomeRichangActivity_data"+categoryId+"_"+uid, gsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				resultsList.clear();
				resultsList.addAll(0, beans);
				// An empty first page only dismisses the loading view.
				if (beans.size() >0) {
					mViewLoadTool.dismissLoad();
				}else {
					showBaseNoDataLoad(false);
				}
				dynamicAdapter.notifyDataSetChanged();
			}else {
				// A later page appends its entries; an empty page marks the list as having no more
				// data.
				if (beans.size() >0) {
					lv_dynamic.setHasMoreData(true);
	    			resultsList.addAll(beans);
	    			dynamicAdapter.notifyDataSetChanged();
				}else {
					lv_dynamic.setHasMoreData(false);
				}
			}
		}else if (requestCode == 24) {
			getbean = (MyInformationBean) response;
			myInfoData(getbean);
		}else if (requestCode == 42) {
			ToastUtils.showLongToast(activity, "关注成功");
		}else if (requestCode == 43) {
			ToastUtils.showLongToast(activity, "取消关注成功");
		}else if (requestCode == 44) {
			ToastUtils.showLongToast(activity, "举报成功");
		}
		// the profile may not have arrived yet when the feed response comes in
		if(null !=getbean ){
			// Auth value 2 shows the verified badge.
			if (getbean.getData().getAuth() == 2 ) {
				img_info_auth.setVisibility(View.VISIBLE);
			}else {
				img_info_auth.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (requestCode == 35) {
			backStateInit();
			// Undoes the increment for a failed later page, e.g. a failed page 3 sets pn back to 2
			// so the next scroll-load asks for page 3 again.
			if (pn > 1) {
				pn--;
			}
			showBaseNoDataLoad(true);
		}else if (requestCode == 42) {
			ToastUtils.showLongToast(activity, "关注失败");
		}else if (requestCode == 43) {
			ToastUtils.showLongToast(activity, "取消关注失败");
		}else if (requestCode == 44) {
			ToastUtils.showLongToast(activity, "举报失败");
		}
	}

	@Override
	public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
		// A pull-down always reloads from page 1.
		isFirst = true;
		loadNetworkData(isFirst); 
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Scrolling to the bottom asks for the next page.
		isFirst = false;
         loadNetworkData(isFirst);
	}
	
	public void recycleBitmap(Bitmap b) {
		// The isRecycled check avoids recycling a bitmap twice; System.gc() is only a hint to the
		// runtime.
		if (b != null && !b.isRecycled()) {
			b.recycle();
			System.gc();
		}
	}
	
}
