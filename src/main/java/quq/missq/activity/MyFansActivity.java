/*
 * Shows a paged pull-to-refresh list of fans for the user given by the "uid" extra, or for the
 * signed-in user when that extra is missing or 0. Pull-down and pull-up both go through
 * loadNetworkData, which picks the page, guards with isLoading and sends the request. onResponse
 * fills the shared authors list and may briefly show a banner with the count of newly added fans.
 * mViewLoadTool drives the loading and empty states: beforeLoading on creation, inLoading on a
 * first load into an empty list, dismissLoad once data shows, and afterLoading when page 1 stays
 * empty.
 */
package quq.missq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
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
import quq.missq.beans.FollowFansBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseActivity implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	private ListView view_Listview;
	private PullToRefreshListView view_pullLv;

	private int currentPage = 1;
	private boolean isLoading = false;
	private boolean isFirst = true;

	private MyContractorAdapter adapter;
	private ArrayList<FansAuthor> authors;

	private ViewLoadTool mViewLoadTool;
	private LinearLayout ll_follows;
	private TextView tv_follows_hint;
	/**
	 * Runs the delayed hide of the new-fans banner; it is created in initView.
	 */
	private Handler handler;
	/**
	 * 0 means not set; loadNetworkData replaces it with the signed-in user's id, which then stays
	 * for later pages.
	 */
	private int uid = 0;
	private TextView tvTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.at_me_activity;
	}

	@Override
	public void initView() {
		handler = new Handler();

		ll_follows = (LinearLayout) findViewById(R.id.ll_follows);
		tv_follows_hint = (TextView) findViewById(R.id.tv_follows_hint);

		tvTitle = (TextView) findViewById(R.id.title_tv);
		tvTitle.setText(StringConfig.MY_FANS);

		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.beforeLoading();

		view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);
		view_pullLv.setPullLoadEnabled(false); // 底部下拉小箭头图标
		view_pullLv.setScrollLoadEnabled(true); // 滚动条低端加载更多
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());// selector
		view_Listview.setDivider(null);// listview顶部出现一条线？
		ViewTool.setLastUpdateTime(view_pullLv);

		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);

	}

	@Override
	public void initData() {
		uid = getIntent().getIntExtra("uid", 0);
		// The title reads as mine when uid matches the signed-in user and as TA's otherwise; with
		// uid 0 the MY_FANS title from initView stays.
		if (uid != 0) {
			UserBean.User mCurUser = UserTools.getUser(activity);
			if (mCurUser.getId() == uid) {
				tvTitle.setText(StringConfig.MY_FANS);
			} else {
				tvTitle.setText(StringConfig.TA_FANS);
			}
		}
		adapter = new MyContractorAdapter(this);
		authors = new ArrayList<FansAuthor>();
		adapter.setData(authors);
		view_Listview.setAdapter(adapter);

		// Runs before any request, while currentPage is 1 and the list is empty, so it ends in
		// afterLoading(false).
		showBaseNoDataLoad(false);
		view_pullLv.doPullRefreshing(true, 50);
	}

	private void loadNetworkData(boolean isFirst) {
		if (!Tool.netIsOk(activity)) {
			backStateInit();
			showBaseNoDataLoad(true);
		} else {
			if (!isLoading) {
				if (isFirst) {

					// The full loading view appears only when the list is empty, so a pull-down
					// over existing fans keeps them visible.
					if (Tool.isObjectDataNull(authors) || authors.size() == 0) {
						mViewLoadTool.inLoading();
					}
					currentPage = 1;

				} else {
					currentPage += 1;
				}

				isLoading = true;

				Map<String, String> params = ApiConfig
						.getBaseParams(2);
				// Base params come from ApiConfig.getBaseParams(2); the access token, page and uid
				// are added for each request.
				params.put("acc_token", UserTools.getUser(this).getAcc_token());
				params.put("pn", currentPage + "");
				if (uid == 0) {
					uid = UserTools.getUser(this).getId();
				}
				params.put("uid", uid + "");
				VolleyTool.get(this, "http://app.example/api/follow/fans", params, this,
						41, FollowFansBean.class);

			}
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		backStateInit();
		// A null reply leads to the empty state before any cast is attempted.
		if (Tool.isObjectDataNull(t)) {
			showBaseNoDataLoad(false);
		} else {
			FollowFansBean bean = (FollowFansBean) t;
			// A non-zero added count shows ll_follows with that number; 2000 ms later it slides up
			// by its own height over 500 ms and is set GONE.
			if (bean.getData() != null && bean.getData().getAdded() != 0) {
				ll_follows.setVisibility(View.VISIBLE);
				tv_follows_hint.setText(bean.getData().getAdded() + "");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						TranslateAnimation mHiddenAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f);
						mHiddenAction.setDuration(500);
						ll_follows.startAnimation(mHiddenAction);
						ll_follows.setVisibility(View.GONE);
					}
				}, 2000);
			}
			if (bean.getCode() >= 0) {
				ArrayList<FansAuthor> beans = bean.getData().getPaging()
						.getResults();
				if (currentPage == 1) {
					// FansTool.getFanNumber is called only for page-1 replies.
					FansTool.getFanNumber(activity);
					authors.clear();
					authors.addAll(0, beans);
					if (beans.size() > 0) {
						mViewLoadTool.dismissLoad();
						// A first page holding fewer fans than ApiConfig.DEFAULT_PAGESIZE turns
						// off load-more, since no further page can follow.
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
						authors.addAll(beans);
						adapter.notifyDataSetChanged();
					} else {
						view_pullLv.setHasMoreData(false);
					}
				}
			} else {
				showToast(bean.getMessage());
				showBaseNoDataLoad(false);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		// A failed later page is rolled back so the next pull-up retries it; backStateInit has
		// already cleared isLoading.
		if (currentPage > 1) {
			currentPage -= 1;
		}
		showBaseNoDataLoad(false);
	}

	/**
	 * isNetReason is true only on the no-network path, which lets afterLoading tell that case
	 * apart from an empty or failed reply.
	 */
	public void showBaseNoDataLoad(boolean isNetReason) {
		if (currentPage == 1
				&& (Tool.isObjectDataNull(authors) || authors.size() == 0)) {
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
			// After finish(), stores 0 under the "fans_number" preference and calls
			// FansTool.getFanNumber; finish() does not stop the rest of this method, so these
			// lines still run.
			SharePreUtils.putInt(activity, "fans_number", 0);
			FansTool.getFanNumber(activity);
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.re_content_with_imageView:
			// Tapping the empty-state view starts a new refresh unless a load is already running.
			if (!isLoading) {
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
