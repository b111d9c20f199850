/*
 * Lists the accounts the signed-in user follows, fetched in one request, and can act as a picker
 * that returns the tapped account to the caller. initView finds the views and, unless the intent
 * disables picking, installs the item-click handler. initData binds an empty list to the adapter
 * and starts the request. onResponse then fills that list or shows the empty-state panel. The
 * adapter's list is the state shared between loading and picking.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.MyContractorAdapter;
import quq.missq.beans.FansAuthor;
import quq.missq.beans.FollowFansBean;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class MyContractorActivity extends BaseActivity implements VolleyTool.HTTPListener, View.OnClickListener {
    private ListView mListView;
    private MyContractorAdapter adapter;
    /**
     * Backing list handed to the adapter; the loaded entries are appended to it through
     * adapter.getData().
     */
    private ArrayList<FansAuthor> FansAuthors;
    private FrameLayout mFl_empty;
    private TextView tv_content1;
    private TextView tv_content2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.contractor_activity;
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.listView);
        mFl_empty = (FrameLayout) findViewById(R.id.fl_empty);
        findViewById(R.id.back).setOnClickListener(this);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        Intent intent = getIntent();
        // A missing "tag" extra counts as true, so picking is on unless the caller passes false.
        boolean isFromMyInformationActivity =intent.getBooleanExtra("tag", true);
        if(isFromMyInformationActivity){
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The tapped FansAuthor is cast to Serializable and passed back under the
                        // key "FansAuthor".
                        bundle.putSerializable("FansAuthor", (Serializable) adapter.getData().get(position));
                        intent.putExtras(bundle);
                        // -1 is the value of Activity.RESULT_OK, so the caller sees a successful
                        // result.
                        MyContractorActivity.this.setResult(-1, intent);
                        finish();
                    }
                });
        }
    }

    @Override
    public void initData() {
        adapter = new MyContractorAdapter(this);
        FansAuthors = new ArrayList<FansAuthor>();
        adapter.setData(FansAuthors);
        mListView.setAdapter(adapter);
        // The adapter is set before loading starts, so the response only has to append and notify.
        loadNetWorkData();
    }

    private void loadNetWorkData() {
        // When the network check fails, no request is made and the list stays empty with no
        // message.
        if (Tool.netIsOk(activity)) {
            Map<String, String> params = new HashMap<>();
            // Requires a signed-in user; getUser must not return null here.
            params.put("acc_token", UserTools.getUser(this).getAcc_token());
            params.put("pn", "1");
            // Only page 1 is requested, with up to 200 results, and no further pages are loaded.
            params.put("maxResults", "200");
            // Tag 10 is how onResponse recognises this request's reply.
            VolleyTool.get(this, "http://app.sample-host.example/api/follow/following", params, this, 10,
                    FollowFansBean.class);

        }
    }

    @Override
    public <T> void onResponse(T t, int tag) {
        if (tag == 10) {
            FollowFansBean bean = (FollowFansBean) t;
            int size = bean.getData().getPaging().getResults().size();
            // An empty result shows the fl_empty panel with a prompt, and any other size hides it.
            if (size == 0) {
                mFl_empty.setVisibility(View.VISIBLE);
                tv_content1.setText("难道真的没有你喜欢的类型吗？");
            } else {
                mFl_empty.setVisibility(View.GONE);
            }
            // Results are appended, not replacing earlier entries.
            adapter.getData().addAll(bean.getData().getPaging().getResults());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int tag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;


            default:
                break;
        }
    }

}
