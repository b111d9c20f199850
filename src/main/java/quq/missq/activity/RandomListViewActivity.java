/*
 * Shows one album: a list of its photos under a header with the author, cover, image count,
 * comment and favourite counts, plus back, share and slideshow buttons. initView reads the
 * launching intent's extras, builds the header and fires two GET requests. Their replies arrive in
 * onResponse, routed by request code: 21 is the photo list, which creates the adapter, and 54 is
 * the album details, which set the favourite state and wire the favourite toggles. Toggling a
 * favourite goes through likeOrUnlike, which keeps the album field's counts in step with the
 * header.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AlbumRandomAdapter;
import quq.missq.beans.Album;
import quq.missq.beans.AlbumSingleBean;
import quq.missq.beans.Attach;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.PhotoBean;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.utils.VolleyTool.HTTPListener;
import quq.missq.view.util.ViewBgTool;
import quq.missq.views.ShareDialog;

public class RandomListViewActivity extends BaseActivity implements
		HTTPListener, OnClickListener {
	private ListView lv_Random;

	private int categoryId = 0;
	private int currentPage = 1;
	private boolean isFirst = true;
	/**
	 * Photo list from the code 21 reply; it stays null until that reply arrives and is handed to
	 * the slideshow as is.
	 */
	private LinkedList<Attach> beans;
	/**
	 * Values from the launching intent; for the extras read with getIntExtra, -1 marks one that
	 * was not supplied. type chooses what back() does and whether onActivityResult updates the
	 * list.
	 */
	private int id = -1, type = -1, userAuth = -1, position = -1, islike = -1,
			gotoadd = -1;
	private String albumName;
	private Album result;
	/**
	 * Page size sent with the photo request; only page 1 (currentPage) is ever requested here.
	 */
	private int maxResults = 50;
	private LayoutInflater inflater;
	private View headView;
	private ImageView img_home_background, home_top_left_image,
			home_top_right_image, photo_slide_show;
	private TextView tv_album_pn, album_name, tv_like_count, tv_review_count;
	private ImageView avatar, gender;
	private TextView userName, schoolName;
	private LinearLayout ll_avatar;
	private RelativeLayout rl_loadData;
	private TextView tv_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private AlbumRandomAdapter adapter;
	private AlbumSingleBean album;
	/**
	 * Local copy of the favourite count, moved by one after each successful favour or unfavour
	 * reply.
	 */
	private int fa;
	private ImageView shoucanged, shoucangpre;
	private Bundle extras;
	private MyInformationBean getbean = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_random_listview;
	}

	// 初始化控件
	@Override
	public void initView() {
		inflater = LayoutInflater.from(this);
		// getExtras() must be non-null here or these reads throw; getInt falls back to 0 for a
		// missing key.
		id = getIntent().getExtras().getInt("id");
		type = getIntent().getIntExtra("type", -1);
		position = getIntent().getExtras().getInt("position");
		albumName = getIntent().getExtras().getString("albumName");
		userAuth = getIntent().getIntExtra("userAuth", -1);

		gotoadd = getIntent().getIntExtra("gotoadd", -1);
		islike = getIntent().getIntExtra("islike", -1);
		// result is dereferenced by loadNetworkData, initData, the avatar click and the share
		// button, so the album extra is required.
		result = (Album) getIntent().getSerializableExtra("album");
		getbean = (MyInformationBean) getIntent().getExtras().getSerializable(
				"bean");

		currentPage = 1;
		lv_Random = (ListView) findViewById(R.id.lv_Random);
		rl_loadData = (RelativeLayout) findViewById(R.id.rl_loadData);
		tv_loadData = (TextView) findViewById(R.id.tv_loadData);
		iv_loadData = (ImageView) findViewById(R.id.iv_loadData);
		proBar_loadData = (ProgressBar) findViewById(R.id.proBar_loadData);

		headView = inflater.inflate(R.layout.view_album_top, null);
		photo_slide_show = (ImageView) headView
				.findViewById(R.id.photo_slide_show);
		tv_album_pn = (TextView) headView.findViewById(R.id.tv_album_pn);
		gender = (ImageView) headView.findViewById(R.id.gender);
		ll_avatar = (LinearLayout) headView.findViewById(R.id.ll_avatar);
		userName = (TextView) headView.findViewById(R.id.userName);
		schoolName = (TextView) headView.findViewById(R.id.schoolName);
		// 专辑名
		album_name = (TextView) headView.findViewById(R.id.album_name);
		// 头像
		avatar = (ImageView) headView.findViewById(R.id.avatar);
		// 专辑名
		album_name = (TextView) headView.findViewById(R.id.album_name);
		// 喜欢专辑的人
		tv_like_count = (TextView) headView.findViewById(R.id.tv_like_count);
		// 评论
		tv_review_count = (TextView) headView
				.findViewById(R.id.tv_review_count);
		// 专辑封面
		img_home_background = (ImageView) headView
				.findViewById(R.id.img_home_background);
		home_top_left_image = (ImageView) headView
				.findViewById(R.id.home_top_left_image);
		home_top_right_image = (ImageView) headView
				.findViewById(R.id.home_top_right_image);
		shoucanged = (ImageView) headView.findViewById(R.id.shoucanged);
		shoucangpre = (ImageView) headView.findViewById(R.id.shoucangpre);

		// The header takes list position 0, so adapter rows sit one position lower in the
		// ListView.
		lv_Random.addHeaderView(headView);
		lv_Random.setCacheColorHint(0);

		// The replies come back asynchronously through onResponse, after initView has returned.
		loadNetworkData();

		ll_avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 跳转至个人主页
				Intent intent = new Intent();
				intent.setClass(activity, MyHomeInformationActivity.class);

				// Opens the author's home page with the id, nickname and auth level taken from the
				// Album extra.
				intent.putExtra("uid", result.getAuthor().getId());
				intent.putExtra("username", result.getAuthor().getNkname());
				intent.putExtra("userAuth", result.getAuthor().getAuth());
				activity.startActivity(intent);
			}
		});

	}

	/**
	 * Builds two parameter maps. params, for the photo list, carries the id extra with page and
	 * size. param, for the album details, starts from ApiConfig's base parameters and carries the
	 * Album extra's id, plus the user's token when logged in.
	 */
	private void loadNetworkData() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id + "");
		UserBean.User user = UserTools.getUser(this);
		Map<String, String> param = ApiConfig.getBaseParamsNoPage(ApiConfig.NOWNEW_VERSION);
		if (user != null) {

			param.put("acc_token", user.getAcc_token());

		}
		param.put("id", result.getId() + "");
		params.put("pn", currentPage + "");
		params.put("maxResults", maxResults + "");

		// Codes 21 and 54 tag the two replies so onResponse can tell them apart, and it casts each
		// reply to the bean class given here.
		VolleyTool.get(this, "http://app.demohost.example/api/album/photos", params, this,
				21, PhotoBean.class);
		VolleyTool.get(this, "http://app.demohost.example/api/album/view", param, this,
				54, AlbumSingleBean.class);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For type 1 the result is ignored. Otherwise a 1000/1001 result replaces the adapter's
		// data with the returned photoresult list, so data must be non-null and the photo list
		// reply must already have built the adapter.
		if (type != 1) {
			if (requestCode == 1000 && resultCode == 1001) {
				extras = data.getExtras();

				ArrayList<Attach> list = (ArrayList<Attach>) extras
						.get("photoresult");
				LinkedList<Attach> beans = new LinkedList<Attach>();
				beans.addAll(list);
				adapter.setChange(beans);

			}
		}
	}

	@Override
	public void initData() {
		super.initData();
		home_top_left_image.setOnClickListener(this);
		home_top_right_image.setOnClickListener(this);
		photo_slide_show.setOnClickListener(this);

		int genderT;
		// Gender 1 shows the boy icon; any other value, including 0, shows the girl icon.
		if (result.getAuthor().getGender() == 1) {
			genderT = R.mipmap.boy_icon;
		} else {

			genderT = R.mipmap.girl_icon;// girl
		}
		gender.setImageResource(genderT);
		// Avatar and cover are relative paths appended to the site root; the placeholder images
		// show until they load.
		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.demohost.example/"
				+ result.getAuthor().getAvatar(), avatar,
				ImageLoadUtil.getOptions(R.mipmap.empty_photo));

		ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "http://app.demohost.example/"
				+ result.getCover(), img_home_background,
				ImageLoadUtil.getOptions(R.drawable.base_image640));

		tv_album_pn.setText(result.getImages() + "");
	}

	/**
	 * favored 0 shows the not-favoured icon (shouchangpre) and hides the favoured one; any other
	 * value does the reverse, so exactly one of the two is visible.
	 */
	private void display(int favored, ImageView shoucanged,
			ImageView shouchangpre) {
		if (favored == 0) {
			shoucanged.setVisibility(View.GONE);
			shouchangpre.setVisibility(View.VISIBLE);
		} else {
			shoucanged.setVisibility(View.VISIBLE);
			shouchangpre.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {

		if (requestCode == 21) {
			PhotoBean bsBean = (PhotoBean) response;
			if (bsBean.getCode() >= 0) {

				// A code of zero or above means success; the list is replaced wholesale and a new
				// adapter is built, so nothing is appended.
				beans = bsBean.getData().getResults();
				adapter = new AlbumRandomAdapter(RandomListViewActivity.this,
						beans);
				lv_Random.setAdapter(adapter);
			} else {
				ToastUtils
						.showToast(RandomListViewActivity.this, bsBean.getMessage());
			}
		} else if (requestCode == 54) {
			// 专辑头部

			album = (AlbumSingleBean) response;
			// 0 means not favoured; any other value counts as favoured.
			int liked = album.getData().getFavored();

			if (liked == 0) {
				display(0, shoucanged, shoucangpre);
			} else {
				display(1, shoucanged, shoucangpre);
			}
			fa = album.getData().getFavors();

			tv_review_count.setText(""
					.equals(album.getData().getComments() + "") ? ""
					: album.getData().getComments() + "");

			album_name.setText(album.getData().getName());
			tv_like_count.setText("".equals(album.getData().getFavors() + "") ? ""
					: album.getData().getFavors() + "");

			// Tapping the favoured icon unfavours (0) and tapping the other icon favours (1).
			// After each tap shoucanged stays unclickable for StringConfig.FAVOR_TIME
			// milliseconds, limiting repeated requests.
			shoucanged.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 取消喜欢
					likeOrUnlike(album, 0, shoucanged, shoucangpre,
							tv_like_count);

					shoucanged.setClickable(false);
					shoucanged.postDelayed(new Runnable() {
						@Override
						public void run() {
							shoucanged.setClickable(true);
						}
					}, StringConfig.FAVOR_TIME);

				}
			});
			shoucangpre.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					likeOrUnlike(album, 1, shoucanged, shoucangpre,
							tv_like_count);

					shoucanged.setClickable(false);
					shoucanged.postDelayed(new Runnable() {
						@Override
						public void run() {
							shoucanged.setClickable(true);
						}
					}, StringConfig.FAVOR_TIME);

				}
			});

		}
	}

	/**
	 * Any failed request, whatever its code, swaps in the empty-state layout with the no-album
	 * message.
	 */
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

		ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.comment_nodata,
				R.string.load_no_your_album);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.home_top_left_image:
			back();
			break;
		// 分享
		case R.id.home_top_right_image:
			ShareDialog shareDialog = new ShareDialog(this);
			// Shares the album's name, a share-page link built from its id, and its cover, passing
			// the album report type for both type arguments.
			shareDialog.setDataPhoto(result.getName(), "",
					"http://app.demohost.example/share/album/" + result.getId(),
					StringConfig.JUBAO_TYPE_AlBUM, StringConfig.JUBAO_TYPE_AlBUM,
					this,result.getCover());

			shareDialog.show();
			break;

		/** 跳转大图浏览界面 */
		case R.id.photo_slide_show:
			Intent intent = new Intent(this, MultiImageActivity.class);
			Bundle bundle = new Bundle();
			// beans is null until the photo list reply arrives, so an early tap passes no list to
			// the slideshow.
			bundle.putSerializable("imglist", beans);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Type 2 or 3 simply finishes. Only type 1 reaches the branch that opens
	 * MyHomeInformationActivity with the bean, type and userAuth extras, and that branch leaves
	 * this screen open; every other type finishes.
	 */
	private void back() {

		Intent intent = new Intent();
		if (type == 2 || type == 3) {
			finish();
		} else {
			if (type == 2 || type == 1 || type == 3) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", getbean);
				intent.putExtra("type", type);
				intent.putExtras(bundle);
				intent.setClass(this, MyHomeInformationActivity.class);
				intent.putExtra("userAuth", userAuth);
				startActivity(intent);
			} else {
				finish();
			}
		}
	}

	/**
	 * 收藏/取消收藏 params:id acc_token type album
	 */
	private void likeOrUnlike(final AlbumSingleBean result, int favored,
			final ImageView shoucanged, final ImageView shouchangpre,
			final TextView mFavors) {
		// Does nothing without a network; a logged-out user is sent to the login screen and no
		// request is made.
		if (!Tool.netIsOk(this))
			return;
		UserBean.User user = UserTools.getUser(this);
		if (user == null) {
			Intent intent1 = new Intent();
			intent1.setClass(this, LoginActivity.class);
			startActivity(intent1);
		} else {
			Map<String, String> params = new HashMap<String, String>();

			params.put("id", id + "");
			params.put("acc_token", user.getAcc_token());
			params.put("type", StringConfig.LIKE_TYPE_ALBUM);

			String url;
			int requestCode;
			// favored 0 calls the undo endpoint under code 38, anything else the do endpoint under
			// code 37. The album field's favored flag is set before the reply arrives.
			if (favored == 0) {
				requestCode = 38;
				url = "http://app.demohost.example/api/favor/undo";
				int favor0 = favored;
				album.getData().setFavored(favor0);// 收藏与否
			} else {
				requestCode = 37;
				url = "http://app.demohost.example/api/favor/do";
				int favor1 = favored;
				album.getData().setFavored(favor1);// 收藏与否
			}
			// The listener checks the request code: 37 counts as a successful favour and any other
			// code as an unfavour.
			VolleyTool.get(this, url, params, new HTTPListener() {

				@Override
				public <T> void onResponse(T response, int requestCode) {

					// Example: with favors 5, a successful favour gives fa 6 and the label shows
					// 6. An unfavour when favors is 0 leaves fa at 0.
					fa = album.getData().getFavors();
					int favor = 0;
					if (requestCode == 37) {
						ToastUtils.showToast(RandomListViewActivity.this,
								StringConfig.LIKE_ADD);
						fa = fa + 1;
						favor = 1;

						display(1, shoucanged, shouchangpre);

					} else {

						if (fa != 0)
							fa = fa - 1;
						display(0, shoucanged, shouchangpre);
						ToastUtils.showToast(RandomListViewActivity.this,
								StringConfig.LIKE_CANCEL);
					}
					if (fa == 0) {
						mFavors.setText("0");// 收藏个数
					} else {
						mFavors.setText(fa + "");// 收藏个数
					}
					// Writes the new count and flag back to the album field, so the next toggle
					// starts from them.
					album.getData().setFavors(fa);// 收藏个数
					album.getData().setFavored(favor);// 收藏与否
				}

				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					if (requestCode == 37) {
						ToastUtils.showToast(RandomListViewActivity.this,
								StringConfig.LIKE_ADD_FAIL);
					} else {
						ToastUtils.showToast(RandomListViewActivity.this,
								StringConfig.LIKE_CANCEL_FAIL);
					}
				}

			}, requestCode, null);
		}
	}

	/**
	 * The back key goes through back() and is consumed, so the system does not finish the activity
	 * on its own.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回返回键监听
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
