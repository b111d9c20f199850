/*
 * Shows a three-column, pull-to-refresh grid of topics for one module, whose id and name arrive as
 * the intent extras "id" and "name". initData first fills the shared results list from a JSON
 * cache in SharedPreferences so the grid has content while waiting, then starts a refresh.
 * Pull-down and pull-up both go through loadNetworkData, which pages requests with currentPage and
 * blocks overlapping calls with isLoading. onResponse or onErrorResponse then clear that flag in
 * backStateInit, replace or append results, and refresh the adapter. Page-one responses overwrite
 * the cache.
 */
package quq.missq.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterGridviewPlaza;
import quq.missq.beans.TopicBean;
import quq.missq.config.ApiConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshGridView;

/**
 * 广场里栏目页面
 */
public class ActivityHomePlazaMove extends BaseActivity implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<GridView>, View.OnClickListener
{
	private PullToRefreshGridView view_pullLv;
	private GridView view_gridview;
	private TextView home_top_left_content;// 筛选
	private ImageView home_top_left_image; // 侧拉
	private ImageView img_back_text;
	private ViewLoadTool mViewLoadTool;

	/**
	 * 1-based page number sent as "pn"; pull-down resets it to 1 and pull-up moves it forward.
	 */
	private int currentPage = 1;
	/**
	 * True from sending a request until backStateInit runs in a response callback; while true,
	 * further refresh calls send nothing.
	 */
	private boolean isLoading = false;
	private int maxResults = 24;// 每页显示24内容新闻
	/**
	 * The adapter is given this same list object, so it is only changed in place (clear, addAll)
	 * followed by notifyDataSetChanged, and it is assigned only in initData.
	 */
	LinkedList<TopicBean.TopicResult> results;
	private AdapterGridviewPlaza adapter;
	private boolean isFirst = true;
	private int tagId; // 模块ID
	private String name; // 模块名称

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_home_plaza_move;
	}

	@Override
	public void initView()
	{
		super.initView();
		((TextView) findViewById(R.id.home_top_left_title)).setText("新人");
		home_top_left_content = (TextView) findViewById(R.id.home_top_left_content);
		home_top_left_content.setVisibility(View.VISIBLE);
		home_top_left_content.setText("全部");
		home_top_left_content.setOnClickListener(this);
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		home_top_left_image.setVisibility(View.GONE);
		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.beforeLoading();

		view_pullLv = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_gridview = view_pullLv.getRefreshableView();
		view_gridview.setSelector(new BitmapDrawable());
		view_gridview.setNumColumns(3);
		view_gridview.setVerticalSpacing(0);
		view_gridview.setHorizontalSpacing(0);
		img_back_text = (ImageView) findViewById(R.id.img_back_text);
		img_back_text.setVisibility(View.VISIBLE);
		img_back_text.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		super.initData();
		results = new LinkedList<TopicBean.TopicResult>();

		// 从缓存获取数据
		String cacheString = SharePreUtils.getString(this,
				"PlazaMove_data" + getIntent().getExtras().getInt("id"), "");
		// The cache key is "PlazaMove_data" plus the module id, the same key onResponse writes
		// page one to; with no cached entry the default comes back and this branch is skipped.
		if (!Tool.isStringDataNull(cacheString))
		{
			Gson gson = new Gson();
			TopicBean bsBean = gson.fromJson(cacheString, TopicBean.class);
			// A cached reply is shown only if its code is zero or more, the same test used for
			// live replies.
			if (bsBean.getCode() >= 0)
			{
				// 请求成功
				LinkedList<TopicBean.TopicResult> beans = bsBean.getData().getResults();
				results.addAll(0, beans);
			}
		}
		tagId = getIntent().getExtras().getInt("id");
		name = getIntent().getExtras().getString("name");
		adapter = new AdapterGridviewPlaza(this, results);
		view_gridview.setAdapter(adapter);
		// With no cached items this shows the no-data view rather than the no-network one until
		// the refresh answers; with cached items it just dismisses the loader.
		showBaseNoDataLoad(false);
		view_pullLv.doPullRefreshing(true, 50); // 进入自动刷新
	}

	/**
	 * 判断是否无数据显示
	 * 
	 * @param isNetReason
	 */
	public void showBaseNoDataLoad(boolean isNetReason)
	{
		// The list counts as empty only on the first page with nothing to show; otherwise the
		// loader is just hidden. isNetReason picks the no-network variant of the empty view.
		if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0))
		{
			mViewLoadTool.afterLoading(isNetReason);
		} else
		{
			mViewLoadTool.dismissLoad();
		}
	}

	/**
	 * 刷新时 状态初始化
	 */
	private void backStateInit()
	{
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();// 结束刷新
		view_pullLv.onPullUpRefreshComplete();
	}

	/**
	 * 
	 * 加载数据 从网络
	 * 
	 * @param isFirst
	 */
	private void loadNetworkData(boolean isFirst)
	{
		// Without network the pull indicator is closed at once and, if the list is empty, the
		// no-network view is shown; currentPage is left untouched.
		if (!Tool.netIsOk(ActivityHomePlazaMove.this))
		{
			backStateInit();
			showBaseNoDataLoad(true);
			return;
		}

		// A second pull while a request is out is dropped, which also keeps currentPage from
		// advancing twice.
		if (!isLoading)
		{
			if (isFirst)
			{
				// The full-screen loader appears only when nothing, cached or fetched, is on
				// screen yet.
				if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0))
				{
					// 显示上次加载loading
					mViewLoadTool.inLoading();
				}
				currentPage = 1;
			} else
			{
				// The page advances before the request; if the request fails the counter is rolled
				// back, so the next scroll asks for the same page again.
				currentPage += 1;
			}

			isLoading = true;
			// Example: module 7 on its third page sends tagId=7, pn=3 and maxResults=24 on top of
			// the base parameters.
			Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
			params.put("tagId", tagId + "");
			params.put("pn", currentPage + "");
			params.put("maxResults", maxResults + "");
			VolleyTool.get(ActivityHomePlazaMove.this, "http://api.host.example/api/tag/hot_conts", params,
					this, 53, TopicBean.class);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		isFirst = true;
		loadNetworkData(isFirst);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		isFirst = false;
		loadNetworkData(isFirst);
	}

	@Override
	public <T> void onResponse(T response, int RequestCode)
	{
		// Runs first so the pull indicator closes and isLoading clears even when the reply carries
		// a failure code.
		backStateInit();
		TopicBean bean = (TopicBean) response;
		if (bean.getCode() >= 0)
		{
			// 请求成功
			LinkedList<TopicBean.TopicResult> beans = bean.getData().getResults();
			// currentPage still holds the page just requested, so 1 means this reply replaces the
			// list.
			if (currentPage == 1)
			{
				// 缓存数据
				try
				{
					Gson gson = new Gson();
					// The whole reply is cached, not just its results, so initData can parse it
					// back as a TopicBean.
					String gsonString = gson.toJson(response);
					SharePreUtils.putString(ActivityHomePlazaMove.this, "PlazaMove_data" + tagId, gsonString);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				results.clear();
				results.addAll(0, beans);
				// A non-empty first page hides the loader; one with fewer items than
				// ApiConfig.DEFAULT_PAGESIZE also switches off further scroll loading.
				if (beans.size() > 0)
				{
					mViewLoadTool.dismissLoad();
					if (beans.size() < ApiConfig.DEFAULT_PAGESIZE)
					{
						// 不足一页，说明没有更多数据
						view_pullLv.setHasMoreData(false);
					}
				} else
				{
					// 数据为0的情况下显示无数据的情况
					showBaseNoDataLoad(false);
				}
				adapter.notifyDataSetChanged();
			} else
			{
				// 加载数据
				if (beans.size() > 0)
				{
					// Later pages are appended after the existing items, and an empty page ends
					// scroll loading without touching the list.
					if (beans.size() < ApiConfig.DEFAULT_PAGESIZE)
					{
						// 不足一页，说明没有更多数据
						view_pullLv.setHasMoreData(false);
					}
					results.addAll(beans);
					adapter.notifyDataSetChanged();
				} else
				{
					// 加载第2页数据为0，表示没有更多数据了，表示不再执行上拉加载
					view_pullLv.setHasMoreData(false);
				}
			}
		} else
		{
			// A failure code leaves the list as it was and shows the server's message.
			showToast(bean.getMessage());
			showBaseNoDataLoad(false);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int RequestCode)
	{
		// 请求失败时结束刷新状态，允许再次加载
		backStateInit();
		showBaseNoDataLoad(false);
		// Only pull-up increments are undone, so the page number never drops below 1.
		if (currentPage > 1) {
			currentPage--;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back_text:
				finish();
				break;
			case R.id.home_top_left_content:
				// Opens the topic search screen, passing the module name as "baseTagName", with
				// the app's transition animation.
				Intent intent = new Intent();
				intent.setClass(this, ActivityTopicSearchActivity.class);
				intent.putExtra("baseTagName", name);
				startActivity(intent);
				AppUtils.setAcitiityAnimation(this, 0);
				break;
			default:
				break;
		}
	}
}
