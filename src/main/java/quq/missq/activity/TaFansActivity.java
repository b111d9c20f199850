/*
 * Shows another user's fans in a list. initView sets the title from the username extra and wires
 * the back button. initData binds an empty list to the adapter and requests page 1 of up to 200
 * fans for the uid extra. onResponse appends the returned results under request code 10 and
 * refreshes the list. Only page 1 is ever requested, so at most 200 fans appear.
 */
package quq.missq.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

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

public class TaFansActivity extends BaseActivity implements VolleyTool.HTTPListener {

	private TextView tvTitle;
	private ListView mListView;

	private MyContractorAdapter adapter;
	/**
	 * Created empty in initData and handed to the adapter, so onResponse can add to
	 * adapter.getData() without meeting a null list.
	 */
	private ArrayList<FansAuthor> FollowFansBeans;

	@Override
	protected int getLayoutId() {
		return R.layout.contractor_activity;
	}


	@Override
	public void initView() {
		// Uses the username extra; the title is that name followed by a fixed suffix.
		String username = getIntent().getExtras().getString("username");
		tvTitle = (TextView) findViewById(R.id.title_tv);
		tvTitle.setText(username + "的粉丝");
		
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	@Override
	public void initData() {
		adapter = new MyContractorAdapter(this);
		FollowFansBeans = new ArrayList<FansAuthor>();
		// The adapter gets its list before the request is sent, so a reply arriving at any time
		// finds the list in place.
		adapter.setData(FollowFansBeans);
		mListView.setAdapter(adapter);
		loadNetWorkData();
	}

	private void loadNetWorkData() {
		// With no network nothing is sent and the list stays empty.
		if (Tool.netIsOk(activity)) {
			Map<String, String> params = new HashMap<String, String>();
			int uid = getIntent().getExtras().getInt("uid");
			params.put("uid", uid + "");
			params.put("pn", "1");
			params.put("maxResults", "200");
			VolleyTool.get(this, "http://app.sample.example/api/ta/fans", params, this, 10, FollowFansBean.class);
		}
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {
		// Code 10 matches the request sent in loadNetWorkData; replies under any other code are
		// ignored.
		if (requestCode == 10) {
			FollowFansBean bean = (FollowFansBean) response;
			adapter.getData().addAll(bean.getData().getPaging().getResults());
			adapter.notifyDataSetChanged();
		} 
	}


	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

	}

}
