/*
 * Receives the details of a video being uploaded through its intent, requests the hot video tags
 * with a GET call and shows them in a grid. Every upload value read in onCreate is handed to the
 * tag adapter once the response arrives, so the grid stays empty until then. The cancel button
 * closes the screen.
 */
package quq.missq.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterClassify;
import quq.missq.beans.HotVideoTag;
import quq.missq.utils.VolleyTool;

/**
 * 视频标签
 */
public class SendPlayClassifyActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

    private TextView tv_classify_cancel;
    private TextView tv_classify_confirm;
    private static final String TAG = "SendPlayClassifyActivity";
    private AdapterClassify adapter;
    private List<HotVideoTag.Data> list;
    private GridView gv_classify;
    private long videoTimeLong;
    private String baseTagName;
    private String videoTimeString;
    private String topic;
    private String uploadFilePath;
    /**
     * Both stay -1 when the intent carries no such extra, because -1 is also the default passed to
     * getIntExtra.
     */
    private int type = -1;
    private int allTopic = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_play_classify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        allTopic = getIntent().getIntExtra("allTopic", -1);
        type = getIntent().getIntExtra("type", -1);
        uploadFilePath = getIntent().getStringExtra("uploadFilePath");
        // Falls back to 0 when the caller sends no duration.
        videoTimeLong = getIntent().getLongExtra("videoTimeLong", 0);
        baseTagName = getIntent().getStringExtra("baseTagName");
        videoTimeString = getIntent().getStringExtra("videoTimeString");
        topic = getIntent().getStringExtra("topic");
        Log.i(TAG, "");

        tv_classify_cancel = (TextView) findViewById(R.id.tv_classify_cancel);
        tv_classify_confirm = (TextView) findViewById(R.id.tv_classify_confirm);
        gv_classify = (GridView) findViewById(R.id.gv_classify);

        // The request sends no parameters; its response is parsed into HotVideoTag and comes back
        // to onResponse with request code 55.
        Map<String, String> params = new HashMap<>();
        // 取热门频道接口 GET
        VolleyTool.get(this, "http://app.example/api/tag/videohots", params, this, 55, HotVideoTag.class);

        // Listeners are attached after findViewById so both text views are non-null.
        initListener();
    }

    private void initListener() {
        tv_classify_cancel.setOnClickListener(this);
        tv_classify_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_classify_cancel:
                finish();
                break;
        }
    }


    @Override
    public <T> void onResponse(T t, int requestCode) {

        // The cast holds because the request in onCreate, the only one this screen makes, asks for
        // HotVideoTag.
        HotVideoTag hotVideoTag = (HotVideoTag) t;
        //初始化数据
        list = hotVideoTag.getData();
        // The adapter is built here rather than in onCreate because the tag list exists only after
        // the response.
        adapter = new AdapterClassify(activity, list, uploadFilePath, videoTimeString, videoTimeLong, baseTagName, topic, type, allTopic);
        gv_classify.setAdapter(adapter);
    }

    /**
     * On a failed request no adapter is set, so the grid shows nothing.
     */
    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {

    }

}
