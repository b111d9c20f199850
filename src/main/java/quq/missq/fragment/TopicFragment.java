/*
 * Shows a pull-to-refresh list of topics for one category, which arrives as the "type" argument.
 * For the newest category it also adds a list header with a banner carousel and four horizontally
 * scrolling grids. When the view is created, the list is filled from JSON cached in shared
 * preferences, and then a pull refresh starts. Pulling down reloads page 1, while loading more
 * requests the next page, and onResponse either replaces or appends the results. For the newest
 * category, page 1 also sends a separate header request, which refills the banner tags and grids
 * and overwrites the header cache. The fields currentPage, isLoading, results and tags are shared
 * by the load, response and empty-state methods, so the empty view depends on which response
 * arrives first.
 */
package quq.missq.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.activity.ActivityHomePlazaMove;
import quq.missq.activity.ActivityQueenDailyDetail;
import quq.missq.activity.ActivityQueenGoddessInfo;
import quq.missq.activity.ActivityQueenPhoto;
import quq.missq.activity.ActivityQueenRanking;
import quq.missq.activity.ActivityTopicHotActivity;
import quq.missq.activity.ActivityTopicSearchActivity;
import quq.missq.activity.RandomListViewActivity;
import quq.missq.adapter.AdapterGoddessGridview;
import quq.missq.adapter.AdapterTopic;
import quq.missq.adapter.HomeBannerAdapter;
import quq.missq.adapter.fragment.AdapterHomeAlbum;
import quq.missq.adapter.fragment.AdapterHomePlaza;
import quq.missq.adapter.fragment.AdapterHomeTags;
import quq.missq.beans.Album;
import quq.missq.beans.BaseSlideBean;
import quq.missq.beans.GoddessBean;
import quq.missq.beans.TagBean;
import quq.missq.beans.TopicBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.bannar.CircleFlowIndicator;
import quq.missq.view.bannar.ViewFlow;
import quq.missq.view.util.ViewTool;
import quq.missq.views.MyGridView;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * Serves as its own listener for the topic list request, for pull events, and for clicks on the
 * header links, the back-to-top button and the reload view.
 */
public class TopicFragment extends BaseFragment implements
		VolleyTool.HTTPListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener{
	private static final String TAG = "TopicFragment";
	/**
	 * Hidden while list row 0 is the first visible row and shown otherwise; a click scrolls the
	 * list back to row 0.
	 */
	private Button btn_top;
	/** 主页面适配器 **/
	private AdapterTopic adapter;
	/** 当前页 **/
	private int currentPage = 1;
	/** 主题类型 **/
	private int categoryId = StringConfig.INT_NEWEST;
	/**
	 * Switches between the loading, empty and no-network states; it is given this fragment, which
	 * is also an OnClickListener.
	 */
	private ViewLoadTool mViewLoadTool;
	/**
	 * Set only for the newest category, and each one is scrolled to its left edge when the header
	 * is built.
	 */
	private HorizontalScrollView hsv_plaza, hsv_hot_album, hsv_tags,
			hsv_goddess_member;
	/**
	 * The "more" links of the four header sections; each click is routed to onClick by view id.
	 */
	private TextView tv_plaza_move, tv_hot_album_move, tv_tags_move,
			tv_goddess_member_move;
	/** bannarView **/
	private CircleFlowIndicator mBannerIndicator;
	/**
	 * The banner carousel inside the header; it is configured again each time setBannerView runs
	 * with data.
	 */
	private ViewFlow mBannerView;
	/** bannarAdapter **/
	private HomeBannerAdapter mBannerAdapter;
	/**
	 * A sizing view that fixes the banner height at half the screen width.
	 */
	private View viewflow_gone;
	/**
	 * Made visible by the header response whenever it brings slides or earlier slides were shown.
	 */
	private RelativeLayout viewflow_layout;
	/** 适配器 **/
	private AdapterGoddessGridview menberAdapter;
	/**
	 * The grid adapters are replaced with new instances every time the matching grid setter runs.
	 */
	private AdapterHomePlaza plazaAdapter;
	private AdapterHomeAlbum albumAdapter;
	private AdapterHomeTags tagsAdapter;
	/** 全部主题:问答... **/
	private LinkedList<TopicBean.TopicResult> results = null;
	/**
	 * The pull-to-refresh wrapper; view_Listview is the list inside it, and the header and topic
	 * adapter are attached to that list.
	 */
	private PullToRefreshListView view_pullLv;
	private ListView view_Listview;
	/**
	 * The header section data, assigned from the cache in initData or from the header response;
	 * each assignment replaces the whole list.
	 */
	private ArrayList<GoddessBean.Goddess> listGoddessBeans;
	private ArrayList<Album> album;
	/**
	 * Read by the plaza "more" link for its id and name; only the header response sets it.
	 */
	private BaseSlideBean.Tags plazaTag;
	private ArrayList<BaseSlideBean.PlazaResult> plaza;
	private ArrayList<BaseSlideBean.Tags> tag;
	/**
	 * The list header view, inflated only for the newest category and null otherwise.
	 */
	private View viewGallery;
	/** 是否在加载 **/
	private boolean isLoading = false;
	/** 是否需要顶部横向滑动栏数据 **/
	private boolean needSlide = false;
	/**
	 * Replaced by the real display width in initView before it is used for the banner size.
	 */
	int width = 1080;
	/**
	 * Banner slides; the same list object is handed to HomeBannerAdapter, so it is cleared and
	 * refilled in place. Its size also counts as "header data present" in the empty and loading
	 * checks.
	 */
	private List<TagBean.Tag> tags = new ArrayList<TagBean.Tag>();
	private List<TagBean.Tag> mtags;
	int mMotionY = 1000;
	/**
	 * Direction of the last pull: true for pull down (reload page 1), false for loading the next
	 * page.
	 */
	private boolean isFirst = true;
	/**
	 * Filled in initView so the screen width can be read.
	 */
	private DisplayMetrics dm;
	/**
	 * The root view returned by onCreateView; every view lookup in this class starts from it or
	 * from viewGallery.
	 */
	private RelativeLayout mFragmentLayout;
	/**
	 * 创建fragment
	 * @param imageNum
	 * @return
	 */
	public static TopicFragment newInstance(int imageNum){
		// The int is stored under "type" and read back as categoryId in onCreate and onCreateView.
		TopicFragment f = new TopicFragment();
		Bundle args=new Bundle();
		args.putInt("type", imageNum);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to have been created through newInstance, because the arguments
		// are read without a null check.
		categoryId = getArguments().getInt("type");
	  }
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with attachToRoot false, because the fragment returns the view and the
		// framework attaches it.
		mFragmentLayout = (RelativeLayout) inflater.inflate(R.layout.big_home_topic_fragment, container, false);
		btn_top=(Button) mFragmentLayout.findViewById(R.id.btn_top);
		// The category is read again and the page reset here because onCreateView can run again
		// for the same fragment instance when its view is recreated.
		categoryId = getArguments().getInt("type");
		currentPage = 1;
		/** 初始化及加载界面 **/
		initView(inflater);
		/** 初始化加载数据 **/
		initData();
		return mFragmentLayout;
		}
	/**
	 * Must run before initData, because initData relies on needSlide, viewGallery and
	 * view_Listview being set here.
	 */
	private void initView(LayoutInflater inflater) {
	
		dm = new DisplayMetrics();
		// 取得窗口属性
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide display gives width 1080, which then sets the banner
		// size.
		width = dm.widthPixels;
		mViewLoadTool = new ViewLoadTool(mFragmentLayout, this);
		// The loading state is set before any data is read; initData's call to showBaseNoDataLoad
		// later decides whether it is dismissed.
		mViewLoadTool.beforeLoading(); 
		view_pullLv = (PullToRefreshListView) mFragmentLayout.findViewById(R.id.pull_listview);
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);	
		view_Listview = view_pullLv.getRefreshableView();
		// An empty BitmapDrawable as selector draws nothing, so pressed rows show no highlight.
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		view_Listview.setDividerHeight(DensityUtil.dip2px(getActivity(), 0));
		btn_top.setOnClickListener(this);
		view_pullLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts the header too, so for the newest category the button
				// appears once the header has scrolled off.
				if (firstVisibleItem < 1) { // 显示第一个ITEM游览器回到顶部
					btn_top.setVisibility(View.GONE);
				} else {
					btn_top.setVisibility(View.VISIBLE);
				}
			}
		});
			
		// Only the newest category gets the header; every later header call depends on this branch
		// having run.
		if (categoryId == StringConfig.INT_NEWEST) {
			needSlide = true;
			viewGallery = inflater.inflate(R.layout.activity_bannar_layout, null);
			//SlideMenu_Left忽略滑动事件的控件
			BelvaNiaApplication.getMySlidingMenu().addIgnoredView(viewGallery);
			view_Listview.addHeaderView(viewGallery);
			mBannerView = (ViewFlow)viewGallery.findViewById(R.id.viewflow);
			viewflow_gone = viewGallery.findViewById(R.id.viewflow_gone);
			mBannerIndicator = (CircleFlowIndicator)viewGallery.findViewById(R.id.viewflow_indicator);
			//确定轮播区高度
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewflow_gone.getLayoutParams();
			lp.width = this.width;
			// Height is half the width: with width 1080 the banner area is 1080 by 540 pixels.
			lp.height = this.width*1/2;
			viewflow_gone.setLayoutParams(lp);
			viewflow_layout = (RelativeLayout)viewGallery.findViewById(R.id.viewflow_layout);
			tv_goddess_member_move = (TextView) viewGallery.findViewById(R.id.tv_goddess_member_move);
			tv_tags_move = (TextView) viewGallery.findViewById(R.id.tv_tags_move);
			tv_plaza_move = (TextView) viewGallery.findViewById(R.id.tv_plaza_move);
			tv_hot_album_move = (TextView) viewGallery.findViewById(R.id.tv_hot_album_move);
			hsv_goddess_member = (HorizontalScrollView) viewGallery.findViewById(R.id.hsv_goddess_member);
			hsv_plaza = (HorizontalScrollView) viewGallery.findViewById(R.id.hsv_plaza);
			hsv_tags = (HorizontalScrollView) viewGallery.findViewById(R.id.hsv_tags);
			hsv_hot_album = (HorizontalScrollView) viewGallery.findViewById(R.id.hsv_hot_album);
			/** 滑动到最左边 **/
			hsv_goddess_member.smoothScrollTo(0, 0);
			hsv_plaza.smoothScrollTo(0, 0);
			hsv_hot_album.smoothScrollTo(0, 0);
			hsv_tags.smoothScrollTo(0, 0);
			// All four links share onClick and are told apart by view id.
			tv_goddess_member_move.setOnClickListener(this);
			tv_tags_move.setOnClickListener(this);
			tv_plaza_move.setOnClickListener(this);
			tv_hot_album_move.setOnClickListener(this);		
		} else {
			// needSlide false makes initData skip the header cache and banner, and makes the
			// empty-image condition in showBaseNoDataLoad always false.
			needSlide = false;
		}
	}
	/**
	 * Puts every member in a single row, so the HorizontalScrollView around the grid can scroll
	 * it. The list must not be null, because size() is called on it directly.
	 */
	private void setGoddessGridView(View view,
			final ArrayList<GoddessBean.Goddess> listGoddessBeans) {
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_goddess_member);
		int size = listGoddessBeans.size();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is (column + spacing) × count + padding; with column c, spacing s and 5
		// members, it is 5(c+s) plus the padding dimension, which fits all columns side by side.
		int gridviewWidth = (int) ((getResources().getDimensionPixelSize(R.dimen.DIMEN_224PX)
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX)) * size)
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_224PX));
		// 设置GRIDVIEW的水平间距
		gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX));
		gridView.setStretchMode(GridView.NO_STRETCH);
		// One column per item gives a single row instead of wrapped rows.
		gridView.setNumColumns(size);
		// 去除点击item背景黑色
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A new adapter each call, so a rebuild after the network response fully replaces what the
		// cache showed.
		menberAdapter = new AdapterGoddessGridview(getActivity(),listGoddessBeans);
		gridView.setAdapter(menberAdapter);
		// Not focusable, so the grid does not take focus from the list it sits in.
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Only these six fields are copied into a User, which is passed to the profile
				// screen as the "user" extra.
				UserBean.User user = new UserBean.User();
				user.setNegative(listGoddessBeans.get(position).getNegative());
				user.setSchool(listGoddessBeans.get(position).getSchoolName());
				user.setNkname(listGoddessBeans.get(position).getNkname());
				user.setDescription(listGoddessBeans.get(position).getDescription());
				user.setTitle(listGoddessBeans.get(position).getTitle());
				user.setId(listGoddessBeans.get(position).getId());
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityQueenGoddessInfo.class);
				intent.putExtra("user", user);
				getActivity().startActivity(intent);
			}
		});
	}
	/**
	 * Same single-row layout as the member grid, with its own column and spacing dimensions; a tap
	 * opens the daily detail screen with the item's title, its id and the plaza comment type.
	 */
	private void setPlazaGridView(View view, final ArrayList<BaseSlideBean.PlazaResult> plaza) {
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_plaza);
		int size = plaza.size();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int gridviewWidth = (int) ((getResources().getDimensionPixelSize(R.dimen.DIMEN_150PX)
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX)) * size)
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		// 设置列表项宽
		gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_150PX));
		// 设置GRIDVIEW的水平间距
		gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX));
		// 去掉拉伸
		gridView.setStretchMode(GridView.NO_STRETCH);
		// 设置列的数量
		gridView.setNumColumns(size);
		plazaAdapter = new AdapterHomePlaza(getActivity(), plaza);
		gridView.setAdapter(plazaAdapter);
		gridView.setFocusable(false);
		// 去除点击item背景黑色
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityQueenDailyDetail.class);
				intent.putExtra("defaultUsername", plaza.get(position)
						.getTitle());
				// The id and type together tell the detail screen which plaza entry to load.
				intent.putExtra("id", plaza.get(position).getId());
				intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_PLAZA);
				startActivity(intent);
			}
		});
	}
	/**
	 * 设置热门标签GridView
	 * @param view
	 * @param tag
	 */
	private void setTagsGridView(View view, final ArrayList<BaseSlideBean.Tags> tag) {
		// Single-row layout using the wider tag column. A tap opens topic search with the tag
		// name, and the custom activity animation is applied after startActivity.
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_tags);
		int size = tag.size();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int gridviewWidth = (int) ((getResources().getDimensionPixelSize(R.dimen.DIMEN_384PX)
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX)) * size)
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		// 设置列表项宽
		gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_384PX));
		// 设置GRIDVIEW的水平间距
		gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX));
		// 去掉拉伸
		gridView.setStretchMode(GridView.NO_STRETCH);
		// 设置列的数量
		gridView.setNumColumns(size);
		tagsAdapter = new AdapterHomeTags(getActivity(), tag);
		gridView.setAdapter(tagsAdapter);
		gridView.setFocusable(false);
		// 去除点击item背景黑色
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityTopicSearchActivity.class);
				intent.putExtra("baseTagName", tag.get(position).getName());
				startActivity(intent);
				AppUtils.setAcitiityAnimation(getActivity(), 0);
			}
		});
	}
	/**
	 * 热门Album*
	 * @param view
	 * @param album
	 */
	private void setalbumGridView(View view, final ArrayList<Album> album) {
		// Single-row album grid. A tap sends the album's id, a copied Album object and its
		// position to the list screen.
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_hot_album);
		int size = album.size();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int gridviewWidth = (int) ((getResources().getDimensionPixelSize(R.dimen.DIMEN_150PX)
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX)) * size)
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_150PX));
		// 设置GRIDVIEW的水平间距
		gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX));
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		albumAdapter = new AdapterHomeAlbum(getActivity(), album);
		gridView.setAdapter(albumAdapter);
		gridView.setFocusable(false);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				Album objAlbum = new Album();
				// Fills objAlbum from the tapped item so the extra carries a separate Album
				// object.
				getAlbum(album, position, objAlbum);
				intent.setClass(getActivity(), RandomListViewActivity.class);
				intent.putExtra("id", album.get(position).getId());
				intent.putExtra("gotoadd", 0);
				intent.putExtra("type", 5);
				intent.putExtra("album", objAlbum);
				intent.putExtra("position", position);
				// 跳页
				startActivity(intent);
			}
			// Copies exactly these ten fields; any other Album field stays at its default in the
			// extra.
			private void getAlbum(ArrayList<Album> album, int position,
					Album objAlbum) {
				objAlbum.setAttachs(album.get(position).getAttachs());
				objAlbum.setAuthor(album.get(position).getAuthor());
				objAlbum.setComments(album.get(position).getComments());
				objAlbum.setCover(album.get(position).getCover());
				objAlbum.setCreated(album.get(position).getCreated());
				objAlbum.setFavored(album.get(position).getFavored());
				objAlbum.setFavors(album.get(position).getFavors());
				objAlbum.setId(album.get(position).getId());
				objAlbum.setImages(album.get(position).getImages());
				objAlbum.setName(album.get(position).getName());
			}
		});
	}
	/**
	 * Called only for the newest category, from initData and from the header response. With no
	 * slides it hides the whole header, grids included; otherwise it binds the slides and starts
	 * auto-rotation.
	 */
	private void setBannerView() {
		if (Tool.isObjectDataNull(tags) || tags.size() == 0) {
			viewflow_gone.setVisibility(View.GONE);
			viewGallery.setVisibility(View.GONE); 
		} else {
			// The header is shown again only when needSlide is set, matching the categories that
			// have one.
			if (needSlide) {
				viewflow_gone.setVisibility(View.VISIBLE);
				viewGallery.setVisibility(View.VISIBLE);
			}
			// The adapter wraps the shared tags list, so refilling tags later changes what it
			// shows.
			mBannerAdapter = new HomeBannerAdapter(getActivity(), tags);
			mBannerView.setAdapter(mBannerAdapter);
			// ViewFlow滑动通知ViewPager滑动
			mBannerView.setmPager(BelvaNiaApplication.getQuqHomeViewPager());
			// ViewFlow滑动通知ListView滑动
			mBannerView.setmListView(view_Listview);
			// Passes the real slide count to the banner.
			mBannerView.setmSideBuffer(tags.size()); // 实际的图片张数
			// 图片轮换指示器控件
			mBannerView.setFlowIndicator(mBannerIndicator);
			// 设置ViewFlow切换时间
			mBannerView.setTimeSpan(5000);
			// 设置ViewFlow的初始显示位置
			mBannerView.setSelection(3000);
			// 启动ViewFlow的自动循环
			mBannerView.startAutoFlowTimer();
		}
	}
	/** 加载数据 **/
	private void initData() {
		// The adapter is built over this list further down, so the clear and addAll calls in
		// onResponse change what the list shows.
		results = new LinkedList<TopicBean.TopicResult>();
		// 读取缓存
		/** 缓存主体数据 **/
		String tStr = SharePreUtils.getString(getActivity(),
				"TopicFragment_data" + categoryId, "");
		if (!Tool.isStringDataNull(tStr)) {
			Gson gson = new Gson();
			TopicBean bsBean = gson.fromJson(tStr, TopicBean.class);
			// A negative code marks a failed response, and cached failures are ignored.
			if (bsBean.getCode() >= 0) {
				LinkedList<TopicBean.TopicResult> beans = bsBean.getData().getResults();
				// Inserting at 0 into the new empty list is the same as appending.
				results.addAll(0, beans);
			}
		}
		/** 缓存轮播图和精彩专区数据 **/
		if (needSlide) {
			String tStr2 = SharePreUtils.getString(getActivity(),
					"TopicFragment_data_Slide" + categoryId, "");
			if (!Tool.isStringDataNull(tStr2)) {
				Gson gson = new Gson();
				BaseSlideBean mBaseSlideBean = gson.fromJson(tStr2, BaseSlideBean.class);
				if (mBaseSlideBean.getCode() >= 0) {
					mBaseSlideBean.getData().getSlides();
					// 轮播图数据
					List<TagBean.Tag> mtags = mBaseSlideBean.getData().getSlides();
					// 小女王member
					listGoddessBeans = mBaseSlideBean.getData().getMembers();
					// 最新动态
					plaza = mBaseSlideBean.getData().getPlaza();
					// 热门纪念册
					album = mBaseSlideBean.getData().getAlbums();
					// 热门活动
					tag = mBaseSlideBean.getData().getTags();
					// tags is filled before the grids and banner are built, so setBannerView below
					// sees the cached slides.
					tags.addAll(0, mtags);
					/** 动态加载布局实时显示 **/
					setGoddessGridView(viewGallery, listGoddessBeans);
					setPlazaGridView(viewGallery, plaza);
					setTagsGridView(viewGallery, tag);
					setalbumGridView(viewGallery, album);
				}
			}
			/** 布局轮播图界面显示 **/
			setBannerView();
		}
		adapter = new AdapterTopic(getActivity(), results);
		view_Listview.setAdapter(adapter);
		// With cached topics or slides the loading view is dismissed; with neither (newest
		// category) the empty image shows until the refresh answers.
		showBaseNoDataLoad(false);
		// Starts a pull refresh, which reaches onPullDownToRefresh and so loadNetworkData(true).
		view_pullLv.doPullRefreshing(true, 50L);
	}
	/**
	 * Called first on every response and error path, so isLoading is cleared and both refresh
	 * indicators close before the new state is applied.
	 */
	private void backStateInit() {
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}
	/**
	 * 数据加载*
	 * @param isFirst true:下拉刷新，false:上拉加载更多
	 */
	private void loadNetworkData(boolean isFirst) {
		// With no network the refresh indicators are closed and the no-network state is shown; no
		// request is sent.
		if (!Tool.netIsOk(getActivity())) {
			// 无网络，隐藏刷新
			backStateInit();
			showBaseNoDataLoad(true);
		} else if (!isLoading) {
			if (isFirst) {
				// The spinner is shown only when nothing at all is on screen: page 1, no topics,
				// newest category and no banner slides. Other categories never reach it because
				// needSlide is false.
				if (currentPage == 1
						&& (Tool.isObjectDataNull(results) || results.size() == 0)
						&& needSlide && tags.size() == 0) {
					mViewLoadTool.inLoading();
				}
				currentPage = 1;
			} else {
				// The page is raised before the request; onErrorResponse lowers it again so the
				// same page is requested next time.
				currentPage++;
			}
			isLoading = true;
			UserBean.User user = UserTools.getUser(getActivity());
			Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
			// The access token is added only for a logged-in user, so anonymous requests carry no
			// acc_token.
			if(user!=null){
				params.put("acc_token", user.getAcc_token());
			}
			// The newest category orders by "newest" and, on page 1 only, also requests header
			// data; other categories order by "hottest" and get no header request.
			if (categoryId == StringConfig.INT_NEWEST) {
				params.put("order", "newest");
				if(currentPage==1){
					VolleyTool.get(getActivity(), "https://app.sample-host.example/api/index/headers",
							params, new VolleyTool.HTTPListener() {
		
								@Override
								public <T> void onResponse(T t,
										int requestCode) {
									// The request was registered with BaseSlideBean.class, so the
									// response object is a BaseSlideBean.
									BaseSlideBean bean = (BaseSlideBean) t;
										if (bean.getCode() >= 0) {
											try {
												Gson gson = new Gson();
												// The whole bean is written back as JSON under the
												// slide key; initData reads it back on the next
												// start.
												String gsonString = gson.toJson(t);
												SharePreUtils.putString(
														getActivity(),
														"TopicFragment_data_Slide"
																+ categoryId,
														gsonString);
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Each of these fields is replaced from this response.
											// plazaTag is set only here, because the cache path
											// never restores it.
											plazaTag = bean.getData().getPlazaTag();
											mtags = bean.getData().getSlides();
											listGoddessBeans = bean.getData().getMembers();
											plaza = bean.getData().getPlaza();
											album = bean.getData().getAlbums();
											tag = bean.getData().getTags();
											if (mtags.size() > 0) {
												viewflow_layout.setVisibility(View.VISIBLE);
												Log.i(TAG, "");
												// Cleared and refilled in place rather than
												// replaced, because HomeBannerAdapter and the empty
												// checks hold this same list.
												tags.clear();
												tags.addAll(0, mtags);
												/** 设置广告条图 **/
												setBannerView();
												/** 动态加载布局 **/
												setGoddessGridView(viewGallery, listGoddessBeans);
												setPlazaGridView(viewGallery, plaza);
												setTagsGridView(viewGallery, tag);
												setalbumGridView(viewGallery, album);
												adapter.notifyDataSetChanged();
												// 话题先回来且为空时显示了"暂无数据"，头部到了就收起
												showBaseNoDataLoad(false);
											} else {
												// There are no new slides but earlier ones are still
												// shown: tags is emptied, so setBannerView hides the
												// header, and the grids are rebuilt inside it.
												if (tags.size() > 0) {
													viewflow_layout.setVisibility(View.VISIBLE);
													tags.clear();
													/** 设置广告条图 **/
													setBannerView();
													/** 动态加载布局 **/
													setGoddessGridView(viewGallery,listGoddessBeans);
													setPlazaGridView(viewGallery, plaza);
													setTagsGridView(viewGallery, tag);
													setalbumGridView(viewGallery, album);
													adapter.notifyDataSetChanged();
												}
											}
										}
								}
		
								// Header errors are ignored; refresh state and paging are handled
								// only by the topic request's listener.
								@Override
								public void onErrorResponse(VolleyError error,
										int requestCode) {
									
								}
							}, 39, BaseSlideBean.class);
				}
			} else {
				params.put("order", "hottest");
			}
			// The page number is sent as text in "pn", for example "3" for the third page.
			params.put("pn",new StringBuilder(currentPage + "").toString());
			// The topic request always goes out and its response arrives in this fragment's
			// onResponse; on page 1 of the newest category it runs alongside the header request.
			VolleyTool.get(getActivity(), "https://app.sample-host.example/api/index/topics", params, this, 1, TopicBean.class);
		}
	}
	/**
	 * Receives only the topic list response; header responses go to the anonymous listener in
	 * loadNetworkData.
	 */
	@Override
	public <T> void onResponse(T t, int requestCode) {
		backStateInit();
		TopicBean bean = (TopicBean) t;
		// A negative code shows the server message and re-evaluates the empty view, leaving the
		// current results untouched.
		if (bean.getCode() >= 0) {															
			LinkedList<TopicBean.TopicResult> beans  = bean.getData().getResults();
			/** 第一页 **/
			if (currentPage == 1) {
				// Only page 1 is cached, so the cache always holds the first page for this
				// category.
				try {
					Gson gson = new Gson();
					String gsonString = gson.toJson(t);
					SharePreUtils.putString(getActivity(),
							"TopicFragment_data" + categoryId, gsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Page 1 replaces the whole list instead of appending to cached or earlier
				// results.
				results.clear();
				results.addAll(0, beans);
				if (beans.size() > 0) {
					mViewLoadTool.dismissLoad();
					// A page shorter than DEFAULT_PAGESIZE means the server has no more, so
					// loading more is turned off.
					if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
						view_pullLv.setHasMoreData(false);
					}
				} else {
					// An empty page 1 leaves showBaseNoDataLoad to choose between the empty image
					// and a header-only screen.
					showBaseNoDataLoad(false);
				}
					adapter.notifyDataSetChanged();
			} else {
				// Later pages are appended in order; an empty later page also ends paging.
				if (beans.size() > 0) {
					if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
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
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Clears the refresh state first so the user can retry right away.
		backStateInit();
		showBaseNoDataLoad(false);
		// Undoes the increment from loadNetworkData. For example, loading more from page 2 sets
		// currentPage to 3; if that fails it returns to 2, so the next attempt requests page 3
		// again.
		if (currentPage > 1) {
			currentPage--;
		}
	}
	/** 判断无数据时的显示界面 **/
	public void showBaseNoDataLoad(boolean isNetReason) {
		// The empty image is shown only when page 1, no topics and no slides all hold for the
		// newest category; in every other case, including all other categories, the loading view
		// is dismissed.
		if (currentPage == 1
				&& (Tool.isObjectDataNull(results) || results.isEmpty())
				&& (needSlide && tags.size() == 0)) {
			// 无历史信息，界面显示无信息图片
			mViewLoadTool.afterLoading(isNetReason);
		} else {
			// 有信息，无数据图片隐藏
			mViewLoadTool.dismissLoad();
		}
	}
	@Override
	public void onClick(View v) {
		// Each case is told apart by view id; the four header links exist only for the newest
		// category.
		switch (v.getId()) {
			case R.id.tv_goddess_member_move:
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityQueenRanking.class);
				startActivity(intent);
			break;
			// Opens the plaza screen with the id and name of plazaTag, which is only present after
			// a header response.
			case R.id.tv_plaza_move:
				// 仅缓存数据时尚未取得plazaTag
				if (plazaTag == null) {
					break;
				}
				int id = plazaTag.getId();
				String name = plazaTag.getName();
				Intent intent2 = new Intent();
				intent2.putExtra("id", id);
				intent2.putExtra("name", name);
				intent2.setClass(getActivity(), ActivityHomePlazaMove.class);
				startActivity(intent2);
			break;
			case R.id.tv_tags_move:
				Intent intent3 = new Intent();
				intent3.putExtra("id",1);
				intent3.setClass(getActivity(), ActivityTopicHotActivity.class);
				startActivity(intent3);
			break;
			case R.id.tv_hot_album_move:
				Intent intent4 = new Intent();
				intent4.putExtra("id",1);
				intent4.setClass(getActivity(), ActivityQueenPhoto.class);
				startActivity(intent4);
			break;
			case R.id.btn_top:// 当前ListView滑动到顶部的代码
				// Refreshes the adapter and then jumps to row 0, whose scroll callback hides the
				// button again.
				adapter.notifyDataSetChanged();
				view_Listview.setSelection(0);
				break;
			// The reload view starts a new pull refresh unless a request is already running.
			case R.id.re_content_with_imageView:
				if (!isLoading) {
					view_pullLv.doPullRefreshing(true, 50L);
				}
			break;
		    default:
		    break;
			}
		}
	/**
	 * Pull down always reloads page 1 through loadNetworkData.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isFirst = true;
		loadNetworkData(isFirst);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isFirst = false;
		loadNetworkData(isFirst);
	}
	/**
	 * With a network available, this clears isLoading and closes the indicators, then re-evaluates
	 * the empty view against the current results and tags.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Tool.netIsOk(getActivity())) {
			backStateInit();
			showBaseNoDataLoad(false);
		}
	}
}
