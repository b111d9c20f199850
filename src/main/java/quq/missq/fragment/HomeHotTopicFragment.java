/*
 * Shows a pull-to-refresh, paged list of tag subjects, filtered by values derived from the "type"
 * argument, with a button that jumps back to the top. onCreateView derives featured and
 * tagCategoryId from the argument, then fills the list from the SharePreUtils cache and starts a
 * refresh. The refresh listener methods call loadNetworkData, which sends pn, maxResults, featured
 * and tagCategoryId; the Volley result arrives in onResponse or onErrorResponse. Page 1 replaces
 * and caches the list, later pages append, and the size of each page decides whether scroll
 * loading continues. currentPage, isLoading and results are shared by these methods, and
 * onErrorResponse undoes a failed page advance.
 */
package quq.missq.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import quq.missq.R;
import quq.missq.adapter.AdapterHotSubject;
import quq.missq.beans.TagBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class HomeHotTopicFragment extends BaseFragment implements VolleyTool.HTTPListener,
        PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "RankingFragment";
    private int currentPage = 1;
    private int categoryId = StringConfig.INT_HOST;
    private ArrayList<TagBean.Tag> results = null;
    private boolean isLoading = false;
    private RelativeLayout mFragmentLayout;
    private PullToRefreshListView view_pullLv;
    private ListView view_Listview;
    private AdapterHotSubject adapter;
    private ViewLoadTool mViewLoadTool;
    /**
     * Holds the "type" argument and is sent as the featured parameter.
     */
    private int featured;
    /**
     * Sent as tagCategoryId and derived from featured in onCreateView.
     */
    private int tagCategoryId;
    /**
     * Page size sent as maxResults; onResponse compares page sizes against the literal 20, so
     * changing this value alone does not move the end-of-list check.
     */
    private int maxResults = 20;
    private Button btn_top;

    /**
     * Refreshes the adapter when a message with what 0 arrives and ignores other codes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mFragmentLayout = (RelativeLayout) inflater.inflate(
                R.layout.big_home_topic_fragment, container, false);

        btn_top = (Button) mFragmentLayout.findViewById(R.id.btn_top);

        categoryId = getArguments().getInt("type");
        featured = categoryId;
        // Example: type 1 gives featured 1 and tagCategoryId -1, while type 3 gives featured 3 and
        // tagCategoryId 2.
        if (featured == 1) {
            tagCategoryId = -1;
        } else {
            tagCategoryId = 2;
        }
        currentPage = 1;

        initView(inflater);
        initData();
        return mFragmentLayout;
    }

    private void initView(LayoutInflater inflater) {
        mViewLoadTool = new ViewLoadTool(mFragmentLayout, this);
        mViewLoadTool.beforeLoading();
        view_pullLv = (PullToRefreshListView) mFragmentLayout
                .findViewById(R.id.pull_listview);
        view_pullLv.setPullLoadEnabled(false);
        view_pullLv.setScrollLoadEnabled(true);
        view_pullLv.setOnRefreshListener(this);
        view_Listview = view_pullLv.getRefreshableView();
        view_Listview.setSelector(new BitmapDrawable());
        view_Listview.setDivider(null);
        ViewTool.setLastUpdateTime(view_pullLv);

        // Clicks on the button are routed to onClick, which scrolls to position 0.
        btn_top.setOnClickListener(this);
        // the back-to-top button shows only once the list is scrolled past its first item
        view_Listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // firstVisibleItem 0 hides the button, and any later first row shows it.
                if (firstVisibleItem < 1) {
                    btn_top.setVisibility(View.GONE);
                } else {
                    btn_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the list from the cache first, so earlier data shows while the network load runs.
     */
    private void initData() {
        results = new ArrayList<TagBean.Tag>();
        String cacheString = SharePreUtils.getString(getActivity(),
                "HomeHotTopicFragment_data" + categoryId, "");
        if (!Tool.isStringDataNull(cacheString)) {
            Gson gson = new Gson();
            TagBean bsBean = gson.fromJson(cacheString,
                    TagBean.class);
            if (bsBean.getCode() >= 0) {
                ArrayList<TagBean.Tag> beans = bsBean.getData()
                        .getResults();
                results.addAll(0, beans);
            }
        }
        adapter = new AdapterHotSubject(getActivity(), results);
        view_Listview.setAdapter(adapter);
        // currentPage is 1 here, so an empty cache brings up the no-data view and cached items
        // hide the loader.
        showBaseNoDataLoad(false);
        view_pullLv.doPullRefreshing(true, 50);
    }

    /**
     * Run on every outcome to clear isLoading and close both refresh indicators.
     */
    private void backStateInit() {
        isLoading = false;
        ViewTool.setLastUpdateTime(view_pullLv);
        view_pullLv.onPullDownRefreshComplete();
        view_pullLv.onPullUpRefreshComplete();
    }

    private void loadNetworkData(boolean isFirst) {
        // When offline, nothing is sent and the no-data view gets isNetReason true.
        if (!Tool.netIsOk(getActivity())) {
            backStateInit();
            showBaseNoDataLoad(true);
        } else {
            if (!isLoading) {
                if (isFirst) {
                    currentPage = 1;
                    // The full-screen loading view appears only when nothing is shown yet.
                    if (Tool.isObjectDataNull(results) || results.size() == 0) {
                        mViewLoadTool.inLoading();
                    }
                } else {
                    // The page is advanced before the request; onErrorResponse steps it back if
                    // the request fails.
                    currentPage++;
                }
                isLoading = true;
                Map<String, String> params = ApiConfig
                        .getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
                // Example: a pull-up after page 1 with type 1 sends pn "2", maxResults "20",
                // featured "1" and tagCategoryId "-1".
                params.put("pn", currentPage + "");
                params.put("maxResults", maxResults + "");
                params.put("featured", featured + "");
                params.put("tagCategoryId", tagCategoryId + "");
                VolleyTool.get(getActivity(), "http://app.topicshare.example/api/tag/subjects",
                        params, this,
                        33,
                        TagBean.class);
            }
        }
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // Loading state is cleared before the result is handled; the cast assumes the TagBean type
        // passed to VolleyTool.get.
        backStateInit();
        TagBean bean = (TagBean) t;
        if (bean.getCode() >= 0) {
            ArrayList<TagBean.Tag> beans = bean.getData()
                    .getResults();
            if (currentPage == 1) {
                // Only the first page is cached, under the key initData reads, and a failure while
                // caching is caught so the list still updates.
                try {
                    Gson gson = new Gson();
                    String gsonString = gson.toJson(t);
                    SharePreUtils.putString(getActivity(), "HomeHotTopicFragment_data"
                            + categoryId, gsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing before adding makes the first page replace the cached items.
                results.clear();
                results.addAll(0,beans);

                if (beans.size() > 0) {
                    mViewLoadTool.dismissLoad();
                    // A full first page leaves scroll loading on; a short one marks the end.
                    view_pullLv.setHasMoreData(beans.size() >= 20);
                } else {
                    showBaseNoDataLoad(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (beans.size() > 0) {
                    // Example: a later page of 12 items is appended and ends scroll loading, while
                    // 20 items leave it on.
                    if (beans.size() < 20) {
                        view_pullLv.setHasMoreData(false);
                    }
                    results.addAll(beans);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page ends scroll loading and leaves the list unchanged.
                    view_pullLv.setHasMoreData(false);
                }
            }
        } else {
            // A negative code shows the server message, and the no-data view appears only when the
            // list is empty.
            showToast(bean.getMessage());
            showBaseNoDataLoad(false);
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
     * 显示加载失败或者无数据 注意在还没开始加载的时候不显示
     *
     * @param isNetReason
     */
    public void showBaseNoDataLoad(boolean isNetReason) {
        if (currentPage == 1
                && (Tool.isObjectDataNull(results) || results.size() == 0)) {
            mViewLoadTool.afterLoading(isNetReason);
        } else {
            mViewLoadTool.dismissLoad();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_top:
            // Notifies the adapter, then jumps to position 0, which hides the button through the
            // scroll listener.
            adapter.notifyDataSetChanged();
            view_Listview.setSelection(0);
            break;
        case R.id.re_content_with_imageView:
            // The retry view restarts the refresh only when no request is pending.
            if (!isLoading) {
                view_pullLv.doPullRefreshing(true, 50);
            }
            break;
        }
    }

    /**
     * Records the direction of the last refresh and is passed straight to loadNetworkData.
     */
    private boolean isFirst = true;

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
    public void onResume() {
        super.onResume();
        if (Tool.netIsOk(getActivity())) {
            backStateInit();
            showBaseNoDataLoad(false);
        }
    }
}
