/*
 * Runs the first step of an application form: text fields and pickers for personal and school
 * details, prefilled from an ApplyBean in the launching intent and posted to the server. initView
 * binds the views and listeners, and initData fills them from the intent extras. The pickers and
 * the school chooser write their choice back into the TextViews, and send reads every value
 * straight from the views, so the views hold all form state. A successful post opens
 * ActivityGoddessApplySecond with the same ApplyBean and userAuth. The tags extra decides whether
 * the left icon opens the sliding menu and whether back keys go through Tool.ExitApp or just close
 * the page.
 */
package quq.missq.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.beans.ApplyBean;
import quq.missq.beans.BaseBean;
import quq.missq.beans.School;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.views.SelectBWHDialog;
import quq.missq.views.SelectHightDialog;
import quq.missq.views.SelectTimeDialog;
import quq.missq.views.SelectWeightDialog;

/**
 * Handles every clickable view itself through onClick, switching on the view id.
 */
public class ActivityQueenGoddessApply extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for SchoolChooseActivity; onActivityResult only accepts results that carry this
	 * code.
	 */
	private static final int SCHOOL_CHOOSE = 1;
	private static final int SELECT_PIC = 0;// 选择图片
	private Button btn_apply_next;// 下一步
	/**
	 * Stage read from the "userAuth" extra (-1 when absent) and forwarded unchanged to the second
	 * step.
	 */
	private int userAuth;
	private int mSchoolId = 0;
	/**
	 * Request parameters for the step-one post. The map is created once in initData and refilled
	 * on each send, so every key is overwritten with the current field values.
	 */
	private HashMap<String, String> params;
	/**
	 * Prefill data from the "applybean" extra. It may be null, which switches the back icon to the
	 * empty-form check, and it is forwarded as is to the second step.
	 */
	private ApplyBean applyBean;
	/**
	 * Progress dialog shown during the upload and dismissed by both HTTP callbacks.
	 */
	private ProgressDialog dialog;
	private TextView home_top_left_ranking;// 顶部右边
	private ImageView home_top_left_image;// 顶部左边
	private TextView tv_apply_school; // 所在学校
	private TextView tv_school_year; // 入学年份
	private TextView tv_apply_height; // 身高
	private TextView tv_apply_bwh; // 三围
	private TextView tv_apply_weight; // 体重
	private EditText et_apply_name;
	private EditText et_apply_home;
	private EditText et_apply_major;
	private EditText et_apply_applicant;
	private EditText et_apply_acquirement;
	private LinearLayout ll_apply;
	private TextView home_top_left_title;
	/**
	 * Picker dialogs. Each is created anew on every tap and kept in a field so its own listener
	 * can dismiss it.
	 */
	private SelectHightDialog selectHightDialog;
	private SelectWeightDialog selectWeightDialog;
	private SelectTimeDialog selectTimeDialog;
	private SelectBWHDialog selectBWHDialog;
	private UserBean.User user;
	/**
	 * -1 when the intent has no tags extra. Any other value selects the home-style left icon,
	 * opens the sliding menu from that icon, and routes back keys to Tool.ExitApp.
	 */
	private int tags = -1;// 判断是否是首页返回到此页面的
	/**
	 * Value handed to and returned from Tool.ExitApp between back presses; it starts at 0.
	 */
	private long exitTime = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goddess_apply;
	}

	@Override
	public void initView() {
		// A back extra of 1 finishes the activity and stores 10001 under "apply". finish() does
		// not return, so the rest of initView still runs and binds the views.
		int back = getIntent().getIntExtra("back", -1);
		if (back == 1) {
			finish();
			SharePreUtils.putInt(activity, "apply", 10001);
		}
		tags = getIntent().getIntExtra("tags", -1);
		home_top_left_ranking = (TextView) findViewById(R.id.home_top_left_ranking);
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		tv_apply_school = (TextView) findViewById(R.id.tv_apply_school);// 所在学校
		tv_school_year = (TextView) findViewById(R.id.tv_school_year);
		tv_apply_height = (TextView) findViewById(R.id.tv_apply_height);
		tv_apply_bwh = (TextView) findViewById(R.id.tv_apply_bwh);
		tv_apply_weight = (TextView) findViewById(R.id.tv_apply_weight);
		btn_apply_next = (Button) findViewById(R.id.btn_apply_next);
		// The top-right text acts as a second next button; its size is set in pixels from the
		// DIMEN_15PX resource.
		home_top_left_ranking.setText("下一步");
		home_top_left_ranking.setVisibility(View.VISIBLE);
		home_top_left_ranking.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
				R.dimen.DIMEN_15PX));
		et_apply_name = (EditText) findViewById(R.id.et_apply_name);
		et_apply_home = (EditText) findViewById(R.id.et_apply_home);
		et_apply_major = (EditText) findViewById(R.id.et_apply_major);
		et_apply_applicant = (EditText) findViewById(R.id.et_apply_applicant);
		et_apply_acquirement = (EditText) findViewById(R.id.et_apply_acquirement);
		home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		home_top_left_title.setVisibility(View.GONE);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		// The icon choice mirrors the back behaviour in onClick: a home-style icon when opened
		// with tags, a back arrow otherwise.
		if (tags != -1) {
			home_top_left_image.setBackgroundResource(R.drawable.base_home_left_btn);
		} else {
			home_top_left_image.setBackgroundResource(R.drawable.top_back);
		}
		initListener();
		super.initView();
	}

	private void initListener() {
		home_top_left_ranking.setOnClickListener(this);
		home_top_left_image.setOnClickListener(this);
		tv_apply_school.setOnClickListener(this);
		tv_school_year.setOnClickListener(this);
		tv_apply_height.setOnClickListener(this);
		tv_apply_bwh.setOnClickListener(this);
		tv_apply_weight.setOnClickListener(this);
		btn_apply_next.setOnClickListener(this);
		ll_apply.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		params = new HashMap<String, String>();
		// getExtras() is dereferenced directly, so the launching intent needs at least one extra.
		// The "applybean" entry itself may be missing, which leaves the form blank.
		applyBean = (ApplyBean) getIntent().getExtras().getSerializable(
				"applybean");// 申请信息对象
		userAuth = getIntent().getIntExtra("userAuth", -1);// 认证阶段
		if (applyBean != null) {
			// Each field is copied the same way: an empty value stays empty, and anything else
			// becomes text through "" + value, whatever type the getter returns.
			et_apply_name
					.setText(""
							.equals(applyBean.getData().getName()) ? ""
							: "" + applyBean.getData().getName());// 真实姓名
			et_apply_home
					.setText(""
							.equals(applyBean.getData()
									.getHometown()) ? ""
							: "" + applyBean.getData().getHometown());// 家乡
			tv_apply_school.setText(""
					.equals(applyBean.getData().getSchoolName()) ? ""
					: "" + applyBean.getData().getSchoolName());// 所在学校
			et_apply_major.setText(""
					.equals(applyBean.getData().getMajor()) ? ""
					: "" + applyBean.getData().getMajor());// 所学专业
			tv_school_year.setText(""
					.equals(applyBean.getData().getEnroll()) ? ""
					: "" + applyBean.getData().getEnroll());// 入学年份
			tv_apply_height
					.setText(""
							.equals(applyBean.getData()
									.getHeight()) ? ""
							: "" + applyBean.getData().getHeight());// 身高
			tv_apply_weight
					.setText(""
							.equals(applyBean.getData()
									.getWeight()) ? ""
							: "" + applyBean.getData().getWeight());// 体重
			tv_apply_bwh
					.setText(""
							.equals(applyBean.getData().getBwh()) ? ""
							: "" + applyBean.getData().getBwh());// 三维
			et_apply_acquirement
					.setText(""
							.equals(applyBean.getData()
									.getFeatures()) ? ""
							: "" + applyBean.getData().getFeatures());// 获得荣誉
			et_apply_applicant
					.setText(""
							.equals(applyBean.getData()
									.getInviter()) ? ""
							: "" + applyBean.getData().getInviter());// 申请人
			// Moves the cursor to the end of a prefilled name; for example, a 3-character name
			// puts it at index 3.
			if (!"".equals(applyBean.getData().getName())) {
				et_apply_name.setSelection(applyBean.getData().getName()
						.length());// 光标
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_apply:
			// 得到InputMethodManager的实例
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// The top-right text and btn_apply_next both call send, so the two controls behave the
		// same.
		case R.id.home_top_left_ranking: // 下一步
			send();
			break;
		case R.id.home_top_left_image: // 返回键
			// When opened with tags, the icon opens the sliding menu instead of leaving. Otherwise
			// leaving may first ask for confirmation.
			if (tags != -1) {
				BelvaNiaApplication.getMySlidingMenu().showMenu();
			} else {
				// With existing data, the page closes silently only if every field still matches
				// the loaded value. Weight, bwh, features and inviter are compared through "" +
				// value, so non-String getters still compare as text.
				if (applyBean != null) {
					if (et_apply_name
							.getText()
							.toString()
							.equals(applyBean.getData().getName())
							&& et_apply_home
									.getText()
									.toString()
									.equals(applyBean.getData().getHometown())
							&& tv_apply_school
									.getText()
									.toString()
									.equals(applyBean.getData()
											.getSchoolName())
							&& et_apply_major
									.getText()
									.toString()
									.equals(applyBean.getData().getMajor())
							&& tv_school_year
									.getText()
									.toString()
									.equals(applyBean.getData().getEnroll())
							&& tv_apply_height
									.getText()
									.toString()
									.equals(applyBean.getData().getHeight())
							&& tv_apply_weight
									.getText()
									.toString()
									.equals(
											"" + applyBean.getData().getWeight())
							&& tv_apply_bwh
									.getText()
									.toString()
									.equals("" + applyBean.getData().getBwh())
							&& et_apply_acquirement
									.getText()
									.toString()
									.equals(
											""
													+ applyBean.getData()
															.getFeatures())
							&& et_apply_applicant
									.getText()
									.toString()
									.equals(
											""
													+ applyBean.getData()
															.getInviter())) {
						finish();
					} else {
						// Any difference shows the StringConfig.EXIT_NOTSAVE prompt. Its confirm
						// listener closes the page and the pop-up.
						DialougeTool.deletePop(
								ActivityQueenGoddessApply.this,
								StringConfig.EXIT_NOTSAVE,
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// This confirm handler finishes only when applyBean is
										// non-null, as it is in this branch.
										if (applyBean != null) {
											finish();
										}
										DialougeTool.popDismiss();
									}
								});
					}
				} else {
					// Without prefill data only name, hometown, school and major are checked. Text
					// in the year, height, weight or other fields alone still closes the page
					// without the prompt.
					if (et_apply_name.getText().toString().equals("")
							&& et_apply_home.getText().toString().equals("")
							&& tv_apply_school.getText().toString().equals("")
							&& et_apply_major.getText().toString().equals("")) {
						finish();
					} else {
						DialougeTool.deletePop(
								ActivityQueenGoddessApply.this,
								StringConfig.EXIT_NOTSAVE,
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										finish();
										DialougeTool.popDismiss();
									}
								});
					}
				}
			}
			break;
		case R.id.tv_apply_school: // 所在学校
			// The chosen school comes back through onActivityResult under SCHOOL_CHOOSE.
			Intent intent = new Intent(ActivityQueenGoddessApply.this,
					SchoolChooseActivity.class);
			startActivityForResult(intent, SCHOOL_CHOOSE);
			break;
		case R.id.tv_school_year: // 入学年份
			// Each picker is built fresh on every tap, shown, and then given its listener. Confirm
			// copies the dialog's getTime() text into the matching view, and cancel only
			// dismisses. Height, weight and tv_apply_bwh repeat this pattern.
			selectTimeDialog = new SelectTimeDialog(
					ActivityQueenGoddessApply.this);
			selectTimeDialog.show();
			selectTimeDialog
					.setTimeButtonListener(new SelectTimeDialog.TimeButtonListener() {

						@Override
						public void onPositiveButton(SelectTimeDialog dialog) {
							String time = dialog.getTime();
							tv_school_year.setText(time);
							selectTimeDialog.dismiss();
						}

						@Override
						public void onNegativeButton(SelectTimeDialog dialog) {
							selectTimeDialog.dismiss();
						}

					});
			break;
		case R.id.tv_apply_height: // 身高
			selectHightDialog = new SelectHightDialog(
					ActivityQueenGoddessApply.this);
			selectHightDialog.show();
			selectHightDialog
					.setTimeButtonListener(new SelectHightDialog.TimeButtonListener() {

						@Override
						public void onPositiveButton(SelectHightDialog dialog) {
							String time = dialog.getTime();
							tv_apply_height.setText(time);
							selectHightDialog.dismiss();
						}

						@Override
						public void onNegativeButton(SelectHightDialog dialog) {
							selectHightDialog.dismiss();
						}

					});
			break;
		case R.id.tv_apply_weight: // 体重
			selectWeightDialog = new SelectWeightDialog(
					ActivityQueenGoddessApply.this);
			selectWeightDialog.show();
			selectWeightDialog
					.setTimeButtonListener(new SelectWeightDialog.TimeButtonListener() {

						@Override
						public void onPositiveButton(SelectWeightDialog dialog) {
							String time = dialog.getTime();
							tv_apply_weight.setText(time);
							selectWeightDialog.dismiss();
						}

						@Override
						public void onNegativeButton(SelectWeightDialog dialog) {
							selectWeightDialog.dismiss();
						}

					});
			break;
		case R.id.tv_apply_bwh: // 三围
			selectBWHDialog = new SelectBWHDialog(
					ActivityQueenGoddessApply.this);
			selectBWHDialog.show();
			selectBWHDialog
					.setTimeButtonListener(new SelectBWHDialog.TimeButtonListener() {

						@Override
						public void onPositiveButton(SelectBWHDialog dialog) {
							String time = dialog.getTime();
							tv_apply_bwh.setText(time);
							selectBWHDialog.dismiss();
						}

						@Override
						public void onNegativeButton(SelectBWHDialog dialog) {
							selectBWHDialog.dismiss();
						}

					});
			break;
		case R.id.btn_apply_next: // 下一步
			send();
			break;
		}
	}

	// 发送参数到服务器--步骤一
	private void send() {
		// Checks run in screen order and stop at the first empty field, so each press toasts at
		// most one missing item. Only exactly empty text fails, so spaces pass. tv_apply_bwh,
		// features and inviter are optional.
		if ("".equals(et_apply_name.getText().toString())) {
			ToastUtils.showLongToast(activity, "请填写真实姓名");
		} else if ("".equals(et_apply_home.getText().toString())) {
			ToastUtils.showLongToast(activity, "请填写您的家乡");
		} else if ("".equals(tv_apply_school.getText().toString())) {
			ToastUtils.showLongToast(activity, "请填写所在学校");
		} else if ("".equals(et_apply_major.getText().toString())) {
			ToastUtils.showLongToast(activity, "请填写您的专业");
		} else if ("".equals(tv_school_year.getText().toString())) {
			ToastUtils.showLongToast(activity, "请填写入学年份空");
		} else if ("".equals(tv_apply_height.getText().toString())) {
			ToastUtils.showLongToast(activity, "请填写您的身高");
		} else if ("".equals(tv_apply_weight.getText().toString())) {
			ToastUtils.showLongToast(activity, "请填写您的体重");
		} else {
			// The dialog cannot be cancelled by the user, so it stays until one of the HTTP
			// callbacks dismisses it.
			dialog = ProgressDialog.show(ActivityQueenGoddessApply.this, "提示",
					"提交中...", false, false);
			// files stays empty, so the upload task receives only the text parameters.
			Map<String, File> files = new HashMap<String, File>();
			user = UserTools.getUser(ActivityQueenGoddessApply.this);
			// Every key is put on each call, replacing the previous press's values in the shared
			// map.
			params.put("acc_token",
					UserTools.getUser(ActivityQueenGoddessApply.this).getAcc_token() + ""); // 必传.
			params.put("name", et_apply_name.getText().toString() + "");
			params.put("hometown", et_apply_home.getText().toString() + "");
			params.put("schoolName", tv_apply_school.getText().toString() + "");
			// A school name prefilled from applyBean leaves schoolId at 0, because only
			// onActivityResult sets mSchoolId.
			params.put("schoolId", mSchoolId + "");
			params.put("major", et_apply_major.getText().toString() + "");
			// Every "年" in the chosen year text is removed, and only the remaining characters are
			// posted as enroll.
			params.put("enroll",
					tv_school_year.getText().toString().replaceAll("年", "") + "");
			params.put("height", tv_apply_height.getText().toString() + "");
			params.put("weight", tv_apply_weight.getText().toString() + "");
			params.put("bwh", tv_apply_bwh.getText().toString() + "");
			params.put("features", et_apply_acquirement.getText().toString()
					+ "");
			params.put("inviter", et_apply_applicant.getText().toString() + "");
			ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
					params, files,
					"https://app.example/api/apply/post?step=1",
					new HttpRequest.HttpRequestListener() {
						@Override
						public void httpSuccess(String msg) {
							if (dialog != null) {
								dialog.dismiss();
							}
							try {
								JSONObject obj = new JSONObject(msg);
								// The getInt result is unused, but the call throws JSONException
								// when code is missing or not numeric. The catch then skips any
								// toast or navigation; a missing message has the same effect.
								obj.getInt("code");
								String message = obj.getString("message");
								Gson gson = new Gson();
								BaseBean bb = gson.fromJson(msg,
										BaseBean.class);
								// Any code of 0 or above counts as success: for example, 0 or 1
								// open the next step, while -1 only shows the server message.
								if (bb.getCode() >= 0) { // 正常
									showToast(message);
									// The next step gets the same applyBean, possibly null, and
									// userAuth. This page is not finished, so it stays underneath.
									Intent intent = new Intent();
									Bundle bundle_apply = new Bundle();
									bundle_apply.putSerializable("applybean",
											applyBean);
									intent.putExtras(bundle_apply);
									intent.putExtra("userAuth", userAuth);
									intent.setClass(activity,
											ActivityGoddessApplySecond.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								} else { // 报错
									showToast(message);
								}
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
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: a cancelled chooser leaves the school unchanged, and other
		// request codes are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == SCHOOL_CHOOSE) {
			// The chooser returns a School serializable under "school", and its university name
			// fills the school view.
			School school = (School) data.getExtras().getSerializable("school");
			tv_apply_school.setText(school.getM_nUniversity_Name());
			// The id posted as "schoolId" is the university's id. Until a school is picked it stays 0
			// and is sent as "0".
			mSchoolId = school.getM_nUniversity_ID();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are always consumed. From the home screen they go through Tool.ExitApp with
		// the stored exitTime, otherwise the page just finishes. Other keys keep their default
		// handling.
		if (tags != -1) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Tool.ExitApp's return value replaces exitTime, carrying state from one back
				// press to the next.
				exitTime = Tool.ExitApp(activity, exitTime);
				return true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
