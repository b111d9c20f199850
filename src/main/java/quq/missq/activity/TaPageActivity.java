/*
 * Shows another user's profile page: a header built from the user's profile, with a paged feed
 * list below it. onCreate reads the uid and username extras and requests the profile under code
 * 24. That reply is kept in bean and sets the follow buttons, and only then are the header, the
 * adapter and feed page 1 (code 23) set up. Page 1 replaces the list and later pages, requested by
 * loadMore, are appended; a failed later page steps currentPage back. Clicks lead to login, chat,
 * posting a question, the album, the follow and fan lists, or a follow or unfollow request.
 */
package quq.missq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.TaPagerAdapter;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.TaPageBean;
import quq.missq.beans.UserBean;
import quq.missq.huanxin.ChatActivity;
import quq.missq.utils.BitmapUtils;
import quq.missq.utils.ImageLoadInterface;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.MLog;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.LoadMoreListView;

/**
 * --他人的个人主页
 * --头部使用布局 my_information_head_layout
 * --主体为可加载更多的ListView
 * 注意设置背景图片 判断
 *
 */
public class TaPageActivity extends BaseActivity implements VolleyTool.HTTPListener,
		LoadMoreListView.OnLoadMore, View.OnClickListener {
	private ImageView mGender;// 性别标志
	private ImageView mAvatar;// 头像
	private ImageView mAuth;
	private ImageView mQa;
	private TextView mUserName; // 用户名
	private TextView mUserType; // 用户类型
	private TextView mLevel; // 等级
	private TextView mGuanzhuCount;// 关注数量
	private TextView mFensiCount;// 粉丝数量
	private TextView mTangguoCount;// 糖果数量
	private LoadMoreListView mListView;

	private TaPagerAdapter adapter;
	/**
	 * Created in initCommentData, so it stays null until the profile reply has arrived.
	 */
	private LinkedList<TaPageBean.Result> results;

	/**
	 * Sent as maxResults; the end-of-data toast in onResponse compares against a separate fixed
	 * 10.
	 */
	private int maxResults = 10;
	/**
	 * One-based page sent as pn. loadMore raises it before each request and onErrorResponse lowers
	 * it when a later page fails, so the next scroll asks for the same page again.
	 */
	private int currentPage = 1;

	private ImageView mGuanzhu, mUnGuanzhu;
	private ImageView mAlbum, mHuihua, mBack;

	private LinearLayout llHeadBg;

	private RelativeLayout mRl_concerned, mRl_fans;

	/**
	 * Profile from the code-24 reply; null until then. The chat click checks for null before
	 * reading the avatar.
	 */
	private MyInformationBean bean = null;

	/**
	 * Stays -1 until onCreate reads the uid extra; every request sends it as the uid parameter.
	 */
	private int uid = -1;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 获得intent传过来的数据
		 */
		uid = getIntent().getExtras().getInt("uid");
		MLog.e(uid + "");

		username = getIntent().getExtras().getString("username");

		user = UserTools.getUser(this);

		// initListener touches mListView and the buttons, so the views from initView must already
		// be found when it runs.
		initListener();
		// Only the profile is requested here; the header and feed are built from its reply.
		initPersonalData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ta_page_activity;
	}

	@Override
	public void initView() {
		mListView = (LoadMoreListView) findViewById(R.id.listView);
		mGuanzhu = (ImageView) findViewById(R.id.guanzhu);
		mUnGuanzhu = (ImageView) findViewById(R.id.unGuanzhu);
		mAlbum = (ImageView) findViewById(R.id.album);
		mHuihua = (ImageView) findViewById(R.id.huihua);

		mBack = (ImageView) findViewById(R.id.back);

		mQa = (ImageView) findViewById(R.id.qa);
		mAuth = (ImageView) findViewById(R.id.auth);
	}

	private void initListener() {

		// Reaching the list's end calls loadMore, which asks for the next feed page.
		mListView.setLoadMoreListen(this);

		mGuanzhu.setOnClickListener(this);
		mUnGuanzhu.setOnClickListener(this);
		mAlbum.setOnClickListener(this);
		mHuihua.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mQa.setOnClickListener(this);
	}

	/**
	 * 网络请求该用户的基本资料
	 */
	private void initPersonalData() {
		if (Tool.netIsOk(activity)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid + "");
			// The access token is sent only when a user is logged in; otherwise the request
			// carries only uid.
			if (UserTools.getUser(this) != null)
				params.put("acc_token", UserTools.getUser(this).getAcc_token());

			/**
			 * @param 请求类
			 * @param url
			 *            ：请求网址
			 * @param params
			 *            ：参数
			 * @param hTTPListener
			 *            ：监听
			 * @param requestType
			 *            :请求的类型（姑且自定义为24）
			 * @param cls
			 *            ：响应结果的解析类
			 */

			VolleyTool.get(this, "http://app.sample.example/api/ta/info", params, this, 24,
					MyInformationBean.class);
		}

	}

	/**
	 * 初始化adapter，获取网络数据
	 */
	private void initCommentData() {
		results = new LinkedList<TaPageBean.Result>();

		adapter = new TaPagerAdapter(this);
		/**
		 * 设置listView头布局
		 */
		View view = getHeadView();
		// The header is added before setAdapter is called on the list.
		mListView.addHeaderView(view);

		adapter.setData(results);
		mListView.setAdapter(adapter);

		loadCommentNetworkData();
	}

	/**
	 * 获得头布局文件
	 * 
	 * @return 头布局
	 */
	private View getHeadView() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.my_information_head_layout, null);

		initHeadView(view);
		mUserName.setText(bean.getData().getNkname());

		// auth 0 and 1 hide the badge and the question button. 2 shows the badge and leaves the
		// question button as it is. Any other value changes neither the text nor the visibility.
		switch (bean.getData().getAuth()) {

		case 0:
			mUserType.setText("普通用户");
			mAuth.setVisibility(View.GONE);
			mQa.setVisibility(View.GONE);
			break;

		case 1:
			mUserType.setText("加V");
			mAuth.setVisibility(View.GONE);
			mQa.setVisibility(View.GONE);
			break;

		case 2:

			mUserType.setText("女神");
			mAuth.setVisibility(View.VISIBLE);
			break;
		}

		guanzhuLogic(bean.getData().getFollowed());

		mLevel.setText("level " + bean.getData().getLevel());

		mGuanzhuCount.setText(bean.getData().getFollows() + "");

		mFensiCount.setText(bean.getData().getFans() + "");

		mTangguoCount.setText(bean.getData().getAccount().getAmountSweet()
				+ "");

		String bgUrl = bean.getData().getBackground();

		// Loaded only for a non-empty relative path joined to the site root. The bitmap arrives in
		// the callback, so the layout's own background shows until then.
		if (bgUrl != null && !bgUrl.isEmpty()) {
			ImageLoadUtil.loadBitmapImage("http://app.sample.example/" + bgUrl,
					new ImageLoadInterface.ImageLoadCallBack() {

						@Override
						public void callBack(Bitmap bitmap) {
							llHeadBg.setBackgroundDrawable(new BitmapDrawable(
									bitmap));
						}
					});
		}

		// Gender 1 picks the boy icon; every other value, 0 included, picks the girl icon.
		int sex = 0;
		if (bean.getData().getGender() == 1) {
			sex = R.mipmap.boy_icon;
		} else {

			sex = R.mipmap.girl_icon;

		}

		mGender.setImageResource(sex);
		String avatar = bean.getData().getAvatar();
		if (avatar != null && !avatar.isEmpty()) {

			MLog.e("http://app.sample.example/" + avatar);
			// 去掉地址中的查询参数
			int queryIndex = avatar.indexOf('?');
			// For example "img/a.jpg?v=3" becomes "img/a.jpg"; a path without '?' is used
			// unchanged.
			if (queryIndex >= 0) {
				avatar = avatar.substring(0, queryIndex);
			}
			MLog.e(avatar);

			ImageLoadUtil.loadBitmapImage("http://app.sample.example/" + avatar,
					new ImageLoadInterface.ImageLoadCallBack() {

						@Override
						public void callBack(Bitmap bitmap) {
							// The loaded avatar is passed through BitmapUtils.toRoundBitmap with
							// 3.0F and the white color id before it becomes the background.
							mAvatar.setBackgroundDrawable(new BitmapDrawable(
									BitmapUtils
											.toRoundBitmap(bitmap, 3.0F,
													R.color.white)));
						}
					});
		}
		return view;

	}

	/**
	 * 初始化头布局控件
	 * 
	 * @param view
	 */
	private void initHeadView(View view) {

		llHeadBg = (LinearLayout) view.findViewById(R.id.avtarLayout);
		mGender = (ImageView) view.findViewById(R.id.gender);
		mAvatar = (ImageView) view.findViewById(R.id.avatar);

		mUserName = (TextView) view.findViewById(R.id.userName);
		mUserType = (TextView) view.findViewById(R.id.userType);
		mLevel = (TextView) view.findViewById(R.id.level);

		mGuanzhuCount = (TextView) view.findViewById(R.id.guanzhuCount);
		mFensiCount = (TextView) view.findViewById(R.id.fensiCount);
		mTangguoCount = (TextView) view.findViewById(R.id.tangguoCount);

		mAuth = (ImageView) view.findViewById(R.id.auth);

		mRl_concerned = (RelativeLayout) view.findViewById(R.id.rl_concerned);

		mRl_fans = (RelativeLayout) view.findViewById(R.id.rl_fans);

		// Header listeners are set here because these views exist only after the header is
		// inflated.
		initHeadListener();

	}

	private void initHeadListener() {
		mAvatar.setOnClickListener(this);
		mRl_concerned.setOnClickListener(this);
		mRl_fans.setOnClickListener(this);
	}

	private void loadCommentNetworkData() {
		if (Tool.netIsOk(activity)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid + "");
			params.put("pn", currentPage + "");
			params.put("maxResults", maxResults + "");

			/**
			 * @param 请求类
			 * @param url
			 *            ：请求网址
			 * @param params
			 *            ：参数
			 * @param hTTPListener
			 *            ：监听
			 * @param requestType
			 *            :请求的类型（姑且自定义为23）
			 * @param cls
			 *            ：响应结果的解析类
			 */

			VolleyTool.get(this, "http://app.sample.example/api/ta/feeds", params, this, 23,
					TaPageBean.class);
		}
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {

		if (requestCode == 23) {
			TaPageBean bean = (TaPageBean) response;
			// A negative code counts as failure and shows the server message; zero and above count
			// as success.
			if (bean.getCode() >= 0) {
				LinkedList<TaPageBean.Result> beans = bean.getData()
						.getResults();
				// Page 1 clears the list before adding, so the first page never stacks onto older
				// items.
				if (currentPage == 1) {
					adapter.getData().clear();
					adapter.getData().addAll(0, beans);
					adapter.notifyDataSetChanged();
				} else {
					/**
					 * 传过来的数据还有
					 */
					if (beans.size() > 0) {
						adapter.getData().addAll(beans);
						adapter.notifyDataSetChanged();
					} else {
						/**
						 * 传过来的数据没有了，而且已有数据超过10条，提示已加载所有
						 */
						if (results.size() > 10) {
							showToast("已加载完所有");
						}

					}
					// Only later pages end the load-more state, since only those are started by
					// loadMore.
					mListView.onLoadComplete();

				}

			} else {
				showToast(bean.getMessage());
			}
		} else if (requestCode == 24) { // 个人资料
			// Kept in the field because getHeadView and the click handlers read it later.
			bean = (MyInformationBean) response;

			guanzhuLogic(bean.getData().getFollowed());

			// The header and feed need bean, so they are built only after it is set here.
			initCommentData();

		}

	}

	/**
	 * 0 means not yet followed and shows the follow button; any other value shows the unfollow
	 * button.
	 */
	private void guanzhuLogic(int followed) {
		if (followed == 0) {
			mGuanzhu.setVisibility(View.VISIBLE);
			mUnGuanzhu.setVisibility(View.GONE);
		} else {
			mGuanzhu.setVisibility(View.GONE);
			mUnGuanzhu.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Only a failed later feed page rolls back. Page 1, the profile request and follow
		// requests leave the state unchanged.
		if (requestCode == 23 && currentPage > 1) {
			currentPage--;
			mListView.onLoadComplete();
		}
	}

	@Override
	public void loadMore() {
		// The page moves forward before the request; onErrorResponse moves it back if that request
		// fails.
		currentPage++;
		loadCommentNetworkData();
	}

	UserBean.User user;

	@Override
	public void onClick(View v) {
		// Reread on every click, so a login made since the last click reaches sendRequest and the
		// chat case.
		user = UserTools.getUser(this);
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.avatar:
			Intent otherInfoIntent = new Intent();
			otherInfoIntent.setClass(this, OtherInfoActivity.class);
			// Passes the whole profile bean to OtherInfoActivity under the OtherInfo_1 key.
			otherInfoIntent.putExtra("OtherInfo_1", bean);
			startActivity(otherInfoIntent);
			break;

		case R.id.qa:
			Intent qaIntent = new Intent();
			qaIntent.putExtra("category", 5).putExtra("userName", username)
					.putExtra("userId", uid + "");
			// Without a login, the same extras go to the login screen instead of the posting
			// screen.
			if (UserTools.getUser(this) == null) {
				qaIntent.setClass(this, LoginActivity.class);
				startActivity(qaIntent);
			} else {
				qaIntent.setClass(this, PublishTopicActivity.class);
				startActivity(qaIntent);
			}

			break;

		case R.id.huihua:
			if (user == null) {

				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {

				Intent huihuaIntent = new Intent(this, ChatActivity.class);
				huihuaIntent.putExtra("userId", uid + "");
				huihuaIntent.putExtra("username", username);
				huihuaIntent.putExtra("avatarPath",
						bean == null ? null : bean.getData().getAvatar80());
				startActivity(huihuaIntent);
			}
			break;

		case R.id.rl_concerned:// 点击了关注
			Intent contractorIntent = new Intent();
			// Opens TaContractorActivity with tag false plus the uid and username.
			contractorIntent.putExtra("tag", false);
			contractorIntent.putExtra("uid", uid);
			contractorIntent.putExtra("username", username);

			contractorIntent.setClass(this, TaContractorActivity.class);
			startActivity(contractorIntent);
			break;

		case R.id.rl_fans: // 点击粉丝
			Intent fansIntent = new Intent();
			fansIntent.putExtra("uid", uid);
			fansIntent.putExtra("username", username);
			fansIntent.setClass(this, TaFansActivity.class);
			startActivity(fansIntent);
			break;

		case R.id.guanzhu: // 点击了关注
		case R.id.unGuanzhu: // 点击了取消关注
			// Both buttons share sendRequest, which tells them apart by view id.
			sendRequest(v.getId());

			break;

		case R.id.album: // 专辑

			Intent albumIntent = new Intent();
			albumIntent.putExtra("uid", uid);
			albumIntent.putExtra("username", username);
			albumIntent.setClass(this, TaAlbumActivity.class);
			startActivity(albumIntent);
			break;
		}

	}

	/**
	 * Relies on user being set by onClick just before; with nobody logged in it opens login and
	 * sends nothing.
	 */
	private void sendRequest(int viewId) {
		if (user == null) {
			Intent loginIntent = new Intent();
			loginIntent.setClass(this, LoginActivity.class);
			startActivity(loginIntent);
		} else {
			String url = null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid + "");
			params.put("acc_token", user.getAcc_token());

			// The buttons swap at once, before the server answers. The request uses code 0 and no
			// parse class, and neither onResponse nor onErrorResponse acts on code 0.
			if (viewId == R.id.guanzhu) {
				url = "http://app.sample.example/api/uc/follow";
				// 关注按钮点击
				guanzhuLogic(1);
			} else {
				url = "http://app.sample.example/api/uc/unfollow";
				// 取消关注按钮点击
				guanzhuLogic(0);
			}

			VolleyTool.get(this, url, params, this, 0, null);
		}

	}

}
