/*
 * Shows the signed-in user's albums as a paged pull-to-refresh list and lets the user create a new
 * album. A pull-down loads page 1 and a pull-up loads the next page, both through loadNetworkData.
 * onResponse replaces or extends the shared results list, and isLoading keeps a second request
 * from starting while one is in flight. backStateInit ends the refresh state after every reply,
 * and showBaseNoDataLoad switches between the list and the empty-state layout. An album created in
 * AddAlbumAllActivity comes back through onActivityResult and is placed at the top without a
 * reload.
 */
package quq.missq.activity;

import android.content.Intent;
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
import quq.missq.adapter.AdapterAlbum;
import quq.missq.beans.Album;
import quq.missq.beans.AlbumBean;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewBgTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * 我的相册
 */
public class MyAlbumActivity extends BaseActivity implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	private static final String TAG = null;
	/**
	 * Page size sent as maxResults; a page shorter than this marks the end of the list.
	 */
	private int maxResults = 10;
	/**
	 * Page number of the last request; onErrorResponse rolls it back so a failed page is requested
	 * again.
	 */
	private int currentPage = 1;
	private boolean isLoading = false;
	/**
	 * Backing list shared with the adapter and changed in place, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<Album> results = null;
	private AdapterAlbum adapter;

	private PullToRefreshListView view_pullLv;
	private ListView view_Listview;

	private RelativeLayout rl_loadData;
	private TextView tv_loadData;
	private ImageView iv_loadData, mAdd;
	private ProgressBar proBar_loadData;
	private boolean isFirst = true;

	@Override
	protected int getLayoutId() {
		return R.layout.at_me_activity;
	}

	@Override
	public void initView() {

		view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);
		view_pullLv.setPullLoadEnabled(false); // 底部下拉小箭头图标
		view_pullLv.setScrollLoadEnabled(true); // 滚动条低端加载更多
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());// selector
		view_Listview.setDivider(null);// listview顶部出现一条线？
		ViewTool.setLastUpdateTime(view_pullLv);

		findViewById(R.id.add).setVisibility(View.VISIBLE);
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);

		rl_loadData = (RelativeLayout) findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) findViewById(R.id.add_load_progress);
		tv_loadData = (TextView) findViewById(R.id.add_load_text);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.albumme_activity));

	}

	@Override
	public void initData() {
		currentPage = 1;
		results = new LinkedList<Album>();
		adapter = new AdapterAlbum(this, results);
		view_Listview.setAdapter(adapter);

		// Sets the empty-state text before the first load; showBaseNoDataLoad swaps in the
		// no-album-add message if page 1 stays empty.
		ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.comment_nodata,
				R.string.load_no_album);
		view_pullLv.doPullRefreshing(true, 50);
	}

	private void loadNetworkData(boolean isFirst) {
		// With no network, nothing is requested and currentPage is left unchanged; only the
		// refresh state is ended and the empty layout shown.
		if (!Tool.netIsOk(activity)) {
			backStateInit();
			showBaseNoDataLoad();
		} else {
			// A pull that arrives while a request is in flight is ignored, so a pull-up cannot
			// skip a page; backStateInit clears the flag again.
			if (!isLoading) {
				if (isFirst) {
					currentPage = 1;
				} else {
					currentPage += 1;
				}

				isLoading = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", "" + UserTools.getUser(this).getId());
				params.put("pn", "" + currentPage);
				params.put("maxResults", "" + maxResults);
				VolleyTool.get(this, "http://app.example/api/album/list", params, this,
						20, AlbumBean.class);
			}
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		backStateInit();
		AlbumBean bsBean = (AlbumBean) t;
		if (bsBean.getCode() >= 0) {
			LinkedList<Album> beans = bsBean.getData().getResults();
			// Page 1 replaces the list: for example, a reply of 7 albums hides the empty layout
			// and turns off load-more, since 7 is under 10.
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
				// Later pages are appended; an empty page, or one shorter than maxResults, ends
				// load-more.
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
			// A negative code shows the server message, and the empty layout appears if page 1
			// still holds nothing.
			showToast(bsBean.getMessage());
			showBaseNoDataLoad();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		isLoading = false;
		// If page 3 fails, currentPage goes back to 2, so the next pull-up asks for page 3 again;
		// page 1 never drops below 1.
		if (currentPage > 1) {
			currentPage -= 1;
		}
		showBaseNoDataLoad();
	}

	public void showBaseNoDataLoad() {
		// The empty layout is shown only on page 1 with no items; otherwise it is hidden so a
		// filled list stays visible.
		if (currentPage == 1
				&& (Tool.isObjectDataNull(results) || results.size() == 0)) {
			ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData,
					iv_loadData, proBar_loadData,
					R.drawable.comment_nodata, R.string.load_no_album_add);
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	private void backStateInit() {
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		// Both directions are completed because this runs after either kind of load.
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent intent = new Intent();
			intent.putExtra("title", "创建相册");
			intent.putExtra("type", 2);
			intent.setClass(this, AddAlbumAllActivity.class);
			// Request code 1 routes the reply to the album-prepending branch of onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.re_content_with_imageView:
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// For request code 1 the new album is read from the "album" extra and inserted at index 0;
		// request code 0 only redraws the list.
		if (resultCode == RESULT_OK & requestCode == 1) {
			Album album = (Album) data.getExtras().getSerializable("album");
			results.addFirst(album);
			rl_loadData.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK & requestCode == 0) {
			adapter.notifyDataSetChanged();
		}

	}
}
