/*
 * Shows a list of goddess users fetched from the server, so the user can pick one and return it to
 * the caller. initData requests the first 50 entries when the network is available, and onResponse
 * turns each entry into a FansAuthor shown through MyContractorAdapter. Tapping a row sends the
 * selected FansAuthor back as the "author" extra with RESULT_OK and closes the screen. A footer
 * view appears when the list is scrolled to its last row.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.MyContractorAdapter;
import quq.missq.beans.AuthorListBean;
import quq.missq.beans.FansAuthor;
import quq.missq.beans.GoddessBean;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;

public class AtNvShenListActivity extends BaseActivity implements VolleyTool.HTTPListener{

    private ListView lvSearch;
    private View foot;
    private ArrayList<FansAuthor> authors;
    private MyContractorAdapter adapter;
    /**
     * Request code for the goddess list; the GET call below passes the literal 22, which must stay
     * equal to this constant.
     */
    private static final int GET_GODDESS = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nvshen_list_layout;
    }

    @Override
    public void initData() {
        if (Tool.netIsOk(activity)) {
            Map<String, String> params = new HashMap<>();
            // Asks for page 0 with up to 50 results; no later page is requested.
            params.put("pn", "0");
            params.put("maxResults", "50");
            VolleyTool.get(this, "http://app.example/api/index/goddess", params, this, 22, GoddessBean.class);
        }
    }


    @Override
    public void initView() {
        lvSearch = (ListView) findViewById(R.id.ll_search);
        foot = findViewById(R.id.foot);

        authors = new ArrayList<>();
        adapter = new MyContractorAdapter(this);
        // The adapter is given the same list that onResponse fills, so notifyDataSetChanged is
        // enough to show new rows.
        adapter.setData(authors);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Callers receive the FansAuthor at the tapped position under the key "author".
                bundle.putSerializable("author", adapter.getData().get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        lvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // The footer is shown only when the last row is visible as scrolling stops or
                    // flings, and is hidden otherwise.
                    if (lvSearch.getLastVisiblePosition() == lvSearch.getCount() - 1) {//滚到底部了
                        foot.setVisibility(View.VISIBLE);
                    } else {
                        foot.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });
    }


    @Override
    public <T> void onResponse(T response, int requestCode) {
        if (requestCode == GET_GODDESS) {
            GoddessBean goddessBean = (GoddessBean) response;
            // A negative code means failure, and the server message is shown as a toast.
            if (goddessBean.getCode() < 0) {
                showToast(goddessBean.getMessage());
            } else {
                for (GoddessBean.Goddess goddess : goddessBean.getData().getResults()) {
                    // Each goddess is serialized and wrapped as the "user" field of a JSON object,
                    // so Gson can build a FansAuthor from it.
                    authors.add(new Gson().fromJson("{\"user\":" + new Gson().toJson(goddess) + "}", FansAuthor.class));
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any other request code is treated as an AuthorListBean, and a success clears the
            // shown list.
            AuthorListBean authorListBean = (AuthorListBean) response;
            if (authorListBean.getCode() < 0) {
                showToast(authorListBean.getMessage());
            } else {
                authors.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {

    }
}
