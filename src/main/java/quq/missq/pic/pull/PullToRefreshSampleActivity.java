/*
 * Shows the photos of one album as a list that pulls to refresh and loads more, requesting pages
 * of maxResults items. onCreate reads the album id, type, list position and flags from the intent,
 * and initView builds the views and starts the first refresh. onRefresh and onLoadMore set
 * currentPage and call loadNetworkData, whose isLoading flag lets only one page request run at a
 * time. onResponse and onErrorResponse clear that flag and then replace, append or roll back the
 * page. For type 5, a like toggle sends favor changes and reports them to the application's
 * handler, and the add button opens a photo picker whose files are uploaded before a refresh.
 */
package quq.missq.pic.pull;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.activity.LoginActivity;
import quq.missq.activity.MyInformationActivity;
import quq.missq.adapter.AdapterStaggered;
import quq.missq.beans.Album;
import quq.missq.beans.Attach;
import quq.missq.beans.PhotoBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.fragment.HomePhotoFragment;
import quq.missq.photoselector.model.PhotoModel;
import quq.missq.photoselector.ui.PhotoSelectorActivity;
import quq.missq.pic.view.XListView;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.MLog;
import quq.missq.utils.TimeZoneUtil;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewBgTool;

/**
 * 图册详情	type 5 下更多的列表
 *
 */
public class PullToRefreshSampleActivity extends Activity implements
        XListView.IXListViewListener, View.OnClickListener, VolleyTool.HTTPListener {

    private static final String TAG = "PullToRefreshSampleActivity";

    /**
     * Request code for the photo picker; onActivityResult acts only on results carrying it.
     */
    private static final int CHOOSE_PIC = 0;
    private Activity activity;
    /**
     * Set when a page request is sent and cleared in onResponse or onErrorResponse;
     * loadNetworkData and the reload tap skip work while it is set, and onLoadMore only stops its
     * spinner.
     */
    private boolean isLoading = false;
    private String albumName;
    /**
     * From the intent; 0 makes back just finish, while any other value, including the default -1,
     * opens MyInformationActivity instead.
     */
    private int gotoadd = -1;
    /**
     * Album from the intent; the like callbacks change its favored flag and favor count, so it
     * must be present whenever type is 5 and islike is given.
     */
    private Album result;
    /**
     * -1 means the intent gave no like state and no like listener is installed; otherwise 0 is not
     * liked and 1 is liked.
     */
    private int islike = -1;
    private ImageView iv_album_like;
    private BelvaNiaApplication mAPP = null;
    /**
     * Handler taken from the application; like results are sent to it as CHANGED messages.
     */
    private HomePhotoFragment.MyHandler mHandler = null;

    /**
     * Page size sent as maxResults with every page request.
     */
    private int maxResults = 10;

    private XListView mAdapterView = null;
    private AdapterStaggered mAdapter = null;
    /**
     * Static list reached through the two accessors below; nothing else in this class assigns it.
     */
    public static LinkedList<Attach> mGroupPic;

    /**
     * 1-based number of the page last requested: onRefresh sets 1, onLoadMore adds one, failed
     * later pages subtract one, and an empty first page sets 0.
     */
    private int currentPage = 0;

    private ImageView mAdd;
    private RelativeLayout rl_loadData;
    private ImageView iv_loadData;
    private ProgressBar proBar_loadData;
    private TextView tv_loadData;
    private int id = -1;
    private int type = -1, userAuth = -1;
    private int position = -1;
    private ProgressDialog dialog;
    private ProgressBar progressBar;
    /**
     * Seconds timestamp saved in onPause; 0 means there is no pause to compare against, so
     * onResume does nothing.
     */
    private long currentTime = 0;

    /**
     * Message code for like changes: arg1 carries the list position, arg2 the new like state and
     * obj the new favor count.
     */
    private static final int CHANGED = 0x10;

    public static LinkedList<Attach> getmGroupPic() {
        return mGroupPic;
    }

    public static void setmGroupPic(LinkedList<Attach> mGroupPic) {
        PullToRefreshSampleActivity.mGroupPic = mGroupPic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_act_pull_to_refresh_sample);
        activity = this;
        currentPage = 1;

        // getExtras() is used directly, so the starting intent must carry extras; each getInt here
        // gives 0 when its key is missing.
        id = getIntent().getExtras().getInt("id");
        type = getIntent().getExtras().getInt("type");
        position = getIntent().getExtras().getInt("position");
        albumName = getIntent().getExtras().getString("albumName");
        // Unlike the bundle reads above, these three fall back to -1 when the extra is missing.
        userAuth = getIntent().getIntExtra("userAuth", -1);
        gotoadd = getIntent().getIntExtra("gotoadd", -1);
        islike = getIntent().getIntExtra("islike", -1);
        result = (Album) getIntent().getSerializableExtra("album");
        mAPP = (BelvaNiaApplication) getApplication();
        mHandler = mAPP.getHandler();

        initView();

    }

    /**
     * Finds the views, sets the title, sets up the like and add buttons by type, wires the list to
     * this activity, and then starts the first load.
     */
    private void initView() {
        iv_album_like = (ImageView) findViewById(R.id.iv_album_like);
        // bringToFront draws the like icon above overlapping siblings.
        iv_album_like.bringToFront();
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(StringConfig.STRING_MY_ALBUM);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        // A missing album name leaves a fixed default title instead.
        if (albumName != null) {
            title_tv.setText(albumName);
        } else {
            title_tv.setText("写真列表");
        }
        progressBar = (ProgressBar) findViewById(R.id.addHeadProgress);
        progressBar.setVisibility(View.GONE);
        mAdd = (ImageView) findViewById(R.id.add);
        mAdd.setOnClickListener(this);
        // Type 5 shows the like icon; type 6 hides both it and the add button; any other type
        // leaves both as the layout sets them.
        if (type == 5) {
            iv_album_like.setVisibility(View.VISIBLE);
            // With islike at -1, the icon is shown but gets no click listener, so it cannot be
            // toggled.
            if (islike != -1) {
                if (islike == 0) {
                    iv_album_like.setImageResource(R.mipmap.icon_shoucangpre);
                } else {
                    iv_album_like.setImageResource(R.mipmap.icon_shouchanged);
                }
                iv_album_like.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The icon flips before the login check and the request, so it changes at
                        // once; the callbacks below set the final state.
                        if (islike == 0) {
                            islike = 1;
                            iv_album_like
                                    .setImageResource(R.mipmap.icon_shouchanged);
                        } else {
                            islike = 0;
                            iv_album_like
                                    .setImageResource(R.mipmap.icon_shoucangpre);
                        }

                        UserBean.User user = UserTools
                                .getUser(PullToRefreshSampleActivity.this);
                        // With no stored user, the login screen opens and no request is sent.
                        if (user == null) {
                            Intent intent = new Intent();
                            intent.setClass(PullToRefreshSampleActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {

                            Map<String, String> params = new HashMap<>();
                            params.put("id", String.valueOf(id));
                            params.put("acc_token", user.getAcc_token());
                            params.put("type", StringConfig.LIKE_TYPE_ALBUM);
                            String url = "http://api.photoapp.example/api/favor/do";
                            // 37 means add a favor and 38 means remove one; VolleyTool hands the
                            // code back to the callbacks, which branch on it. Example: islike just
                            // went from 1 to 0, so code 38 and the undo endpoint are used.
                            int requestCode = 37;
                            if (islike == 0) {// 取消喜欢
                                requestCode = 38;
                                url = "http://api.photoapp.example/api/favor/undo";
                            }

                            VolleyTool.get(PullToRefreshSampleActivity.this,
                                    url, params, new VolleyTool.HTTPListener() {
                                        @Override
                                        public <T> void onResponse(T t,
                                                                   int requestCode) {
                                            // On success, the state and the album's favor count
                                            // are updated, then a CHANGED message reports the new
                                            // values.
                                            Message message = new Message();
                                            if (requestCode == 37) {
                                                islike = 1;
                                                Log.i("嘻嘻", "喜欢" + islike);
                                                result.setFavored(islike);
                                                // The count is changed only after the server agrees,
                                                // so failed requests leave it alone.
                                                result.setFavors(result
                                                        .getFavors() + 1);
                                                ToastUtils.showToast(
                                                        PullToRefreshSampleActivity.this,
                                                        StringConfig.LIKE_ADD);
                                                message.what = CHANGED;
                                                message.arg1 = position;
                                                message.arg2 = islike;
                                                message.obj = result.getFavors();
                                                mHandler.sendMessage(message);

                                            } else {
                                                islike = 0;
                                                Log.i("嘻嘻", "取消喜欢" + islike);
                                                result.setFavored(islike);
                                                result.setFavors(result
                                                        .getFavors() - 1);
                                                ToastUtils
                                                        .showToast(
                                                                PullToRefreshSampleActivity.this,
                                                                StringConfig.LIKE_CANCEL);
                                                message.what = CHANGED;
                                                message.arg1 = position;
                                                message.arg2 = islike;

                                                message.obj = result.getFavors();
                                                mHandler.sendMessage(message);
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(
                                                VolleyError error, int requestCode) {
                                            // On failure the toggle is reverted: a failed add goes
                                            // back to 0 with the not-liked icon, and a failed
                                            // removal goes back to 1 with the liked icon.
                                            if (requestCode == 37) {
                                                ToastUtils
                                                        .showToast(
                                                                PullToRefreshSampleActivity.this,
                                                                StringConfig.LIKE_ADD_FAIL);
                                                islike = 0;
                                                result.setFavored(islike);
                                                iv_album_like.setImageResource(R.mipmap.icon_shoucangpre);
                                            } else {
                                                islike = 1;
                                                result.setFavored(islike);
                                                iv_album_like.setImageResource(R.mipmap.icon_shouchanged);
                                                ToastUtils
                                                        .showToast(
                                                                PullToRefreshSampleActivity.this,
                                                                StringConfig.LIKE_CANCEL_FAIL);
                                            }

                                        }
                                    }, requestCode, null);
                        }
                    }
                });

            }

            // Type 5 albums hide the add button.
            mAdd.setVisibility(View.GONE);
        } else if (type == 6) {

            iv_album_like.setVisibility(View.GONE);
            mAdd.setVisibility(View.GONE);
        }

        // rl_loadData is the placeholder for the loading, empty and error states; tapping it
        // reloads page 1 (see onClick).
        rl_loadData = (RelativeLayout) findViewById(R.id.re_content_with_imageView);
        rl_loadData.setOnClickListener(this);
        iv_loadData = (ImageView) findViewById(R.id.add_load_image);
        proBar_loadData = (ProgressBar) findViewById(R.id.add_load_progress);
        tv_loadData = (TextView) findViewById(R.id.add_load_text);

        mAdapterView = (XListView) findViewById(R.id.list);

        // Enables the list footer that calls onLoadMore.
        mAdapterView.setPullLoadEnable(true);
        mAdapterView.setXListViewListener(this);

        // The adapter starts with an empty list; the first page replaces it in onResponse.
        mAdapter = new AdapterStaggered(this, mAdapterView);
        List<Attach> LocalList = new ArrayList<>();
        mAdapter.addItemLast(LocalList);
        mAdapterView.setAdapter(mAdapter);

        // Shows the loading state before the first request goes out.
        ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
                proBar_loadData, R.drawable.loading, R.string.loading);
        // Requests page 1; the answer arrives in onResponse or onErrorResponse.
        onRefresh();
    }

    /**
     * Sends a request for currentPage with request code 21 and PhotoBean as the result class,
     * unless one is already running; this activity gets the answer.
     */
    private void loadNetworkData() {
        if (!isLoading) {
            // Set before sending, so a refresh or load-more in the meantime cannot send a
            // duplicate; only the callbacks clear it.
            isLoading = true;

            Map<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(id));
            params.put("pn", String.valueOf(currentPage));
            params.put("maxResults", String.valueOf(maxResults));
            VolleyTool.get(this,
                    "http://api.photoapp.example/api/album/photos", params, this,
                    21, PhotoBean.class);

        }
    }


    public void onPause() {
        super.onPause();
        // Seconds since the epoch, compared again in onResume.
        currentTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentTime is still 0 on the resume that follows onCreate, so that resume does not
        // reload what initView already requested.
        if (currentTime != 0) {
            long time = System.currentTimeMillis() / 1000;
            // Reloads only after more than five minutes away: paused at 1000 s and resumed at 1301
            // s gives 301 > 300 and a refresh; resuming at 1300 s does not.
            if (time - currentTime > 5 * 60) {
                onRefresh();
            }

            // Reset, so a later resume without a pause does not compare against an old time.
            currentTime = 0;

        }
    }

    @Override
    public void onRefresh() {
        // The page is reset first; if a request is already running, loadNetworkData ignores the
        // call.
        currentPage = 1;
        loadNetworkData();
    }

    @Override
    public void onLoadMore() {
        // While a request runs, the footer spinner stops at once and currentPage is left as is, so
        // no page number is skipped.
        if (isLoading) {
            mAdapterView.stopLoadMore();
            return;
        }
        // Example: with page 2 shown, currentPage becomes 3; if that request fails, the callbacks
        // put it back to 2.
        currentPage++;
        loadNetworkData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back button and the back key share this rule: finish when gotoadd is 0,
                // otherwise open MyInformationActivity.
                if (gotoadd == 0) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity,
                            MyInformationActivity.class);
                    intent.putExtra("userAuth", userAuth);
                    // CLEAR_TOP brings an existing MyInformationActivity forward and finishes the
                    // activities above it in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.add:
                Intent intent = new Intent(this, PhotoSelectorActivity.class);
                // Passes a limit of 9 under key_max to the picker.
                intent.putExtra("key_max", 9);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, CHOOSE_PIC);
                break;

            case R.id.re_content_with_imageView:
                // The reload tap is ignored while a request runs, so it cannot start a second one.
                if (!isLoading) {
                    ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData,
                            iv_loadData, proBar_loadData, R.drawable.loading,
                            R.string.loading);
                    onRefresh();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the back button's rule; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (gotoadd == 0) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(activity,
                        MyInformationActivity.class);
                intent.putExtra("userAuth", userAuth);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 选择图片的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful picker result; data is then expected to hold the photo list
        // under "photos".
        if (resultCode == RESULT_OK && requestCode == CHOOSE_PIC) {
            List<PhotoModel> photos = (List<PhotoModel>) data.getSerializableExtra(
                    "photos");
            //发布写真集
            dialog = ProgressDialog.show(this, "提示", "上传中...", false, false);
            for (int i = 0; i < photos.size(); i++) {
                Log.i("PullToRefreshSampleActivity", ">>getOriginalPath" + photos.get(i).getOriginalPath());
            }
            // LinkedHashMap keeps the picked order, with keys numbered from 0: three photos become
            // pic0, pic1 and pic2.
            Map<String, File> files = new LinkedHashMap<>();
            for (int i = 0; i < photos.size(); i++) {
                File file = new File(photos.get(i).getOriginalPath());
                files.put("pic" + i, file);
            }
            Map<String, String> params = new HashMap<>();
            params.put("albumId", String.valueOf(id));
            // The access token comes from the stored user, so the upload assumes someone is logged
            // in.
            params.put("acc_token",
                    UserTools.getUser(PullToRefreshSampleActivity.this)
                            .getAcc_token());
            // The upload sends these params and files to the photo-add endpoint, and the listener
            // below ends the progress dialog either way.
            ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
                    params, files, "http://api.photoapp.example/api/album/photo/add",
                    new HttpRequest.HttpRequestListener() {

                        // On a transport failure the dialog is closed and a retry message is
                        // shown.
                        public void httpError() {
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            ToastUtils.showToast(PullToRefreshSampleActivity.this, "发布失败，请重试");

                        }

                        // The dialog is closed before parsing, so a JSON error leaves it closed
                        // with only a printed stack trace.
                        public void httpSuccess(String msg) {
                            MLog.e(msg);
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            try {
                                JSONObject obj = new JSONObject(msg);
                                int code = obj.getInt("code");
                                String message = obj.getString("message");
                                // A code of 0 or more reloads page 1 to show the new photos; a
                                // negative code shows the server's message instead.
                                if (code >= 0) {

                                    PullToRefreshSampleActivity.this.onRefresh();

                                } else {

                                    ToastUtils.showToast(
                                            PullToRefreshSampleActivity.this,
                                            message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, "files");
            imageUploadAsyncTask.execute();

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResponse(T t, int requestCode) {
        // Cleared first, so a new request may be sent whatever branch follows.
        this.isLoading = false;
        // Only page requests reach this method; the like requests use their own listener.
        PhotoBean bsBean = (PhotoBean) t;
        if (bsBean.getCode() >= 0) {
            LinkedList<Attach> beans = bsBean.getData().getResults();

            // Page 1 covers both a refresh and the load-more that follows an empty first page.
            if (this.currentPage == 1) {
                mAdapterView.setRefreshTime(TimeZoneUtil
                        .formatFreshDateTime(System.currentTimeMillis()));

                if (!Tool.isObjectDataNull(beans) && beans.size() > 0) {
                    rl_loadData.setVisibility(View.GONE);
                    this.currentPage = 1;
                    // A refresh replaces the items instead of appending them, so reloading never
                    // duplicates photos.
                    mAdapter.removeItemAll();
                    mAdapter.addItemLast(beans);
                    mAdapter.notifyDataSetChanged();

                } else {
                    // An empty first page sets currentPage to 0, so the next onLoadMore asks for
                    // page 1 again and lands back in this branch.
                    this.currentPage = 0;
                    ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData,
                            iv_loadData, proBar_loadData,
                            R.drawable.comment_nodata, R.string.load_add_album);
                }

                mAdapterView.stopRefresh();
            } else {
                // An empty later page adds nothing, but currentPage stays raised, so the next
                // load-more asks for the page after it.
                if (!Tool.isObjectDataNull(beans) && beans.size() > 0) {
                    mAdapter.addItemLast(beans);
                    mAdapter.notifyDataSetChanged();
                }
                mAdapterView.stopLoadMore();
            }
        } else {

            // A negative server code on page 1 shows the no-album placeholder; on later pages,
            // currentPage rolls back.
            if (this.currentPage == 1) {
                ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData,
                        iv_loadData, proBar_loadData,
                        R.drawable.comment_nodata,
                        R.string.load_no_your_album);
                mAdapterView.stopRefresh();
            } else {
                // Rolling back lets a retry ask for the same page: a failed page 3 puts
                // currentPage at 2, and the next load-more asks for 3 again.
                this.currentPage--;
                mAdapterView.stopLoadMore();
            }
            // Every negative code also shows the server's message.
            ToastUtils.showToast(this, bsBean.getMessage());
        }

    }

    /**
     * A network failure follows the same page-1 and rollback rules as a negative code, without a
     * toast.
     */
    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        this.isLoading = false;
        if (this.currentPage == 1) {
            ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
                    proBar_loadData, R.drawable.comment_nodata,
                    R.string.load_no_your_album);
            mAdapterView.stopRefresh();
        } else {
            this.currentPage--;
            mAdapterView.stopLoadMore();
        }
    }

}
