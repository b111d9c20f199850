/*
 * Shows the user's favorites as a paged list inside a pull-to-refresh view. Pulling down, or
 * tapping the status area, requests page 1 and replaces the list; scrolling to the end requests
 * the next page and appends to it. Both HTTP callbacks first clear the loading flag and stop the
 * refresh indicators, then update the shared results list that the adapter displays. currentPage
 * moves forward before a request and back on failure, so after a failed request it returns to the
 * last page that was requested successfully.
 */
package quq.missq.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.R;
import quq.missq.adapter.AdapterCollectionBigShoot;
import quq.missq.beans.MyCollectionBean;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewBgTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class CollectionBigShootFragment extends BaseFragment implements
		VolleyTool.HTTPListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	private static final String TAG = "CollectionBigShootFragment";
	/**
	 * Holds only the direction of the latest pull; it is passed straight to loadNetworkData.
	 */
	private boolean isFirst = true;
	private PullToRefreshListView view_pullLv;
	private ListView view_Listview;// 展示内容
	/**
	 * Blocks overlapping requests: set before a request is sent and cleared in backStateInit by
	 * both callbacks.
	 */
	private boolean isLoading = false;
	/**
	 * A page with fewer items than this is treated as the last page.
	 */
	private int maxResults = 10;// 每页请求数量
	private int currentPage = 1;// 请求页码
	private AdapterCollectionBigShoot adapter = null;
	private LinkedList<MyCollectionBean.Result> results = null;
	private RelativeLayout mFragmentLayout;// 创建内容布局
	// 加载布局
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private TextView tv_loadData;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 初始化跟布局
		mFragmentLayout = (RelativeLayout) inflater.inflate(
				R.layout.big_shoot_fragment, container, false);
		currentPage = 1;// 页面重置为第一页
		initView();
		// Must run after initView, because it uses the list view and the status widgets that
		// initView finds.
		initData();
		return mFragmentLayout;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 加载布局
		rl_loadData = (RelativeLayout) mFragmentLayout
				.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) mFragmentLayout
				.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) mFragmentLayout
				.findViewById(R.id.add_load_progress);
		tv_loadData = (TextView) mFragmentLayout
				.findViewById(R.id.add_load_text);
		// 刷新、加载控件
		view_pullLv = (PullToRefreshListView) mFragmentLayout
				.findViewById(R.id.pull_listview);
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		// 显示内容控件
		view_Listview = view_pullLv.getRefreshableView();
		// An empty drawable as the selector removes the list's pressed highlight.
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		// 更新最后一次时间
		ViewTool.setLastUpdateTime(view_pullLv);
	}

	/**
	 * 状态初始化
	 */
	private void backStateInit() {
		// Called at the start of every response path and when there is no network, so the
		// indicators stop whether or not data arrived.
		isLoading = false;
		// 更新时间
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		results = new LinkedList<MyCollectionBean.Result>();
		adapter = new AdapterCollectionBigShoot(getActivity(), results);
		view_Listview.setAdapter(adapter);
		// 设置加载界面
		ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.loading, R.string.loading);
		// 请求数据
		view_pullLv.doPullRefreshing(true, 50);
	}

	/**
	 * 加载数据
	 */
	private void loadNetworkData(boolean isFirst) {
		// With no network, no request is sent and the page number is left unchanged.
		if (!Tool.netIsOk(getActivity())) {
			backStateInit();
			showBaseNoDataLoad();
		} else if (!isLoading) {
			if (isFirst) {
				currentPage = 1;
			} else {
				// Advanced before the request. For example, with page 2 loaded, a scroll requests
				// page 3; if that request fails, the error path steps back to 2.
				currentPage++;
			}
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("tab", "0");
			params.put("pn", currentPage + "");
			params.put("maxResults", maxResults + "");
			params.put("acc_token", UserTools.getUser(getActivity())
					.getAcc_token());
			VolleyTool.get(getActivity(),
					"https://app.demo-site.example/api/uc/favors", params, this,
					17, MyCollectionBean.class);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResponse(T t, int requestCode) {
		backStateInit();
		MyCollectionBean bsBean = (MyCollectionBean) t;
		// A negative code is a server-side failure; its message is shown as a toast.
		if (bsBean.getCode() >= 0) {
			LinkedList<MyCollectionBean.Result> beans = bsBean.getData().getResults();
			if (currentPage == 1) {// 第一页特殊处理
				results.clear();
				// Clearing first makes a page-1 load replace the whole list instead of adding to
				// it.
				results.addAll(0, beans);
				if (beans.size() > 0) {
					rl_loadData.setVisibility(View.GONE);
					// For example, 7 items against a page size of 10 means there is no further
					// page, so end-of-list loading is turned off.
					if (beans.size() < maxResults) {
						view_pullLv.setHasMoreData(false);// 隐藏向上点击加载
					}
				} else {
					showBaseNoDataLoad();
				}
				adapter.notifyDataSetChanged();
			} else {
				if (beans.size() > 0) {
					if (beans.size() < maxResults) {
						view_pullLv.setHasMoreData(false);// 隐藏向上点击加载
					}
					results.addAll(beans);
					adapter.notifyDataSetChanged();
				} else {
					view_pullLv.setHasMoreData(false);// 隐藏向上点击加载
				}
			}
		} else {
			showToast(bsBean.getMessage());
			showBaseNoDataLoad();
			// Undoes the increment from loadNetworkData so the next scroll asks for the same page
			// again.
			if (currentPage > 1) {
				currentPage--;
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		showBaseNoDataLoad();
		if (currentPage > 1) {
			currentPage--;
		}
	}

	/**
	 * 请求结果处理
	 */
	public void showBaseNoDataLoad() {
		// 判断是否加载第一页没有数据
		if (currentPage == 1
				&& (Tool.isObjectDataNull(results) || results.size() == 0)) {
			// Only an empty first page shows the no-data image; in every other case the status
			// area is hidden so the items already loaded stay visible.
			ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
					proBar_loadData, R.drawable.comment_nodata,
					R.string.load_no_dazhao);
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_content_with_imageView:
			// Tapping the status area retries the first page, but is ignored while a request is
			// still running.
			if (!isLoading) {
				ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData,
						iv_loadData, proBar_loadData, R.drawable.loading,
						R.string.loading);
				view_pullLv.doPullRefreshing(true, 50);
			}
			break;
		}
	}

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

}
