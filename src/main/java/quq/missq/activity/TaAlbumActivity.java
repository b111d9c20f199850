/*
 * Shows one user's albums in a pull-to-refresh list and loads them from the server one page of
 * maxResults at a time. Pulling down reloads page 1, and scrolling to the end asks for the next
 * page; both paths go through loadNetworkData, which sets isLoading so requests cannot overlap.
 * Both network callbacks call backStateInit first, which clears that flag and closes the refresh
 * indicators. onResponse replaces the list on page 1 and appends on later pages, and a short page
 * turns off further loading. The rl_loadData overlay shows the empty state, and tapping it
 * retries.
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
import quq.missq.adapter.AdapterTaAlbum;
import quq.missq.beans.Album;
import quq.missq.beans.AlbumBean;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewBgTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class TaAlbumActivity extends BaseActivity implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	/**
	 * Page size, and also the end marker: a page with fewer items than this means there is nothing
	 * more to load.
	 */
	private int maxResults = 10;
	/**
	 * One-based page index. It is raised before a next-page request and lowered again in
	 * onErrorResponse if that request fails.
	 */
	private int currentPage = 1;
	private PullToRefreshListView view_pullLv;
	private ProgressBar proBar_loadData;
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private TextView tv_loadData;
	private ListView view_Listview;
	/**
	 * The adapter shares this list, so it is changed in place and then notifyDataSetChanged is
	 * called.
	 */
	private LinkedList<Album> results;
	private AdapterTaAlbum adapter;
	private int uid = -1;
	private boolean isLoading = false;
	private boolean isFirst = true;
	private String username;

	@Override
	protected int getLayoutId() {
		return R.layout.at_me_activity;
	}

	@Override
	public void initView() {
		view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// With pull-up turned off and scroll loading turned on, reaching the bottom of the list
		// calls onPullUpToRefresh.
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		ViewTool.setLastUpdateTime(view_pullLv);

		this.findViewById(R.id.back).setVisibility(View.VISIBLE);
		this.findViewById(R.id.back).setOnClickListener(this);
		rl_loadData = (RelativeLayout) findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) findViewById(R.id.add_load_progress);
		tv_loadData = (TextView) findViewById(R.id.add_load_text);

		currentPage = 1;
		// The launching intent must carry extras. A missing "uid" reads as 0 from Bundle.getInt.
		uid = getIntent().getExtras().getInt("uid");
		username = getIntent().getExtras().getString("username");
		TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
		title_tv.setText(username + "的相册");
	}

	@Override
	public void initData() {
		results = new LinkedList<Album>();
		adapter = new AdapterTaAlbum(this, results);
		view_Listview.setAdapter(adapter);
		// The overlay starts in the no-album state. onResponse hides it once a non-empty first
		// page arrives.
		ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.comment_nodata,
				R.string.load_no_her_album);
		view_pullLv.doPullRefreshing(true, 50L);
	}

	private void loadNetworkData(boolean isFirst) {
		// When offline, the refresh indicators are closed and the empty-state check runs, without
		// changing currentPage.
		if (!Tool.netIsOk(activity)) {
			backStateInit();
			showBaseNoDataLoad();
			return;
		}
		if (isLoading) {
			return;
		}

		// For example, after pages 1 and 2 have loaded, scrolling down sends pn=3.
		if (isFirst) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid + "");
		params.put("pn", currentPage + "");
		params.put("maxResults", maxResults + "");
		String url = "http://app.albumsite.example/api/album/list";
		VolleyTool.get(this, url, params, this, 20, AlbumBean.class);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		// Resetting first means isLoading is cleared whatever code the server returns.
		backStateInit();
		AlbumBean bsBean = (AlbumBean) t;
		if (bsBean.getCode() >= 0) {
			LinkedList<Album> beans = bsBean.getData().getResults();
			// Page 1 replaces the contents. With maxResults 10, a reply of 7 items is shown, the
			// overlay is hidden, and loading more is switched off.
			if (currentPage == 1) {
				results.clear();
				results.addAll(0, beans);
				if (beans.size() > 0) {
					rl_loadData.setVisibility(View.GONE);
					if (beans.size() < maxResults) {
						view_pullLv.setHasMoreData(false);
					}
				} else {
					showBaseNoDataLoad();
				}
				adapter.notifyDataSetChanged();
			} else {
				// Later pages are appended. An empty page also ends paging.
				if (beans.size() > 0) {
					if (beans.size() < maxResults) {
						view_pullLv.setHasMoreData(false);
					}
					results.addAll(beans);
					adapter.notifyDataSetChanged();
				} else {
					view_pullLv.setHasMoreData(false);
				}
			}
		} else {
			showToast(bsBean.getMessage());
			showBaseNoDataLoad();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		showBaseNoDataLoad();
		// Undo the increment so the next scroll asks for the same page again. For example, if page
		// 3 fails, currentPage goes back to 2 and the retry sends pn=3.
		if (currentPage > 1) {
			currentPage--;
		}
	}

	public void showBaseNoDataLoad() {
		// The empty-state overlay appears only when page 1 has nothing loaded. Otherwise it is
		// hidden so existing items stay visible.
		if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0)) {
			ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
					R.drawable.comment_nodata, R.string.load_no_her_album);
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	private void backStateInit() {
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		// Both indicators are closed because the request may have come from either direction.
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
			// The retry is ignored while a request is in flight. Otherwise the overlay switches to
			// its loading look and page 1 is fetched again.
			if (!isLoading) {
				ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.loading,
						R.string.loading);
				view_pullLv.doPullRefreshing(true, 50L);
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
