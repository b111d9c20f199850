/*
 * Shows a pull-to-refresh list of activity tags for the category given in the "type" argument,
 * with a fixed header for the INT_HOST category. On creation the list is first filled from a JSON
 * response cached in SharePreUtils under "HomeActivityFragment_data" plus the category, and then a
 * refresh is started on the list. The refresh listener methods call loadNetworkData, whose Volley
 * result comes back to onResponse or onErrorResponse. Both callbacks first run backStateInit, then
 * replace or append results, and a first-page success is written back to the same cache key.
 * currentPage, isLoading and results are shared across these methods, and showBaseNoDataLoad reads
 * currentPage and results to choose between the empty or failure view and hiding the loader.
 */
package quq.missq.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import quq.missq.R;
import quq.missq.activity.ActivityQueenPlay;
import quq.missq.adapter.AdapterHomeActivityitem;
import quq.missq.beans.TagBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class HomeActivityFragment extends BaseFragment implements VolleyTool.HTTPListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    /**
     * Page 1 means the next response replaces the list and is cached, and a higher value means it
     * is appended; it is reset to 1 on create and on each pull-down.
     */
    private int currentPage = 1;
    /**
     * Overwritten from the "type" argument in onCreateView; it decides whether the header is added
     * and forms the suffix of the cache key.
     */
    private int categoryId = StringConfig.INT_HOST;
    /**
     * The list handed to the adapter; the callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<TagBean.Tag> results = null;
    /**
     * Set just before a request is sent and cleared in backStateInit, so a refresh triggered while
     * a request is pending is dropped.
     */
    private boolean isLoading = false;

    private RelativeLayout mFragmentLayout;
    private PullToRefreshListView view_pullLv;
    private ListView view_Listview;
    private AdapterHomeActivityitem adapter;
    private ViewLoadTool mViewLoadTool;

    /**
     * Refreshes the adapter on message 0. The response callbacks notify the adapter directly,
     * in the same pass as the data change.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:adapter.notifyDataSetChanged();break;
                default:break;
            }
        };
    };


    /**
     * categoryId must be read before initView, because the header depends on it, and initView must
     * run before initData, which uses view_Listview and mViewLoadTool; getArguments() must not be
     * null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mFragmentLayout = (RelativeLayout) inflater.inflate(
                R.layout.big_home_topic_fragment, container, false);
        categoryId = getArguments().getInt("type");
        currentPage = 1;
        initView(inflater);
        initData();
        return mFragmentLayout;
    }

    private void initView(LayoutInflater inflater) {
        // The load tool receives this fragment; onClick below reacts to re_content_with_imageView
        // by starting a refresh when idle.
        mViewLoadTool = new ViewLoadTool(mFragmentLayout, this);
        mViewLoadTool.beforeLoading();
        view_pullLv = (PullToRefreshListView) mFragmentLayout.findViewById(R.id.pull_listview);
        view_pullLv.setPullLoadEnabled(false);
        view_pullLv.setScrollLoadEnabled(true);
        view_pullLv.setOnRefreshListener(this);
        view_Listview = view_pullLv.getRefreshableView();
        // A BitmapDrawable without a bitmap draws nothing, so pressed rows get no highlight.
        view_Listview.setSelector(new BitmapDrawable());
        view_Listview.setDivider(null);
        ViewTool.setLastUpdateTime(view_pullLv);
        // setDivider(null) resets the divider height to 0, so this call has to come after it to
        // keep a 10 dp gap converted to pixels.
        view_Listview.setDividerHeight(DensityUtil.dip2px(getActivity(), 10));
        if (StringConfig.INT_HOST==categoryId) {
            View topHeadView = inflater.inflate(R.layout.home_activity_adapter, null);
            ImageView title_image = (ImageView) topHeadView.findViewById(R.id.title_image);
            title_image.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // header image spans the screen width with a 640:565 aspect ratio
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title_image.getLayoutParams();
            // Multiplying before dividing keeps precision; for example, a 1080 px wide screen
            // gives 1080 * 565 / 640 = 953 px high.
            lp.height = width * 565 / 640;
            lp.width = width;
            title_image.setLayoutParams(lp);
            ((ImageView) topHeadView.findViewById(R.id.sub_image)).setBackgroundResource(R.drawable.base_activity_image_bg);
            TextView name_tv = (TextView) topHeadView.findViewById(R.id.name_tv);
            name_tv.setVisibility(View.VISIBLE);
            name_tv.setText(StringConfig.ACTIVITY_BASE_TITLE);
            TextView dec_tv = (TextView) topHeadView.findViewById(R.id.dec_tv);
            dec_tv.setText(StringConfig.ACTIVITY_BASE_DESC);
            dec_tv.setVisibility(View.VISIBLE);
            topHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), ActivityQueenPlay.class));
                    // Called after startActivity so the animation applies to the transition just
                    // started.
                    AppUtils.setAcitiityAnimation(getActivity(), 0);
                }
            });
            // The header is added here, before initData sets the adapter.
            view_Listview.addHeaderView(topHeadView);
        }
    }

    /**
     * Fills the list from the cache first, so earlier data shows while the network load runs.
     */
    private void initData() {
        results = new ArrayList<>();
        String cacheString = SharePreUtils.getString(getActivity(),
                "HomeActivityFragment_data" + categoryId, "");
        if (!Tool.isStringDataNull(cacheString)) {
            Gson gson = new Gson();
            TagBean bsBean = gson.fromJson(cacheString,
                    TagBean.class);
            // A negative code is treated as failure, just as in onResponse, and the cached data is
            // then ignored.
            if (bsBean.getCode() >= 0) {
                ArrayList<TagBean.Tag> beans = bsBean.getData().getResults();
                results.addAll(0, beans);
            }
        }
        adapter = new AdapterHomeActivityitem(getActivity(), results);
        view_Listview.setAdapter(adapter);
        // currentPage is 1 here, so an empty cache brings up the no-data view, while cached items
        // hide the loader.
        showBaseNoDataLoad(false);
        // Asks the list to refresh as if pulled down; the network request is sent from the refresh
        // listener methods, not from here.
        view_pullLv.doPullRefreshing(true, 50);
    }

    /**
     * Run on every outcome (response, error, offline, resume) to clear isLoading and close both
     * the pull-down and pull-up indicators.
     */
    private void backStateInit() {
        isLoading = false;
        ViewTool.setLastUpdateTime(view_pullLv);
        view_pullLv.onPullDownRefreshComplete();
        view_pullLv.onPullUpRefreshComplete();
    }

    private void loadNetworkData(boolean isFirst) {
        // When offline, no request is sent and the no-data view gets isNetReason true, whatever
        // the state of isLoading.
        if (!Tool.netIsOk(getActivity())) {
            backStateInit();
            showBaseNoDataLoad(true);
        } else {
            if (!isLoading) {
                if (isFirst) {
                    currentPage = 1;
                    // The full-screen loading view appears only when nothing is shown yet, so
                    // cached items stay visible during a refresh.
                    if (Tool.isObjectDataNull(results) || results.size() == 0) {
                        mViewLoadTool.inLoading();
                    }
                } else {
                    // A pull-up from page 1 makes currentPage 2, so the response takes the append
                    // branch.
                    currentPage++;
                }
                isLoading = true;
                Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
                VolleyTool.get(getActivity(), "http://app.topicshare.example/api/activity/list", params,
                        this, 33, TagBean.class);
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
            ArrayList<TagBean.Tag> beans = bean.getData().getResults();
            if (currentPage == 1) {
                // The whole response is cached under the key initData reads, and a failure while
                // caching is caught so the list still updates.
                try {
                    Gson gson = new Gson();
                    String gsonString = gson.toJson(t);
                    SharePreUtils.putString(getActivity(), "HomeActivityFragment_data"
                            + categoryId, gsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing before adding makes a first-page response replace the old cached items
                // instead of adding to them.
                results.clear();
                results.addAll(0, beans);
                if (beans.size() > 0) {
                    mViewLoadTool.dismissLoad();
                    view_pullLv.setHasMoreData(false);
                } else {
                    // An empty first page shows the no-data view, because results is now empty and
                    // currentPage is 1.
                    showBaseNoDataLoad(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (beans.size() > 0) {
                    view_pullLv.setHasMoreData(false);
                    results.addAll(beans);
                    adapter.notifyDataSetChanged();
                } else {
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
    }

    /**
     * 显示加载失败或者无数据 注意在还没开始加载的时候不显示
     *
     * @param isNetReason
     */
    public void showBaseNoDataLoad(boolean isNetReason) {
        if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0)) {
            mViewLoadTool.afterLoading(isNetReason);
        } else {
            mViewLoadTool.dismissLoad();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.re_content_with_imageView:
                // The retry view restarts the refresh only when no request is pending.
                if(!isLoading){view_pullLv.doPullRefreshing(true, 50);}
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
