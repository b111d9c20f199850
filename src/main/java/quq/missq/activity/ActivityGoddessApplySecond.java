/*
 * Drives the second step of an application form, where the user supplies three photos, each shown
 * in its own image slot and identified by a tag of 0, 1 or 2. Tapping an empty slot offers camera
 * or gallery through showSelectImageDialog and startSelectImageActivity, while tapping a filled
 * slot opens a preview that can return a changed selection. onActivityResult routes each returned
 * result by request code and dataTag to requestCameraCode or requestGalleryCode, which store the
 * local path in the matching path field and list and redraw the slot. send then uploads whichever
 * paths are set in one multipart task and, on a non-negative response code, moves to the third
 * step carrying the same ApplyBean and userAuth.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import quq.missq.utils.ToastUtils;
import quq.missq.utils.UserTools;

public class ActivityGoddessApplySecond extends BaseActivity implements View.OnClickListener{

	private ImageView home_top_left_image;
	private ImageView img_apply_suyan;
	private ImageView img_apply_quanshen;
	private ImageView img_apply_manyi;
	private Button btn_apply_next;
	private TextView home_top_left_next;
	/**
	 * Application data passed in under "applybean"; when present, its stored photo names are
	 * loaded as remote images and send skips the check that all three photos were chosen.
	 */
	private ApplyBean applyBean;
	
	/**
	 * Each path stays "" until a photo is picked or taken; the empty string is the test used for
	 * "no photo in this slot" by the back button, by the preview-or-picker choice in onClick and
	 * by the checks in send.
	 */
	private String suyanPath = "";			// 素颜照
	private String quanshenPath = "";		// 全身照
	private String manyiPath = "";			// 满意照
	
	/**
	 * Set before launching the camera and read back from the "tag" extra of non-camera results, so
	 * onActivityResult knows which of the three slots a result belongs to.
	 */
	private int dataTag; 					// 判断是哪一种类型点击上传的
	private static final int REQUEST_CAMERA_CODE = 103; // 拍照请求码
	private static final int REQUEST_GALLERY_CODE = 104; // 相册选择请求码
	/**
	 * File name of the pending camera shot, a millisecond timestamp plus ".jpg"; joined with
	 * MediaUtils.IMAGE_FLODER_PATH to locate the saved picture.
	 */
	private String strPhotoName = "";
	/**
	 * Lists handed to the gallery and preview screens as the current selection for one slot; each
	 * is cleared and refilled from the slot's path before use.
	 */
	private ArrayList<String> suyanList; 	// 素颜型   
	private ArrayList<String> quanshenList; // 全身照
	private ArrayList<String> manyiList;    // 满意照
	/**
	 * Single-entry maps keyed "pic0", one per photo slot, passed to ImageThreeUploadAsyncTask; a
	 * map is only created in send when its slot has a path, so it stays null until then.
	 */
	private Map<String, File> files;
	private Map<String, File> filesq;
	private Map<String, File> filesm;
	private HashMap<String, String> params;
	private ProgressDialog dialog;
	private UserBean.User user;
	/**
	 * Read from the "userAuth" extra with -1 when absent, and only forwarded unchanged to the next
	 * step.
	 */
	private int userAuth;		// 用户认证状态
	
	/**
	 * Keeps the pending camera file name and target slot across recreation, since the activity may
	 * be destroyed while the external camera is in front, and onActivityResult would otherwise
	 * lose which file and slot the shot belongs to.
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
		return R.layout.activity_goddess_apply_second;
	}

	@Override
	public void initView() {
		super.initView();
		applyBean = (ApplyBean) getIntent().getExtras().getSerializable("applybean");;
		home_top_left_next = (TextView) findViewById(R.id.home_top_left_next);
		home_top_left_next.setVisibility(View.VISIBLE);
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		img_apply_suyan = (ImageView) findViewById(R.id.img_apply_suyan);
		img_apply_quanshen = (ImageView) findViewById(R.id.img_apply_quanshen);
		img_apply_manyi = (ImageView) findViewById(R.id.img_apply_manyi);
		btn_apply_next = (Button) findViewById(R.id.btn_apply_next);
		initListener();
	}
	
	private void initListener(){
		home_top_left_next.setOnClickListener(this);
		home_top_left_image.setOnClickListener(this);
		img_apply_suyan.setOnClickListener(this);
		img_apply_quanshen.setOnClickListener(this);
		img_apply_manyi.setOnClickListener(this);
		btn_apply_next.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		super.initData();
		suyanList = new ArrayList<String>();
		quanshenList = new ArrayList<String>(); 
		manyiList = new ArrayList<String>();
		params = new HashMap<String, String>();
		userAuth = getIntent().getIntExtra("userAuth", -1);
		// Prefills the three slots from the earlier data with the add-picture drawable as
		// placeholder; the local path fields stay "", so tapping these slots still opens the
		// picker rather than the preview.
		if (applyBean != null) {
			ImageLoadUtil.loadImage(img_apply_suyan,"http://app.sample.example/"+ applyBean.getData().getWithoutMakeup(), R.drawable.icon_addpic_aunfocused);
			ImageLoadUtil.loadImage(img_apply_quanshen, "http://app.sample.example/"+applyBean.getData().getWholeBody(), R.drawable.icon_addpic_aunfocused);
			ImageLoadUtil.loadImage(img_apply_manyi, "http://app.sample.example/"+applyBean.getData().getSatisfied(), R.drawable.icon_addpic_aunfocused);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply_next:		// 提交
			send();
			break;
		case R.id.img_apply_suyan:		// 素颜照 
			// Tag 0 ties this slot to suyanPath, suyanList and img_apply_suyan through the dialog,
			// the launcher and onActivityResult; slots 1 and 2 below repeat the pattern. Passing
			// false selects the two-option camera/gallery dialog.
			if ("".equals(suyanPath)) { // 为空时打开图片选择器
				showSelectImageDialog(false, suyanList, 0);
			}else { 
				// The preview receives a one-item list with the current path and tag 0, and
				// reports back under REQUEST_GALLERY_CODE, so its result is handled like a gallery
				// pick; an empty "selectPhotos" list there resets the slot.
				suyanList.clear();
				suyanList.add(0, suyanPath);
				// 打开图片预览器
				Intent intent = new Intent(activity, PicPreviewActivity.class);
				intent.putStringArrayListExtra("photoList",suyanList);
				intent.putExtra("index", 0);
				intent.putExtra("tag", 0);
				intent.putExtra("isFromNewsBrokeEdit", true);
				startActivityForResult(intent, REQUEST_GALLERY_CODE);
				AppUtils.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.img_apply_quanshen:	// 全身照
			if ("".equals(quanshenPath)) { // 为空时打开图片选择器
				showSelectImageDialog(false, quanshenList, 1);
			}else { 
				quanshenList.clear();
				quanshenList.add(0, quanshenPath);
				// 打开图片预览器
				Intent intent = new Intent(activity, PicPreviewActivity.class);
				intent.putStringArrayListExtra("photoList",quanshenList);
				intent.putExtra("index", 0);
				intent.putExtra("tag", 1);
				intent.putExtra("isFromNewsBrokeEdit", true);
				startActivityForResult(intent, REQUEST_GALLERY_CODE);
				AppUtils.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.img_apply_manyi:		// 满意照
			if ("".equals(manyiPath)) { // 为空时打开图片选择器
				showSelectImageDialog(false, manyiList, 2);
			}else { 
				manyiList.clear();
				manyiList.add(0, manyiPath);
				// 打开图片预览器
				Intent intent = new Intent(activity, PicPreviewActivity.class);
				intent.putStringArrayListExtra("photoList",manyiList);
				intent.putExtra("index", 0);
				intent.putExtra("tag", 2);
				intent.putExtra("isFromNewsBrokeEdit", true);
				startActivityForResult(intent, REQUEST_GALLERY_CODE);
				AppUtils.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.home_top_left_image: //  返回
			// Leaves without asking only when all three slots hold a local path; otherwise,
			// including when only prefilled remote images are shown, the confirmation popup must
			// be accepted first.
			if (!"".equals(suyanPath) && !"".equals(quanshenPath) && !"".equals(manyiPath)) {
				finish();
			}else { // 未全部上传时，退出提示打开
				DialougeTool.deletePop(this, StringConfig.EXIT_NOTSAVE, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
						DialougeTool.popDismiss();
					}
				});
			}
			break;
		case R.id.home_top_left_next:   //  下一步
			send();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the upload from the current state and shows a non-cancelable progress dialog that
	 * only the listener callbacks dismiss.
	 */
	private void send(){
		// Only when no ApplyBean was passed must all three photos be present, checked in slot
		// order 0, 1, 2 so the toast names the first missing one; otherwise any subset of set
		// paths, even none, is sent.
		if (applyBean == null) {
			if ("".equals(suyanPath)) {
				ToastUtils.showLongToast(activity, "请上传素颜照片");
				return;
			}else if ("".equals(quanshenPath)) {
				ToastUtils.showLongToast(activity, "请上传全身照片");
				return;
			}else if ("".equals(manyiPath)) {
				ToastUtils.showLongToast(activity, "请上传满意照片");
				return;
			}
		}
		user = UserTools.getUser(this);
		// The access token is the only plain form field; concatenating with "" turns a null token
		// into the text "null" instead of failing here.
		params.put("acc_token",UserTools.getUser(this).getAcc_token()+"");
		// Each map uses key "pic0", and the task receives the three maps followed by the part
		// names "wmFile", "wbFile" and "stFile" in the same slot order.
		if (!"".equals(suyanPath)) {
			files = new HashMap<String,File>();
			File file = new File(suyanPath);
		    files.put("pic0", file);	
		}
		if (!"".equals(quanshenPath)) {
			filesq = new HashMap<String,File>();
			File fileq = new File(quanshenPath);
		    filesq.put("pic0", fileq);	
		}
		if (!"".equals(manyiPath)) {
			filesm = new HashMap<String,File>();
			File filem = new File(manyiPath);
		    filesm.put("pic0", filem);	
		}
		dialog = ProgressDialog.show(this, "提示", "提交中...", false, false);
		ImageThreeUploadAsyncTask imageUploadAsyncTask = new ImageThreeUploadAsyncTask(params, files,filesq,filesm,
				"http://app.sample.example/api/apply/post?step=2", new HttpRequest.HttpRequestListener() {
					@Override
					public void httpError() {
						if (dialog != null) {
							dialog.dismiss();
						}
						showToast("发布失败，请重试");
					}
					@Override
					public void httpSuccess(String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						try {
							// The reply must be JSON with an integer "code" and a string
							// "message"; the message is toasted in both outcomes, while a parse
							// error only prints the stack trace and leaves the user here with no
							// toast.
							JSONObject obj = new JSONObject(msg);
							int code = obj.getInt("code");
							String message = obj.getString("message");
							// Any code of zero or more counts as success and opens the third step
							// with the same ApplyBean and userAuth; this screen itself is not
							// finished.
							if (code>=0) {
								showToast(message);
								Intent intent = new Intent();
								Bundle bundle_apply=new Bundle();
								bundle_apply.putSerializable("applybean", applyBean);
								intent.putExtras(bundle_apply);
								intent.putExtra("userAuth", userAuth);
								intent.setClass(activity, ActivityGoddessApplyThree.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}else {
								showToast(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},"wmFile","wbFile","stFile");
		imageUploadAsyncTask.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera results may arrive without data, so for them dataTag keeps the value set in
		// startSelectImageActivity or restored from saved state; gallery and preview results carry
		// the slot in their "tag" extra, where -1 matches no case below and is ignored.
		if (requestCode != REQUEST_CAMERA_CODE && data != null) {
			dataTag = data.getIntExtra("tag", -1);
		}
		// A null data intent on a non-camera request, or any result other than RESULT_OK, changes
		// nothing.
		if(data != null || requestCode == REQUEST_CAMERA_CODE){
		  if (resultCode == RESULT_OK && requestCode==REQUEST_CAMERA_CODE) {	// 拍照
			  switch (dataTag) {
			 	case 0:	// 素颜照
			 		requestCameraCode(img_apply_suyan, suyanList, suyanPath, dataTag);
					break;
				case 1:	// 全身照
					requestCameraCode(img_apply_quanshen, quanshenList, quanshenPath, dataTag);
					break;
				case 2:	// 满意照
					requestCameraCode(img_apply_manyi, manyiList, manyiPath, dataTag);
					break;
				default:
					break;
				}
		  }else if (resultCode == RESULT_OK && requestCode==REQUEST_GALLERY_CODE) {
			  switch (dataTag) {
			 	case 0:	// 素颜照
			 		requestGalleryCode(data, suyanList, suyanPath, dataTag);
					break;
				case 1:	// 全身照
					requestGalleryCode(data, quanshenList, quanshenPath, dataTag);
					break;
				case 2:	// 满意照
					requestGalleryCode(data, manyiList, manyiPath, dataTag);
					break;
				default:
					break;
				}
		  }
		}
	}
	
	/**
	 * 从图库里获取图片后处理的逻辑 
	 * @param data
	 * @param pathList
	 * @param path
	 */
	private void requestGalleryCode(Intent data,ArrayList<String> pathList,String path,int tag){
	  	// pathList is the same list the switch below edits, so clearing it first leaves only the
	  	// new path at index 0, which readFile200 then decodes for the thumbnail. Example: tag 1
	  	// with selectPhotos ["/a.jpg"] gives quanshenList ["/a.jpg"] and quanshenPath "/a.jpg".
	  	pathList.clear();
		// An empty selection, as from removing the photo in the preview, puts back the placeholder
		// drawable and resets the slot's path to "", so the next tap opens the picker again.
		if (data.getStringArrayListExtra("selectPhotos").size()==0) { // 图库没选择 
			Bitmap bmp = ImageUtil.readResource(activity, R.drawable.icon_addpic_aunfocused);
			switch (tag) {
			case 0:	// 素颜
				img_apply_suyan.setImageBitmap(bmp);
				suyanPath ="";
				suyanList.clear();
				break;
			case 1:	// 全身
				img_apply_quanshen.setImageBitmap(bmp);
				quanshenPath ="";
				quanshenList.clear();
				break;
			case 2:	// 满意
				img_apply_manyi.setImageBitmap(bmp);
				manyiPath ="";
				manyiList.clear();
				break;
			default:
				break;
			}
		}else{
			String path1 = data.getStringArrayListExtra("selectPhotos").get(0);
			switch (tag) {
			case 0:
				suyanList.add(0, path1);
				suyanPath = data.getStringArrayListExtra("selectPhotos").get(0);
				img_apply_suyan.setImageBitmap(ImageUtil.readFile200(pathList.get(0)));
				break;
			case 1:
				quanshenList.add(0, path1);
				quanshenPath = data.getStringArrayListExtra("selectPhotos").get(0);
				img_apply_quanshen.setImageBitmap(ImageUtil.readFile200(pathList.get(0)));
				break;
			case 2:
				manyiList.add(0, path1);
				manyiPath = data.getStringArrayListExtra("selectPhotos").get(0);
				img_apply_manyi.setImageBitmap(ImageUtil.readFile200(pathList.get(0)));
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * 从拍照后的逻辑
	 * @param img
	 * @param pathList
	 * @param path
	 */
	private void requestCameraCode(ImageView img,ArrayList<String> pathList,String path,int tag){
		// Both the camera hand-off and the stored path are the folder constant plus strPhotoName,
		// so strPhotoName must still hold the name given to startCamera, which is why it is saved
		// in onSaveInstanceState.
		MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH + strPhotoName);
		String fullPath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
		// The switch sets the slot's path field, and the line after it also inserts fullPath at
		// index 0 of pathList, so get(0) is the new shot; it is decoded with readFile rather than
		// the readFile200 used for gallery picks.
		switch (tag) {
			case 0:	// 素颜照
				suyanPath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
				suyanList.add(0,suyanPath);
				break;
			case 1:	// 全身照
				quanshenPath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
				quanshenList.add(0,quanshenPath);
				break;
			case 2:	// 满意照
				manyiPath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
				manyiList.add(0,manyiPath);
				break;
			default:
				break;
		}
		pathList.add(0,fullPath);
		img.setImageBitmap(ImageUtil.readFile(pathList.get(0)));
	}
	
	/**
	 * 打开图库激活选择对话框
	 * @param camera   是否显示清除选项
	 */
	private void showSelectImageDialog(boolean camera,final ArrayList<String> pathList,final int tag) {
		// Choice 0 opens the camera and choice 1 the gallery in both dialogs; canClear only
		// decides whether the three-option dialog with the clear label is shown.
		final boolean canClear = camera;
		if (canClear) {
			DialougeTool.showAlertDialogOptionThree(activity, getString(R.string.open_camera), 
				getString(R.string.open_gallery), getString(R.string.open_gallery_clear), new DialougeTool.OnAlertDialogOptionListener() {
					@Override
					public void onClickOption(int chose) {
						switch (chose) {
						case 0:
							startSelectImageActivity(true,pathList,tag);
							break;
						case 1:
							startSelectImageActivity(false,pathList,tag);
							break;
						}
					}
			});
		}else {
			DialougeTool.showAlertDialogOption(activity, getString(R.string.open_camera), 
				getString(R.string.open_gallery), new DialougeTool.OnAlertDialogOptionListener() {
					@Override
					public void onClickOption(int chose) {
						switch (chose) {
						case 0:
							startSelectImageActivity(true,pathList,tag);
							break;
						case 1:
							startSelectImageActivity(false,pathList,tag);
							break;
						default:
							break;
						}
					}
				});
		}
	}
	
	/**
	 * 开启图片拍照或选择图库
	 * 
	 * @param camera
	 *            是否拍照
	 */
	private void startSelectImageActivity(boolean camera,ArrayList<String> pathList,int tag) {
		// The slot tag and file name must be stored before startCamera because the camera result
		// carries neither; the name looks like 1234567890123.jpg.
		if (camera) {
			dataTag = tag;
			strPhotoName = System.currentTimeMillis() + ".jpg";
			MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
		} else {
			// The gallery is limited to one pick by "max" 1, gets the slot's current list as the
			// preselection plus the tag that onActivityResult reads back, and returns under
			// REQUEST_GALLERY_CODE to requestGalleryCode.
			Intent intent = new Intent(this, PicGalleryActivity.class);
			intent.putExtra("max", 1);
			intent.putExtra("tag", tag);
			intent.putStringArrayListExtra("selectPhotos", pathList);
			startActivityForResult(intent, REQUEST_GALLERY_CODE);
			AppUtils.setAcitiityAnimation(this, 0);
		}
	}
	
}
