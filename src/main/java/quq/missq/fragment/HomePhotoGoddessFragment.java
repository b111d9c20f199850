/*
 * Shows the same paged album list as HomePhotoFragment, with AdapterAlbumGoddess rows, no gap
 * between rows and no favor handler. The list starts from the shared-preferences cache keyed by
 * category, which is the same key HomePhotoFragment uses. A refresh then loads page 1 and replaces
 * both the list and the cache, and scrolling to the bottom appends later pages. isLoading blocks
 * overlapping requests until backStateInit clears it, and currentPage steps back by one after a
 * network error on a later page. The fragment is its own scroll listener and uses it to show or
 * hide the top button.
 */
package quq.missq.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.Map;

import quq.missq.R;
import quq.missq.activity.AddAlbumAllActivity;
import quq.missq.adapter.AdapterAlbumGoddess;
import quq.missq.beans.Album;
import quq.missq.beans.AlbumBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**
 * The fragment also implements the scroll listener, and onScroll below drives the top button.
 */
public class HomePhotoGoddessFragment extends BaseFragment implements
        VolleyTool.HTTPListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,AbsListView.OnScrollListener {

    private ViewLoadTool mViewLoadTool;
    private PullToRefreshListView view_pullLv;
    private ListView view_Listview;
    private AdapterAlbumGoddess adapter;
    /**
     * Page number sent as pn. Page 1 replaces the list, and any higher page is appended to it.
     */
    private int currentPage = 1;
    private Activity mContext;

    private int userAuth;

    // 分类编号
    private int categoryId = 2;
    /**
     * Rows shown in the list. They come from the cache at start, are replaced on page 1 and are
     * appended to on later pages.
     */
    private LinkedList<Album> results = null;

    /**
     * Set when a request is sent and cleared by backStateInit. While it is set, further loads are
     * ignored.
     */
    private boolean isLoading = false;

    private Button btn_top ,btn_create_photo;
    private RelativeLayout mFragmentLayout;
    private String order = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        mContext = getActivity();
        mFragmentLayout = (RelativeLayout) inflater.inflate(
                R.layout.big_home_topic_fragment, container, false);
        btn_create_photo =(Button)mFragmentLayout.findViewById(R.id.btn_create_photo);
        btn_create_photo.setVisibility(View.VISIBLE);
        btn_create_photo.setOnClickListener(this);

        btn_top =(Button)mFragmentLayout.findViewById(R.id.btn_top);
        btn_top.setOnClickListener(this);
        // The arguments must be set, or getArguments() returns null and this throws; a missing
        // type key reads as 0.
        categoryId = getArguments().getInt("type");
        order = getArguments().getString("order");
        this.currentPage = 1;
        this.initView();
        this.initData();
        return mFragmentLayout;

    }

    private void initView() {
        this.mViewLoadTool = new ViewLoadTool(this.mFragmentLayout, this);
        this.mViewLoadTool.beforeLoading();
        this.view_pullLv = (PullToRefreshListView) this.mFragmentLayout
                .findViewById(R.id.pull_listview);
        this.view_pullLv.setPullLoadEnabled(false);// 设置上拉
        this.view_pullLv.setScrollLoadEnabled(true);// 设置滚动到底部加载
        // 下拉刷新事件监听
        this.view_pullLv.setOnRefreshListener(this);
        this.view_pullLv.setOnScrollListener(this);
        this.view_Listview = this.view_pullLv.getRefreshableView();
        this.view_Listview.setSelector(new BitmapDrawable());
        view_Listview.setDivider(null);
        // 0 dp, so rows sit edge to edge.
        this.view_Listview
                .setDividerHeight(DensityUtil.dip2px(getActivity(), 0));
        ViewTool.setLastUpdateTime(this.view_pullLv);
    }

    private void initData() {
        this.results = new LinkedList<Album>();
        // Same key as HomePhotoFragment, so both fragments share one cached first page per
        // category.
        String cacheString = SharePreUtils.getString(getActivity(),
                "HomePhotoFragment_data" + categoryId, "");
        if (!Tool.isStringDataNull(cacheString)) {
            Gson gson = new Gson();
            AlbumBean bsBean = gson.fromJson(cacheString, AlbumBean.class);
            // A negative code marks a failed response, so nothing is taken from the cache.
            if (bsBean.getCode() >= 0) {
                LinkedList<Album> beans = bsBean.getData().getResults();
                this.results.addAll(0, beans);
            }
        }
        this.adapter = new AdapterAlbumGoddess(
                getActivity(), this.results);
        this.view_Listview.setAdapter(this.adapter);
        // With currentPage at 1, this shows the empty state when the cache gave no rows, and
        // dismisses the overlay when it did.
        this.showBaseNoDataLoad(false);
        this.view_pullLv.doPullRefreshing(true, 50);
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // Runs first so isLoading is cleared before the rows are handled.
        this.backStateInit();
        AlbumBean bean = (AlbumBean) t;
        if (bean.getCode() >= 0) {
            LinkedList<Album> beans = bean.getData().getResults();
            // Page 1 is a refresh: the response is cached, and then the rows replace the list.
            if (this.currentPage == 1) {
                try {
                    Gson gson = new Gson();
                    String gsonString = gson.toJson(t);
                    SharePreUtils.putString(getActivity(),
                            "HomePhotoFragment_data" + categoryId, gsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.results.clear();
                this.results.addAll(0, beans);
                if (beans.size() > 0) {
                    this.mViewLoadTool.dismissLoad();
                    // A short page means there is no more data. A refresh turns scroll loading
                    // back on.
                    if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
                        this.view_pullLv.setHasMoreData(false);
                    }
                } else {
                    this.showBaseNoDataLoad(false);
                }
                this.adapter.notifyDataSetChanged();
            } else {
                // Later pages are appended. An empty page, or one shorter than DEFAULT_PAGESIZE,
                // ends scroll loading.
                if (beans.size() > 0) {
                    if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
                        this.view_pullLv.setHasMoreData(false);
                    }
                    this.results.addAll(beans);
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.view_pullLv.setHasMoreData(false);
                }
            }
        } else {
            // In this path currentPage is left as it is; only onErrorResponse steps it back.
            this.showToast(bean.getMessage());
            this.showBaseNoDataLoad(false);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        this.backStateInit();
        this.showBaseNoDataLoad(false);
        // For example, a failed page 4 goes back to 3, so the next scroll asks for 4 again.
        if (this.currentPage > 1) {
            this.currentPage--;
        }
    }

    /**
     * Clears isLoading and ends both refresh indicators, so the next load can start.
     */
    private void backStateInit() {
        this.isLoading = false;
        // 设置刷新更新时间
        ViewTool.setLastUpdateTime(this.view_pullLv);
        this.view_pullLv.onPullDownRefreshComplete();
        this.view_pullLv.onPullUpRefreshComplete();
    }

    /**
     * On page 1 with no rows, this shows the empty state and passes whether the network was the
     * cause; otherwise the overlay is dismissed.
     */
    public void showBaseNoDataLoad(boolean isNetReason) {
        if (this.currentPage == 1) {
            if (Tool.isObjectDataNull(this.results)) {
                this.mViewLoadTool.afterLoading(isNetReason);
            } else if (this.results.size() == 0) {
                this.mViewLoadTool.afterLoading(isNetReason);
            } else {
                this.mViewLoadTool.dismissLoad();
            }
        } else {
            this.mViewLoadTool.dismissLoad();
        }
    }

    /**
     *
     * @param isFirst true代表下拉false上拉
     */
    private void loadNetworkData(boolean isFirst) {
        // Offline: ends the refresh and shows the empty state with the network as the reason,
        // without sending a request.
        if (!Tool.netIsOk(getActivity())) {
            this.backStateInit();
            this.showBaseNoDataLoad(true);
            return;
        }
        if (!this.isLoading) {
            // Unlike HomePhotoFragment, a pull-down does not show the full-screen loading view; it
            // only resets to page 1.
            if (isFirst) {
                this.currentPage = 1;
            } else {
                // Incremented before sending and rolled back on failure, so a failed page is
                // requested again on the next load.
                this.currentPage++;
            }
            this.isLoading = true;
            UserBean.User user = UserTools.getUser(getActivity());
            Map<String, String> params = ApiConfig
                    .getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
            // The token is sent only when a user is logged in.
            if (user != null) {
                params.put("acc_token", user.getAcc_token());
            }
            params.put("order", ""+order);
            params.put("auth", "" + categoryId);
            params.put("pn", "" + this.currentPage);
            // Request code 31 is passed back to both callbacks but is not checked.
            VolleyTool.get(getActivity(), "https://app.albumserver.example/api/index/albums", params, this,
                    31, AlbumBean.class);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isFirst = true;
        this.loadNetworkData(isFirst);

    }
    /**
     * Records the last direction; loadNetworkData receives it as an argument.
     */
    private boolean isFirst = true;
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isFirst = false;
        this.loadNetworkData(isFirst);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the network up, this ends any refresh state and updates the empty-state overlay.
        if (Tool.netIsOk(getActivity())) {
            this.backStateInit();
            this.showBaseNoDataLoad(false);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击了哪个控件
        switch (v.getId()) {
            case R.id.btn_create_photo://创建相册
                // Only a logged-in user reaches AddAlbumAllActivity, here with type 0 and the
                // user's auth value.
                UserBean.User user= UserTools.getUser(getActivity());
                if(user!=null){
                    userAuth=user.getAuth();
                    Intent intent2 = new Intent();
                    intent2.putExtra("userAuth", userAuth);
                    intent2.putExtra("type",0);
                    Bundle bundle2 = new Bundle();
                    intent2.putExtras(bundle2);
                    intent2.setClass(getActivity(), AddAlbumAllActivity.class);
                    startActivity(intent2);
                }else {
                    goOtherActvity();
                }
                break;
            case R.id.btn_top:
                adapter.notifyDataSetChanged();
                view_Listview.setSelection(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The top button is hidden while the first row is visible, and shown once the list has
        // scrolled past it.
        if (firstVisibleItem < 1) {
            btn_top.setVisibility(View.GONE);
        } else {
            btn_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

}
