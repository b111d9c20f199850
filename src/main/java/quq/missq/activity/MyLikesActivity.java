/*
 * Shows the signed-in user's liked topics and albums as a paged pull-to-refresh list. A pull-down
 * or a reload tap asks loadNetworkData for page 1, and scrolling to the end asks for the next
 * page. onResponse or onErrorResponse then merges the result into mTopicAndAlbums, which the
 * adapter shares. isLoading keeps one request in flight, and currentPage keeps the page number in
 * step with what is shown.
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
import quq.missq.R;
import quq.missq.adapter.AdapterLike;
import quq.missq.beans.LikeTopicAndAlbumBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class MyLikesActivity extends BaseActivity implements VolleyTool.HTTPListener,PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{
	private PullToRefreshListView view_pullLv;
	private ListView view_Listview;
	private ViewLoadTool mViewLoadTool;
	private AdapterLike adapter;
	private boolean isLoading = false;
	/**
	 * The adapter holds this same list, so it is only cleared and appended to in place, never
	 * replaced, and notifyDataSetChanged makes the changes show.
	 */
	private ArrayList<LikeTopicAndAlbumBean.Data.TopicAndAlbum> mTopicAndAlbums;
	private int currentPage = 1;
	private TextView tvTitle;
	@Override
	protected int getLayoutId() {
		return R.layout.at_me_activity;
	}

	@Override
	public void initView() {
		tvTitle = (TextView)findViewById(R.id.title_tv);
		tvTitle.setText(StringConfig.MY_LIKES);
		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.beforeLoading();
		view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Pull-up loading is off; further pages load when the list is scrolled to its end.
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		ViewTool.setLastUpdateTime(view_pullLv);
		view_Listview.setDividerHeight(DensityUtil.dip2px(activity, 10));
		
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void initData() {
		mTopicAndAlbums = new ArrayList<LikeTopicAndAlbumBean.Data.TopicAndAlbum>();
		adapter = new AdapterLike(this, mTopicAndAlbums);
		view_Listview.setAdapter(adapter);
		
		// Called before any data exists, so with currentPage 1 and an empty list this shows the
		// empty state instead of hiding it.
		showBaseNoDataLoad(false);
		view_pullLv.doPullRefreshing(true, 50);
	}
	private boolean isFirst = true;
	private void loadNetworkData(boolean isFirst) {
		// Without a network the refresh indicators are ended, and if page 1 is still empty the
		// empty state is shown with isNetReason true.
		if (!Tool.netIsOk(activity)) {
			backStateInit();
			showBaseNoDataLoad(true);
			return;
		}
		// A refresh or scroll while a request is out is ignored, so a page cannot be requested
		// twice or out of order.
		if (!isLoading) {
			if (isFirst) {// 是否刷新状态
				// The full-screen loading view is used only when nothing is shown yet; a refresh
				// over existing items relies on the pull header.
				if (Tool.isObjectDataNull(mTopicAndAlbums) || mTopicAndAlbums.size() == 0) {
					mViewLoadTool.inLoading();
				}
				currentPage = 1;
			} else {
				// The page is incremented before the request goes out; onErrorResponse undoes this
				// if the request fails.
				currentPage++;
			}
			isLoading = true;

			Map<String, String> params = ApiConfig
					.getBaseParams(2);
			params.put("acc_token", UserTools.getUser(this).getAcc_token());
			params.put("pn", currentPage + "");
			params.put("categoryId", "");
			VolleyTool.get(this, "http://app.example/api/favor/favoring", params, this,
					45,LikeTopicAndAlbumBean.class);
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		// Runs first on every path, so isLoading is cleared and both refresh indicators stop
		// whatever the outcome.
		backStateInit();
		if (Tool.isObjectDataNull(t)) {

			showBaseNoDataLoad(false);
		} else {
			LikeTopicAndAlbumBean bean = (LikeTopicAndAlbumBean) t;
			if (bean.getCode()>=0) {
				ArrayList<LikeTopicAndAlbumBean.Data.TopicAndAlbum> beans = bean.getData().getResults();
				if (currentPage == 1) {
					mTopicAndAlbums.clear();
					mTopicAndAlbums.addAll(0, beans);
					if (beans.size() > 0) {
						mViewLoadTool.dismissLoad();
						// A page shorter than ApiConfig.DEFAULT_PAGESIZE is taken as the last one,
						// so scroll loading stops.
						if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
							view_pullLv.setHasMoreData(false);
						}
					} else {
						showBaseNoDataLoad(false);
					}
					adapter.notifyDataSetChanged();
				} else {
					if (beans.size() > 0) {
						if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {

							view_pullLv.setHasMoreData(false);
						}
						mTopicAndAlbums.addAll(beans);
						adapter.notifyDataSetChanged();
					} else {
						// An empty later page also ends scroll loading, and currentPage keeps the
						// number of that empty page.
						view_pullLv.setHasMoreData(false);
					}

				}
			}else{
				showToast(bean.getMessage());
				showBaseNoDataLoad(false);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		showBaseNoDataLoad(false);
		// Example: a failed request for page 3 sets currentPage back to 2, so the next scroll asks
		// for page 3 again; page 1 is never lowered.
		if (currentPage > 1) {
			currentPage--;
		}
	}

	public void showBaseNoDataLoad(boolean isNetReason) {
		// The empty or error view appears only when page 1 is showing and holds no items;
		// otherwise the loading view is dismissed so existing items stay visible.
		if (currentPage == 1&&(Tool.isObjectDataNull(mTopicAndAlbums)||mTopicAndAlbums.size()==0)) {
			mViewLoadTool.afterLoading(isNetReason);
		}else{
			mViewLoadTool.dismissLoad();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			activity.finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.re_content_with_imageView://重新加载
			if(!isLoading){
				view_pullLv.doPullRefreshing(true, 50);
			}
			break;
		}
	}
	private void backStateInit() {
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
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
