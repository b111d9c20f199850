/*
 * Lists the accounts another user follows, whose id and name come in the intent extras. It can
 * also act as a picker that returns the tapped account to the caller. initView sets the title from
 * the name and installs the item-click handler unless the intent turns picking off. initData binds
 * an empty list and requests one page of up to 200 accounts. onResponse appends the results or
 * shows an empty-state message.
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
import quq.missq.utils.VolleyTool;

public class TaContractorActivity extends BaseActivity implements
		VolleyTool.HTTPListener,View.OnClickListener{
	private ListView mListView;
	private MyContractorAdapter adapter;
	private TextView mTitle;
	/**
	 * Backing list given to the adapter and filled through adapter.getData().
	 */
	private ArrayList<FansAuthor> BaseAuthors;
	private FrameLayout mFl_empty;
	private TextView tv_content1;
	private TextView tv_content2;
	
	@Override
	protected int getLayoutId() {
		return R.layout.contractor_activity;
	}

	@Override
	public void initView() {
	    
		mListView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.back).setOnClickListener(this);
		// The extras must exist and hold "username", which is used in the title as in "name的关注".
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("username");
		mTitle = (TextView) findViewById(R.id.title_tv);
		mTitle.setText(name + "的关注");
		mFl_empty = (FrameLayout) findViewById(R.id.fl_empty);
		tv_content1 = (TextView) findViewById(R.id.tv_content1);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);
		Intent intent = getIntent();
		// Picking is on by default when the "tag" extra is missing.
		boolean isFromOtherActivity =intent.getBooleanExtra("tag", true);
		if(isFromOtherActivity){
		    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returns the tapped FansAuthor under the key "BaseAuthor", unlike the
                    // own-follow list, which uses "FansAuthor".
                    bundle.putSerializable("BaseAuthor", (Serializable) adapter.getData().get(position));
                    intent.putExtras(bundle);
                    // -1 equals Activity.RESULT_OK.
                    TaContractorActivity.this.setResult(-1, intent);
                    finish();
                }
            });
		}
	}

	@Override
	public void initData() {
		adapter = new MyContractorAdapter(this);
		BaseAuthors = new ArrayList<FansAuthor>();
		adapter.setData(BaseAuthors);
		mListView.setAdapter(adapter);
		loadNetWorkData();
	}

	private void loadNetWorkData() {
		if (Tool.netIsOk(activity)) {
			Map<String, String> params = new HashMap<>();
			Bundle bundle = getIntent().getExtras();
			// Bundle.getInt returns 0 when "uid" is missing, so the request would ask for user 0.
			int ta_userId = bundle.getInt("uid");
			// The request sends only uid and paging, with no access token.
			params.put("uid", ta_userId + "");
			params.put("pn","1");
			params.put("maxResults", "200");
			VolleyTool.get(this, "http://app.sample-host.example/api/ta/following",
					params, this, 10, FollowFansBean.class);

		}
	}

	@Override
	public <T> void onResponse(T t, int tag) {
		// Tag 10 marks this request's reply.
		if (tag == 10) {
			FollowFansBean bean = (FollowFansBean) t;
			int size = bean.getData().getPaging().getResults().size();
			// An empty list shows fl_empty with a message saying this user follows nothing, and a
			// non-empty list hides the panel.
			if (size == 0) {
				mFl_empty.setVisibility(View.VISIBLE);
				tv_content1.setText("ta没有关注任何内容... ...");
			} else {
				mFl_empty.setVisibility(View.GONE);
			}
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
