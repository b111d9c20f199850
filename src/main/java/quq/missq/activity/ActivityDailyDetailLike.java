/*
 * Lists the users who liked a post in a four-column pull-to-refresh grid. initData reads the post
 * id and type from the intent, shows the first page cached in SharedPreferences under a key built
 * from categoryId and the id, and then starts a pull-down refresh that reaches loadNetworkData. A
 * pull-down reloads page 1, which replaces the list and rewrites the cache, and scrolling fetches
 * later pages, which are appended. isLoading keeps a second request from starting until
 * backStateInit clears it in the response, error or offline path. On error the page counter is
 * stepped back.
 */
package quq.missq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterDetailLike;
import quq.missq.beans.PraiseBean;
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
 * 喜欢
 * 人气详情
 */
public class ActivityDailyDetailLike extends BaseActivity implements VolleyTool.HTTPListener,
        PullToRefreshBase.OnRefreshListener<GridView>,
        View.OnClickListener {

    private static final String TAG = ActivityDailyDetailLike.class.getSimpleName();

    /**
     * This same list instance is handed to the adapter, so it is changed in place and then
     * followed by notifyDataSetChanged rather than being replaced.
     */
    private ArrayList<PraiseBean.Praise> praiseList;

    /**
     * Fixed at 2 and used only in the cache key.
     */
    private int categoryId = 2;
    private AdapterDetailLike adapter;
    private PullToRefreshGridView view_pullLv;
    private GridView view_gridview;
    private ImageView home_top_left_image;
    private TextView home_top_left_title;
    private TextView home_top_left_content;
    private TextView home_top_left_count;

    /**
     * One-based page number sent as "pn"; 1 means the list is being replaced, anything higher
     * means rows are appended.
     */
    private int currentPage = 1;
    private ViewLoadTool mViewLoadTool;

    /**
     * True from the moment a request is sent until backStateInit runs; while true, new refresh
     * calls send nothing.
     */
    private boolean isLoading = false;
    private boolean isFirst = true;
    private PraiseBean praiseBean;
    private ImageView img_back_text;
    private int id;//帖子id
    /**
     * Sent as-is; if the extra is missing, type + "" sends the text "null".
     */
    private String type;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_like;
    }

    @Override
    public void initView() {
        super.initView();
        home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
        img_back_text = (ImageView) findViewById(R.id.img_back_text);//返回
        home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
        home_top_left_content = (TextView) findViewById(R.id.home_top_left_content);
        home_top_left_count = (TextView) findViewById(R.id.home_top_left_count);
//======================设置值================================
        img_back_text.setVisibility(View.VISIBLE);
        img_back_text.setOnClickListener(this);
        home_top_left_image.setVisibility(View.GONE);
        home_top_left_content.setVisibility(View.VISIBLE);
        home_top_left_content.setText("人喜欢");
        home_top_left_title.setText("喜欢");
        home_top_left_title.setTextColor(getResources().getColor(R.color.color_666666));
        home_top_left_content.setTextColor(getResources().getColor(R.color.color_bbbbbb));
        home_top_left_count.setTextColor(getResources().getColor(R.color.color_bbbbbb));
        mViewLoadTool = new ViewLoadTool(activity, this);
        mViewLoadTool.beforeLoading();//设置加载
//======================gridview================================
        view_pullLv = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
        // Pulling up is turned off and scroll loading is turned on, so load-more comes from
        // reaching the end of the grid rather than from a pull gesture.
        view_pullLv.setPullLoadEnabled(false);
        view_pullLv.setScrollLoadEnabled(true);
        view_pullLv.setOnRefreshListener(this);
        view_gridview = view_pullLv.getRefreshableView();
        view_gridview.setNumColumns(4);
        view_gridview.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_60PX));
        view_gridview.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_40PX));
        //去除选中效果
        view_gridview.setSelector(new BitmapDrawable());
        ViewTool.setLastUpdateTime(view_pullLv);
    }

    @Override
    public void initData() {
        super.initData();
        //获取转递的数据
        id = getIntent().getIntExtra("id", -1);
        type = getIntent().getStringExtra("type");

        praiseList = new ArrayList<PraiseBean.Praise>();
        // The cache key depends on categoryId and the post id, so each post reads and writes its
        // own cached list.
        String cacheString = SharePreUtils.getString(this, "DailyDetailLike_data" + categoryId + "_" + id, "");
        if (!Tool.isStringDataNull(cacheString)) {
            Gson gson = new Gson();
            PraiseBean bsBean = gson.fromJson(cacheString, PraiseBean.class);
            // A code of 0 or above counts as success, the same test onResponse applies to live
            // data.
            if (bsBean.getCode() >= 0) {
                ArrayList<PraiseBean.Praise> beans = bsBean.getData().getResults();
                praiseList.addAll(0, beans);
            }
        }

        // An empty list leaves the count blank instead of showing "0".
        home_top_left_count.setText(praiseList.size() > 0 ? praiseList.size() + "" : "");
        adapter = new AdapterDetailLike(this, praiseList);
        view_gridview.setAdapter(adapter);
        // Run after the cache is loaded: with cached rows the loading view is dismissed, and with
        // none the empty state is shown until the network answers.
        showBaseNoDataLoad(false);
        // This pull-down refresh goes through onPullDownToRefresh, so the first network load
        // follows the same path as a manual refresh.
        view_pullLv.doPullRefreshing(true, 50);//直接下拉请求数据
    }

    public void showBaseNoDataLoad(boolean isNetReason) {
        // The null check comes first so size() is never called on a null list; the empty view only
        // appears for page 1 with no rows.
        if (currentPage == 1 && (Tool.isObjectDataNull(praiseList) || (praiseList.size() == 0))) {
            mViewLoadTool.afterLoading(isNetReason);
        } else {
            mViewLoadTool.dismissLoad();
        }
    }

    /**
     * 解锁加载更多
     */
    private void backStateInit() {
        // Clearing this flag is what allows the next request; every response, error and offline
        // path goes through here.
        isLoading = false;
        ViewTool.setLastUpdateTime(view_pullLv);
        view_pullLv.onPullDownRefreshComplete();
        view_pullLv.onPullUpRefreshComplete();
    }

    private void loadNetworkData(boolean isFirst) {
        // Offline, no request is sent and currentPage is left unchanged.
        if (!Tool.netIsOk(this)) {//网络不可用
            backStateInit();
            showBaseNoDataLoad(true);
        } else if (!isLoading) {
            if (isFirst) {
                // Because of the ||, the full-page loading view shows whenever the list is empty,
                // whatever the page.
                if ((currentPage == 1 && Tool.isObjectDataNull(praiseList)) || praiseList.size() == 0) {
                    mViewLoadTool.inLoading();//这样显示加载首页面
                }
                currentPage = 1;
            } else {
                // The page number is advanced before the request is sent, and is stepped back if
                // the request fails.
                currentPage++;
            }
            isLoading = true;
            UserBean.User user = UserTools.getUser(this);
            Map<String, String> params = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
            if (user != null) {
                // The token is only added for a logged-in user, so anonymous requests go out
                // without it.
                params.put("acc_token", user.getAcc_token());
            }
            params.put("pn", currentPage + "");
            params.put("postId", id + "");
            params.put("maxResults", "20");
            params.put("type", type + "");
            // Request code 0x38 is the tag onResponse and onErrorResponse match, so callbacks
            // carrying other codes are ignored.
            VolleyTool.get(this, "https://app.sample-host.example/api/favor/favorusers", params, this, 0x38, PraiseBean.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, the current loading or empty view is left as it is.
        if (Tool.netIsOk(this)) {//网络可用则不显示加载框
            backStateInit();
            showBaseNoDataLoad(false);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        isFirst = true;
        loadNetworkData(isFirst);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        isFirst = false;
        loadNetworkData(isFirst);
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        if (requestCode == 0x38) {//喜欢请求
            backStateInit();
            PraiseBean bean = (PraiseBean) t;
            if (bean.getCode() >= 0) {
                ArrayList<PraiseBean.Praise> beans = bean.getData().getResults();
                // Page 1 stores the whole response as JSON under the key initData reads, so the
                // next opening of this post shows it before the network answers.
                if (currentPage == 1) {
                    try {
                        Gson gson = new Gson();
                        String gsonString = gson.toJson(t);
                        SharePreUtils.putString(this, "DailyDetailLike_data" + categoryId + "_" + id, gsonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    praiseList.clear();//清除本地数据
                    praiseList.addAll(0, beans);
                    if (beans.size() > 0) {
                        mViewLoadTool.dismissLoad();
                        // A first page shorter than DEFAULT_PAGESIZE is taken as the only page, so
                        // scroll loading stops.
                        if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
                            view_pullLv.setHasMoreData(false);//设置无数据
                        }
                    } else {
                        showBaseNoDataLoad(false);
                    }
                    adapter.notifyDataSetChanged();//清空之前的数据并显示新的数据
                } else {//更多数据
                    // An empty later page ends paging but keeps currentPage advanced, since only
                    // the error path steps it back.
                    if (beans.size() > 0) {
                        if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
                            view_pullLv.setHasMoreData(false);
                        }
                        praiseList.addAll(beans);
                        adapter.notifyDataSetChanged();
                    } else {
                        view_pullLv.setHasMoreData(false);
                    }
                }
                // The count is the number of rows loaded so far, not a server total; after two
                // full pages of 20 it shows 40.
                home_top_left_count.setText(praiseList.size() > 0 ? praiseList.size() + "" : "");
            } else {
                // On a failure code, the server message is shown and the empty view appears if
                // page 1 has no rows.
                showToast(bean.getMessage());
                showBaseNoDataLoad(false);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        if (requestCode == 0x38) {
            backStateInit();
            // Undoes the increment made before the request: a failed page 3 leaves currentPage at
            // 2, so the next scroll asks for page 3 again; page 1 is never lowered to 0.
            if (currentPage > 1) {
                currentPage--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_text://返回
                finish();
                break;
        }
    }
}
