/*
 * Builds the view for a user's dynamic feed. The user arrives as a serialized MyInformationBean in
 * the host activity's intent, and a first-page GET for that user's feed is sent as soon as the
 * view is created.
 */
package quq.missq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import quq.missq.R;
import quq.missq.adapter.AdapterHomeDynamic;
import quq.missq.beans.EverydayBean;
import quq.missq.beans.MyInformationBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.VolleyTool;
import quq.missq.views.NoScrollListView;

/**
 * 我的页面-动态
 *
 */
public class MyHomeDynamicFragment extends BaseFragment implements VolleyTool.HTTPListener {
	private static final String TAG ="MyHomeDynamicFragment";
	private long uid;

	private View view;
	private NoScrollListView lv_dynamic;
	private AdapterHomeDynamic adapter;
	private int categoryId = StringConfig.INT_HOST;

	private int pn = 1;
	private int maxResults = 10;

	private MyInformationBean bean = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means the root's layout_ attributes are not applied.
		view = inflater.inflate(R.layout.fragment_information_dongtai, null);

		// The host intent must carry a "bean" extra whose data is non-null; its id becomes the
		// "uid" parameter.
		bean = (MyInformationBean) getActivity().getIntent().getExtras()
				.getSerializable("bean");

		Map<String, String> params = new HashMap<String, String>();
		// 设置参数
		params.put("pn", "" + pn);
		params.put("maxResults", "" + maxResults);

		params.put("categoryId", "" + categoryId);
		params.put("uid", "" + bean.getData().getId());

		// Requests page 1 with 10 rows in category StringConfig.INT_HOST under request code 35.
		// The result type is EverydayBean, with this fragment as the listener.
		VolleyTool.get(getActivity(), "http://app.sample-host.example/api/ta/feeds",
				params, this, 35, EverydayBean.class);

		lv_dynamic = (NoScrollListView) view.findViewById(R.id.lv_dynamic);

		initData();

		return view;
	}

	private void initData() {
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

	}

}
