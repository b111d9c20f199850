/*
 * Shows the signed-in user's comment entries as a paged list fetched from the server, with
 * pull-down refresh and loading of further pages on scroll. initView wires the pull-to-refresh
 * list and the loading/empty layout, and initData binds the shared results list to the adapter and
 * starts a pull-down refresh. The two refresh callbacks feed loadNetworkData, whose replies land
 * in onResponse or onErrorResponse. Both replies first run backStateInit to clear isLoading and
 * end the refresh animations. currentPage is advanced before each request and stepped back when a
 * later page fails.
 */
package quq.missq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterCommentMe;
import quq.missq.beans.IJoinBean;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewBgTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * 我的评论
 */
public class CommentMeActivity extends BaseActivity implements VolleyTool.HTTPListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	/**
	 * Page size sent to the server; a page shorter than this means no further pages exist, so
	 * scroll loading is switched off.
	 */
	private int maxResults = 10;
	/**
	 * 1-based page number of the latest request; reset to 1 by a pull-down refresh and raised by
	 * one for each scroll load.
	 */
	private int currentPage = 1;
	
	/**
	 * Set just before a request is sent and cleared by backStateInit in both reply callbacks, so
	 * overlapping requests are dropped.
	 */
	private boolean isLoading = false;
	private boolean isFirst = true;

	private AdapterCommentMe adapter;
	/**
	 * The one list shared with the adapter; after initData it is only changed in place, so
	 * notifyDataSetChanged picks up every change.
	 */
	private LinkedList<IJoinBean.Result> results;
	
	private PullToRefreshListView view_pullLv;
	private ListView view_Listview;
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private TextView tv_loadData;

	@Override
	protected int getLayoutId() {
		return R.layout.at_me_activity;
	}

	@Override
	public void initView() {
		view_pullLv = (PullToRefreshListView)findViewById(R.id.pull_listview);
		// Pulling up is disabled; the next page loads instead when the list is scrolled to its
		// end.
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		// An empty BitmapDrawable draws nothing, so tapped rows get no highlight.
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		ViewTool.setLastUpdateTime(view_pullLv);
		
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);

		rl_loadData = (RelativeLayout) findViewById(R.id.re_content_with_imageView);
		// Tapping the loading/empty layout retries the load (see onClick).
		rl_loadData.setOnClickListener(this);                  
		iv_loadData = (ImageView)findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar)findViewById(R.id.add_load_progress);
		tv_loadData = (TextView)findViewById(R.id.add_load_text);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.commentme_activity));
	}

	@Override
	public void initData() {
		currentPage = 1;
		results = new LinkedList<IJoinBean.Result>();
		adapter = new AdapterCommentMe(this, results);
		view_Listview.setAdapter(adapter);

		ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.loading, R.string.loading);
		view_pullLv.doPullRefreshing(true, 50);
	}

	/**
	 * 请求网络数据
	 */
	private void loadNetworkData(boolean isFirst) {
		// Offline, no request is sent; backStateInit still stops the spinner started by the
		// refresh, and the empty state appears if nothing has loaded yet.
		if (!Tool.netIsOk(activity)) {
			backStateInit();
			showBaseNoDataLoad();
		} else {
			// This check comes before currentPage changes, so a dropped refresh leaves the page
			// number as it was.
			if (isLoading) {
				return;
			}
			if (isFirst) {
				currentPage = 1;
			} else {
				// For example, after pages 1 and 2 have loaded, a scroll load asks for pn=3.
				currentPage++;
			}
			isLoading = true;

			Map<String, String> params = new HashMap<>();
			params.put("acc_token", UserTools.getUser(this).getAcc_token());
			params.put("pn", currentPage + "");
			params.put("maxResults", maxResults + "");
			params.put("box", "2");
			// The request code 19 is passed back to the callbacks, but neither of them reads it.
			VolleyTool.get(this, "http://app.service.example/api/uc/actors", params, this, 19, IJoinBean.class);
		}
	}
	
	@Override
	public <T> void onResponse(T response, int requestCode) {
		// Runs before the code check, so isLoading is cleared on the server-error path too.
		backStateInit();
		IJoinBean bsBean = (IJoinBean) response;
		// Any code of zero or more counts as success; a negative code shows the server's message.
		if(bsBean.getCode() >= 0){
			LinkedList<IJoinBean.Result> beans = bsBean.getData().getResults();
			if (currentPage == 1) {
				results.clear();
				results.addAll(0, beans);
				if (beans.size() > 0) {
					rl_loadData.setVisibility(View.GONE);
					// For example, 7 rows against maxResults 10 turns off further scroll loading.
					if (beans.size() < maxResults) {
						view_pullLv.setHasMoreData(false);
					}
				}else{
					showBaseNoDataLoad();
				}
				adapter.notifyDataSetChanged();
			} else {
				if (beans.size() > 0) {
					if (beans.size() < maxResults) {
						view_pullLv.setHasMoreData(false);
					}
					results.addAll(beans);
					adapter.notifyDataSetChanged();
				}else{
					// An empty later page ends paging; currentPage keeps that page's number.
					view_pullLv.setHasMoreData(false);
				}
			}
		}else{
			showToast(bsBean.getMessage());
			// Undoes the increment so the next scroll retries the same page: a failed request for
			// page 3 puts currentPage back to 2.
			if (currentPage > 1) {
				currentPage--;
			}
			showBaseNoDataLoad();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		if (currentPage > 1) {
			currentPage--;
		}
		showBaseNoDataLoad();
	}

	/**
	 * 第一页都没数据
	 */
	public void showBaseNoDataLoad() {
		// The empty-state picture appears only when page 1 has no rows; otherwise the layout is
		// hidden so the rows already loaded stay visible.
		if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0)) {
			ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.comment_nodata, R.string.load_no_comment);
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 重置时间与刷新状态
	 */
	private void backStateInit(){
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		// Both completions are called because the callback does not know whether a pull-down or a
		// scroll started the request.
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.re_content_with_imageView:
			// Ignored while a request is in flight, so repeated taps cannot start parallel loads.
			if(!isLoading){
				ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.loading, R.string.loading);
				view_pullLv.doPullRefreshing(true, 50);
			}
			break;
		default:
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
