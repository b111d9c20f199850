/*
 * Shows another user's profile from a MyInformationBean passed in the launching intent. initView
 * binds the header and detail views. initData then fills them, but only when Tool.netIsOk reports
 * a connection. The background and the avatar are fetched asynchronously from the server host and
 * applied in their callbacks, with the avatar rounded by BitmapUtils; tapping the avatar opens
 * ImageViewPagerActivity on the full-size image. Text values pass through getDefaultValue so that
 * null or empty shows a placeholder, and numeric codes are turned into icons and labels by
 * getGender and getUserType.
 */
package quq.missq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.BitmapUtils;
import quq.missq.utils.ImageLoadInterface;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.Tool;
import quq.missq.utils.VolleyTool;

public class OtherInfoActivity extends BaseActivity {
	private LinearLayout llHeadBg;
	private ImageView mAvatar, mGender, mAuth;
	private TextView mUserName, mUserType, mLevel;
	private TextView accountName, accountTall, accountBrith, accountStar, accountSchool, accountGoschool;

	/**
	 * Indexed by getGender: slot 0 for gender code 1, slot 1 for gender code 2.
	 */
	private int[] imageIds = { R.mipmap.boy_icon, R.mipmap.girl_icon };
	/**
	 * Labels indexed directly by the auth code, so getUserType needs a code of 0, 1 or 2.
	 */
	private String[] userType = { "普通用户", "加V用户", "女神用户" };

	@Override
	protected int getLayoutId() {
		return R.layout.activity_otherinfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see quq.missq.BaseActivity#initData()
	 */
	@Override
	public void initData() {
		if (Tool.netIsOk(activity)) {

			// The bean comes from the launching intent under this key; data2 is final so the
			// avatar click listener below can still read it when tapped later.
			MyInformationBean data = (MyInformationBean) getIntent().getSerializableExtra("OtherInfo_1");

			final UserBean.User data2 = data.getData();

			String bgUrl = data.getData().getBackground();
			if (null != bgUrl && !bgUrl.isEmpty()) {
				ImageLoadUtil.loadBitmapImage("http://app.sample.example/" + bgUrl,
						new ImageLoadInterface.ImageLoadCallBack() {// 引用图片
							@Override
							public void callBack(Bitmap bitmap) {
								llHeadBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						});
			}
			// Volley's ImageListener may first be called immediately with no bitmap when the image
			// is not cached, then again once it arrives, which is why onResponse checks for null;
			// the small avatar80 variant is used for the header.
			VolleyTool.getImageLoader().get("http://app.sample.example/" + data2.getAvatar80(),
					new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
					if (imageContainer.getBitmap() != null) {
						Bitmap toRoundBitmap = BitmapUtils.toRoundBitmap(imageContainer.getBitmap(), 3, R.color.white);
						mAvatar.setImageBitmap(toRoundBitmap);
					}

				}

			});

			mAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(OtherInfoActivity.this, ImageViewPagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					// The viewer gets the full avatar rather than avatar80; for example an avatar
					// of "u/1.jpg?v=2" gives the host prefix plus "u/1.jpg".
					String avatar = data2.getAvatar();
					int chart = avatar.indexOf('?');
					// strip the query part of the avatar address, if any
					String url = "http://app.sample.example/" + (chart < 0 ? avatar : avatar.substring(0, chart));
					urls.add(url);
					in.putExtra("netImageUrls", urls);
					startActivity(in);
				}
			});

			mUserName.setText(getDefaultValue(data2.getNkname()));
			mGender.setImageResource(getGender(data2.getGender()));
			mUserType.setText(getDefaultValue(getUserType(data2.getAuth())));
			// Codes 0 and 1 hide the badge and 2 shows it; any other code leaves the visibility
			// set by the layout.
			switch (data2.getAuth()) {
			case 0:
				mAuth.setVisibility(View.GONE);
				break;
			case 1:
				mAuth.setVisibility(View.GONE);
				break;
			case 2:
				mAuth.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			mLevel.setText(getDefaultValue("level" + data2.getLevel()));

			accountName.setText(getDefaultValue(data2.getName()));
			// Concatenating with "" turns the numeric height and enroll values into text before
			// the null-or-empty check.
			accountTall.setText(getDefaultValue(data2.getHeight() + ""));
			accountBrith.setText(getDefaultValue(data2.getBirthday()));
			accountStar.setText(getDefaultValue(data2.getAstro()));
			accountSchool.setText(getDefaultValue(data2.getSchoolName()));
			accountGoschool.setText(getDefaultValue(data2.getEnroll() + ""));

		}

	}

	/**
	 * 
	 * <p>
	 * Description:判断获取到的数据是否是空
	 * </p>
	 */
	private String getDefaultValue(String data) {
		// Returns the placeholder 无内容 for null or "", otherwise the input unchanged.
		if ("".equals(data) || data == null) {
			data = "无内容";

		}

		return data;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see quq.missq.BaseActivity#initView()
	 */
	@Override
	public void initView() {
		llHeadBg = (LinearLayout) findViewById(R.id.avtarLayout);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mAuth = (ImageView) findViewById(R.id.auth);
		mUserName = (TextView) findViewById(R.id.userName);
		mGender = (ImageView) findViewById(R.id.gender);
		mUserType = (TextView) findViewById(R.id.userType);
		mLevel = (TextView) findViewById(R.id.level);

		// 基本信息项目
		accountName = (TextView) findViewById(R.id.tv_account_name);

		accountTall = (TextView) findViewById(R.id.tv_account_tall);
		accountBrith = (TextView) findViewById(R.id.tv_account_brith);
		accountStar = (TextView) findViewById(R.id.tv_account_star);
		accountSchool = (TextView) findViewById(R.id.tv_account_school);
		accountGoschool = (TextView) findViewById(R.id.tv_account_goschool);

	}

	/**
	 * Maps gender code 1 to the boy icon and 2 to the girl icon; any other code yields 0.
	 */
	public int getGender(int g) {
		int drw = 0;
		if (g == 1) {
			drw = imageIds[0];
		} else if (g == 2) {
			drw = imageIds[1];
		}
		return drw;
	}

	public String getUserType(int a) {
		return userType[a];
	}
}
