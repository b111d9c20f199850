/*
 * Shows a paged list of one user's photo albums, with pull-down refresh and more pages loaded on
 * scroll. initData fills the list from a cached first page, binds the adapter and starts a pull
 * refresh. The refresh callbacks call loadNetworkData, which sends a paged GET and sets isLoading.
 * onResponse or onErrorResponse then resets the refresh state, replaces or extends the shared
 * album list, and rewrites the cache whenever page 1 arrives. The intent extra "bean" must be
 * present before initData runs.
 */
package quq.missq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterHomeMirror;
import quq.missq.beans.Album;
import quq.missq.beans.AlbumBean;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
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

public class MyHomeMirrorActivity extends BaseActivity implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener

{

	private ViewLoadTool mViewLoadTool = null;
	private PullToRefreshListView lv_Mirror;
	private ListView view_Listview;
	private AdapterHomeMirror adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must not be reassigned after initData.
	 */
	private LinkedList<Album> linkedList;
	private MyInformationBean bean = null;

	@Override
	protected int getLayoutId()

	{
		return R.layout.at_me_activity;

	}

	private int categoryId = 0;

	@Override
	public void initView()

	{

		super.initView();;

		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(StringConfig.STRING_XIEZHEN);

		currentPage = 1;// 默认页为第一页
		mViewLoadTool = new ViewLoadTool(MyHomeMirrorActivity.this, this);// 加载页
		mViewLoadTool.beforeLoading();// 默认隐藏所有页面
		lv_Mirror = (PullToRefreshListView) findViewById(R.id.pull_listview);
		lv_Mirror.setPullLoadEnabled(false);// 禁用上啦刷新
		lv_Mirror.setScrollLoadEnabled(true);// 允许滑动刷新
		lv_Mirror.setOnRefreshListener(this);// 监听
		view_Listview = lv_Mirror.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);// 去掉分割线
	}

	private int uid = 0;

	@Override
	public void initData()

	{
		// The profile whose id owns the albums; that id builds both the cache key and the "uid"
		// request parameter.
		bean = (MyInformationBean) this.getIntent().getExtras().getSerializable("bean");
		// Given only to the adapter; -1 when the extra is absent.
		uid = this.getIntent().getExtras().getInt("uid", -1);
		linkedList = new LinkedList<Album>();
		// The cache key ends with categoryId, which is always 0 here, and the owner's id, so each
		// user's albums have their own cached first page.
		String cacheString = SharePreUtils.getString(this, "HomeMirrorActivity_data" + categoryId + "_" + bean.getData().getId(), "");
		if (!Tool.isStringDataNull(cacheString)) {
			Gson gson = new Gson();
			AlbumBean bsBean = gson.fromJson(cacheString, AlbumBean.class);
			if (bsBean.getCode() >= 0) {
				LinkedList<Album> beans = bsBean.getData().getResults();
				// Cached items appear before the network answers, so the list is not blank while
				// it refreshes.
				linkedList.addAll(0, beans);
			}
		}
		adapter = new AdapterHomeMirror(MyHomeMirrorActivity.this, linkedList, uid);
		view_Listview.setAdapter(adapter);// 设置适配器
		showBaseNoDataLoad(false);
		// Triggers onPullDownToRefresh, which loads page 1.
		lv_Mirror.doPullRefreshing(true, 50);
	}

	/***
	 * 请求结束后恢复刷新状态
	 */
	private void backStateInit()

	{
		// Runs first in every network outcome so the isLoading guard admits the next request; both
		// complete calls run because either gesture may have started the load.
		isLoading = false;
		lv_Mirror.setLastUpdatedLabel(TimeZoneUtil.formatFreshDateTime(System.currentTimeMillis()));
		lv_Mirror.onPullDownRefreshComplete();
		lv_Mirror.onPullUpRefreshComplete();
	}

	private boolean isFirst = true;

	private boolean isLoading = false;
	private int currentPage = 1;// 当前页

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
			currentPage = 1;// 网络请求前准备
			// The full loading view appears only for an empty list; cached or earlier rows stay
			// visible otherwise.
			if (Tool.isObjectDataNull(linkedList) || linkedList.size() == 0) {
				mViewLoadTool.inLoading();
			}
		} else

		{

			// Advanced before the request; if pages 1 and 2 are shown and page 3 fails,
			// onErrorResponse returns this to 2, so the next pull-up asks for 3 again.
			currentPage++;// 需要加分页
		}

		// Set before the request and cleared in backStateInit by both callbacks, so refresh events
		// during a request are dropped.
		isLoading = true;
		UserBean.User user = UserTools.getUser(MyHomeMirrorActivity.this);
		Map<String, String> params = null;
		params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
		if (user != null) {
			params.put("acc_token", user.getAcc_token());
		}
		params.put("pn", currentPage + "");
		// Albums are fetched for the profile's id, not the signed-in user's, whose token is added
		// only when a user exists.
		params.put("uid", bean.getData().getId() + "");

		VolleyTool.get(this, "https://host.example/api/ta/albums", params, this, 36, AlbumBean.class);

	}

	@Override
	public <T> void onResponse(T t, int requestCode)

	{

		backStateInit();
		AlbumBean albumBean = (AlbumBean) t;

		switch (requestCode) {
		case 36:
			LinkedList<Album> beans = albumBean.getData().getResults();
			if (currentPage == 1) {// 如果是第一页，应该要清空之前的所有数据，不然会有重复的数据
				try {
					Gson gson = new Gson();
					// The whole page-1 response is stored under the key initData reads;
					// serialization errors are printed and skipped so the list still updates.
					String gsonString = gson.toJson(t);
					SharePreUtils.putString(this, "HomeMirrorActivity_data" + categoryId + "_" + bean.getData().getId(), gsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}

				linkedList.clear();
				linkedList.addAll(0, beans);
				if (beans.size() > 0) {
					mViewLoadTool.dismissLoad();
				} else {
					showBaseNoDataLoad(false);
				}
				adapter.notifyDataSetChanged();// 更新界面
			} else {// 加载更多

				if (beans.size() > 0) {
					lv_Mirror.setHasMoreData(true);
					linkedList.addAll(beans);
					adapter.notifyDataSetChanged();// 更新界面
				} else {
					// An empty later page tells the list view there is nothing more to load.
					lv_Mirror.setHasMoreData(false);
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
	public void onErrorResponse(VolleyError error, int requestCode)

	{
		backStateInit();
		// Page 1 is never decremented, so currentPage stays at least 1.
		if (currentPage > 1) {
			currentPage--;
		}
		showBaseNoDataLoad(true);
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
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)

	{

		isFirst = false;
		loadNetworkData(isFirst);
	}

	/***
	 * 当没有网络时候错误页面显示
	 */
	public void showBaseNoDataLoad(boolean isNetReason) {
		// Page 1 with no rows shows the empty or no-network view, chosen by isNetReason; any rows,
		// or a later page, just hide the overlays.
		if (currentPage == 1 && (Tool.isObjectDataNull(linkedList) || linkedList.size() == 0)) {
			mViewLoadTool.afterLoading(isNetReason);
		} else {
			mViewLoadTool.dismissLoad();
		}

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
				lv_Mirror.doPullRefreshing(true, 50);// 请求第一页
			}
			break;

		default:
			break;
		}
	}

}
