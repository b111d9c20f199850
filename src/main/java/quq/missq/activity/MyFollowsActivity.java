/*
 * Shows a paged, pull-to-refresh list of the accounts that one user follows. initData binds an
 * empty authors list to the adapter and starts a pull-down refresh, which asks loadNetworkData for
 * page 1. Scrolling to the end asks for the next page. Both results arrive in onResponse or
 * onErrorResponse, which first reset the pull widget and the loading flag through backStateInit,
 * then replace or extend the shared authors list, or step currentPage back on failure.
 * showBaseNoDataLoad picks between the placeholder and hiding the loader, based on currentPage and
 * whether authors is empty.
 */
package quq.missq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.FansTool;
import quq.missq.R;
import quq.missq.adapter.MyContractorAdapter;
import quq.missq.beans.FansAuthor;
import quq.missq.beans.FollowFollowsBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class MyFollowsActivity extends BaseActivity implements VolleyTool.HTTPListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	private MyContractorAdapter adapter;
	/**
	 * The same instance handed to the adapter in initData; it is only changed in place and
	 * followed by notifyDataSetChanged, so the adapter always sees the current rows.
	 */
	private ArrayList<FansAuthor> authors; 
	
	private PullToRefreshListView view_pullLv;
	private ListView view_Listview;
	private ViewLoadTool mViewLoadTool;
	
	/** loading ==> currentPage=1 */
	private int currentPage = 1;
	/**
	 * Set when a request is sent and cleared by backStateInit on every outcome; while true,
	 * loadNetworkData and the retry click do nothing, so only one request is in flight.
	 */
	private boolean isLoading = false;
	private boolean isFirst = true;//true 表示是刷新；false 表示是加载更多
	private TextView tvTitle;
	
	@Override
	protected int getLayoutId() {
		return R.layout.at_me_activity;
	}

	@Override
	public void initView() {
		tvTitle = (TextView) findViewById(R.id.title_tv);
		tvTitle.setText(StringConfig.MY_FOLLOWING);
		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.beforeLoading();
		view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// With pull-up disabled and scroll loading enabled, reaching the end of the list is what
		// calls onPullUpToRefresh.
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		ViewTool.setLastUpdateTime(view_pullLv);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A uid of 0 means no extra was passed; the title stays MY_FOLLOWING and loadNetworkData
		// later substitutes the logged-in user's id.
		uid = getIntent().getIntExtra("uid", 0);
		if(uid!=0){
			UserBean.User u = UserTools.getUser(activity);
			if(u.getId()==uid){
				FansTool.getFanNumber(activity);
				tvTitle.setText(StringConfig.MY_FOLLOWING);
			}else{
				tvTitle.setText(StringConfig.TA_FOLLOWING);
			}
		}
		adapter = new MyContractorAdapter(this);
		authors = new ArrayList<FansAuthor>();
		adapter.setData(authors);
		view_Listview.setAdapter(adapter);
		// With currentPage 1 and an empty list, this sets the loader to its after-loading state
		// before the automatic refresh below replaces it.
		showBaseNoDataLoad(false);
		view_pullLv.doPullRefreshing(true, 50);		
	}
	private int uid=0;
	private void loadNetworkData(boolean isFirst) {
		// With no network the page number is left unchanged, and the placeholder is shown with the
		// network flag set, but only if nothing is listed yet.
		if (!Tool.netIsOk(activity)) {
			backStateInit();
			showBaseNoDataLoad(true);
		} else if (!isLoading) {
			if (isFirst) {
				if (Tool.isObjectDataNull(authors) || authors.size() == 0) {// authors为空时才可显示进度框（因为有数据时，请求没有了，框也出不来）
					mViewLoadTool.inLoading();
				}
				// Resetting to page 1 makes onResponse clear and replace the list instead of
				// appending.
				currentPage = 1;
			} else {// 加载更多currentPage++
				// Advanced before the request; a failed "load more" steps it back so the next
				// scroll asks for the same page again.
				currentPage++;
			}
			isLoading = true;
			Map<String, String> params = ApiConfig.getBaseParams(2);
			params.put("acc_token", UserTools.getUser(this).getAcc_token());
			params.put("pn",new StringBuilder(String.valueOf(currentPage)).toString());
			// uid is resolved once; later pages reuse the same value, so paging never switches
			// users mid-list.
			if(uid==0){
				uid = UserTools.getUser(this).getId();
			}
			params.put("uid", new StringBuilder(String.valueOf(uid)).toString());
			// The response is parsed into FollowFollowsBean and delivered to this activity's
			// onResponse or onErrorResponse with request code 10.
			VolleyTool.get(this, "https://api.app.example/api/follow/following", params, this, 10, FollowFollowsBean.class);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResponse(T t, int requestCode) {
		// Runs before any branch, so the loading flag and the pull indicators are reset even when
		// the body is null or the server reports an error.
		backStateInit();
		if(Tool.isObjectDataNull(t)){
			showBaseNoDataLoad(false);
		}else{
			FollowFollowsBean bean = (FollowFollowsBean) t;
			// Any non-negative code counts as success.
			if (bean.getCode()>=0) {
				ArrayList<FansAuthor> beans = bean.getData().getResults();
				if (currentPage == 1) {
					authors.clear();
					authors.addAll(0, beans);
					if (beans.size() > 0) {
						mViewLoadTool.dismissLoad();
						// A first page shorter than ApiConfig.DEFAULT_PAGESIZE is taken as the
						// whole list, so scroll loading is switched off.
						if(beans.size()<ApiConfig.DEFAULT_PAGESIZE){
							view_pullLv.setHasMoreData(false);
						}
					} else {
						// authors was just cleared, so with currentPage 1 this shows the empty
						// placeholder.
						showBaseNoDataLoad(false);// 请求成功,数据为空
					}
					adapter.notifyDataSetChanged();
				} else {//加载更多
					if (beans.size() > 0){
						if(beans.size()<ApiConfig.DEFAULT_PAGESIZE){
							view_pullLv.setHasMoreData(false);
						}
						authors.addAll(beans);
						adapter.notifyDataSetChanged();
					}else{
						// An empty later page only ends paging; rows already shown stay.
						view_pullLv.setHasMoreData(false);
					}
				}
			} else {
				showToast(bean.getMessage());
				showBaseNoDataLoad(false);
				// A server error on a later page steps currentPage back, e.g. a failed page 3
				// leaves it at 2.
				if (currentPage > 1) {
					currentPage--;
				}
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		showBaseNoDataLoad(false);
		if (currentPage > 1) {
			currentPage--;
		}
	}

	/**
	 * The placeholder appears only on page 1 with nothing listed; otherwise the rows stay and just
	 * the loader is hidden.
	 */
	public void showBaseNoDataLoad(boolean isNetReason) {
		if (currentPage == 1 && (Tool.isObjectDataNull(authors) || authors.size() == 0)) {// authors为空时才可显示进度框（因为有数据时，请求没有了，框也出不来）
			mViewLoadTool.afterLoading(isNetReason);
		} else {
			mViewLoadTool.dismissLoad();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.re_content_with_imageView:
			// Retry from the placeholder reruns the pull-down refresh unless a request is still
			// pending.
			if (!isLoading) {// 防止未请求结束前用户操作
				view_pullLv.doPullRefreshing(true, 50);
			}
			break;

		}
	}
		
	/**
	 * Shared by every response path; without it isLoading would stay true and block all later
	 * loads.
	 */
	private void backStateInit(){
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();					
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.isFirst = true;
		loadNetworkData(isFirst);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.isFirst = false;
		loadNetworkData(isFirst);
	}

}
