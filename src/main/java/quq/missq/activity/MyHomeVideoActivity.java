/*
 * Shows a paged list of one user's video feed items, with pull-down refresh and more pages loaded
 * on scroll. initData fills resultsList from a cached first page, binds the adapter and starts a
 * pull refresh. The refresh callbacks call loadNetworkData, which sends a paged GET of 10 items
 * and sets isLoading. onResponse or onErrorResponse then resets the refresh state, replaces or
 * extends resultsList, and rewrites the cache whenever page 1 arrives. The intent extra "bean"
 * must be present before initData runs.
 */
package quq.missq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterHomeVideo;
import quq.missq.beans.EverydayBean;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.TimeZoneUtil;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class MyHomeVideoActivity extends BaseActivity implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener

{

	private ViewLoadTool mViewLoadTool = null;
	private PullToRefreshListView lv_video;
	private ListView view_Listview;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must not be reassigned after initData.
	 */
	private ArrayList<EverydayBean.Results> resultsList;
	private AdapterHomeVideo adapter;
	private MyInformationBean bean = null;
	private int uid;

	@Override
	protected int getLayoutId()

	{

		return R.layout.at_me_activity;
	}

	/**
	 * Part of the cache key; starts as StringConfig.INT_HOST and is changed to 7 by
	 * loadNetworkData.
	 */
	private int categoryId = StringConfig.INT_HOST;

	@Override
	public void initView()

	{

		super.initView();
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(StringConfig.STRING_VIDEO);
		lv_video = (PullToRefreshListView) findViewById(R.id.pull_listview);
		pn = 1;// 默认页为第一页
		mViewLoadTool = new ViewLoadTool(MyHomeVideoActivity.this, this);// 加载页
		mViewLoadTool.beforeLoading();// 默认隐藏所有页面
		lv_video.setPullLoadEnabled(false);
		lv_video.setScrollLoadEnabled(true);
		lv_video.setOnRefreshListener(this);
		view_Listview = lv_video.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);// 去掉分割线

	}

	@Override
	public void initData()

	{
		super.initData();
		bean = (MyInformationBean) this.getIntent().getExtras().getSerializable("bean");
		uid = this.getIntent().getExtras().getInt("uid", -1);
		resultsList = new ArrayList<EverydayBean.Results>();
		// Read with whatever categoryId holds at this point, before any request has run.
		String cacheString = SharePreUtils.getString(this, "HomevoideoActivity_data" + categoryId + "_" + bean.getData().getId(), "");
		if (!Tool.isStringDataNull(cacheString)) {
			Gson gson = new Gson();
			EverydayBean bsBean = gson.fromJson(cacheString, EverydayBean.class);
			if (bsBean.getCode() >= 0) {
				ArrayList<EverydayBean.Results> beans = bsBean.getData().getResults();
				// Cached items appear before the network answers, so the list is not blank while
				// it refreshes.
				resultsList.addAll(0, beans);
			}
		}
		adapter = new AdapterHomeVideo(MyHomeVideoActivity.this, resultsList, uid);
		view_Listview.setAdapter(adapter);
		showBaseNoDataLoad(false);
		// Triggers onPullDownToRefresh, which loads page 1.
		lv_video.doPullRefreshing(true, 50);

	}

	private boolean isFirst = true;

	private boolean isLoading = false;

	/***
	 * 请求结束后恢复刷新状态
	 */
	private void backStateInit()

	{
		// Runs first in every network outcome so the isLoading guard admits the next request; both
		// complete calls run because either gesture may have started the load.
		isLoading = false;

		lv_video.setLastUpdatedLabel(TimeZoneUtil.formatFreshDateTime(System.currentTimeMillis()));
		lv_video.onPullDownRefreshComplete();
		lv_video.onPullUpRefreshComplete();
	}

	private int pn = 1;
	/**
	 * Page size sent with each request.
	 */
	private int maxResults = 10;

	private void loadNetworkData(boolean isFirst)

	{
		if (!Tool.netIsOk(this)) {// 没网络

			backStateInit();
			showBaseNoDataLoad(true);
			return;
		}
		if (isLoading) {
			return;// 拦截器,防止一直刷新
		}

		if (isFirst)// 是刷新第一页
		{
			pn = 1;// 网络请求前准备
			// The full loading view appears only for an empty list; cached or earlier rows stay
			// visible otherwise.
			if (Tool.isObjectDataNull(resultsList) || resultsList.size() == 0) {
				mViewLoadTool.inLoading();
			}
		} else

		{

			// Advanced before the request; if pn goes from 2 to 3 and the request fails,
			// onErrorResponse steps it back to 2, so the next pull-up asks for 3 again.
			pn++;// 需要加分页
		}

		UserBean.User user = UserTools.getUser(MyHomeVideoActivity.this);
		// Set before the request and cleared in backStateInit by both callbacks, so refresh events
		// during a request are dropped.
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		// onResponse builds the cache key from this value, so page-1 data written after any
		// request uses 7.
		categoryId = 7;
		params.put("pn", pn + "");
		params.put("maxResults", maxResults + "");
		params.put("categoryId", categoryId + "");
		// Items are fetched for the profile's id, not the signed-in user's, whose token is added
		// only when a user exists.
		params.put("uid", bean.getData().getId() + "");
		if (user != null) {
			params.put("acc_token", user.getAcc_token());
		}
		VolleyTool.get(this, "https://host.example/api/ta/feeds", params, this, 35, EverydayBean.class);

	}

	/***
	 * 当没有网络时候错误页面显示
	 */
	public void showBaseNoDataLoad(boolean isNetReason)

	{
		// Page 1 with no rows shows the empty or no-network view, chosen by isNetReason; any rows,
		// or a later page, just hide the overlays.
		if (pn == 1 && (Tool.isObjectDataNull(resultsList) || resultsList.size() == 0)) {
			mViewLoadTool.afterLoading(isNetReason);
		} else {
			mViewLoadTool.dismissLoad();
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {

		backStateInit();
		// This local hides the bean field, so the cache key below reads the profile through
		// this.bean.
		EverydayBean bean = (EverydayBean) t;

		switch (requestCode) {

		case 35:
			ArrayList<EverydayBean.Results> beans = bean.getData().getResults();
			if (pn == 1) {// 如果是第一页，应该要清空之前的所有数据，不然会有重复的数据
				try {
					Gson gson = new Gson();
					// The whole page-1 response is stored as JSON; serialization errors are
					// printed and skipped so the list still updates.
					String gsonString = gson.toJson(t);
					SharePreUtils.putString(this, "HomevoideoActivity_data" + categoryId + "_" + this.bean.getData().getId(), gsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Page 1 replaces the list, dropping cached or older rows so nothing is shown
				// twice.
				resultsList.clear();
				resultsList.addAll(0, beans);
				if (beans.size() > 0) {
					mViewLoadTool.dismissLoad();
				} else {
					showBaseNoDataLoad(false);
				}
				adapter.notifyDataSetChanged();// 更新界面
			} else {// 加载更多

				if (beans.size() > 0) {
					lv_video.setHasMoreData(true);
					resultsList.addAll(beans);
					adapter.notifyDataSetChanged();// 更新界面
				} else {
					// An empty later page tells the list view there is nothing more to load.
					lv_video.setHasMoreData(false);
				}
			}
			break;

		default:
			break;
		}

	}

	/***
	 * 错误的请求
	 * 
	 * @param error
	 * @param requestCode
	 */
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		// Page 1 is never decremented, so pn stays at least 1.
		if (pn > 1) {
			pn--;
		}
		showBaseNoDataLoad(true);
	}

	@Override
	public void onClick(View v)

	{

		switch (v.getId()) {
		case R.id.back:
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		// Retry tap from the empty or error view; ignored while a request is running.
		case R.id.re_content_with_imageView:
			if (!isLoading) {
				lv_video.doPullRefreshing(true, 50);// 请求第一页
			}
			break;

		default:
			break;
		}
	}

	/***
	 * 刷新数据的监听
	 * 
	 * @param refreshView
	 */

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)

	{
		isFirst = true;

		loadNetworkData(isFirst);
	}

	/***
	 * 上啦刷新
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isFirst = false;
		loadNetworkData(isFirst);

	}

}
