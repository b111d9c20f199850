/*
 * Shows a paged, pull-to-refresh list of albums for one category and sort order taken from the
 * fragment arguments. On creation it fills the list from a JSON cache in shared preferences keyed
 * by category, then asks for a refresh. A pull-down loads page 1 and replaces both the list and
 * the cache, and scrolling to the bottom loads the next page and appends it. The fields
 * currentPage and isLoading are shared by the load, reply and error paths: isLoading blocks
 * overlapping requests until backStateInit clears it, and currentPage steps back when a later page
 * fails. A Handler given to the adapter applies favor changes and redraws only that row.
 */
package quq.missq.fragment;

import android.content.Intent;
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

import java.util.LinkedList;
import java.util.Map;

import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.activity.AddAlbumAllActivity;
import quq.missq.adapter.AdapterAlbumNew;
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
 * Acts as its own HTTP, refresh and click listener, so every network result and gesture ends in
 * one of the callback methods below.
 */
public class HomePhotoFragment extends BaseFragment implements VolleyTool.HTTPListener,
        PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    private ViewLoadTool mViewLoadTool;
    private PullToRefreshListView view_pullLv;
    private ListView           view_Listview;
    private AdapterAlbumNew adapter;
    /**
     * Page number sent as pn, starting at 1. Page 1 means a refresh that replaces the list, and
     * any higher page is appended to it.
     */
    private int currentPage = 1;

    private int userAuth;

    // 分类编号
    private int categoryId = 2;
    /**
     * Album rows shown in the list. They are filled from the cache, replaced on page 1 and
     * appended to on later pages.
     */
    private LinkedList<Album> results = null;

    /**
     * True from sending a request until backStateInit runs on its reply, its error or the offline
     * path. While it is true, loadNetworkData and the retry click do nothing.
     */
    private boolean isLoading = false;

    /**
     * Message code that MyHandler reacts to; messages with other codes are ignored.
     */
    private static final int CHANGED = 0X10;

    private MyHandler handler = null;

    private BelvaNiaApplication mAPP = null;

    private Button btn_top, btn_create_photo;
    private RelativeLayout mFragmentLayout;
    /**
     * Sort value read from the arguments and sent as the order parameter.
     */
    private String order = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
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
        // initView must run first, because initData uses view_Listview, the handler and
        // mViewLoadTool, which it creates.
        this.initView();
        this.initData();
        return mFragmentLayout;

    }

    private void initView() {
        this.mAPP = (BelvaNiaApplication) getActivity().getApplication();
        this.handler = new MyHandler();
        this.mViewLoadTool = new ViewLoadTool(this.mFragmentLayout,
                this);
        this.mViewLoadTool.beforeLoading();
        this.view_pullLv = (PullToRefreshListView) this.mFragmentLayout
                .findViewById(R.id.pull_listview);
        this.view_pullLv.setPullLoadEnabled(false);// 设置上拉
        this.view_pullLv.setScrollLoadEnabled(true);// 设置滚动到底部加载
        // 下拉刷新事件监听
        this.view_pullLv.setOnRefreshListener(this);
        this.view_Listview = this.view_pullLv.getRefreshableView();
        // A BitmapDrawable with no bitmap draws nothing, so rows show no pressed highlight.
        this.view_Listview.setSelector(new BitmapDrawable());
        view_Listview.setDivider(null);
        // A 10 dp gap between rows, converted to pixels for this screen's density.
        this.view_Listview
                .setDividerHeight(DensityUtil.dip2px(getActivity(), 10));
        ViewTool.setLastUpdateTime(this.view_pullLv);
        this.view_Listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The top button is hidden while the first row is in view, and shown once the list
                // has scrolled past it.
                if (firstVisibleItem < 1) {
                    btn_top.setVisibility(View.GONE);
                } else {
                    btn_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData() {
        this.results = new LinkedList<Album>();
        // The key includes categoryId, so each category keeps its own last first page;
        // HomePhotoGoddessFragment reads and writes the same keys.
        String cacheString = SharePreUtils.getString(getActivity(),
                "HomePhotoFragment_data" + categoryId, "");
        if (!Tool.isStringDataNull(cacheString)) {
            Gson gson = new Gson();
            AlbumBean bsBean = gson.fromJson(cacheString, AlbumBean.class);
            // A negative code marks a failed response, so nothing is taken from the cache and the
            // list starts empty.
            if (bsBean.getCode() >= 0) {
                LinkedList<Album> beans = bsBean.getData().getResults();
                this.results.addAll(0, beans);
            }
        }
        this.adapter = new AdapterAlbumNew(
                getActivity(), this.results, this.handler, this.mAPP);
        this.view_Listview.setAdapter(this.adapter);
        // With currentPage at 1, this shows the empty state when the cache gave no rows, and
        // dismisses the overlay when it did.
        this.showBaseNoDataLoad(false);
        this.view_pullLv.doPullRefreshing(true, 50);
    }

    /**
     * Clears isLoading and ends both refresh indicators. It runs first in every reply, every error
     * and the offline path, so that a new load can start.
     */
    private void backStateInit() {
        this.isLoading = false;
        // 设置刷新更新时间
        ViewTool.setLastUpdateTime(this.view_pullLv);
        this.view_pullLv.onPullDownRefreshComplete();
        this.view_pullLv.onPullUpRefreshComplete();
    }

    /**
     * Last direction asked for. loadNetworkData takes the direction as an argument, so this field
     * is only written.
     */
    private boolean isFirst = true;

    /**
     *
     * @param isFirst true代表下拉false上拉
     */
    private void loadNetworkData(boolean isFirst) {
        // Offline: ends any refresh in progress and shows the empty state with the network as the
        // reason, without sending a request.
        if (!Tool.netIsOk(getActivity())) {
            this.backStateInit();
            this.showBaseNoDataLoad(true);
            return;
        }
        if (!this.isLoading) {
            if (isFirst) {
                // The full-screen loading view appears only when there are no rows, so cached or
                // earlier rows stay visible during a refresh.
                if (this.currentPage == 1
                        && Tool.isObjectDataNull(this.results)) {
                    this.mViewLoadTool.inLoading();
                } else if (this.results.size() == 0) {
                    this.mViewLoadTool.inLoading();
                }
                this.currentPage = 1;
            } else {
                // The page number goes up before the request is sent. It comes back down on
                // error, so a failed page is requested again on the next scroll load.
                this.currentPage++;
            }
            this.isLoading = true;
            UserBean.User user = UserTools.getUser(getActivity());
            Map<String, String> params = ApiConfig
                    .getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
            // The token is sent only for a logged-in user; without one the request goes out
            // without it.
            if (user != null) {
                params.put("acc_token", user.getAcc_token());
            }
            params.put("order", "" + order);
            params.put("auth", "" + categoryId);
            params.put("pn", "" + this.currentPage);
            // Request code 31 is passed back to onResponse and onErrorResponse, but neither of
            // them checks it.
            VolleyTool.get(getActivity(), "https://app.albumserver.example/api/index/albums", params, this,
                    31, AlbumBean.class);
        }
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        this.backStateInit();
        AlbumBean bean = (AlbumBean) t;
        if (bean.getCode() >= 0) {
            LinkedList<Album> beans = bean.getData().getResults();
            // currentPage is still the page just requested, because isLoading kept any other load
            // from changing it in between.
            if (this.currentPage == 1) {
                try {
                    Gson gson = new Gson();
                    // The whole response is stored, so initData can rebuild this first page later;
                    // a failure to store it is only logged.
                    String gsonString = gson.toJson(t);
                    SharePreUtils.putString(getActivity(),
                            "HomePhotoFragment_data" + categoryId, gsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing first makes a refresh replace the rows instead of adding to them.
                this.results.clear();
                this.results.addAll(0, beans);
                if (beans.size() > 0) {
                    this.mViewLoadTool.dismissLoad();
                    // A page shorter than DEFAULT_PAGESIZE is taken as the last one. A refresh
                    // first sets it back to true.
                    if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
                        this.view_pullLv.setHasMoreData(false);
                    }
                } else {
                    // An empty first page shows the no-data state.
                    this.showBaseNoDataLoad(false);
                }
                this.adapter.notifyDataSetChanged();
            } else {
                if (beans.size() > 0) {
                    if (beans.size() < ApiConfig.DEFAULT_PAGESIZE) {
                        this.view_pullLv.setHasMoreData(false);
                    }
                    this.results.addAll(beans);
                    this.adapter.notifyDataSetChanged();
                } else {
                    // An empty later page ends scroll loading.
                    this.view_pullLv.setHasMoreData(false);
                }
            }
        } else {
            // For example, a failed page 3 sets currentPage back to 2, so the next scroll asks for
            // 3 again. Page 1 never drops lower.
            if (this.currentPage > 1) {
                this.currentPage--;
            }
            this.showToast(bean.getMessage());
            this.showBaseNoDataLoad(false);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        this.backStateInit();
        if (this.currentPage > 1) {
            this.currentPage--;
        }
        this.showBaseNoDataLoad(false);
    }

    /**
     * Chooses the overlay. On page 1 with no rows, afterLoading shows the empty state and is told
     * whether the network was the cause; in every other case the overlay is dismissed.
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

    @Override
    public void onClick(View v) {
        // 点击了哪个控件
        switch (v.getId()) {
            case R.id.btn_create_photo://创建相册
                // Only a logged-in user reaches AddAlbumAllActivity, which receives the user's
                // auth value and type 3.
                UserBean.User user= UserTools.getUser(getActivity());
                if(user!=null){
                    userAuth=user.getAuth();
                    Intent intent2 = new Intent();
                    intent2.putExtra("userAuth", userAuth);
                    intent2.putExtra("type",3);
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
            // A click on re_content_with_imageView retries the first page, unless a request is
            // already in flight.
            case R.id.re_content_with_imageView:
                if (!this.isLoading) {
                    this.view_pullLv.doPullRefreshing(true, 50);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isFirst = true;
        this.loadNetworkData(isFirst);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isFirst = false;
        this.loadNetworkData(isFirst);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Tool.netIsOk(getActivity())) {// 网络正常时结束刷新状态并更新空数据提示
            this.backStateInit();
            this.showBaseNoDataLoad(false);
        }
    }

    /**
     * Applies a favor change to one row: arg1 is its index in results, arg2 the new favored value,
     * and obj the new favor count as text, parsed with Integer.parseInt.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHANGED) {
                HomePhotoFragment.this.results.get(msg.arg1).setFavored(
                        msg.arg2);
                HomePhotoFragment.this.results.get(msg.arg1).setFavors(
                        Integer.parseInt(msg.obj.toString()));
                // The adapter is given the updated list, and then only the changed row is redrawn
                // rather than the whole list.
                HomePhotoFragment.this.adapter
                        .setChange(HomePhotoFragment.this.results);
                HomePhotoFragment.this.updateView(msg.arg1);
            }
        }
    }

    /**
     * Maps an index in results to a child of the ListView: with first visible position 5, item 7
     * is child 2. Rows above the first visible one have no child view and are skipped.
     */
    private void updateView(int itemIndex) {
        // 得到第一个可显示控件的位置，
        int visiblePosition = this.view_Listview.getFirstVisiblePosition();
        // 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
        if (itemIndex - visiblePosition >= 0) {
            // 得到要更新的item的view
            View view = this.view_Listview.getChildAt(itemIndex
                    - visiblePosition);
            // 调用adapter更新界面
            this.adapter.updateView(view, itemIndex);
        }
    }

}
