/*
 * Shows the signed-in user's own profile. initData reads userAuth from the intent and requests the
 * user's info with their token and id, passing request code 24 and MyInformationBean as the type
 * to parse into. onResponse stores the bean and fills in the name, follows, fans and avatar; a
 * failed request only shows a toast. Tapping the home row opens MyHomeInformationActivity with the
 * bean, type 1 and the same userAuth, and does nothing until a response has arrived.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

/**
 * 我的信息：自己的头像、昵称、关注和粉丝数，点了进自己的主页（type 1，主页返回时回到这里）。
 * 发完心情、传完相册后带 userAuth 回到这里。
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

	private ImageView img_my_avatar;
	private TextView tv_my_name;
	private TextView tv_my_follows;
	private TextView tv_my_fans;

	/**
	 * -1 when the intent carries no userAuth; passed on to the home screen unchanged.
	 */
	private int userAuth;
	/**
	 * Null until the first successful response; the home row checks it before opening.
	 */
	private MyInformationBean bean;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_information;
	}

	@Override
	public void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_tv)).setText(R.string.my_info_title);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		img_my_avatar = (ImageView) findViewById(R.id.img_my_avatar);
		tv_my_name = (TextView) findViewById(R.id.tv_my_name);
		tv_my_follows = (TextView) findViewById(R.id.tv_my_follows);
		tv_my_fans = (TextView) findViewById(R.id.tv_my_fans);
		findViewById(R.id.rl_my_home).setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		userAuth = getIntent().getIntExtra("userAuth", -1);
		UserBean.User user = UserTools.getUser(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc_token", user.getAcc_token());
		params.put("uid", user.getId() + "");
		// Request code 24 comes back in onResponse and onErrorResponse; this screen makes one
		// request, so neither handler checks it.
		VolleyTool.get(this, "http://app.sample-host.example/api/ta/info", params, this, 24, MyInformationBean.class);
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {
		bean = (MyInformationBean) response;
		tv_my_name.setText(bean.getData().getNkname());
		tv_my_follows.setText(bean.getData().getFollows() + "");
		tv_my_fans.setText(bean.getData().getFans() + "");
		// The avatar value is a path appended to the server address, with empty_photo as the
		// placeholder image.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.sample-host.example/" + bean.getData().getAvatar(),
				img_my_avatar, ImageLoadUtil.getOptions(R.mipmap.empty_photo));
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		showToast(R.string.network_unavailable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.rl_my_home:
			// 资料还没回来时不进主页
			if (bean == null) {
				return;
			}
			Bundle bundle = new Bundle();
			// The whole bean goes along, so the home screen needs no request of its own for this
			// data.
			bundle.putSerializable("bean", bean);
			Intent intent = new Intent(this, MyHomeInformationActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("type", 1);
			intent.putExtra("userAuth", userAuth);
			startActivity(intent);
			break;
		}
	}
}
