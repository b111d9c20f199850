/*
 * Shows a pull-to-refresh, paged list of topics in one of two modes chosen by the "type" extra.
 * With type -1, which is also the value when the extra is absent, it loads a tag's contents by
 * name and shows a header with the tag's image and description. Any other type loads hot topics
 * with no header. Pulling down calls loadNetworkData(true) to reload page 1, and scrolling to the
 * end calls it with false to fetch the next page. onResponse replaces or appends rows in the list
 * shared with the adapter, and onErrorResponse steps the page back. The create button opens
 * ActivityTopicVideoMood for a result, and its return triggers a reload.
 */
package quq.missq.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.LinkedList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterTopicSearch;
import quq.missq.beans.SearchTopicBean;
import quq.missq.beans.TopicBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.TextUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.ViewLoadTool;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/**  
 * 话题搜索  
 */
public class ActivityTopicSearchActivity extends BaseActivity implements VolleyTool.HTTPListener,PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener
{
    private PullToRefreshListView view_pullLv;
    private ListView view_Listview;
    /**
     * initData hands this same list to AdapterTopicSearch, so responses change it in place and
     * then notify the adapter instead of replacing it.
     */
    private LinkedList<TopicBean.TopicResult> results = null;

    /**
     * 1-based page sent as "pn"; onResponse uses currentPage == 1 to choose between replacing the
     * rows and appending to them.
     */
    private int currentPage = 1;
    private ViewLoadTool mViewLoadTool;

    private AdapterTopicSearch adapter;

    /**
     * True from the start of a request until backStateInit runs; while it is true, loadNetworkData
     * sends nothing.
     */
    private boolean isLoading = false;

    private View topHeadView;

    private String baseTagName="女汉子也是种病";
    /**
     * Stays 0 until a first-page tag response supplies the tag id; after that it is sent as
     * "tagId" with each tag request.
     */
    private int tagID=0;

    private ImageView head_image;
    private TextView head_title;

    private String headImageUrl="";
    private String headTitle="";

    private int type=-1;
    private int allTopic=-1;
    /**
     * Sent only in hot-topic mode.
     */
    private int maxResults=10;

    private Button btn_top;
    /**
     * Records the direction of the last pull; onErrorResponse steps the page back only after a
     * failed load-more (false).
     */
    private boolean isFirst=true;
    @Override
    protected int getLayoutId()
    {
        return R.layout.topic_search_activity;
    }

    @Override
    public void initView()
    {
        allTopic=getIntent().getIntExtra("allTopic",-1);
        type=getIntent().getIntExtra("type",-1);
        // Replaces the field default with the extra, which is null when the extra is absent; the
        // title below shows it.
        baseTagName=getIntent().getStringExtra("baseTagName");

        //loading 处理类
        mViewLoadTool = new ViewLoadTool(activity, this);
        mViewLoadTool.beforeLoading();
        view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);//搜索列表
        view_pullLv.setPullLoadEnabled(false);
        view_pullLv.setScrollLoadEnabled(true);//可以上拉加载
        view_pullLv.setOnRefreshListener(this);

        topHeadView=LayoutInflater.from(activity).inflate(R.layout.topic_search_header,null);
        head_image=(ImageView)topHeadView.findViewById(R.id.head_image);
        head_title=(TextView)topHeadView.findViewById(R.id.head_title);

        btn_top=(Button)findViewById(R.id.btn_top);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Keeps the header image at 2:1, e.g. a 1080 px wide screen gives a 540 px tall image.
        int tempHeight=screenWidth*1/2;
        // The cast requires the header image's parent in topic_search_header to be a LinearLayout.
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)head_image.getLayoutParams();
        lp.width=screenWidth;
        lp.height=tempHeight;
        head_image.setLayoutParams(lp);

        view_Listview = view_pullLv.getRefreshableView();
        // The header exists only in tag mode and is added before initData sets the adapter, which
        // older ListView versions require.
        if(type==-1){
            view_Listview.addHeaderView(topHeadView);
        }
        view_Listview.setSelector(new BitmapDrawable());
        view_Listview.setDivider(new ColorDrawable(getResources().getColor(R.color.color_f5f5f5)));// 设置分隔线颜色
        view_Listview.setDividerHeight(20);

        ViewTool.setLastUpdateTime(view_pullLv);

        TextView title_tv=(TextView)findViewById(R.id.title_tv);
        title_tv.setText(baseTagName);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this);


        // A value of 1, as sent by ActivityTopicHotActivity, hides the create button.
        if(allTopic==1){
            findViewById(R.id.create).setVisibility(View.GONE);
        }else{
            findViewById(R.id.create).setVisibility(View.VISIBLE);
            findViewById(R.id.create).setOnClickListener(this);
        }

        btn_top.setOnClickListener(this);

        view_pullLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top button stays hidden while row 0 (the header, or the first topic) is the
                // first visible row.
                if(firstVisibleItem<1){
                    btn_top.setVisibility(View.GONE);
                }else{
                    btn_top.setVisibility(View.VISIBLE);
                }
            }

        });

    }


    @Override
    public void initData()
    {
        // 初始化
        currentPage = 1;
        results = new LinkedList<TopicBean.TopicResult>();
        adapter=new AdapterTopicSearch(activity,results);
        view_Listview.setAdapter(adapter);

        // The list is still empty on page 1 here, so this shows ViewLoadTool's empty state with
        // isNetReason false.
        showBaseNoDataLoad(false);
        // The first load starts as a pull-down refresh, so it takes the same path as a manual
        // pull.
        view_pullLv.doPullRefreshing(true, 50);
    }


    /**
     * 网络访问结束后，进行的操作
     */
    private void backStateInit()
    {
        // 设置变量信息
        isLoading = false;
        // Both completions are called because this runs after either kind of pull.
        ViewTool.setLastUpdateTime(view_pullLv);
        view_pullLv.onPullDownRefreshComplete();
        view_pullLv.onPullUpRefreshComplete();
    }

    /**
     * 进行网络刷新
     *
     * @param bl true : 刷新，否则加载下一页
     */
    private void loadNetworkData(boolean bl)
    {
        // Without a network the refresh ends and the network-reason empty state shows; the page
        // number is left unchanged.
        if (!Tool.netIsOk(activity))
        {
            backStateInit();
            showBaseNoDataLoad(true);
        } else if (!isLoading)
        {
            if (bl)
            {
                // The full loading view appears only when there are no rows yet, so a refresh of a
                // filled list keeps the old rows on screen.
                if (Tool.isObjectDataNull(results) || results.size() == 0)
                {
                    mViewLoadTool.inLoading();
                }
                currentPage = 1;
            } else
            {
                // The page number moves forward before the request and moves back if the request
                // fails.
                currentPage++;
            }
            isLoading = true;
            UserBean.User user = UserTools.getUser(activity);
            Map<String, String> params = ApiConfig.getBaseParams(2);
            // Requests without a signed-in user carry no acc_token.
            if (user != null) {
                params.put("acc_token", user.getAcc_token());
            }
            if(type==-1){
                params.put("pn", currentPage + "");
                params.put("tagName", baseTagName);
                if(tagID!=0){
                    params.put("tagId", tagID + "");
                }
                VolleyTool.get(activity, "https://app.example/api/tag/conts", params, this, 32, SearchTopicBean.class);
            }else{
                params.put("pn", currentPage + "");
                params.put("maxResults",maxResults+"");
                VolleyTool.get(activity, "https://app.example/api/index/hot_topics", params, this, 32, TopicBean.class);
            }
        }
    }
    @Override
    public <T> void onResponse(T response, int httpRequestCode)
    {
        // 停止刷新
        backStateInit();
        // A null response is handled like an empty result.
        if (Tool.isObjectDataNull(response))
        {
            showBaseNoDataLoad(false);
        } else
        {
            if(type==-1){
                SearchTopicBean bean=(SearchTopicBean)response;
                if (bean.getCode() >= 0) {
                    LinkedList<TopicBean.TopicResult> beans = bean.getData().getPaging().getResults();
                    // Page 1 replaces all rows. A page with fewer rows than
                    // ApiConfig.DEFAULT_PAGESIZE counts as the last one and stops further loads.
                    if (currentPage == 1)
                    {
                        // Kept so that later requests in tag mode also send "tagId".
                        tagID=bean.getData().getTag().getId();
                        results.clear();
                        results.addAll(0, beans);
                        if (beans.size() > 0)
                        {
                            mViewLoadTool.dismissLoad();
                            if (beans.size() < ApiConfig.DEFAULT_PAGESIZE)
                            {
                                view_pullLv.setHasMoreData(false);
                            }
                        } else{
                            showBaseNoDataLoad(false);
                        }
                        // The header image and description are refreshed only on page 1; line
                        // breaks in the description are handled by TextUtils.replaceLine.
                        headImageUrl=bean.getData().getTag().getThumbnail();
                        headTitle= TextUtils.replaceLine(bean.getData().getTag().getDescription());
                        setHeadImage();
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        // Later pages append their rows; an empty page only stops further loads.
                        if (beans.size() > 0)
                        {
                            if (beans.size() < ApiConfig.DEFAULT_PAGESIZE)
                            {
                                view_pullLv.setHasMoreData(false);
                            }
                            results.addAll(beans);
                            adapter.notifyDataSetChanged();
                        } else
                        {
                            view_pullLv.setHasMoreData(false);
                        }
                    }
                }else{
                    showToast(bean.getMessage());
                    showBaseNoDataLoad(false);
                }
            }else{
                // Hot-topic mode handles pages the same way, but with no tag id and no header.
                TopicBean bean=(TopicBean)response;
                 if (bean.getCode() >= 0) {
                    LinkedList<TopicBean.TopicResult> beans = bean.getData().getResults();
                    if (currentPage == 1)
                    {
                        results.clear();
                        results.addAll(0, beans);
                        if (beans.size() > 0)
                        {
                            mViewLoadTool.dismissLoad();
                            if (beans.size() < ApiConfig.DEFAULT_PAGESIZE)
                            {
                                view_pullLv.setHasMoreData(false);
                            }
                        } else
                        {
                            showBaseNoDataLoad(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        if (beans.size() > 0)
                        {
                            if (beans.size() < ApiConfig.DEFAULT_PAGESIZE)
                            {
                                view_pullLv.setHasMoreData(false);
                            }
                            results.addAll(beans);
                            adapter.notifyDataSetChanged();
                        } else
                        {
                            view_pullLv.setHasMoreData(false);
                        }
                    }

                 }else{
                     showToast(bean.getMessage());
                     showBaseNoDataLoad(false);
                 }

            }

        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int httpRequestCode)
    {
        // Example: a load-more raised the page from 2 to 3 and failed, so it returns to 2 and the
        // next pull up asks for 3 again. A failed refresh stays on page 1.
        if (!isFirst && currentPage > 1)
        {
            currentPage--;
        }
        backStateInit();
        showBaseNoDataLoad(false);
    }

    /**
     * 如果没有数据，对操作进行处理
     */
    public void showBaseNoDataLoad(boolean isNetReason)
    {
        // The empty or error view appears only on page 1 with no rows; otherwise only the loading
        // view is dismissed, so the existing rows stay visible.
        if (currentPage == 1 && (Tool.isObjectDataNull(results) || results.size() == 0))
        {
            mViewLoadTool.afterLoading(isNetReason);
        }
        else
        {
            mViewLoadTool.dismissLoad();
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                activity.finish();
                AppUtils.setAcitiityAnimation(activity, 1);
                break;
            case R.id.btn_top:
                adapter.notifyDataSetChanged();
                view_Listview.setSelection(0);
                break;
            // Ignored while a request is running; otherwise it restarts a full reload from page 1.
            case R.id.re_content_with_imageView:
                if (!isLoading)
                {
                    view_pullLv.doPullRefreshing(true, 50);
                }
                break;
            case R.id.create:
                // Signed-in users go to the video-or-mood chooser with request code 5; other users
                // are sent to goOtherActvity.
                UserBean.User user = UserTools.getUser(activity);
                if (user != null)
                {
                    Intent intent = new Intent();
                    intent.setClass(activity, ActivityTopicVideoMood.class);
                    intent.putExtra("userAuth",user.getAuth());
                    intent.putExtra("isFromSearch",true);
                    intent.putExtra("baseTagName",baseTagName);
                    intent.putExtra("allTopic",allTopic);
                    intent.putExtra("type",type);
                    activity.startActivityForResult(intent, 5);
                    AppUtils.setAcitiityAnimation(activity, 0);
                } else
                {
                    goOtherActvity();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TOPIC", "------onActivityResult:" + requestCode);
        // Any result for request 5 reloads page 1, whatever the result code.
        if (requestCode == 5)
        {
            Log.i("TOPIC", "------onActivityResult");
            view_pullLv.doPullRefreshing(true, 50);
        }
    }

    public void setHeadInfo(){
        head_image=(ImageView)topHeadView.findViewById(R.id.head_image);
        head_title=(TextView)topHeadView.findViewById(R.id.head_title);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        isFirst=true;
        loadNetworkData(isFirst);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        isFirst=false;
        loadNetworkData(isFirst);
    }

    public void setHeadImage(){
        // headImageUrl is appended to a fixed host; base_image640 is passed as the image option.
        ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.example/"+headImageUrl, head_image, ImageLoadUtil.getOptions(R.drawable.base_image640));
        head_title.setText(headTitle);
    }

    @Override
    public void onResume()
    {
        Handler handle=new Handler();
        handle.postDelayed(new Runnable()
        {

            @Override
            public void run() {

            }
        },1000);
        super.onResume();
        // When the network is available, each resume clears isLoading and both refresh indicators,
        // then re-checks the empty state.
        if (Tool.netIsOk(activity))
        {
            backStateInit();
            showBaseNoDataLoad(false);
        }
    }

}
