/*
 * Searches users by nickname and shows the results page by page in a pull-to-refresh list. A
 * search submitted from the keyboard or the search button stores the keywords and starts a
 * programmatic pull-down refresh, which loads page 1. Scrolling to the end triggers a pull-up that
 * asks for the next page. The activity is its own Volley listener: onResponse replaces the list
 * for page 1 or appends later pages, and stops further loading when a page comes back short.
 * isLoading blocks overlapping requests, and backStateInit clears it and ends both refresh
 * indicators.
 */
package quq.missq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.MySearchAdapter;
import quq.missq.beans.BaseAuthor;
import quq.missq.beans.SearchBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class ActivityQueenSearch extends BaseActivity implements VolleyTool.HTTPListener,PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{
	//清除按钮
	private ImageButton clearSearch;
	//输入的内容
	private EditText query;
	//主页面的listview
	private ListView view_Listview;
	//刷新
	private PullToRefreshListView view_pullLv;
	//搜索的内容
	private String keywords="";
	//当前页面
	private int currentPage = 1;
	//是否在加载
	private boolean isLoading = false;
	//当前加载
	private boolean isFirst = true;
	//适配
	private MySearchAdapter adapter;
	private ViewLoadTool mViewLoadTool;
	//搜索按钮
	private TextView tv_search;
	private TextView tv_search_result;
	/**
	 * Shared with the adapter created in initData; it is cleared and filled in place, and
	 * notifyDataSetChanged follows each change.
	 */
	List<BaseAuthor> results = new ArrayList<BaseAuthor>();
	
	// 异步处理消息类
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息类
			switch (msg.what) {
			case 1:
				break;
			}
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_setting_search;
	}
	@Override
	public void initView() {
		// 搜索按钮
	    tv_search = (TextView) findViewById(R.id.tv_search);
	    // 标题
		findViewById(R.id.home_top_left_image).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		tv_search_result=(TextView) findViewById(R.id.tv_search_result);
		((TextView) findViewById(R.id.home_top_left_title)).setText("用户搜索");
		// 输入的内容
		query = (EditText) findViewById(R.id.query);
		query.setHint(StringConfig.DEFAULT_SEARCH_NICKNAME);
		// 清除按钮
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.requestFocus();
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// INVISIBLE rather than GONE keeps the clear button's space, so the field does not
				// shift while typing.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for the search action, consuming it; other actions keep
				// default handling.
				boolean handler = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					sendSearch();
					handler = true;
				}
				return handler;
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires the watcher above, which hides the clear button again.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
		
		mViewLoadTool = new ViewLoadTool(activity, this);
		// 主页面listview
		view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Pull-up gesture loading is off but scroll-to-end loading is on, so later pages arrive by
		// scrolling.
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		ViewTool.setLastUpdateTime(view_pullLv);
		tv_search.setOnClickListener(this);
	}

	// 结束刷新状态
	private void backStateInit() {
		// Called from the offline branch of loadNetworkData and from both response callbacks, so
		// isLoading is reset and both spinners stop whatever the outcome.
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv); 
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}

	@Override
	public void initData() {
		// On this fresh state (page 1, empty list), showBaseNoDataLoad(false) changes nothing.
		currentPage = 1;
		results.clear();
		adapter = new MySearchAdapter(activity,results);
		view_Listview.setAdapter(adapter);
		showBaseNoDataLoad(false);
	}

	public void sendSearch() {
		keywords = query.getText().toString();
		// Blank keywords only show a toast; no request is made and the current list stays.
		if (Tool.isStringDataNull(keywords)) {
			ToastUtils.showToast(activity, "请输入要搜索的昵称");
		} else {
			hideSoftKeyboard();
			// The pull-down refresh is the route to the first-page request, via
			// onPullDownToRefresh.
			view_pullLv.doPullRefreshing(true, 50);
		}
	}

	private void loadNetworkData(boolean isFirst) {
		// 判断是否有网络
		if (!Tool.netIsOk(activity)) {
			// Offline: the refresh state ends, and the reload view appears only when there are no
			// rows to show.
			backStateInit();
			showBaseNoDataLoad(true);
		} else {
			if (isLoading) {
				// A request already in flight makes this call return before currentPage changes.
				return;
			}
			// 判断是否第一此加载
			if (isFirst) {
				// The full-screen loading view appears only when the list is empty; otherwise
				// existing rows stay visible during the refresh.
				if (Tool.isObjectDataNull(results)  || results.size() == 0) {
					mViewLoadTool.inLoading();
				}
				currentPage = 1;
			} else {
				// currentPage moves forward before the request and is rolled back on failure, so
				// after an error the next scroll asks for the failed page again.
				currentPage++;
			}
			// Set before the request is sent, so a second scroll event returns early at the
			// isLoading check.
			isLoading = true;
			// Example: the second page for keywords "abc" sends pn=2 and key=abc. Request code 8
			// is passed, but onResponse does not check it.
			Map<String, String> params = ApiConfig.getBaseParams(2);
			params.put("pn",  currentPage + "");
			params.put("key",  keywords + "");
			VolleyTool.get(activity, "https://api-host.example/api/index/usearch",
							params, this, 8, SearchBean.class);
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResponse(T t, int requestCode) {
		backStateInit();
		// 判断当前解析类是否为null
		if (Tool.isObjectDataNull(t)) {
			showBaseNoDataLoad(false);
		} else {
			SearchBean bean = (SearchBean) t;
			// A non-negative code is treated as success; otherwise the server's message is shown
			// and the reload view may appear.
			if (bean.getCode() >= 0) {
				List<BaseAuthor>	beans= bean.getData().getResults();
				// 判断是第几页
				if (currentPage == 1) {
					results.clear();
					// The list was just cleared, so inserting at 0 simply fills it with this page.
					results.addAll(0, beans);
					// 判断是否存在数据
					if (beans.size() > 0) {
						mViewLoadTool.dismissLoad();
						// A first page with fewer rows than DEFAULT_PAGESIZE is the last one, so
						// scroll loading is turned off.
						if( beans.size()<ApiConfig.DEFAULT_PAGESIZE){
						     view_pullLv.setHasMoreData(false);
							 tv_search_result.setText("搜索结果");
						}
					} else {
						mViewLoadTool.dismissLoad();
						tv_search_result.setText("没有搜索到相关的结果");
						showBaseNoDataLoad(false);
					}
					adapter.notifyDataSetChanged();
				} else {
					// A later page that comes back empty also marks the end of the results.
					if (beans.size() > 0) {
						if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
							tv_search_result.setText("搜索结果");
							view_pullLv.setHasMoreData(false);
						}
						results.addAll(beans);
						adapter.notifyDataSetChanged();
					} else {
						mViewLoadTool.dismissLoad();
						tv_search_result.setText("没有搜索到相关的结果");
						view_pullLv.setHasMoreData(false);
					}
				}
			} else {
				showToast(bean.getMessage());
				showBaseNoDataLoad(true);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		showBaseNoDataLoad(true);
		// Page 1 is never decremented, so a failed first search is retried as page 1.
		if (currentPage > 1) {
			currentPage--;
		}
	}

	/**
	 * Example: after a failed first search with an empty list, true shows the tap-to-reload view;
	 * with false the view is left as it is.
	 */
	public void showBaseNoDataLoad(boolean isNetReason){
		  // 已有数据时关闭加载视图；没有数据时，失败的加载显示点击重新加载
		  if(currentPage != 1 || (!Tool.isObjectDataNull(results) && results.size() != 0)){
			  mViewLoadTool.dismissLoad();
		  } else if (isNetReason) {
			  mViewLoadTool.afterLoading(true);
		  }
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The isFirst field only mirrors the argument passed to loadNetworkData.
		isFirst = true;
		loadNetworkData(isFirst);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isFirst = false;
		loadNetworkData(isFirst);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.finish();
		    AppUtils.setAcitiityAnimation(activity,1);
			break;
		case R.id.re_content_with_imageView:
			// Offline clicks on the retry target or the search button do nothing here; online ones
			// rerun sendSearch with the current text.
			if (Tool.netIsOk(activity)) {
				sendSearch();
			}
			break;
		case R.id.tv_search:
			if (Tool.netIsOk(activity)) {
				sendSearch();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
