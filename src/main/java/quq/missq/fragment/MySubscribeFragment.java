/*
 * Shows the signed-in user's subscription feed in a pull-to-refresh list that loads further pages
 * on scroll. onCreateView builds the views and an empty list; if a user is stored, initNetData
 * fills the list from the cached first page and triggers a refresh. Both pull directions go
 * through loadNetworkData, which sets currentPage and isLoading before sending the request.
 * onResponse and onErrorResponse clear that flag through backStateInit, then replace the list
 * (page 1, which is also re-cached) or append to it. showBaseNoDataLoad chooses between the empty
 * or failure panel and hiding it.
 */
package quq.missq.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.Map;

import quq.missq.FansTool;
import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.adapter.AdapterMyCare;
import quq.missq.beans.SubscribleBean;
import quq.missq.config.ApiConfig;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewBgTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * 我的关注点
 */
public class MySubscribeFragment extends Fragment implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	private View mFragmentLayout;
	private Button btn_top;
	private ListView view_Listview;

	private ImageView iv_loadData;

	private RelativeLayout rl_loadData;
	private TextView tv_loadData;
	private ProgressBar proBar_loadData;

	// 上拉下拉列表
	private PullToRefreshListView view_pullLv;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place and never
	 * replaced, so the adapter keeps seeing the same instance after initData.
	 */
	private LinkedList<SubscribleBean.Result> results;

	/**
	 * Page last requested: on response, page 1 replaces the list and higher pages are appended. A
	 * failed later page rolls it back by one.
	 */
	private int currentPage = 1;
	/**
	 * Set when a request is sent and cleared by backStateInit in either callback; while true,
	 * further refresh requests are ignored.
	 */
	private boolean isLoading = false;

	private ImageView home_top_left_image;

	private AdapterMyCare adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentLayout = inflater.inflate(R.layout.big_shoot_fragment, container, false);
		// 初始化 view
		btn_top = (Button) mFragmentLayout.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);

		home_top_left_image = (ImageView) mFragmentLayout.findViewById(R.id.home_top_left_image);
		home_top_left_image.setVisibility(View.GONE);

		currentPage = 1;

		// initView must run first, because initData attaches the adapter to the list view that
		// initView looks up.
		initView();
		initData();

		// Without a stored user no request is sent here, and the panel stays in the no-data state
		// that initData set.
		if (UserTools.getUser(getActivity()) != null) {
			ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.loading,
					R.string.loading);
			initNetData();
		}

		return mFragmentLayout;
	}

	private boolean isFirst = true;// 是否第一次刷新

	private void initNetData() {
		// The cache is read only while the list is empty, so rows already on screen are not
		// overwritten by older cached rows.
		if (Tool.isObjectDataNull(results) || results.size() == 0) {
			String cache = SharePreUtils.getString(getActivity(), "subscribe", "");
			if (!TextUtils.isEmpty(cache)) {
				Gson gson = new Gson();
				SubscribleBean cacheBean = gson.fromJson(cache, SubscribleBean.class);
				// The cached string is the whole first-page response saved by onResponse, so it
				// parses back with the same bean type.
				LinkedList<SubscribleBean.Result> cacheResults = cacheBean.getData().getResults();
				results.clear();
				results.addAll(0, cacheResults);
				adapter.notifyDataSetChanged();
				showBaseNoDataLoad();
			}
		}

		if (!isLoading) {
			if (Tool.isObjectDataNull(results) || results.size() == 0) {
				ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.loading,
						R.string.loading);
			}
			// Starts the pull-down refresh from code, which reaches onPullDownToRefresh and
			// requests page 1.
			view_pullLv.doPullRefreshing(true, 50);
		}
	}

	private void initView() {
		// 加载中
		rl_loadData = (RelativeLayout) mFragmentLayout.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) mFragmentLayout.findViewById(R.id.add_load_image);
		proBar_loadData = ((ProgressBar) mFragmentLayout.findViewById(R.id.add_load_progress));
		tv_loadData = (TextView) mFragmentLayout.findViewById(R.id.add_load_text);

		// 关注列表
		view_pullLv = (PullToRefreshListView) mFragmentLayout.findViewById(R.id.pull_listview);
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);

		view_Listview = view_pullLv.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		view_Listview.setDividerHeight(DensityUtil.dip2px(getActivity(), 10));

		// 设置更新信息
		ViewTool.setLastUpdateTime(view_pullLv);

		view_pullLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The back-to-top button is hidden while row 0 is the first visible row
				// (firstVisibleItem 0) and shown once a later row is first.
				if (firstVisibleItem < 1) {
					btn_top.setVisibility(View.GONE);
				} else {
					btn_top.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 回到刷新前状态
	private void backStateInit() {
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}

	private void initData() {
		results = new LinkedList<SubscribleBean.Result>();
		adapter = new AdapterMyCare(getActivity(), results);
		view_Listview.setAdapter(adapter);
		ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
				R.drawable.comment_nodata, R.string.load_fail_null);
	}

	// 下拉刷新也是获取数据要走的方法
	private void loadNetworkData(boolean isFirst) {
		// With no user, the refresh indicators are reset and the login screen opens instead of a
		// request being sent.
		if (UserTools.getUser(getActivity()) == null) {
			backStateInit();
			showBaseNoDataLoad();
			goOtherActvity();
			return;
		}

		// When offline, the spinner is stopped and currentPage is left unchanged.
		if (!Tool.netIsOk(getActivity())) {
			backStateInit();
			showBaseNoDataLoad();
		} else if (!isLoading) {

			// A pull-down restarts at page 1 and also refreshes the fan count; a pull-up moves to
			// the next page, e.g. from 1 to 2.
			if (isFirst) {
				currentPage = 1;
				FansTool.getFanNumber(getActivity());
			} else {
				currentPage++;
			}
			// Set before the request goes out, so a second pull made while waiting does nothing.
			isLoading = true;

			// 发送请求，加载数据
			Map<String, String> params = ApiConfig.getBaseParams();
			params.put("acc_token", UserTools.getUser(getActivity()).getAcc_token());
			params.put("pn", currentPage + "");
			VolleyTool.get(getActivity(), "http://app.sample-site.example/api/uc/feeds", params, this, 12,
					SubscribleBean.class);
		}
	}

	// 跳到登陆界面
	private void goOtherActvity() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		backStateInit();
		SubscribleBean bsBean = (SubscribleBean) t;

		// A non-negative code counts as success; a negative code shows the server message as a
		// toast.
		if (bsBean.getCode() >= 0) {
			LinkedList<SubscribleBean.Result> beans = bsBean.getData().getResults();
			// Only the first page is cached, as the full response JSON, under the key that
			// initNetData reads back.
			if (currentPage == 1) {
				Gson gs = new Gson();
				String stringBean = gs.toJson(bsBean);
				SharePreUtils.putString(getActivity(), "subscribe", stringBean);
				results.clear();
				results.addAll(0, beans);
				if (beans.size() > 0) {
					rl_loadData.setVisibility(View.GONE);
					// A first page shorter than DEFAULT_PAGESIZE means the feed has ended, so
					// scroll loading is turned off.
					if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
						view_pullLv.setHasMoreData(false);
					}
				} else {
					showBaseNoDataLoad();
				}
				adapter.notifyDataSetChanged();
			} else if (beans.size() > 0) {
				if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
					view_pullLv.setHasMoreData(false);
				}
				results.addAll(beans);
				adapter.notifyDataSetChanged();
			} else {
				// An empty later page also ends paging.
				view_pullLv.setHasMoreData(false);
			}
		} else {
			Toast.makeText(getActivity(), bsBean.getMessage(), Toast.LENGTH_SHORT).show();
			showBaseNoDataLoad();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		showBaseNoDataLoad();
		// Undoes the increment made in loadNetworkData, so the next pull-up asks for the same page
		// again; page 1 stays at 1.
		if (currentPage > 1) {
			currentPage--;
		}
	}

	public void showBaseNoDataLoad() {
		// The panel appears only when page 1 is current and the list is empty; otherwise it is
		// hidden, so a failed page 2 keeps the rows already shown.
		if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0)) {
			ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
					R.drawable.comment_nodata, R.string.load_fail_null);
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top:
			adapter.notifyDataSetChanged();
			view_Listview.setSelection(0);
			break;

		// 加载失败或暂无数据的重新加载的点击事件
		case R.id.re_content_with_imageView:
			// A retry tap with no user opens the login screen instead of reloading.
			if (UserTools.getUser(getActivity()) == null) {
				showBaseNoDataLoad();
				goOtherActvity();
				return;
			}
			if (!isLoading) {
				ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
						R.drawable.loading, R.string.loading);
				view_pullLv.doPullRefreshing(true, 50);
			}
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
		// Both pull handlers store the direction in isFirst; loadNetworkData uses the value passed
		// to it.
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

	@Override
	public void onResume() {
		super.onResume();
		// When online, any refresh indicator left running is reset and the panel is re-evaluated
		// on return.
		if (Tool.netIsOk(getActivity())) {
			backStateInit();
			showBaseNoDataLoad();
		}
		// If another screen has set this stored flag, returning here triggers a page-1 refresh.
		boolean needFresh = SharePreUtils.getBoolean(getActivity(), "feeds_number_fresh", false);
		if (needFresh) {
			Tool.SystemOut("测试成功隔页刷新成功");
			view_pullLv.doPullRefreshing(true, 50); // 刷新操作
		} else {
			Tool.SystemOut("测试shibai");
		}
	}

}
