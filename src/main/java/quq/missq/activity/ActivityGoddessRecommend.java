/*
 * Shows a full-screen, dialog-styled list of up to eight entries picked at random from a ranking
 * endpoint. initView fires the request through VolleyTool. onResponse samples distinct indexes and
 * builds AdapterGoddessRecommend. The button hands submission to that adapter once it exists.
 */
package quq.missq.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import quq.missq.R;
import quq.missq.adapter.AdapterGoddessRecommend;
import quq.missq.beans.RankingBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.VolleyTool;

public class ActivityGoddessRecommend extends Activity implements VolleyTool.HTTPListener {
	private ListView lv_recommend;
	private Button btn_recommend;
	private TextView tv_title;
	private AdapterGoddessRecommend adapter;
	private int currentPage = 1;
	private int categoryId = StringConfig.INT_HOST;
	private ArrayList<RankingBean.NVUser> results = null; // 女神数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goddess_recommend);
		Window window = this.getWindow();
		WindowManager m = this.getWindowManager();
		m.getDefaultDisplay();
		// The window fills the screen with a 0.5 dim behind it. The transparent background lets
		// the layout's own shapes show over the dimmed previous screen.
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度铺满屏幕
		p.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度铺满屏幕
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.5f; // 设置黑暗度
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
		// 透明背景
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		window.setAttributes(p); // 设置生效
		initView();
	}

	private void initView() {
		lv_recommend = (ListView) findViewById(R.id.lv_recommend);
		btn_recommend = (Button) findViewById(R.id.btn_recommend);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("女神推荐");
		Map<String, String> params = ApiConfig
				.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
		VolleyTool.get(this, "http://demo-host.example/api/index/goddess_ranking", params, this, 30,
				RankingBean.class);

		btn_recommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter is null until a successful response arrives, so a tap before then
				// does nothing.
				if (adapter != null) {
					adapter.submitRecommend(ActivityGoddessRecommend.this);
				}
			}
		});
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {

		// The cast relies on the request having been made with RankingBean.class.
		RankingBean bean = (RankingBean) t;
		// 根据Code码前端处理
		if (bean.getCode() >= 0) {

			ArrayList<RankingBean.NVUser> beans = bean.getData();
			ArrayList<RankingBean.NVUser> ramdombeans = new ArrayList<RankingBean.NVUser>();
			Random r = new Random();
			List<Integer> list = new ArrayList<Integer>();
			// 要取的个数
			int size = 8;
			// Draws random indexes and rejects repeats until it has eight or every entry. With 5
			// entries, all 5 appear in random order; with 20, 8 distinct ones appear; with none,
			// the list stays empty.
			while (list.size() < size && list.size() < beans.size()) {
				int i = r.nextInt(beans.size());
				if (!list.contains(i)) // 确保和前面取的数不重复
				{
					ramdombeans.add(beans.get(i));
					list.add(i);
				}
			}
			adapter = new AdapterGoddessRecommend(this, ramdombeans);
			lv_recommend.setAdapter(adapter);

		}

	}

	/**
	 * Failures are ignored, so the list stays empty and the button has no effect.
	 */
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

	}

}
