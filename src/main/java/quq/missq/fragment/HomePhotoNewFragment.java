/*
 * Shows one category of albums in a three-column pull-to-refresh grid. The grid first shows the
 * cached last first page, then refreshes it and pages further through network requests.
 * onCreateView reads the category and sort order, initView configures the grid, and initData
 * restores the cache, attaches the adapter and asks for a refresh. Every request passes through
 * loadNetworkData, which guards on isLoading and sets currentPage. The two Volley callbacks reset
 * that guard through backStateInit before updating the list, the cache and the overlay.
 */
package quq.missq.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.Map;

import quq.missq.R;
import quq.missq.activity.AddAlbumAllActivity;
import quq.missq.adapter.AdapterAlbumHot;
import quq.missq.beans.Album;
import quq.missq.beans.AlbumBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshGridView;

/**
 * 发现页面，最新栏目的fragment。
 */
public class HomePhotoNewFragment extends BaseFragment implements
        VolleyTool.HTTPListener, PullToRefreshBase.OnRefreshListener<GridView>, View.OnClickListener {

    private Activity mContext;
    // ----------页面布局---------------
    private RelativeLayout mFragmentLayout;
    private PullToRefreshGridView view_pullLv;
    private GridView view_gridview;
    private AdapterAlbumHot adapter;
    private Button btn_create_photo;
    // ----------数据----------------
    private int currentPage = 1;
    /**
     * Replaced by the "type" argument. It is sent as "auth" and forms part of the cache key, which
     * is the same "HomePhotoFragment_data" prefix used by the hot-album fragment.
     */
    private int categoryId = 2;
    private int userAuth;

    private RelativeLayout title_bar;

    private ViewLoadTool mViewLoadTool;// 不同状态布局的辅助工具
    private LinkedList<Album> results = null;
    /**
     * Guards loadNetworkData against a second request; it is set when a request starts and cleared
     * by backStateInit.
     */
    private boolean isLoading = false;// 是否在加载中。
    private String order = "";// 排序方式
    /**
     * Only written by the pull callbacks, which pass it on to loadNetworkData. There, the
     * parameter of the same name shadows it.
     */
    private boolean isFirst = true;
    private int maxResults = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mFragmentLayout = (RelativeLayout) inflater.inflate(
                R.layout.activity_home_plaza_move, container, false);
        title_bar = (RelativeLayout) mFragmentLayout
                .findViewById(R.id.title_bar);
        title_bar.setVisibility(View.GONE);

        btn_create_photo = (Button) mFragmentLayout
                .findViewById(R.id.btn_create_photo);
        btn_create_photo.setVisibility(View.VISIBLE);
        btn_create_photo.setOnClickListener(this);

        // Arguments must exist. A missing "order" becomes null and is later sent as the text
        // "null" through concatenation.
        categoryId = getArguments().getInt("type");
        order = getArguments().getString("order");
        currentPage = 1;// 重置页数
        initView();
        initData();
        return mFragmentLayout;
    }

    /**
     * 视图
     */
    private void initView() {

        mViewLoadTool = new ViewLoadTool(mFragmentLayout, this);
        mViewLoadTool.beforeLoading();
        view_pullLv = (PullToRefreshGridView) mFragmentLayout
                .findViewById(R.id.pull_gridview);
        view_pullLv.setPullLoadEnabled(false);
        view_pullLv.setScrollLoadEnabled(true);
        view_pullLv.setOnRefreshListener(this);

        view_gridview = view_pullLv.getRefreshableView();
        // Three columns, with the two-argument adapter constructor used in initData.
        view_gridview.setNumColumns(3);
        view_gridview.setVerticalSpacing(2);
        view_gridview.setHorizontalSpacing(2);
        view_gridview.setSelector(new BitmapDrawable());
        // 给刷新中添加上次更新的时间
        ViewTool.setLastUpdateTime(view_pullLv);
    }

    /**
     * 数据
     */
    private void initData() {

        results = new LinkedList<Album>();
        // The cached JSON is a whole AlbumBean written by onResponse for page 1. The empty default
        // on a first run skips parsing, and a negative cached code adds no rows.
        String cacheString = SharePreUtils.getString(getActivity(),
                "HomePhotoFragment_data" + categoryId, "");

        if (!Tool.isStringDataNull(cacheString)) {
            Gson gson = new Gson();
            AlbumBean bsBean = gson.fromJson(cacheString, AlbumBean.class);
            if (bsBean.getCode() >= 0) {
                LinkedList<Album> beans = bsBean.getData().getResults();
                results.addAll(0, beans);
            }
        }
        adapter = new AdapterAlbumHot(getActivity(), results);
        view_gridview.setAdapter(adapter);
        // Runs before any network result, so the overlay reflects only the cached rows: hidden if
        // there are some, the empty state if not.
        showBaseNoDataLoad(false);
        // Called after the adapter is attached, so any refresh callback finds both the list and
        // the adapter ready.
        view_pullLv.doPullRefreshing(true, 50);
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // Runs before any branch so that even an error-code response clears isLoading and stops
        // both pull indicators.
        backStateInit();
        AlbumBean bean = (AlbumBean) t;
        if (bean.getCode() >= 0) {
            LinkedList<Album> beans = bean.getData().getResults();
            if (currentPage == 1) {
                try {
                    // 将数据保存下来
                    Gson gson = new Gson();
                    // Caching is best-effort; a serialization failure is logged and the rows are
                    // still displayed.
                    String gsonString = gson.toJson(t);
                    SharePreUtils
                            .putString(getActivity(),
                                    "HomePhotoFragment_data" + categoryId,
                                    gsonString);
                } catch (Exception e) {
                    // 解析出错的话就不存了
                    e.printStackTrace();
                }
                // 如果是下拉刷新数据 就清理掉原来的数据再显示新数据
                results.clear();
                // A refresh replaces every row, including rows restored from the cache, instead of
                // adding to them.
                results.addAll(0, beans);
                if (beans.size() > 0) {
                    mViewLoadTool.dismissLoad();
                    // A first page with fewer rows than ApiConfig.DEFAULT_PAGESIZE ends scroll
                    // loading immediately. An empty first page shows the empty overlay instead.
                    if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
                        view_pullLv.setHasMoreData(false);
                    }
                } else {
                    showBaseNoDataLoad(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // 把数据追加到List后面
                if (beans.size() > 0) {
                    // A short page is appended and ends paging. An empty page only ends paging,
                    // leaving the list as it was.
                    if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
                        view_pullLv.setHasMoreData(false);
                    }
                    results.addAll(beans);
                    // 这里数据不够不停的请求 直到没数据为止
                    adapter.notifyDataSetChanged();
                } else {
                    view_pullLv.setHasMoreData(false);
                }

            }
        } else {
            // On a negative code the server message is shown, and an empty first page then shows
            // the empty state, not the retry state.
            showToast(bean.getMessage());
            // 如果出错就停止请求数据 直接显示释放加载重试页面。
            showBaseNoDataLoad(false);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        backStateInit();
        // A pull-down has already set currentPage to 1, so only failed scroll loads reach the
        // decrement. For example, a failed load of page 4 returns currentPage to 3, and the next
        // scroll retries page 4.
        if (currentPage > 1) {
            currentPage--;
        }
        showBaseNoDataLoad(true);
    }

    /**
     * 各种状态还原。
     */
    private void backStateInit() {
        // Without this reset after each outcome, isLoading would stay true and loadNetworkData
        // would never send another request.
        isLoading = false;
        ViewTool.setLastUpdateTime(view_pullLv);
        view_pullLv.onPullDownRefreshComplete();
        view_pullLv.onPullUpRefreshComplete();
    }

    /**
     * 显示页面交互，加载重试，无数据
     *
     * @param isNetReason 是否因网络原因
     */
    public void showBaseNoDataLoad(boolean isNetReason) {
        // For example, page 1 with no rows shows afterLoading, while page 1 with cached rows, or
        // page 2 with any rows, only dismisses the overlay.
        if (currentPage == 1) {
            if (Tool.isObjectDataNull(results) || results.size() == 0) {
                mViewLoadTool.afterLoading(isNetReason);
            } else {
                mViewLoadTool.dismissLoad();
            }
        } else {
            mViewLoadTool.dismissLoad();
        }
    }

    // 判断是以下拉还是上拉的方式请求数据。
    private void loadNetworkData(boolean isFirst) {
        // Offline, currentPage is left unchanged and no request is sent. The indicators are
        // completed, and an empty first page shows the network-retry state.
        if (!Tool.netIsOk(getActivity())) {
            backStateInit();
            showBaseNoDataLoad(true);
        } else if (!isLoading) {
            if (isFirst) {
                // 第一页的时候，如果没有数据显示正在加载，还要重置页数为1
                if (currentPage == 1) {
                    if (Tool.isObjectDataNull(results) || results.size() == 0) {
                        mViewLoadTool.inLoading();
                    }
                } else if (results.size() == 0) {
                    mViewLoadTool.inLoading();
                }
                // A refresh always restarts at page 1, whatever page the scroll loads had reached.
                currentPage = 1;
            } else {
                currentPage++;
            }
            isLoading = true;

            // 拿到用户的acc_token
            UserBean.User user = UserTools.getUser(getActivity());
            // 设置参数
            Map<String, String> params = ApiConfig
                    .getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
            if (user != null) {
                // The token is added only when a user is logged in; otherwise only the base and
                // paging parameters are sent.
                params.put("acc_token", user.getAcc_token());
            }

            params.put("order", "" + order);
            params.put("auth", "" + categoryId);
            params.put("pn", currentPage + "");
            params.put("maxResults", "" + maxResults);
            // Request code 31 and AlbumBean.class go to VolleyTool, and onResponse casts the
            // result it receives to AlbumBean.
            VolleyTool.get(getActivity(),
                    "https://app.sample-host.example/api/index/albums", params, this,
                    31, AlbumBean.class);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // 第一页是下拉刷新数据
        isFirst = true;
        loadNetworkData(isFirst);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // 不是第一页就是上拉加载负载
        isFirst = false;
        loadNetworkData(isFirst);
    }

    /**
     * 恢复时如果网络正常，就还原刷新状态并更新页面显示。
     */
    @Override
    public void onResume() {
        super.onResume();
        // With a network, resuming clears isLoading, completes both indicators and re-evaluates
        // the overlay. Without one, the current state is left alone.
        if (Tool.netIsOk(getActivity())) {
            backStateInit();
            showBaseNoDataLoad(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_photo:
                UserBean.User user = UserTools.getUser(getActivity());
                // A logged-in user starts AddAlbumAllActivity with their auth value and type 2,
                // and the empty Bundle adds nothing. Otherwise goOtherActvity from BaseFragment
                // runs.
                if (user != null) {
                    userAuth = user.getAuth();
                    Intent intent = new Intent();
                    intent.putExtra("userAuth", userAuth);
                    intent.putExtra("type", 2);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), AddAlbumAllActivity.class);
                    startActivity(intent);
                } else {
                    goOtherActvity();
                }
                break;
            default:
                break;
        }
    }
}
