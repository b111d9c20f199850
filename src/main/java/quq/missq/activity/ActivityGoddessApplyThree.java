/*
 * Third step of an application form: it collects an ID card number, a student card number and one
 * photo of each card, then posts them to the server as a multipart upload. Photos come from the
 * camera or the gallery picker through showSelectImageDialog and startSelectImageActivity.
 * onActivityResult sends each result by slot, 0 for the ID card and 1 for the student card, to
 * requestCameraCode or requestGalleryCode, which set shenfenPath or xueshengPath and the
 * thumbnail. send() reads those paths and the text fields and starts ImageThreeUploadAsyncTask. On
 * success it returns to ActivityQueenGoddessApply.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.ApplyBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.lib.activity.PicGalleryActivity;
import quq.missq.lib.activity.PicPreviewActivity;
import quq.missq.lib.pic.MediaUtils;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageThreeUploadAsyncTask;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.UserTools;

/**
 * @ClassName: ActivityGoddessApplyThree.java
 * @Description: 女神申请界面（第三步）
 */
public class ActivityGoddessApplyThree extends BaseActivity implements
		View.OnClickListener {

	private EditText et_apply_identity;
	private EditText et_apply_class;

	private ImageView img_apply_shenfe;
	private ImageView img_apply_class;
	private Button btn_apply_next;
	private HashMap<String, String> params;
	private ProgressDialog dialog;
	private UserBean.User user;
	private ImageView home_top_left_image;
	private TextView home_top_left_next;
	private ApplyBean applyBean;

	/**
	 * An empty value means no new photo has been picked for this slot. It decides whether a tap
	 * opens the picker or the preview, and whether send() builds a file map for it.
	 */
	private String shenfenPath = "";// 存储身份证照片路径
	private String xueshengPath = "";// 存储学生证照片路径
	private ArrayList<String> shenfenList;// 存储身份证照片路径为了预览
	private ArrayList<String> xueshengList;// 存储学生证照片路径为了预览
	/**
	 * Set when the camera is launched to a millisecond count plus ".jpg". The camera result is
	 * found by joining it to MediaUtils.IMAGE_FLODER_PATH.
	 */
	private String strPhotoName = "";

	/** 上次数据跳转来源*/
	private int dataTag = -1;
	/**调用摄像头*/
	private static final int REQUEST_CAMERA_CODE = 103;
	/**调用相册*/
	private static final int REQUEST_GALLERY_CODE = 104;
	/**
	 * Read from the launching intent (default -1) and forwarded unchanged to the next screen after
	 * a successful submit.
	 */
	private int userAuth;
	/**
	 * Each map holds one entry keyed "pic0". It stays null when its path is empty, so the upload
	 * task receives null for that part.
	 */
	private Map<String, File> files;
	private Map<String, File> filesq;

	/**
	 * The camera result carries no extras, so the generated file name and the pending slot are
	 * kept here in case the activity is recreated while the camera is open.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("strPhotoName", strPhotoName);
		outState.putInt("dataTag", dataTag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		strPhotoName = savedInstanceState.getString("strPhotoName");
		dataTag = savedInstanceState.getInt("dataTag");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goddess_apply_three;
	}

	@Override
	public void initView() {
		super.initView();
		// The launching intent must carry an extras bundle. A missing "applybean" leaves applyBean
		// null, which send() treats as a fresh application needing full validation.
		applyBean = (ApplyBean) getIntent().getExtras().getSerializable(
				"applybean");

		home_top_left_next = (TextView) findViewById(R.id.home_top_left_next);
		home_top_left_next.setVisibility(View.VISIBLE);
		home_top_left_next.setText("提交");
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		et_apply_identity = (EditText) findViewById(R.id.et_apply_identity);
		et_apply_class = (EditText) findViewById(R.id.et_apply_class);
		img_apply_shenfe = (ImageView) findViewById(R.id.img_apply_shenfe);
		img_apply_class = (ImageView) findViewById(R.id.img_apply_class);
		btn_apply_next = (Button) findViewById(R.id.btn_apply_next);
		initListener();

	}

	private void initListener() {
		img_apply_shenfe.setOnClickListener(this);
		img_apply_class.setOnClickListener(this);
		btn_apply_next.setOnClickListener(this);
		home_top_left_next.setOnClickListener(this);
		home_top_left_image.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		shenfenList = new ArrayList<String>();
		xueshengList = new ArrayList<String>();
		params = new HashMap<String, String>();
		userAuth = getIntent().getIntExtra("userAuth", -1);
		// Prefills from an earlier submission. The stored photo paths are appended to the host
		// URL, and the add-picture drawable is passed to the loader along with them.
		if (applyBean != null) {
			et_apply_identity
					.setText("".equals(applyBean.getData().getIdcard()) ? ""
							: ("" + applyBean.getData().getIdcard()));
			et_apply_class
					.setText("".equals(applyBean.getData().getStuCard()) ? ""
							: ("" + applyBean.getData().getStuCard()));

			ImageLoadUtil.loadImage(img_apply_shenfe, "https://demo-host.example/"
					+ applyBean.getData().getIdcardPhoto(),
					R.drawable.icon_addpic_aunfocused);
			ImageLoadUtil.loadImage(img_apply_class, "https://demo-host.example/"
					+ applyBean.getData().getStuCardPhoto(),
					R.drawable.icon_addpic_aunfocused);

			// Moves the cursor to the end of the prefilled ID number.
			if (!"".equals(applyBean.getData().getName())) {
				et_apply_identity.setSelection(applyBean.getData().getIdcard()
						.length());// 将光标移至文字末尾
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_apply_shenfe:
			// With no photo yet, this opens the camera/gallery chooser. Otherwise it previews the
			// single current photo, and tag 0 lets the result find the ID card slot.
			if ("".equals(shenfenPath)) {
				showSelectImageDialog(false, shenfenList,0);
			} else {
				shenfenList.clear();
				shenfenList.add(0, shenfenPath);
				Intent intent = new Intent(activity, PicPreviewActivity.class);
				intent.putStringArrayListExtra("photoList", shenfenList);
				intent.putExtra("index", 0);
				intent.putExtra("tag", 0);
				intent.putExtra("isFromNewsBrokeEdit", true);
				// 104 equals REQUEST_GALLERY_CODE, so a preview result goes through
				// requestGalleryCode. There, an empty "selectPhotos" list resets the slot.
				startActivityForResult(intent, 104);
				AppUtils.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.img_apply_class:
			if ("".equals(xueshengPath)) {
				showSelectImageDialog(false, xueshengList,1);
			} else {
				xueshengList.clear();
				xueshengList.add(0, xueshengPath);
				Intent intent = new Intent(activity, PicPreviewActivity.class);
				intent.putStringArrayListExtra("photoList", xueshengList);
				intent.putExtra("index", 0);
				intent.putExtra("tag", 1);
				intent.putExtra("isFromNewsBrokeEdit", true);
				startActivityForResult(intent, 104);
				AppUtils.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.btn_apply_next:
			// Submitting always goes through a confirmation popup; send() runs only when the user
			// confirms.
			DialougeTool.deletePop(ActivityGoddessApplyThree.this,
					StringConfig.SEND, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							send();
							DialougeTool.popDismiss();
						}
					});
			break;
		case R.id.home_top_left_image:
			// Leaves at once if the ID field still matches the prefilled value, or if nothing has
			// been entered or picked. Otherwise it asks before discarding input.
			if (applyBean != null
					&& et_apply_identity.getText().toString()
							.equals(applyBean.getData().getIdcard())) {
				finish();
			}
			if ("".equals(shenfenPath) && "".equals(xueshengPath)
					&& et_apply_identity.getText().toString().equals("")) {
				finish();
			} else {
				DialougeTool.deletePop(ActivityGoddessApplyThree.this,
						StringConfig.EXIT_NOTSAVE, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
								DialougeTool.popDismiss();
							}
						});
			}
			break;
		case R.id.home_top_left_next:
			DialougeTool.deletePop(ActivityGoddessApplyThree.this,
					StringConfig.SEND, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							send();
							DialougeTool.popDismiss();
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * The required-field checks apply only to a new application (applyBean null). A resubmission
	 * can go out with empty fields and no new photos.
	 */
	private void send() {
		if (applyBean == null) {
			if ("".equals(et_apply_identity.getText().toString())) {
				ToastUtils.showLongToast(activity, "请填写身份证号");
				return;
			}
			if ("".equals(shenfenPath)) {
				ToastUtils.showLongToast(activity, "请上传身份证照");
				return;
			}
			if ("".equals(xueshengPath)) {
				ToastUtils.showLongToast(activity, "请上传学生证照");
				return;
			}
		}

		user = UserTools.getUser(this);

		// String concatenation always yields a String here, even when the token is null.
		params.put("acc_token",
				UserTools.getUser(this).getAcc_token() + "");
		params.put("idcard", et_apply_identity.getText().toString());
		params.put("stuCard", et_apply_class.getText().toString());

		// Both photos use the key "pic0" but travel in separate maps. The task is also given the
		// part names "idcardFile" and "stuCardFile" as its last arguments.
		if (!"".equals(shenfenPath)) {
			files = new HashMap<String, File>();

			File file = new File(shenfenPath);
			files.put("pic0", file);
		}
		if (!"".equals(xueshengPath)) {
			filesq = new HashMap<String, File>();

			File fileq = new File(xueshengPath);
			filesq.put("pic0", fileq);
		}

		// The progress dialog cannot be cancelled, so it is dismissed in both the success and the
		// error callback.
		dialog = ProgressDialog.show(this, "提示", "提交中...", false, false);

		ImageThreeUploadAsyncTask imageUploadAsyncTask = new ImageThreeUploadAsyncTask(
				params, files, filesq, null,
				"https://demo-host.example/api/apply/post?step=3",
				new HttpRequest.HttpRequestListener() {

					@Override
					public void httpSuccess(String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}

						try {
							JSONObject obj = new JSONObject(msg);
							int code = obj.getInt("code");
							String message = obj.getString("message");

							// A code of 0 or more counts as success. It stores 10001 under "apply"
							// in shared preferences and reopens ActivityQueenGoddessApply with
							// FLAG_ACTIVITY_CLEAR_TOP and back=1. The server message is shown in
							// both cases.
							if (code >= 0) {
								Intent intent = new Intent();
								intent.putExtra("userAuth", userAuth);
								SharePreUtils.putInt(activity, "apply", 10001);
								intent.setClass(activity,
										ActivityQueenGoddessApply.class);
								intent.putExtra("back", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								showToast(message);
							} else {
								showToast(message);
							}

						} catch (JSONException e) {
							// A reply that is not valid JSON only prints the stack trace; the
							// dialog is already gone, and no toast appears.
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
				}, "idcardFile", "stuCardFile", "");

		imageUploadAsyncTask.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both PicGalleryActivity and the preview echo back the "tag" extra. It selects the slot:
		// 0 for the ID card, 1 for the student card. A camera result carries no tag, so its slot
		// is the one recorded when the camera was launched.
		if (requestCode != REQUEST_CAMERA_CODE) {
			// A picker or preview that returns no data intent, for example when cancelled, is
			// ignored before the tag is read.
			if (data == null) {
				return;
			}
			dataTag = data.getIntExtra("tag", -1);
		}

		// -1 is Activity.RESULT_OK. Example: the camera launched for the student card sets dataTag
		// to 1, and a 103 result with RESULT_OK fills img_apply_class.
		if (resultCode == -1 && requestCode == REQUEST_CAMERA_CODE) {
			switch (dataTag) {
			case 0:
				requestCameraCode(img_apply_shenfe, shenfenList, shenfenPath,dataTag);
				break;
			case 1:
				requestCameraCode(img_apply_class, xueshengList, xueshengPath,dataTag);
				break;
			}

		} else if (resultCode == -1 && requestCode == REQUEST_GALLERY_CODE) {//如果从大图删除图片，则返回为空
			switch (dataTag) {
			case 0:
				requestGalleryCode(data, shenfenList, shenfenPath,dataTag);
				break;
			case 1:
				requestGalleryCode(data, xueshengList, xueshengPath,dataTag);
				break;
			}

		}
	}

	/**
	 * The caller passes the slot's own list as photoList, so clearing it and then reading
	 * photoList.get(0) works on the same list that the tag branch fills.
	 */
	private void requestGalleryCode(Intent data, ArrayList<String> photoList,
			String path,int tag) {
		photoList.clear();
		// The result intent must contain "selectPhotos". An empty list restores the placeholder
		// and clears that slot's path, so the next tap opens the chooser again.
		if (data.getStringArrayListExtra("selectPhotos").size() == 0) {
			Bitmap bmp = ImageUtil.readResource(activity,
					R.drawable.icon_addpic_aunfocused);
			switch (tag) {
			case 0:
				img_apply_shenfe.setImageBitmap(bmp);
				shenfenPath = "";
				shenfenList.clear();
				break;
			case 1:
				img_apply_class.setImageBitmap(bmp);
				xueshengPath = "";
				xueshengList.clear();
				break;
			}

		} else {
			// Only the first selection is used; the picker was started with a limit of one.
			String path1 = data.getStringArrayListExtra("selectPhotos").get(0);
			switch (tag) {
			case 0:
				shenfenList.add(0, path1);
				shenfenPath = data.getStringArrayListExtra("selectPhotos").get(
						0);
				img_apply_shenfe
						.setImageBitmap(ImageUtil.readFile200(photoList.get(0)));// 压缩获取的图片
				break;
			case 1:
				xueshengList.add(0,path1);
				xueshengPath =  data.getStringArrayListExtra("selectPhotos").get(
						0);
				img_apply_class
						.setImageBitmap(ImageUtil.readFile200(photoList.get(0)));
				break;
			}
		}
	}

	private void requestCameraCode(ImageView img, ArrayList<String> photoList,
			String path,int tag) {
		// MediaUtils.afterCamera gets the full file path before the path is recorded. The path
		// depends on strPhotoName, which is restored after recreation.
		MediaUtils.afterCamera(ActivityGoddessApplyThree.this,
				MediaUtils.IMAGE_FLODER_PATH + strPhotoName);
		String photoPath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
		switch (tag) {
		case 0:
			shenfenPath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
			shenfenList.add(0, shenfenPath);
			
			break;
		case 1:
			xueshengPath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
			xueshengList.add(0, xueshengPath);
			break;
		}
		photoList.add(0, photoPath);
		// The thumbnail is decoded from the captured file with readFile, not the compressed
		// readFile200 used for gallery picks.
		img.setImageBitmap(ImageUtil.readFile(photoList.get(0)));
	}

	/**
	 * 选择图片dialog
	 */
	private void showSelectImageDialog(boolean canClear,
			final ArrayList<String> pathList,final int tag) {
		// canClear shows a third, clear-style option. Only positions 0 (camera) and 1 (gallery)
		// act, so the third option just closes the dialog.
		if (canClear) {
			DialougeTool.showAlertDialogOptionThree(activity,
					getString(R.string.open_camera),
					getString(R.string.open_gallery),
					getString(R.string.open_gallery_clear),
					new DialougeTool.OnAlertDialogOptionListener() {
						@Override
						public void onClickOption(int position) {
							switch (position) {
							case 0:
								// 拍照
								startSelectImageActivity(true, pathList,tag);
								break;
							case 1:
								// 选择相册
								startSelectImageActivity(false, pathList,tag);
								break;
							}
						}
					});
		} else {
			DialougeTool
					.showAlertDialogOption(activity,
							getString(R.string.open_camera),
							getString(R.string.open_gallery),
							new DialougeTool.OnAlertDialogOptionListener() {
								@Override
								public void onClickOption(int position) {
									switch (position) {
									case 0:
										// 拍照
										startSelectImageActivity(true, pathList,tag);
										break;
									case 1:
										// 选择相册
										startSelectImageActivity(false,
												pathList,tag);
										break;
									}
								}
							});
		}

	}

	/**
	 * 启动选择相册或拍照的Activity
	 * 
	 * @param isCamera
	 *            是否是选择相机
	 * @param pathList
	 *            选择完成后的数据
	 */
	private void startSelectImageActivity(boolean isCamera,
			ArrayList<String> pathList,int tag) {
		// For the camera, the slot is stored in dataTag now because the camera result will not
		// carry it. For the gallery, the tag travels in the intent and comes back in the result.
		if (isCamera) {
			// 拍照
			strPhotoName = System.currentTimeMillis() + ".jpg";
			dataTag = tag;
			MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
		} else {
			// 打开选择相片
			Intent intent = new Intent(this, PicGalleryActivity.class);
			intent.putExtra("max", 1);// 限制一张图
			intent.putExtra("tag", tag);// 判断传值
			// The current list is passed as the picker's preselection; "max" 1 limits the pick to
			// one photo.
			intent.putStringArrayListExtra("selectPhotos", pathList);
			startActivityForResult(intent, REQUEST_GALLERY_CODE);
			AppUtils.setAcitiityAnimation(this, 0);
		}
	}
}
