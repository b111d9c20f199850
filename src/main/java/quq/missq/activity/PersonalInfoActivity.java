/*
 * Shows and edits the signed-in user's profile, filled either from a MyInformationBean passed in
 * the intent or, for a third-party sign-in, from the dsf* intent extras. Each row opens a picker
 * activity or dialog; its result is written into a TextView and, in the normal flow, a message
 * naming the changed field is posted to the handler, which reads the TextViews back and uploads
 * them with the account token. Picked images go through message 0 and a bitmap upload instead. The
 * views must be assigned in initView before initData fills them, and the field map params is
 * shared by every field upload. When dsfName is set, many per-field uploads are skipped and the
 * submit button sends the collected values once through register.
 */
package quq.missq.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.BaseBean;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AstroUtils;
import quq.missq.utils.BItmapUploadAsyncTask;
import quq.missq.utils.HttpBItmapRequest;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.RoundImageView;
import quq.missq.views.SelectSexDialog;
import quq.missq.views.SelectTallDialog;
import quq.missq.views.SelectTimeDialog;

/**
 * Listens for clicks on every editable row itself; onClick dispatches on the view id, and
 * onActivityResult dispatches on the request codes 0 to 5 that onClick used.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

	private Button iv_submit;

	private RelativeLayout rl_headimage, rl_nickname, rl_account_id,
			rl_account_name, rl_account_sex, rl_account_tall,
			rl_account_brith, rl_account_star, rl_account_school,
			rl_account_goschool, rl_account_pen, rl_account_bg;

	private int namePrivacy, heightPrivacy, birthdayPrivacy, gender;
	private String picturePath;

	private LinearLayout ll_background;

	private MyInformationBean bean;

	private TextView tv_nickname, tv_account_name, tv_account_school,
			tv_account_brith, tv_account_tall, tv_account_sex, tv_account_star,
			tv_account_goschool, tv_compile, tvId, tv_pen;

	private ImageView imvBg;

	private Intent intent;

	private SelectSexDialog selectSexDialog;

	private SelectTallDialog selectTallDialog;

	private SelectTimeDialog selectTimeDialog;

	private RoundImageView iv_headimage;

	/**
	 * Paths returned by the picture picker under "photo_path"; message 0 uploads the head image
	 * read from mHeadPath and bmpBg, the background re-decoded on a worker thread.
	 */
	private String mBgPath;
	private String mHeadPath;
	private Bitmap bmpHead, bmpBg;

	/**
	 * Created once in initData and never cleared, so every key put by an earlier update stays in
	 * the map and is sent again with each later field message; acc_token is rewritten on every
	 * message and gender on every field update.
	 */
	private HashMap<String, String> params;

	private DatePickerDialog mDatePickerDialog;

	private int mSchoolId;

	/**
	 * Profile parsed from an update response; passed back as the "info" extra on leaving, and null
	 * if no update response has arrived yet.
	 */
	private MyInformationBean updatedInfo;

	private ToggleButton tb_name, tb_account_brith;

	/**
	 * Privacy flags sent as namePrivacy and birthdayPrivacy; the toggles set them to 1 or 2, and
	 * both start at 2.
	 */
	private int isName = 2, isAccountBrith = 2;

	// 第三方登录
	private String dsfName;
	/**
	 * -1 is the default when the intent carries no dsfGender extra and leaves the gender label as
	 * the bean set it.
	 */
	private int dsfGender;
	private String dsfIcon;
	private String dsfschool;
	private String getPlatformNname;
	private String dsfage;

	private String thirdid = "";
	private String thirdtoken;

	/**
	 * One progress dialog field shared by all uploads; each upload reassigns it, so a callback
	 * dismisses whichever dialog was shown last.
	 */
	private ProgressDialog dialog;
	
	private static final String TAG = "PersonalInfoActivity";

	@Override
	protected int getLayoutId() {
		return R.layout.personal_information;
	}

	/**
	 * Reads the profile bean and third-party extras, then fills the views; it dereferences the
	 * view fields, so initView must have run first. Bean values are applied first and third-party
	 * values override them, e.g. a dsfGender of 1 replaces the bean's label with 男.
	 */
	@Override
	public void initData() {

		bean = (MyInformationBean) getIntent().getSerializableExtra("info");

		// 第三方登录
		dsfName = getIntent().getStringExtra("dsfName");
		Log.i(TAG, "-----dsfName:-" + dsfName);
		dsfGender = getIntent().getIntExtra("dsfGender", -1);
		dsfIcon = getIntent().getStringExtra("dsfIcon");
		dsfschool = getIntent().getStringExtra("dsfschool");
		getPlatformNname = getIntent().getStringExtra("getPlatformNname");
		dsfage = getIntent().getStringExtra("dsfage");
		thirdid = getIntent().getStringExtra("thirdid");
		thirdtoken = getIntent().getStringExtra("thirdtoken");

		params = new HashMap<String, String>();

		// bean.getData() is assumed non-null whenever a bean is present. Gender 1 shows 男 and any
		// other value shows 女.
		if (bean != null) {
			tv_nickname.setText(bean.getData().getNkname());
			if (bean.getData().getGender() == 1) {
				tv_account_sex.setText("男");
			} else {
				tv_account_sex.setText("女");
			}

			// Privacy 1 shows the checkbox_iphtwo drawable and any other value checkbox_iphone;
			// the toggle listeners read the same bean value to decide what a check means.
			if (bean.getData().getNamePrivacy() == 1) {
				tb_name.setButtonDrawable(R.drawable.checkbox_iphtwo);
			} else {
				tb_name.setButtonDrawable(R.drawable.checkbox_iphone);
			}

			if (bean.getData().getBirthdayPrivacy() == 1) {
				tb_account_brith.setButtonDrawable(R.drawable.checkbox_iphtwo);
			} else {
				tb_account_brith.setButtonDrawable(R.drawable.checkbox_iphone);
			}

			tvId.setText(bean.getData().getId() + "");
			tv_account_name.setText(bean.getData().getName());
			tv_account_school.setText(bean.getData().getSchoolName());
			tv_account_star.setText(bean.getData().getAstro());
			// Height and enrollment get their unit suffixes here; the handler strips 厘米 and 年
			// again before sending, so the suffixes must match those replaceAll calls.
			tv_account_tall
					.setText(bean.getData().getHeight() + "厘米");
			tv_account_brith.setText(bean.getData().getBirthday());
			tv_account_goschool.setText(bean.getData().getEnroll() + "年");
			tv_pen.setText(bean.getData().getSignature());

			// A null or empty avatar path shows the bundled placeholder without any request;
			// otherwise the path is appended to the image host and the loader falls back to the
			// placeholder on a missing bitmap or an error.
			if (bean.getData().getAvatar80() == null
					|| bean.getData().getAvatar80().isEmpty()) {
				iv_headimage.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.base_image200));
			} else {
				ImageLoader mImageLoader = VolleyTool.getImageLoader();

				mImageLoader.get("http://app.profile-service.example/" + bean.getData().getAvatar80(),
						new ImageLoader.ImageListener() {
							@Override
							public void onResponse(
									ImageLoader.ImageContainer imageContainer, boolean arg1) {
								// Volley's ImageLoader may call onResponse first with no bitmap
								// yet; the placeholder shows until a later call brings the image.
								if (imageContainer == null
										|| imageContainer.getBitmap() == null) {
									iv_headimage.setImageBitmap(BitmapFactory
											.decodeResource(getResources(),
													R.drawable.base_image200));
									return;
								}
								iv_headimage.setImageBitmap(imageContainer
										.getBitmap());
							}

							@Override
							public void onErrorResponse(VolleyError arg0) {
								iv_headimage.setImageBitmap(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.base_image200));
							}
						});
			}

			Log.i(TAG, "---bean.getData().getBackground():"
					+ bean.getData().getBackground());

			// Same lookup as the avatar, for the background image and its view.
			if (bean.getData().getBackground() == null
					|| bean.getData().getBackground().isEmpty()) {
				imvBg.setImageDrawable(getResources().getDrawable(
						R.drawable.base_image200));
			} else {
				ImageLoader mImageLoader = VolleyTool.getImageLoader();
				mImageLoader.get("http://app.profile-service.example/"
						+ bean.getData().getBackground(),
						new ImageLoader.ImageListener() {
							@Override
							public void onResponse(
									ImageLoader.ImageContainer imageContainer, boolean arg1) {
								if (imageContainer == null
										|| imageContainer.getBitmap() == null) {
									imvBg.setImageDrawable(getResources()
											.getDrawable(R.drawable.base_image200));
									return;
								}
								imvBg.setImageBitmap(imageContainer.getBitmap());
							}

							@Override
							public void onErrorResponse(VolleyError arg0) {
								imvBg.setImageDrawable(getResources()
										.getDrawable(R.drawable.base_image200));
							}
						});
			}
		}

		// A non-null dsfName marks the third-party flow: the background row is hidden, the submit
		// button appears, and tv_compile becomes a skip action that onClick answers with finish().
		if (dsfName != null) {
			ll_background.setVisibility(View.GONE);
			iv_submit.setVisibility(View.VISIBLE);
			tv_compile.setVisibility(View.VISIBLE);
			tv_compile.setText("跳过");
			tv_nickname.setText(dsfName);
		}

		if (dsfGender != -1) {
			if (dsfGender == 1) {
				tv_account_sex.setText("男");
			} else {
				tv_account_sex.setText("女");
			}
		}
		// loadIcon works on a worker thread, so the head image changes only after the network read
		// completes.
		if (dsfIcon != null) {
			loadIcon(dsfIcon);
		}
		if (dsfschool != null) {
			tv_account_school.setText(dsfschool);
		}
		if (dsfage != null) {
			tv_account_brith.setText(dsfage);
		}

	}

	/**
	 * Registers this activity for every row and for the submit and skip views, then attaches the
	 * two privacy toggles. Each toggle maps its checked state to 1 or 2 relative to the privacy
	 * value the bean arrived with.
	 */
	private void initListener() {
		rl_headimage.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_account_id.setOnClickListener(this);
		rl_account_name.setOnClickListener(this);
		rl_account_sex.setOnClickListener(this);
		rl_account_tall.setOnClickListener(this);
		rl_account_brith.setOnClickListener(this);
		rl_account_star.setOnClickListener(this);
		rl_account_school.setOnClickListener(this);
		rl_account_goschool.setOnClickListener(this);
		rl_account_pen.setOnClickListener(this);
		rl_account_bg.setOnClickListener(this);
		iv_submit.setOnClickListener(this);
		tv_compile.setOnClickListener(this);
		tb_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// With a bean whose namePrivacy is 2, checked means 1 and unchecked 2; with any
				// other value the meaning flips. Example: bean privacy 1 and the toggle checked
				// gives isName 2, greys the name and posts namePrivacy.
				if (bean != null) {
					if (bean.getData().getNamePrivacy() == 2) {
						if (isChecked) {
							isName = 1;
							// The upload is skipped only when dsfName is an empty string; a null
							// dsfName still sends.
							if (!"".equals(dsfName)) {
								upDataMessage("namePrivacy");
							}
							tv_account_name.setTextColor(getResources().getColor(R.color.black));
						} else {
							isName = 2;
							if (!"".equals(dsfName)) {
								upDataMessage("namePrivacy");
							}
							tv_account_name.setTextColor(getResources().getColor(R.color.color_bbbbbb));
						}
					} else {
						if (isChecked) {
							isName = 2;
							tv_account_name.setTextColor(getResources().getColor(R.color.color_bbbbbb));
							upDataMessage("namePrivacy");
						} else {
							isName = 1;
							tv_account_name.setTextColor(getResources().getColor(R.color.black));
							upDataMessage("namePrivacy");
						}
					}
				} else {
					// Without a bean, only the flag and the text colour change, and only when
					// dsfName is not an empty string; nothing is posted, and register does not
					// send the privacy flags.
					if (!"".equals(dsfName)) {
						if (isChecked) {
							isName = 1;
							tv_account_name.setTextColor(getResources().getColor(R.color.black));
						} else {
							isName = 2;
							tv_account_name.setTextColor(getResources().getColor(R.color.color_bbbbbb));
						}
					}

				}
			}
		});

		tb_account_brith
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (bean != null) {
							// Same mapping for the birthday flag, but every branch with a bean
							// posts birthdayPrivacy regardless of dsfName.
							if (bean.getData().getBirthdayPrivacy() == 2) {
								if (isChecked) {
									tv_account_brith.setTextColor(getResources().getColor(R.color.black));
									isAccountBrith = 1;
									upDataMessage("birthdayPrivacy");
								} else {
									tv_account_brith.setTextColor(getResources().getColor(R.color.color_bbbbbb));
									isAccountBrith = 2;
									upDataMessage("birthdayPrivacy");
								}
							} else {
								if (isChecked) {
									tv_account_brith.setTextColor(getResources().getColor(R.color.color_bbbbbb));
									isAccountBrith = 2;
									upDataMessage("birthdayPrivacy");
								} else {
									tv_account_brith.setTextColor(getResources().getColor(R.color.black));
									isAccountBrith = 1;
									upDataMessage("birthdayPrivacy");
								}
							}
						} else {
							if (!"".equals(dsfName)) {
								if (isChecked) {
									tv_account_brith.setTextColor(getResources().getColor(R.color.black));
									isAccountBrith = 1;
								} else {
									tv_account_brith.setTextColor(getResources().getColor(R.color.color_bbbbbb));
									isAccountBrith = 2;
								}
							}
						}
					}
				});

	}

	/**
	 * Assigns every view field before calling initListener, which dereferences the rows and
	 * toggles and so must come after the lookups.
	 */
	@Override
	public void initView() {

		tb_account_brith = (ToggleButton) findViewById(R.id.tb_account_brith);
		tb_name = (ToggleButton) findViewById(R.id.tb_name);

		imvBg = (ImageView) findViewById(R.id.imv_bg);

		iv_submit = (Button) findViewById(R.id.iv_submit);

		rl_headimage = (RelativeLayout) findViewById(R.id.rl_headimage);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_account_id = (RelativeLayout) findViewById(R.id.rl_account_id);
		rl_account_name = (RelativeLayout) findViewById(R.id.rl_account_name);
		rl_account_sex = (RelativeLayout) findViewById(R.id.rl_account_sex);
		rl_account_tall = (RelativeLayout) findViewById(R.id.rl_account_tall);
		rl_account_brith = (RelativeLayout) findViewById(R.id.rl_account_brith);
		rl_account_star = (RelativeLayout) findViewById(R.id.rl_account_star);
		rl_account_school = (RelativeLayout) findViewById(R.id.rl_account_school);
		rl_account_goschool = (RelativeLayout) findViewById(R.id.rl_account_goschool);
		rl_account_pen = (RelativeLayout) findViewById(R.id.rl_account_pen);
		rl_account_bg = (RelativeLayout) findViewById(R.id.rl_account_bg);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_pen = (TextView) findViewById(R.id.tv_pen);
		iv_headimage = (RoundImageView) findViewById(R.id.iv_headimage);
		tv_account_school = (TextView) findViewById(R.id.tv_account_school);
		tv_account_brith = (TextView) findViewById(R.id.tv_account_brith);
		tv_account_tall = (TextView) findViewById(R.id.tv_account_tall);
		tv_account_sex = (TextView) findViewById(R.id.tv_account_sex);
		tv_account_star = (TextView) findViewById(R.id.tv_account_star);
		tv_account_goschool = (TextView) findViewById(R.id.tv_account_goschool);

		ll_background = (LinearLayout) findViewById(R.id.ll_background);

		tv_compile = (TextView) findViewById(R.id.tv_compile);
		tvId = (TextView) findViewById(R.id.tv_id);

		initListener();
		findViewById(R.id.tv_delete).setVisibility(View.GONE);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);

		title_tv.setText(StringConfig.STRING_INFO);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);

	}

	/**
	 * Posts message 1 with the field key in obj; the handler reads the TextView or privacy flag
	 * later, so each caller sets that value before calling here.
	 */
	private void upDataMessage(String str) {
		Message ms = Message.obtain();
		ms.obj = str;
		ms.what = 1;
		handler.sendMessage(ms);
	}

	/**
	 * Request codes match onClick: 0 nickname, 1 name, 2 pen name, 3 head image, 4 school, 5
	 * background.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result leaves the screen unchanged. data is assumed
		// non-null with extras for the text cases.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 0:
				/** 昵称 **/
				Bundle nickName = data.getExtras();
				String name = nickName.getString("Name");
				tv_nickname.setText(name);
				// Reads the value back from the view, so an empty or absent "Name" extra shows the
				// toast and posts nothing; a non-empty nickname is posted even in the third-party
				// flow.
				String nkName = tv_nickname.getText().toString();
				if (nkName == null || nkName.isEmpty()) {
					showToast("昵称必须要有呦");
				} else {
					upDataMessage("nkname");
				}
				break;
			case 1:
				/** 姓名 **/
				Bundle accountName = data.getExtras();
				String account = accountName.getString("Name");
				tv_account_name.setText(account);
				// Falls back to 1 when the editor returns no namePrivacy extra.
				namePrivacy = data.getIntExtra("namePrivacy", 1);
				if (dsfName == null) {
					upDataMessage("name");
				}
				break;
			case 2:
				/** 笔名 **/
				Bundle Pen = data.getExtras();
				String pen = Pen.getString("pen_Name");
				tv_pen.setText(pen);
				if (dsfName == null) {
					upDataMessage("signature");
				}
				break;
			// On return from the picture picker, the worker thread reads the background path
			// (for a head image, the one from an earlier pick, or null).
			case 3:
				// 头像
				new Thread(new Runnable() {
					// Re-encodes the background bitmap as PNG at quality 100 and decodes it at
					// full size (inSampleSize 1) into bmpBg, then posts message 0 outside the
					// third-party flow.
					@Override
					public void run() {
						if (mBgPath != null) {
							Bitmap bmp = ImageUtil.readFile(mBgPath);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							bmpBg = BitmapFactory.decodeByteArray(
									baos.toByteArray(), 0, baos.toByteArray().length,
									options);
						}

						if (dsfName == null) {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
				// Message 0 is handled on the UI thread only after this method returns, so
				// mHeadPath is assigned before the upload reads it.
				mHeadPath = data.getStringExtra("photo_path");
				iv_headimage.setImageBitmap(ImageUtil.readFile(mHeadPath));
				break;
			case 4:
				// 学校
				Bundle school = data.getExtras();
				String sch = school.getString("school");
				tv_account_school.setText(sch);
				if (dsfName == null) {
					upDataMessage("schoolName");
				}
				break;
			case 5:
				// 背景
				mBgPath = data.getStringExtra("photo_path");
				// mBgPath is assigned before the worker starts, so the thread reads the newly
				// picked path.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (mBgPath != null) {
							Bitmap bmp = ImageUtil.readFile(mBgPath);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							bmpBg = BitmapFactory.decodeByteArray(
									baos.toByteArray(), 0, baos.toByteArray().length,
									options);
						}

						if (dsfName == null) {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
				// The preview is shown at once from the file while the worker prepares bmpBg.
				imvBg.setImageBitmap(ImageUtil.readFile(mBgPath));
				break;
			}
		}
	}

	/**
	 * Created when the activity is constructed, so messages run on the UI thread and may touch
	 * views. what 0 uploads images; what 1 uploads one changed field plus everything already in
	 * params.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {

			// The token is read from storage on every message, so the current token goes with each
			// upload.
			params.put("acc_token", UserTools.getUser(PersonalInfoActivity.this).getAcc_token() + "");
			switch (msg.what) {
			case 0:

				// Part names are "file" for the head image and "bkg" for the background, each
				// paired with its path in mPaths under the same key; an image not picked is simply
				// left out of both maps.
				HashMap<String, Bitmap> bitmapHashMap = new HashMap<String, Bitmap>();
				HashMap<String,String> mPaths = new HashMap<String,String>();

				user = UserTools.getUser(PersonalInfoActivity.this);

				if (mHeadPath != null && !mHeadPath.isEmpty()) {
					Bitmap bitmap = ImageUtil.readFile(mHeadPath);
					bitmapHashMap.put("file", bitmap);
					mPaths.put("file", mHeadPath);
				}
				// bmpBg is kept after an upload, so a later head-image upload also resends the
				// last background.
				if (bmpBg != null) {
					bitmapHashMap.put("bkg", bmpBg);
					mPaths.put("bkg", mBgPath);
				}

				dialog = ProgressDialog.show(PersonalInfoActivity.this, "提示", "正在更新用户信息，请稍候");
				BItmapUploadAsyncTask asyncTask = new BItmapUploadAsyncTask(
						params, bitmapHashMap,mPaths, "https://app.profile-service.example/api/uc/update",
						new HttpBItmapRequest.HttpRequestListener() {
							@Override
							public void httpSuccess(String context) {
								dialog.dismiss();
								Gson gson = new Gson();
								BaseBean bb = gson.fromJson(context,
										BaseBean.class);
								// A negative code shows the server message and leaves the result
								// untouched; otherwise the stored user's avatar is updated only
								// when a head image was picked, and the new profile becomes the
								// activity result.
								if (bb.getCode() < 0) {
									showToast(bb.getMessage());
								} else {
									updatedInfo = gson.fromJson(context,
											MyInformationBean.class);

									if (mHeadPath != null) {
										user.setAvatar(updatedInfo.getData()
												.getAvatar());

										UserTools.saveUser(
												PersonalInfoActivity.this, user);
									}

									Intent intent_back = new Intent();
									intent_back.putExtra("info", updatedInfo);
									setResult(RESULT_OK, intent_back);
								}
							}

							@Override
							public void httpError() {
								dialog.dismiss();
								showToast("用户信息更新失败请稍候再试");
							}
						});
				asyncTask.execute();
				break;
			case 1:
				dialog = ProgressDialog.show(PersonalInfoActivity.this,
						"提示", "提交中...", false, false);
				// files stays empty, so a field update attaches no file; "files" is passed as the
				// part name.
				Map<String, File> files = new HashMap<>();
				user = UserTools.getUser(PersonalInfoActivity.this);

				// Only nkname also updates the locally stored user; the other keys change only
				// what is sent.
				if (msg.obj.equals("nkname")) {
					params.put(msg.obj + "", tv_nickname.getText().toString());
					user.setNkname(tv_nickname.getText().toString());
				} else if (msg.obj.equals("name")) {
					params.put(msg.obj + "", tv_account_name.getText()
							.toString());
				} else if (msg.obj.equals("signature")) {
					params.put(msg.obj + "", tv_pen.getText().toString());
				} else if (msg.obj.equals("height")) {
					// Example: "170厘米" becomes "170 ", with a trailing space, because the suffix
					// is replaced by a space rather than removed.
					params.put(msg.obj + "", tv_account_tall.getText()
							.toString().replaceAll("厘米", " "));
				} else if (msg.obj.equals("birthday")) {
					params.put(msg.obj + "", tv_account_brith.getText()
							.toString() + "");
				} else if (msg.obj.equals("schoolName")) {
					params.put("schoolName", tv_account_school.getText()
							.toString() + "");
					params.put("schoolId", mSchoolId + "");

				} else if (msg.obj.equals("enroll")) {
					// Example: "2015年" becomes "2015".
					params.put("enroll", (tv_account_goschool.getText()
							.toString() + "").replaceAll("年", ""));

				} else if (msg.obj.equals("namePrivacy")) {
					params.put("namePrivacy", isName + "");
				} else if (msg.obj.equals("birthdayPrivacy")) {
					params.put("birthdayPrivacy", isAccountBrith + "");
				}

				// Gender goes with every field update, derived from the label: 男 gives 1, anything
				// else 2, so a "gender" message needs no branch of its own above.
				if ("男".equals(tv_account_sex.getText() + "")) {
					params.put("gender", 1 + "");
				} else {
					params.put("gender", 2 + "");
				}

				ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
						params, files, "https://app.profile-service.example/api/uc/update",
						new HttpRequest.HttpRequestListener() {

							@Override
							public void httpSuccess(String msg) {
								if (dialog != null) {
									dialog.dismiss();
								}
								try {
									JSONObject obj = new JSONObject(msg);
									// A missing code or message throws JSONException, which skips
									// the parsing and saving below.
									obj.getInt("code");
									String str = obj.getString("message");
									Gson gson = new Gson();
									BaseBean bb = gson.fromJson(msg,
											BaseBean.class);
									// Both branches toast the server message; updatedInfo and the
									// stored user are then written even when the code is negative.
									if (bb.getCode() < 0) {
										showToast(str);
									} else {
										showToast(str);
									}

									updatedInfo = gson.fromJson(msg,
											MyInformationBean.class);
									UserTools.saveUser(
											PersonalInfoActivity.this, user);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void httpError() {
								if (dialog != null) {
									dialog.dismiss();
								}
								showToast("发布失败，请重试");
							}
						}, "files");
				imageUploadAsyncTask.execute();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Opens the URL stream on a worker thread, decodes it, shows it in the head view and writes it
	 * as JPEG at quality 100 to picturePath; any exception is printed and otherwise ignored.
	 */
	private void loadIcon(final String dsfIcon) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL picUrl = new URL(dsfIcon);
					Bitmap pngBM = BitmapFactory.decodeStream(picUrl
							.openStream());
					iv_headimage.setImageBitmap(pngBM);
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(picturePath);
						pngBM.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Back always reports RESULT_OK with updatedInfo, even when it is null, the same as the back
	 * view in onClick.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent_back = new Intent();
			intent_back.putExtra("info", updatedInfo);
			setResult(RESULT_OK, intent_back);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intent_back = new Intent();
			intent_back.putExtra("info", updatedInfo);
			setResult(RESULT_OK, intent_back);
			finish();
			break;
		// Skip in the third-party flow finishes without setting a result or sending anything.
		case R.id.tv_compile:
			finish();
			break;
		case R.id.rl_account_name:
			intent = new Intent();
			intent.setClass(PersonalInfoActivity.this,
					ModifyInfoActivity.class);
			// The "type" extra matches the request code: 0 nickname, 1 name, 2 pen name.
			intent.putExtra("type", 1);
			intent.putExtra("name", tv_account_name.getText().toString());
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_account_tall:
			selectTallDialog = new SelectTallDialog(PersonalInfoActivity.this);
			selectTallDialog.show();
			selectTallDialog
					.setTallButtonListener(new SelectTallDialog.TallButtonListener() {
						@Override
						public void onPositiveButton(SelectTallDialog dialog) {
							// The dialog's string is shown as is; the handler strips a unit only
							// when it is 厘米.
							String height = dialog.getTallHeight();
							tv_account_tall.setText(height);

							if (dsfName == null) {
								upDataMessage("height");
							}

							selectTallDialog.dismiss();
						}

						@Override
						public void onNegativeButton(SelectTallDialog dialog) {

							selectTallDialog.dismiss();
						}
					});
			break;
		case R.id.rl_account_brith:
			// DatePickerDialog months are zero-based, so 1990, 1, 1 opens on 1 February 1990.
			// Example: picking 5 March 1995 gives monthOfYear 2, the label "1995-3-5", and
			// AstroUtils.star(3, 5).
			mDatePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							tv_account_brith.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);
							tv_account_star.setText(AstroUtils.star(
									monthOfYear + 1, dayOfMonth));
							// Birthday is sent on every pick, whatever dsfName is.
							upDataMessage("birthday");
						}
					}, 1990, 1, 1);
			mDatePickerDialog.show();
			break;
		case R.id.rl_account_school:
			intent = new Intent(PersonalInfoActivity.this,
					SchoolChoosedActivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.rl_account_goschool:
			selectTimeDialog = new SelectTimeDialog(PersonalInfoActivity.this);
			selectTimeDialog.show();
			selectTimeDialog
					.setTimeButtonListener(new SelectTimeDialog.TimeButtonListener() {
						@Override
						public void onPositiveButton(SelectTimeDialog dialog) {
							String time = dialog.getTime();
							tv_account_goschool.setText(time);
							selectTimeDialog.dismiss();

							if (dsfName == null) {
								upDataMessage("enroll");
							}

						}

						@Override
						public void onNegativeButton(SelectTimeDialog dialog) {
							selectTimeDialog.dismiss();
						}
					});
			break;
		// Head and background both ask for a 1:1 crop; request code 3 versus 5 is all that tells
		// onActivityResult which image came back.
		case R.id.rl_headimage:
			intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("aspectx", 1);
			intent.putExtra("aspecty", 1);
			startActivityForResult(intent, 3);
			break;
		case R.id.rl_account_bg:
			intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("aspectx", 1);
			intent.putExtra("aspecty", 1);
			startActivityForResult(intent, 5);
			break;
		case R.id.rl_nickname:
			intent = new Intent();
			intent.setClass(PersonalInfoActivity.this,
					ModifyInfoActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("nickname", tv_nickname.getText().toString());
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_account_pen:
			intent = new Intent();
			intent.setClass(PersonalInfoActivity.this,
					ModifyInfoActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("accountpen", tv_pen.getText().toString());
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_account_sex:
			selectSexDialog = new SelectSexDialog(this);
			selectSexDialog.show();
			selectSexDialog
					.setSexButtonListener(new SelectSexDialog.SexButtonListener() {
						@Override
						public void onPositiveButton(SelectSexDialog dialog) {
							String sex = dialog.getSex();
							tv_account_sex.setText(sex);
							if (dsfName == null) {
								upDataMessage("gender");
							}
							selectSexDialog.dismiss();

						}

						@Override
						public void onNegativeButton(SelectSexDialog dialog) {
							selectSexDialog.dismiss();
						}
					});
			break;
		// The submit button is made visible only in the third-party flow.
		case R.id.iv_submit:
			register();
			break;
		}
	}

	/**
	 * Reloaded from UserTools at the start of each upload message and saved back in the success
	 * callbacks, so overlapping uploads share one instance.
	 */
	private UserBean.User user;

	/**
	 * Registration for the third-party path. Gender is derived from the visible sex label. On
	 * success the screen finishes unless the response code is negative.
	 */
	private void register() {

		String nickName = tv_nickname.getText().toString();
		String school = tv_account_school.getText().toString();
		String age = tv_account_brith.getText().toString();

		dialog = ProgressDialog.show(this, "提示", "验证中。。。", false, false);

		// A local map shadowing the field, so register sends only these six keys and none left
		// over from earlier field updates.
		Map<String, String> params = new HashMap<>();
		params.put("acc_token", UserTools.getUser(this).getAcc_token() + "");
		params.put("nkname", nickName);
		params.put("gender", ("男".equals(tv_account_sex.getText() + "") ? 1 : 2) + "");

		params.put("birthday", age);

		params.put("schoolId", mSchoolId + "");
		params.put("schoolName", school);

		// No file is attached; "file" is passed as the part name.
		Map<String, File> files = new HashMap<>();
		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
				params, files, "https://app.profile-service.example/api/uc/update",
				new HttpRequest.HttpRequestListener() {
					@Override
					public void httpSuccess(String _msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						BaseBean bb = new Gson().fromJson(_msg, BaseBean.class);
						// A null parse result or a non-negative code counts as success and closes
						// the screen without setting a result.
						if (bb != null && bb.getCode() < 0) {
							showToast(bb.getMessage());
							return;
						}
						finish();
					}

					@Override
					public void httpError() {
						if (dialog != null) {
							dialog.dismiss();
						}
						showToast("上传失败，请重试");
					}
				}, "file");
		imageUploadAsyncTask.execute();
	}
}
