/*
 * Lets the user compose and post a mood entry with up to 150 characters of text, up to three tags
 * and a grid of photos. On creation it requests hot tags, and onResponse with tag 46 turns them
 * into tappable chips. The intent's "baseTagName" is preselected, left out of the hot list and
 * cannot be removed. imageList holds the real photo paths, and imageListLocal mirrors it plus a
 * trailing BANKIMAGE placeholder that GridAdapter draws as the add button. Commit joins the tags
 * with commas and uploads text, tags and photos through ImageUploadAsyncTask, finishing with
 * RESULT_OK when the server code is non-negative.
 */
package quq.missq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.HotsTag;
import quq.missq.config.StringConfig;
import quq.missq.lib.activity.PicGalleryActivity;
import quq.missq.lib.activity.PicPreviewActivity;
import quq.missq.lib.pic.MediaUtils;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.SharePreUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.MyGridView;
import quq.missq.views.MyLinearLayout;
import quq.missq.views.XWEditText;

public class SendMoodSingleNewActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

	protected static final String TAG = "SendMoodSingleActivity";
	// 请求相机
	private static final int REQUEST_CAMERA_CODE = 103;
	// 请求相册
	private static final int REQUEST_GALLERY_CODE = 104;
	/**
	 * Character cap installed on the content field by the LengthFilter in initData; longer input
	 * is cut by the filter.
	 */
	private static final int FOODSIZE = 150;
	/**
	 * Photo limit passed to the gallery picker as "max" and checked before the picker dialog is
	 * shown.
	 */
	private int max_picnum = 9;
	private ProgressDialog dialog;

	/**
	 * Sent as the categoryId parameter with every post; nothing in this screen changes it.
	 */
	int categoryId = 6; // 默认为6
	private XWEditText content;
	private TextView commit;
	private ScrollView scrollView;
	private MyGridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Real photo paths in upload order; this is the list handed to the gallery and preview
	 * screens.
	 */
	private ArrayList<String> imageList;
	/**
	 * Attached tags; index 0 is baseTagName, and the hot-chip click handler refuses to add more
	 * once it holds three.
	 */
	private List<String> strList;// 选标签返回集合
	/**
	 * Holds the selected-tag chips, rebuilt by initView1; brand_show below holds the hot-tag chips
	 * built by initTextView.
	 */
	private MyLinearLayout brand_layout;
	private MyLinearLayout brand_show;
	private LinearLayout ll_brand_layout;
	private TextView tv_brand_layout;
	private TextView hotDefault;
	/**
	 * Hot tag names from the type-46 response with baseTagName removed; it stays null until that
	 * response arrives, so initTextView can only run after it.
	 */
	private ArrayList<String> list;
	private String baseTagName;

	// 本地图片列表
	private ArrayList<String> imageListLocal;
	/**
	 * Marker for the add slot in imageListLocal; the adapter finds it with contains/endsWith, so
	 * any path containing this text is also treated as the add slot.
	 */
	private String BANKIMAGE ="BLANK";
	/** 图片 加载 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageLoadUtil.getOptions(R.drawable.base_image200);
	// 创建时 显示 添加图片
	private DisplayImageOptions options1 = ImageLoadUtil.getOptions(R.drawable.icon_addpic_unfocused);
	/**
	 * Bare file name of the pending camera shot, kept in the saved instance state so
	 * onActivityResult can rebuild the full path even if the activity was recreated while the
	 * camera was open.
	 */
	private String strPhotoName = "";
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("strPhotoName", strPhotoName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		strPhotoName = savedInstanceState.getString("strPhotoName");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_mood_single;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void initView() {
		strList = new ArrayList<String>();
		Map<String, String> params = new HashMap<String, String>();
		// Fired first so the hot tags load while the views are wired; the reply comes back through
		// onResponse with the same tag, 46.
		VolleyTool.get(this, "http://app.mood-service.example/api/tag/hots", params, this, 46,
				HotsTag.class);
		imageList = new ArrayList<String>();
		imageListLocal = new ArrayList<String>();
		// The grid starts with only the placeholder, so it shows a single add button.
		imageListLocal.add(BANKIMAGE);
		brand_layout = (MyLinearLayout) findViewById(R.id.add_brand_layout);
		brand_show = (MyLinearLayout) findViewById(R.id.view_brand_layout);
		tv_brand_layout = (TextView) findViewById(R.id.tv_brand_layout);
		ll_brand_layout = (LinearLayout) findViewById(R.id.ll_brand_layout);
		baseTagName = getIntent().getStringExtra("baseTagName");
		// The base tag goes in first, at index 0, and initView1 then draws it as the first
		// selected chip.
		strList.add(baseTagName);
		brand_layout.removeAllViewsInLayout();
		initView1(strList);
		findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		commit = (TextView) findViewById(R.id.tv_delete);
		commit.setVisibility(View.VISIBLE);
		commit.setText(StringConfig.STRING_COMMIT);
		commit.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(StringConfig.STRING_SEND_MOOD);
		content = (XWEditText) findViewById(R.id.mood_content);
		content.requestFocus();
		scrollView = (ScrollView) findViewById(R.id.mood_scrollview);
		// Lets the scroll view take focus ahead of its children, so a touch on it pulls focus off
		// the edit text; the listener returns false so the touch still scrolls.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
		noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		hotDefault = (TextView) findViewById(R.id.add_default);
	}

	@Override
	public void initData() {
		super.initData();
		// Sets the commit label black when there is text and grey when empty; temp is filled by
		// onTextChanged, which runs before afterTextChanged, so it is set by the time it is read.
		TextWatcher mTextWatcher = new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = content.getSelectionStart();
				editEnd = content.getSelectionEnd();
				if (temp.length() > 0) {
					commit.setTextColor(getResources()
							.getColor(R.color.black));
				} else {
					commit.setTextColor(getResources().getColor(
							R.color.color_666666));
				}
			}
		};
		content.addTextChangedListener(mTextWatcher);
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				FOODSIZE) });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			String mContent = content.getText().toString();
			String acc_token = UserTools.getUser(this).getAcc_token();
			StringBuilder builder = new StringBuilder();
			// Joins tags with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c";
			// an empty strList gives "".
			for (int i = 0; i < strList.size(); i++) {
				builder.append(strList.get(i));
				if (i != strList.size() - 1) {
					builder.append(",");
				} else {
					builder.append("");
				}
			}
			String tag = builder.toString();
			String tagText = tag;
			Map<String, String> params = new HashMap<String, String>();
			params.put("categoryId", categoryId + "");
			params.put("content", mContent);
			params.put("acc_token", acc_token);
			params.put("tags", tagText);
			// Non-cancelable progress dialog; only the two listener callbacks below dismiss it.
			dialog = ProgressDialog.show(this, "提示", "提交中...", false,
					false);
			List<File> fileList = new ArrayList<File>();
			for (int i = 0, length = imageList.size(); i < length; i++) {
				// Entries that Tool.isStringDataNull flags are skipped, so only real paths become
				// files.
				if (!Tool.isStringDataNull(imageList.get(i))) {
					fileList.add(new File(imageList.get(i)));
				}
			}
			Map<String, File> files = new LinkedHashMap<String, File>();
			// LinkedHashMap keeps insertion order, so three photos are sent as pic0, pic1, pic2 in
			// the order they appear in imageList.
			for (int i = 0; i < fileList.size(); i++) {
				files.put("pic" + i, fileList.get(i));
			}
			ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
					params, files, "http://app.mood-service.example/api//topic/add",
					new HttpRequest.HttpRequestListener() {

						@Override
						public void httpError() {
							// 错误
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
								// 成功，提示
								JSONObject obj = new JSONObject(msg);
								int code = obj.getInt("code");
								String message = obj
										.getString("message");
								// A non-negative code counts as success: the lists are reset to a
								// single add slot, RESULT_OK is set and the screen closes with the
								// server message as a toast; otherwise the message is shown and
								// the draft stays.
								if (code >= 0) {
									// 正常
									// 清除相关数据
									imageList.clear();
									imageListLocal.clear();
									imageListLocal.addAll(imageList);
									imageListLocal.add(BANKIMAGE);
									adapter.notifyDataSetChanged();
									setResult(RESULT_OK);
									finish();
									showToast(message);
								} else {
									// 提示错误
									showToast(message);
								}
							} catch (JSONException e) {
								// An unparseable reply only logs; the dialog is already dismissed
								// and the screen stays open with no message.
								e.printStackTrace();
							}
						}
					}, "files");
			imageUploadAsyncTask.execute();
			break;
		case R.id.tv_cancel:// 后退
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) closes the screen without the exit animation the
		// cancel button uses; repeats of a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// Walks the string from the end; only null input yields a non-null result ("")
	public String getString(String s) {
		String path = null;
		if (s == null) {
			path = "";
		} else {
			for (int i = s.length() - 1; i > 0; i--) {
				s.charAt(i);
			}
		}
		return path;
	}

	@SuppressLint("ResourceAsColor")
	public void initTextView() {
		// Rebuilds the hot chips from list, tagging each with its index in list so the click
		// handler can look up its name.
		brand_show.removeAllViewsInLayout();
		for (int i = 0; i < list.size(); i++) {
			TextView textView = (TextView) LayoutInflater.from(this).inflate(
					R.layout.mygridview_item, null);
			textView.setText(list.get(i));
			textView.setSingleLine(false);
			textView.setLeft(80);
			textView.setTop(80);
			textView.setTag(i);
			brand_show.addView(textView);
			// 点击添加标签
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Every branch clears brand_layout and redraws it from strList through
					// initView1, so the selected chips always match strList.
					brand_layout.removeAllViewsInLayout();
					// With three tags attached, new ones are refused; a tag already in strList is
					// refused too.
					if (strList.size() == 3) {
						showToast("每次最多添加3条标签");
						initView1(strList);
					} else {
						int tag = (Integer) v.getTag();
						if (strList.contains(list.get(tag))) {
							showToast("已经含有该标签");
							initView1(strList);
						} else {
							int id = (Integer) v.getTag();
							String te = list.get(tag);// 点击对应的值
							if (id == 0) {
								brand_layout.removeAllViewsInLayout();
							}
							strList.add(te);
							initView1(strList);
						}
					}
				}
			});
		}
	}

	/**
	 * Appends one chip per entry without clearing brand_layout first, so callers clear it before
	 * calling. Tapping a chip removes that tag from both brand_layout and strList at the same
	 * index, which keeps chip order and list order aligned; the base tag is never removed.
	 */
	public void initView1(List<String> strList) {
		for (int i = 0; i < strList.size(); i++) {
			final String name = strList.get(i);
			TextView text = (TextView) LayoutInflater.from(this).inflate(
					R.layout.mygridview_item, null);
			text.setText(name);
			text.setSingleLine(false);
			text.setLeft(80);
			text.setTop(80);
			text.setTag(i);
			brand_layout.addView(text);
			text.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ResourceAsColor")
				public void onClick(View v) {
					// Looks up the name's current position instead of using the captured i,
					// because earlier removals shift entries, e.g. in [base,a,b] removing a moves
					// b from 2 to 1.
					int id = strList.indexOf(name);
					if (id >= strList.size()) {
						if (id == 0) {
						} else {
							id = strList.size() - 1;
						}
					}
					String biao = strList.get(id);
					if (biao.equals(baseTagName)) {
					} else {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).equals(biao);
						}
						brand_layout.removeViewAt(id);
						strList.remove(id);
					}
				}
			});
		}
	}

	/**
	 * 获取返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA_CODE:
				MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH	+ strPhotoName);
				String mpath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
				// A new camera photo goes into slot 0 if the list is empty, else just before the
				// last existing photo, e.g. [p1,p2] becomes [p1,new,p2].
				if(imageList.size()==0){
					imageList.add(0, mpath);
				} else if (imageList.size() < max_picnum) {
					imageList.add(imageList.size() - 1, mpath);
				} else if (imageList.size() == max_picnum) {
					imageList.add(imageList.size() - 1, mpath);
				} else {
					ToastUtils.showToast(activity, R.string.HadEnoughImages);
					break;
				}
				// Mirrors imageList into the adapter list and appends the add placeholder only
				// while there are fewer than nine entries, so the add cell disappears at nine
				// photos.
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if(imageListLocal.size()<9){
					imageListLocal.add(BANKIMAGE);
				}
				
				adapter.notifyDataSetChanged();
				break;
			case REQUEST_GALLERY_CODE:
				// The returned "selectPhotos" list replaces the whole selection; the preview
				// screen also answers under this request code, so its result lands here too.
				imageListLocal.clear();
				imageList.clear();
				ArrayList<String> pathList = data.getStringArrayListExtra("selectPhotos");
				for (String path : pathList) {
					if(imageList.size()==0){
						imageList.add(0, path);
					} else if (imageList.size() < max_picnum) {
						imageList.add(path);
					} else if (imageList.size() == max_picnum) {
						imageList.add(path);
					} else {
						ToastUtils.showToast(activity, R.string.HadEnoughImages);
						break;
					}
					
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if(imageListLocal.size()<9){
					imageListLocal.add(BANKIMAGE);
				}
			
				adapter.notifyDataSetChanged();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * At the photo limit it only shows a toast with the limit; otherwise option 0 of the dialog
	 * opens the camera, option 1 opens the gallery, and other option indices do nothing.
	 */
	private void showSelectImageDialog(boolean bClearFirstFlag) {
		if (imageList.size() == max_picnum) {
			ToastUtils.showToast(activity, getString(R.string.newsbroke_audio_not_gt_x)+max_picnum+"个");
		} else if (bClearFirstFlag) {
			DialougeTool.showAlertDialogOptionThree(activity, getString(R.string.open_camera),
					getString(R.string.open_gallery), getString(R.string.open_gallery_clear),
					new DialougeTool.OnAlertDialogOptionListener() {
						@Override
						public void onClickOption(int opType) {
							switch (opType) {
							case 0:
								startSelectImageActivity(true);
								break;
							case 1:
								startSelectImageActivity(false);
								break;
							}
						}
					});
		} else {
			DialougeTool.showAlertDialogOption(activity, getString(R.string.open_camera),
					getString(R.string.open_gallery), new DialougeTool.OnAlertDialogOptionListener() {
				@Override
				public void onClickOption(int opType) {
					switch (opType) {
					case 0:
						startSelectImageActivity(true);
						break;
					case 1:
						startSelectImageActivity(false);
						break;
					}
				}
			});
		}
	}

	private void startSelectImageActivity(boolean bFromTakePhoto) {
		if (bFromTakePhoto) {
			// The name comes from the current time in milliseconds plus ".jpg" and is kept in
			// strPhotoName for onActivityResult.
			strPhotoName = System.currentTimeMillis() + ".jpg";
			MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
		} else {
			Intent intent = new Intent(this, PicGalleryActivity.class);
			intent.putExtra("max", max_picnum);
			// The gallery gets the current imageList, so earlier picks come back preselected and
			// its result replaces them.
			intent.putStringArrayListExtra("selectPhotos", imageList);
			startActivityForResult(intent, REQUEST_GALLERY_CODE);
			AppUtils.setAcitiityAnimation(this, 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the stored content entry under this key to empty each time the screen is
		// destroyed.
		SharePreUtils.putString(this, "SendMoodSingleContent_data", "");
		super.onDestroy();
	}

	/**
	 * 用来提供GridView的适配器
	 */
	public class GridAdapter extends BaseAdapter {
		/**
		 * Cell side in pixels, worked out on the first getView and reused; 0 means not yet
		 * computed.
		 */
		private int space;
		private Activity mContext;

		public GridAdapter(Activity ctx) {
			mContext = ctx;
		}

		@Override
		public int getCount() {
			// The count includes the placeholder, so the list is never empty while the add slot is
			// shown.
			return imageListLocal.size();
		}

		@Override
		public String getItem(int position) {
			return imageListLocal.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int po = position;
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setVisibility(View.VISIBLE);
			if (space == 0) {
				WindowManager manager = (WindowManager) mContext .getSystemService(Context.WINDOW_SERVICE);
				Display display = manager.getDefaultDisplay(); 
				int screenWidth = display.getWidth();  
				// The screen width minus DIMEN_80PX, split into three columns, e.g. a 1080 px
				// width with an 80 px dimension gives (1080 - 80) / 3 = 333 px.
				space = (int) ((screenWidth - mContext.getResources().getDimension(R.dimen.DIMEN_80PX)) / 3.0f);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
			params.height = space;
			params.width = space;
			holder.image.setLayoutParams(params);
			String path = imageListLocal.get(position);
			// Clears a recycled cell's old bitmap so it doesn't flash before the new load
			// finishes.
			holder.image.setImageBitmap(null);
			if (!path.contains(BANKIMAGE)) {
				imageLoader.displayImage("file://"+ imageListLocal.get(position), holder.image, options);
			} else {
				// An empty URI leaves the image to options1, which was built from the add icon.
				imageLoader.displayImage("", holder.image, options1);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = imageListLocal.get(po);
					// Only a placeholder in the last cell opens the picker; any other cell opens
					// the preview at its position, and po % 300 equals po for any position under
					// 300.
					if ((path.endsWith(BANKIMAGE))
							&& po == imageListLocal.size() - 1) {
						// 最后一张加号 图片
						showSelectImageDialog(false);
					} else {
						Intent intent = new Intent (activity, PicPreviewActivity.class);
						intent.putStringArrayListExtra("photoList", imageList); intent.putExtra("index", po % 300);
						intent.putExtra("isFromNewsBrokeEdit", true);
						startActivityForResult(intent, REQUEST_GALLERY_CODE);	
						AppUtils.setAcitiityAnimation(activity, 0);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	@Override
	public <T> void onResponse(T t, int clickType) {
		switch (clickType) {
		case 46:// 标签列表
			HotsTag hotsTag = (HotsTag) t;
			list = new ArrayList<String>();
			// Collects every tag name; if any tag has id 139, the tag header and tag row are both
			// hidden.
			for (int i = 0; i < hotsTag.getData().size(); i++) {
				list.add(hotsTag.getData().get(i).getName());
				if (hotsTag.getData().get(i).getId() == 139) {
					tv_brand_layout.setVisibility(View.GONE);
					ll_brand_layout.setVisibility(View.GONE);
				}
			}
			// Removes entries equal to baseTagName so it is not offered twice; baseTagName must be
			// non-null here.
			for (int i = 0; i < list.size(); i++) {
				if (baseTagName.equals(list.get(i))) {
					list.remove(i);
				}
			}
			initTextView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int clickType) {

	}
}
