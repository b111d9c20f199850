/*
 * Shows the signed-in user's "comment" entries in a pull-to-refresh list, fetched page by page
 * from the actors endpoint with box set to 1. A pull-down or the tap-to-retry layout loads page 1
 * and replaces the list. Scrolling to the end loads the next page and appends it. The results list
 * is shared with the adapter. currentPage and isLoading are read and updated by the request method
 * and both response callbacks, so a failed request can roll the page number back.
 */
package quq.missq.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.R;
import quq.missq.adapter.AdapterIJoinComment;
import quq.missq.beans.IJoinBean;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewBgTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class IJoinCommentFragment extends BaseFragment implements VolleyTool.HTTPListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
    private static final String TAG = "IJoinCommentFragment";
    private RelativeLayout mFragmentLayout;
    private RelativeLayout rl_loadData; //MyLoadData
    private ImageView iv_loadData;
    private ProgressBar proBar_loadData;
    private TextView tv_loadData;

    private PullToRefreshListView view_pullLv;
    private ListView view_Listview;
    private AdapterIJoinComment adapter;
    /**
     * Page size sent as maxResults; a page shorter than this is treated as the last one.
     */
    private int maxResults = 10;
    /**
     * 1-based page number of the last page requested; page 1 means the list is being replaced
     * rather than appended to.
     */
    private int currentPage = 1;
    /**
     * The adapter holds this same instance, so responses must change it in place; assigning a new
     * list would leave the adapter showing stale rows.
     */
    private LinkedList<IJoinBean.Result> results = null;
    /**
     * Set when a request is sent and cleared in both callbacks, so overlapping pulls and retry
     * taps do not send a second request or skip a page.
     */
    private boolean isLoading = false;
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mFragmentLayout = (RelativeLayout) inflater.inflate(R.layout.big_shoot_fragment, container, false);
        // Reset here because onCreateView can run again for the same fragment instance while
        // fields keep their old values.
        currentPage = 1;
        initView();
        initData();
        return mFragmentLayout;
    }

    private void initView() {
        rl_loadData = (RelativeLayout) mFragmentLayout.findViewById(R.id.re_content_with_imageView);
        rl_loadData.setOnClickListener(this);
        iv_loadData = (ImageView) mFragmentLayout.findViewById(R.id.add_load_image);
        proBar_loadData = (ProgressBar) mFragmentLayout.findViewById(R.id.add_load_progress);
        tv_loadData = (TextView) mFragmentLayout.findViewById(R.id.add_load_text);
        view_pullLv = (PullToRefreshListView) mFragmentLayout.findViewById(R.id.pull_listview);
        // Only scroll-to-bottom loading is on, so onPullUpToRefresh fires from reaching the list
        // end rather than from a manual pull-up gesture.
        view_pullLv.setPullLoadEnabled(false);
        view_pullLv.setScrollLoadEnabled(true);
        view_pullLv.setOnRefreshListener(this);
        view_Listview = view_pullLv.getRefreshableView();
        // An empty drawable means pressed rows show no selector highlight.
        view_Listview.setSelector(new BitmapDrawable());
        view_Listview.setDivider(null);
        ViewTool.setLastUpdateTime(view_pullLv);

    }

    /**
     * Ends both refresh indicators whichever direction started the request, because the callbacks
     * do not track which one it was.
     */
    private void backStateInit() {
        isLoading = false;
        ViewTool.setLastUpdateTime(view_pullLv);
        view_pullLv.onPullDownRefreshComplete();
        view_pullLv.onPullUpRefreshComplete();
    }

    private void initData() {
        results = new LinkedList<IJoinBean.Result>();
        adapter = new AdapterIJoinComment(getActivity(), results);
        view_Listview.setAdapter(adapter);
        // Shows the empty-state layout before the first response, so a failed first load still
        // leaves a message on screen.
        ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.comment_nodata, R.string.load_no_your_comment);
        // loadNetworkData is reached only through the two pull callbacks, so this programmatic
        // pull-down is what starts the first load.
        view_pullLv.doPullRefreshing(true, 50);
    }

    private void loadNetworkData(boolean isFirst) {
        // With no network the spinners are stopped and the empty state is shown, but currentPage
        // is left unchanged.
        if (!Tool.netIsOk(getActivity())) {
            backStateInit();
            showBaseNoDataLoad();
            return;
        }
        // The guard comes before the page change, so a request that is skipped never advances
        // currentPage.
        if (isLoading) {
            return;
        }
        //加载更多数据，页码+1
        if (isFirst) {
            currentPage = 1;
        } else {
            // For example, after pages 1 and 2 have loaded, a scroll to the end makes this 3
            // before the request is sent.
            currentPage++;
        }
        isLoading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("box", "1");
        params.put("pn", currentPage + "");
        params.put("maxResults", maxResults + "");
        // The token comes from the stored user and is sent with every page request.
        params.put("acc_token", UserTools.getUser(getActivity()).getAcc_token());
        VolleyTool.get(getActivity(), "https://app.service.example/api/uc/actors", params, this, 19, IJoinBean.class);
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // Clears isLoading and the pull indicators before parsing, so the next pull can start even
        // if the body reports an error.
        backStateInit();
        isLoading = false;
        IJoinBean bsBean = (IJoinBean) t;
        if (bsBean.getCode() >= 0) {
            LinkedList<IJoinBean.Result> beans = bsBean.getData().getResults();
            if (currentPage == 1) {
                results.clear();
                // The list is cleared first, so a refresh never mixes old rows with new ones.
                results.addAll(0, beans);
                if (beans.size() > 0) {
                    rl_loadData.setVisibility(View.GONE);
                    // With maxResults 10, a first page of 7 rows turns off further scroll loading,
                    // while a page of exactly 10 leaves it on.
                    if (beans.size() < maxResults) {//是否可以加载更多
                        view_pullLv.setHasMoreData(false);
                    }
                } else {
                    showBaseNoDataLoad();
                }
                adapter.notifyDataSetChanged();
            } else {
                if (beans.size() > 0) {
                    if (beans.size() < maxResults) {//是否可以加载更多
                        view_pullLv.setHasMoreData(false);
                    }
                    results.addAll(beans);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page only stops further loading; the rows already shown stay.
                    view_pullLv.setHasMoreData(false);
                }
            }
        } else {
            // The page is rolled back before showBaseNoDataLoad. A failed page 2 returns
            // currentPage to 1, so the next scroll asks for page 2 again.
            if (currentPage > 1) {
                currentPage--;
            }
            showToast(bsBean.getMessage());
            showBaseNoDataLoad();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        backStateInit();
        isLoading = false;
        // Same rollback as for an error code. Page 1 is never lowered, so the counter stays at
        // least 1.
        if (currentPage > 1) {
            currentPage--;
        }
        showBaseNoDataLoad();
    }

    public void showBaseNoDataLoad() {
        // The empty-state layout is shown only when on page 1 with nothing loaded; in any other
        // case it is hidden so loaded rows stay visible.
        if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0)) {
            ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.comment_nodata, R.string.load_no_your_comment);
        } else {
            rl_loadData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_content_with_imageView:
                //点击加载数据
                if (!isLoading) {
                    // Switches the layout to the loading image and text before the refresh starts,
                    // giving feedback while the request runs.
                    ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.loading, R.string.loading);
                    view_pullLv.doPullRefreshing(true, 50);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The field records the direction of the last pull; loadNetworkData reads its parameter,
        // not this field.
        isFirst = true;
        loadNetworkData(isFirst);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after currentPage and appends it to results.
        isFirst = false;
        loadNetworkData(isFirst);
    }

}
