/*
 * Shows the signed-in user's own home page: a header with profile details and a paged feed below
 * it. initData takes a MyInformationBean from the intent, builds the header from it, adds the
 * header to the LoadMoreListView and requests the first feed page. onResponse fills or extends the
 * feed according to currentPage. loadMore and onErrorResponse move currentPage forward or back. A
 * topic published from the page comes back through onActivityResult and is put at the top of the
 * feed.
 */
package quq.missq.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.TaPagerAdapter;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.TaPageBean;
import quq.missq.utils.BitmapUtils;
import quq.missq.utils.MLog;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.LoadMoreListView;

public class MyHomePageActivity extends BaseActivity implements
		VolleyTool.HTTPListener, LoadMoreListView.OnLoadMore {

    private TextView mUserName;// 个人姓名
    private TextView mUserType;// 个人类型
    private TextView mLevel;// 等级
    private TextView mGuanzhuCount;// 关注数量
    private TextView mFensiCount;// 粉丝数量
    private TextView mTangguoCount;// 糖果数量
    private ImageView mAuth;// 认证标志
    private ImageView mShow;// 菜单展示

    private LoadMoreListView mListView;
    private TaPagerAdapter adapter;
    private ImageView mAvatar;
    private ImageView mGender;
    /**
     * Page size sent as maxResults on every feed request.
     */
    private int maxResults = 10;
    /**
     * One-based page number. It goes up before each load-more request and back down if that
     * request fails.
     */
    private int currentPage = 1;
    private LinearLayout ll_empty;// 空缺页面
    /**
     * Profile data passed in by the caller. The header is built only from this bean, not fetched.
     */
    private MyInformationBean bean = null;
    private LinearLayout llHeadBg;

    @Override
    public void initData() {
        // initCommentData uses mListView and mShow, so initView must already have run.
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // The extras must contain a MyInformationBean under "bean"; otherwise the header code
        // fails when it reads bean.
        bean = (MyInformationBean) bundle.getSerializable("bean");
        initCommentData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_homepage_activity;
    }

    @Override
    public void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.listView);
        mShow = (ImageView) findViewById(R.id.show);
        initListener();

    }

    /**
     * Feed items handed to the adapter. A LinkedList is used so that new posts can be added at the
     * front.
     */
    private LinkedList<TaPageBean.Result> results;

    private void initCommentData() {
        results = new LinkedList<TaPageBean.Result>();
        adapter = new TaPagerAdapter(this);
        View view = getHeadView();
        // The header is added before setAdapter, which older ListView versions require for
        // headers.
        mListView.addHeaderView(view);
        adapter.setData(results);
        mListView.setAdapter(adapter);
        loadCommentNetworkData();
    }

    /**
     * 添加头部view
     **/
    private View getHeadView() {
        // Inflated with no parent, so the header's own root layout parameters are not applied
        // against a parent.
        View view = LayoutInflater.from(this).inflate(
                R.layout.my_information_head_layout, null);
        initHeadView(view);
        mUserName.setText(bean.getData().getNkname());
        // Auth 2 is the only value that keeps the publish menu (mShow). Values 0 and 1 set a label
        // and hide the badge, and 2 shows it. Any other value leaves the label and badge as laid
        // out.
        if (bean.getData().getAuth() != 2) {// 不是女神隐藏展开菜单
            mShow.setVisibility(View.GONE);
        }
        int Auth = bean.getData().getAuth();
        switch (Auth) {
        case 0:// 普通用户
            mUserType.setText("普通用户");
            mAuth.setVisibility(View.GONE);
            break;
        case 1:// 加v
            mUserType.setText("加V");
            mAuth.setVisibility(View.GONE);
            break;
        case 2:// 女神
            mUserType.setText("女神");
            mAuth.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        mLevel.setText("level " + bean.getData().getLevel());
        mGuanzhuCount.setText(bean.getData().getFollows() + "");
        mFensiCount.setText(bean.getData().getFans() + "");
        mTangguoCount
                .setText(bean.getData().getAccount().getAmountSweet() + "");
        String bgUrl = bean.getData().getBackground();
        // The background image is requested only when a path is present, and it is appended to the
        // site root.
        if (bgUrl != null && !bgUrl.isEmpty()) {
            VolleyTool.getImageLoader().get(
                    "http://app.sample-host.example/" + bgUrl, new ImageLoader.ImageListener() {

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response,
                                boolean isImmediate) {
                            if (response != null) {
                                // Volley's ImageLoader can call onResponse first with a null
                                // bitmap while the download runs, so only a non-null bitmap is
                                // applied.
                                if (response.getBitmap() != null) {
                                    llHeadBg.setBackgroundDrawable(new BitmapDrawable(
                                            getResources(), response
                                                    .getBitmap()));
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
        int gender = bean.getData().getGender();
        int drawable = 0;
        // Only gender 1 gets the boy icon; 0 and every other value get the girl icon.
        if (gender == 1) {
            drawable = R.mipmap.boy_icon;
        } else {
            drawable = R.mipmap.girl_icon;
        }
        mGender.setImageResource(drawable);
        VolleyTool.getImageLoader().get(
                "http://app.sample-host.example/" + bean.getData().getAvatar(),
                new ImageLoader.ImageListener() {

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response,
                            boolean isImmediate) {
                        // The same null-bitmap first callback is skipped here. The avatar is made
                        // round with a border width of 3 in the white color resource.
                        if (response.getBitmap() != null) {
                            mAvatar.setImageBitmap(BitmapUtils
                                    .toRoundBitmap(
                                            response.getBitmap(), 3,
                                            R.color.white));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        return view;

    }

    private void initHeadView(View view) {
        mGender = (ImageView) view.findViewById(R.id.gender);
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mUserName = (TextView) view.findViewById(R.id.userName);
        mUserType = (TextView) view.findViewById(R.id.userType);
        mLevel = (TextView) view.findViewById(R.id.level);
        mGuanzhuCount = (TextView) view.findViewById(R.id.guanzhuCount);
        mFensiCount = (TextView) view.findViewById(R.id.fensiCount);
        mTangguoCount = (TextView) view.findViewById(R.id.tangguoCount);
        mAuth = (ImageView) view.findViewById(R.id.auth);
        // ll_empty lives inside the header, so the empty-feed hint shows under the profile rather
        // than replacing it.
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        llHeadBg = (LinearLayout) view.findViewById(R.id.avtarLayout);

    }

    /*********** 加载网络数据 */
    private void loadCommentNetworkData() {
        if (Tool.netIsOk(activity)) {
            Map<String, String> params = new HashMap<>();
            params.put("acc_token", UserTools.getUser(this).getAcc_token());
            // currentPage and maxResults are sent as strings, e.g. pn=2, maxResults=10 for the
            // second load.
            params.put("pn", currentPage + "");
            params.put("maxResults", maxResults + "");
            // The feed is for the signed-in user's own id, not for the id in bean.
            params.put("uid", UserTools.getUser(this).getId() + "");
            VolleyTool.get(this, "http://app.sample-host.example/api/ta/feeds", params,
                    this, 14, TaPageBean.class);
        }

    }

    private void initListener() {
        // The photo-album button shows only for users whose stored auth is 2.
        if(UserTools.getUser(this).getAuth()!=2){
            findViewById(R.id.imv_photo).setVisibility(View.GONE);
        }else{
            findViewById(R.id.imv_photo).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.imv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHomePageActivity.this, MyAlbumActivity.class);
                startActivity(intent);
            }
        });
        mListView.setLoadMoreListen(this);
        // 实现返回功能
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent qaIntent = new Intent();
                qaIntent.putExtra("category",4);
                qaIntent.putExtra("_source", 1);
                qaIntent.setClass(MyHomePageActivity.this,PublishTopicActivity.class);
                // Request code 1111, although onActivityResult does not check the request code.
                startActivityForResult(qaIntent,1111);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Expects a JSON string under "msg" whose "data" object maps onto TaPageBean.Result. A
        // missing intent or extra returns early, and a JSON error is only printed.
        String s = data.getStringExtra("msg");
        MLog.e(s + "我的主页接收到的话题数据");
        if (s == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(s).getJSONObject("data");
            String s2 = obj.toString();
            Gson gson = new Gson();
            TaPageBean.Result result = gson.fromJson(s2, TaPageBean.Result.class);
            // addFirst puts the new topic above the feed without reloading it.
            adapter.getData().addFirst(result);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public <T> void onResponse(T t, int tag) {
        if (tag == 14) {
            TaPageBean TaPageBean = (TaPageBean) t;
            // A code of 0 or more counts as success, and a negative code shows the server's
            // message.
            if (TaPageBean.getCode() >= 0) {
                LinkedList<TaPageBean.Result> beans = TaPageBean.getData()
                        .getResults();
                // The first page replaces everything; later pages append. If the first page is
                // empty, ll_empty is shown.
                if (currentPage == 1) {
                    adapter.getData().clear();
                    adapter.getData().addAll(0, beans);
                    if (beans.size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (beans.size() > 0) {
                        adapter.getData().addAll(beans);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page shows "all loaded" only when more than 10 items are
                        // already in results.
                        if (results.size() > 10) {
                            showToast("已加载完所有");
                        }
                    }
                    // The footer is reset only for later pages, since the first page is not
                    // started by loadMore.
                    mListView.onLoadComplete();
                }
            } else {
                showToast(TaPageBean.getMessage());
            }

        }

    }

    @Override
    public void onErrorResponse(VolleyError error, int tag) {
        // A failed load-more request puts currentPage back, so the next loadMore asks for the same
        // page again. For example, a failed request for page 3 leaves currentPage at 2.
        if (tag == 14 && currentPage > 1) {
            currentPage--;
            mListView.onLoadComplete();
        }
    }

    @Override
    public void loadMore() {
        // The page is advanced before the request, so the request asks for the next page.
        currentPage++;
        loadCommentNetworkData();
    }

}
