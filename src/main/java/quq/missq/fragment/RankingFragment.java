/*
 * Shows a ranking list below a header that holds a horizontally scrolling grid of recommended
 * members. While its views are created it hides the activity's title bar and sends the grid
 * request (code 49); the ranking request (code 30) goes out through the pull-to-refresh path, and
 * onResponse tells the two apart by that code. The ranking's first page is cached in shared
 * preferences for each category and loaded before the first refresh, so rows appear while the
 * network call runs. ViewLoadTool shows the loading, failure and empty states, and isLoading
 * together with currentPage track only the ranking request.
 */
package quq.missq.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.activity.ActivityQueenActivity;
import quq.missq.activity.ActivityQueenGoddessInfo;
import quq.missq.activity.ActivityQueenSign;
import quq.missq.adapter.AdapterGoddessGridview;
import quq.missq.adapter.AdapterRanking;
import quq.missq.beans.GoddessBean;
import quq.missq.beans.RankingBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.MyGridView;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * 女神的fragment
 */
public class RankingFragment extends BaseFragment implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	private static final String TAG = "RankingFragment";
	private RelativeLayout mFragmentLayout;
	private HorizontalScrollView hscrollview;
	private LinearLayout ll_gv_ranking;
	private RelativeLayout re_content_with_imageView;

	// 布局
	private ListView view_Listview;
	private PullToRefreshListView view_pullLv;
	private View topHeadView;// 头部View
	private ImageView home_top_left_image;

	private AdapterRanking adapter;
	private int currentPage = 1;
	/**
	 * Read from the fragment arguments under "type" in onCreateView; in this class it only selects
	 * the cache key.
	 */
	private int categoryId = StringConfig.INT_HOST;
	/**
	 * Shared with AdapterRanking and changed in place, so notifyDataSetChanged is enough to show
	 * new rows.
	 */
	private ArrayList<RankingBean.NVUser> results = null;
	private boolean isLoading = false;

	private ViewLoadTool mViewLoadTool;// 加载
	private GoddessBean bean;
	private AdapterGoddessGridview gvAdapter;
	private UserBean.User user;
	/**
	 * pn and maxResults are fixed for the grid request: page 0 with up to 200 entries, sent once
	 * from initView.
	 */
	private int pn = 0;// 分页数
	private int maxResults = 200;

	// 通知列表刷新
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private Button btn_apply_goddess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mFragmentLayout = (RelativeLayout) inflater.inflate(R.layout.big_shoot_fragment, container, false);
		// Arguments must be present; a missing "type" key gives 0, as Bundle.getInt does by
		// default.
		categoryId = getArguments().getInt("type");
		currentPage = 1;
		initView(inflater);
		initData();
		return mFragmentLayout;
	}

	private void initView(LayoutInflater inflater) {
		// Hides a view in the host activity, so that activity must contain R.id.title_bar.
		getActivity().findViewById(R.id.title_bar).setVisibility(View.GONE);
		// 设置加载中
		mViewLoadTool = new ViewLoadTool(mFragmentLayout, this);
		mViewLoadTool.beforeLoading();

		// 设置头部View
		topHeadView = inflater.inflate(R.layout.ranking_top_view, null);
		topHeadView.findViewById(R.id.home_top_left_title).setVisibility(View.GONE);
		topHeadView.findViewById(R.id.back).setOnClickListener(this);
		topHeadView.findViewById(R.id.home_top_left_ranking).setVisibility(View.VISIBLE);
		topHeadView.findViewById(R.id.home_top_left_title).setVisibility(View.VISIBLE);

		topHeadView.findViewById(R.id.home_top_left_ranking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityQueenActivity.class);
				startActivity(intent);
			}
		});

		mFragmentLayout.findViewById(R.id.home_top_left_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 打开左边的抽屉
				BelvaNiaApplication.getMySlidingMenu().showMenu();
			}
		});

		ll_gv_ranking = (LinearLayout) topHeadView.findViewById(R.id.ll_gv_ranking);
		hscrollview = (HorizontalScrollView) topHeadView.findViewById(R.id.hscrollview);

		btn_apply_goddess = (Button) topHeadView.findViewById(R.id.btn_apply_goddess);
		btn_apply_goddess.setOnClickListener(this);

		// 初始化 列表
		view_pullLv = (PullToRefreshListView) mFragmentLayout.findViewById(R.id.pull_listview);
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();

		// 添加头部
		view_Listview.addHeaderView(topHeadView);
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		hscrollview.smoothScrollTo(0, 0);

		// 设置更新信息
		ViewTool.setLastUpdateTime(view_pullLv);

		// 获取女神热荐的接口
		Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
		params.put("pn", "" + pn);// 分页数
		params.put("maxResults", "" + maxResults);// 每页的数量
		VolleyTool.get(getActivity(), "http://app.sample-site.example/api/index/goddess_members", params, this, 49,
				GoddessBean.class);
	}

	/**
	 * 设置gridview
	 * 
	 * @param bean
	 */
	private void setGridView(View topView, final GoddessBean bean) {
		MyGridView gridView = (MyGridView) topView.findViewById(R.id.grid);
		DisplayMetrics dm;
		int size = bean.getData().getResults().size();
		int length = getResources().getDimensionPixelSize(R.dimen.DIMEN_80PX);
		dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// The width fits every member in one row: each cell is DIMEN_224PX plus DIMEN_10PX of
		// spacing, with DIMEN_15PX added once. If these resolve to 224, 10 and 15 px, 3 members
		// give 3*(224+10)+15 = 717 px.
		int gridviewWidth = (size * (getResources().getDimensionPixelSize(R.dimen.DIMEN_224PX) + getResources()
				.getDimensionPixelSize(R.dimen.DIMEN_10PX)))
				+ getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX);
		int itemWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_224PX);
		int gvItemHeight = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX));
		// NO_STRETCH together with setNumColumns(size) keeps each column at itemWidth, so the grid
		// grows sideways inside the horizontal scroll view.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		gvAdapter = new AdapterGoddessGridview(getActivity(), bean.getData().getResults());
		gridView.setAdapter(gvAdapter);
		// Not focusable, so the grid does not take focus from the list that holds it as a header.
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// arg2 is the tapped position in the same results list given to the grid adapter,
				// and the fields copied from it form the user sent to the detail screen.
				user = new UserBean.User();
				user.setNegative(bean.getData().getResults().get(arg2).getNegative());
				user.setSchool(bean.getData().getResults().get(arg2).getSchoolName());
				user.setNkname(bean.getData().getResults().get(arg2).getNkname());
				user.setDescription(bean.getData().getResults().get(arg2).getDescription());
				user.setTitle(bean.getData().getResults().get(arg2).getTitle());
				user.setId(bean.getData().getResults().get(arg2).getId());

				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityQueenGoddessInfo.class);
				intent.putExtra("user", user);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		results = new ArrayList<RankingBean.NVUser>();
		// 先加载缓存数据
		String cacheString = SharePreUtils.getString(getActivity(), "RankingFragment_data" + categoryId, "");
		if (!Tool.isStringDataNull(cacheString)) {
			Gson gson = new Gson();
			RankingBean bsBean = gson.fromJson(cacheString, RankingBean.class);
			// A cached response is used only if its code is non-negative.
			if (bsBean.getCode() >= 0) {
				ArrayList<RankingBean.NVUser> beans = bsBean.getData();
				results.addAll(0, beans);
			}
		}

		adapter = new AdapterRanking(getActivity(), results);
		view_Listview.setAdapter(adapter);

		// 设置失败和加载中的显示
		showBaseNoDataLoad(false);

		// 触发自动刷新
		view_pullLv.doPullRefreshing(true, 50);
	}

	/**
	 * 回到刷新之前的刷新状态
	 */
	private void backStateInit() {
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}

	/**
	 * 获取榜单
	 * 
	 * @param isFirst
	 */
	private void loadNetworkData(boolean isFirst) {
		if (!Tool.netIsOk(getActivity())) {
			backStateInit();
			// true marks a network cause, which is passed on to afterLoading.
			showBaseNoDataLoad(true);
		} else if (!isLoading) {
			if (isFirst) {
				currentPage = 1;
				// The loading state replaces the panel only when nothing, not even cached rows, is
				// listed.
				if (Tool.isObjectDataNull(results) || results.size() == 0) {
					// 开始加载中
					mViewLoadTool.inLoading();
				}
			} else {
				currentPage++;
			}
			isLoading = true;
			// 发送请求，加载数据
			Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
			VolleyTool.get(getActivity(), "http://app.sample-site.example/api/index/goddess_ranking", params, this, 30,
					RankingBean.class);
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		// Code 30 is the ranking list and code 49 is the header grid; each handles its own bean
		// type.
		if (requestCode == 30) {
			backStateInit();
			RankingBean bean = (RankingBean) t;
			if (bean.getCode() >= 0) {
				ArrayList<RankingBean.NVUser> beans = bean.getData();
				if (currentPage == 1) {// 第一次加载时，删除原来所有数据和缓存
					try {
						Gson gson = new Gson();
						// Serializes the response object itself, which initData later parses back
						// as a RankingBean.
						String gsonString = gson.toJson(t);
						SharePreUtils.putString(getActivity(), "RankingFragment_data" + categoryId,
								gsonString);
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.clear();
					results.addAll(0, beans);
					if (beans.size() > 0) {
						mViewLoadTool.dismissLoad();
						// A non-empty first page turns paging off, and every later-page branch
						// below also turns it off.
						view_pullLv.setHasMoreData(false);
					} else {
						showBaseNoDataLoad(false);
					}
					// 通知更新数据
					adapter.notifyDataSetChanged();
				} else {
					// 分页加载
					if (beans.size() > 0) {
						view_pullLv.setHasMoreData(false);
						results.addAll(beans);
						// 通知更新数据
						adapter.notifyDataSetChanged();
					} else {
						view_pullLv.setHasMoreData(false);
					}
				}
			} else {
				showToast(bean.getMessage());
				showBaseNoDataLoad(false);
			}
		} else if (requestCode == 49) {
			// Assigns the field bean; a new grid adapter is built on each grid response.
			bean = (GoddessBean) t;
			setGridView(topHeadView, bean);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		showBaseNoDataLoad(false);
		// Only a failed ranking page rolls currentPage back; a failed grid request still resets
		// the refresh state and the panel.
		if (requestCode == 30 && currentPage > 1) {
			currentPage--;
		}
	}

	public void showBaseNoDataLoad(boolean isNetReason) {
		// Same rule as the panel check for page 1 and an empty list, with isNetReason passed
		// through so the failure state can tell a network error from an empty result.
		if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0)) {
			// 网络加载失败或空数据的状态
			mViewLoadTool.afterLoading(isNetReason);
		} else {
			mViewLoadTool.dismissLoad();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		// 加载失败或暂无数据的重新加载的点击事件
		case R.id.re_content_with_imageView:
			// The retry tap re-enters the pull-down path only when no ranking request is pending.
			if (!isLoading) {
				view_pullLv.doPullRefreshing(true, 50);
			}
			break;

		case R.id.btn_apply_goddess:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityQueenSign.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/*
	 * 执行顶部下拉刷新的操作
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both pull handlers go through loadNetworkData, which ignores the pull while isLoading is
		// set.
		isFirst = true;
		loadNetworkData(isFirst);
	}

	/*
	 * 执行底部上拉加载的操作
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isFirst = false;
		loadNetworkData(isFirst);
	}

	private boolean isFirst = true;// 是否第一次刷新
}
