/*
 * Lets the user compose a short text post, attach pictures from the camera or gallery, pick up to
 * three hot tags, and upload everything in one multipart request. initView asks the server for hot
 * tags under request code 46, and onResponse passes their names to initTextView, which draws them.
 * Tapping a hot tag adds it to strList, and initView1 redraws the chosen tags. Pictures live in
 * imageList, and imageListLocal is its copy plus a trailing "BLANK" add cell that GridAdapter
 * renders. onActivityResult rebuilds both lists, and the commit click joins the tags, attaches the
 * pictures and opens MyInformationActivity when the server's code is zero or more.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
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
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.beans.HotsTag;
import quq.missq.config.StringConfig;
import quq.missq.lib.activity.PicGalleryActivity;
import quq.missq.lib.activity.PicPreviewActivity;
import quq.missq.lib.pic.MediaUtils;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.DialougeTool.OnAlertDialogOptionListener;
import quq.missq.utils.HttpRequest.HttpRequestListener;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.utils.VolleyTool.HTTPListener;
import quq.missq.views.MyGridView;
import quq.missq.views.MyLinearLayout;
import quq.missq.views.XWEditText;

/**
 * @describe 发布心情
 * 
 */
public class SendMoodActivity extends BaseActivity implements OnClickListener, HTTPListener {

	protected static final String TAG = "SendMoodActivity";
	/** 图片 */
	private GridAdapter adapter;
	/**
	 * Read from the launching intent's "userAuth" extra (-1 if absent) and handed on to
	 * MyInformationActivity after a successful post.
	 */
	private int userAuth;
	/**
	 * Sent as the "categoryId" form field of every post.
	 */
	int categoryId = 6;// 动态类型
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * options is used for real picture cells; options1, built from the add-picture drawable, is
	 * used for the placeholder cell.
	 */
	private DisplayImageOptions options = ImageLoadUtil.getOptions(R.drawable.base_image200);
	private DisplayImageOptions options1 = ImageLoadUtil.getOptions(R.drawable.icon_addpic_unfocused);
	private MyGridView noScrollgridview;
	private XWEditText content;
	private TextView commit;
	private MyLinearLayout brand_layout;
	private MyLinearLayout brand_show;
	private TextView hotDefault;
	/**
	 * Hot tag names from the server; each hot tag view stores its index here as its tag. Stays
	 * null until the code-46 response arrives.
	 */
	private ArrayList<String> list;
	/**
	 * Tags chosen by the user, in tap order. The hot tag click handler keeps it to at most three
	 * entries with no duplicates, and commit joins it with commas.
	 */
	private List<String> strList;
	private ProgressDialog dialog;
	private ScrollView scrollView;
	/**
	 * imageList holds only real file paths. imageListLocal feeds the grid: the same paths plus
	 * BANKIMAGE as the add cell whenever fewer than 9 entries exist.
	 */
	private ArrayList<String> imageList, imageListLocal;
	/**
	 * Passed to the gallery as "max"; the chooser dialog is refused once imageList holds exactly
	 * this many paths.
	 */
	private int max_picnum = 9;// 计算控制加载的
	private static final int REQUEST_CAMERA_CODE = 103;// 请求相机
	private static final int REQUEST_GALLERY_CODE = 104;// 选择多张图片
	/**
	 * Marks the add-picture cell; the adapter spots it with contains/endsWith, so no real path may
	 * contain this text.
	 */
	private String BANKIMAGE = "BLANK";
	/**
	 * File name of the pending camera shot. onActivityResult needs it to rebuild the path, so it
	 * is saved and restored with the instance state in case the activity is recreated while the
	 * camera is open.
	 */
	private String strPhotoName = "";
	/**
	 * Maximum number of characters allowed in the post text, enforced by a LengthFilter.
	 */
	private static final int FOODSIZE = 140;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file name across recreation; see onRestoreInstanceState.
		outState.putString("strPhotoName", strPhotoName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		strPhotoName = savedInstanceState.getString("strPhotoName");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_mood;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		imageList = new ArrayList<String>();
		imageListLocal = new ArrayList<String>();
		// Starting with only the placeholder makes the grid show a single add cell.
		imageListLocal.add(BANKIMAGE);
		strList = new ArrayList<String>();

		Map<String, String> map = new HashMap<String, String>();

		// Empty parameter map; the response comes back through onResponse under request code 46.
		VolleyTool.get(SendMoodActivity.this, "http://server.sample.example/api/tag/hots", map, SendMoodActivity.this, 46,
				HotsTag.class);

		findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);// 返回按钮图片布局
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		commit = (TextView) findViewById(R.id.tv_delete);// 完成按钮
		commit.setVisibility(View.VISIBLE);
		commit.setText(StringConfig.STRING_COMMIT);
		commit.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);// 标题文字
		title_tv.setText(StringConfig.STRING_SEND_MOOD);
		// 输入文字
		content = (XWEditText) findViewById(R.id.mood_content);// 用户输入内容
		content.requestFocus();

		scrollView = (ScrollView) findViewById(R.id.mood_scrollview);// 添加内容的scrollview
		// The scroll view takes focus ahead of its children and grabs it on every touch, so
		// tapping outside the edit text moves focus away from it. Returning false lets scrolling
		// go on as usual.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
		brand_layout = (MyLinearLayout) findViewById(R.id.add_brand_layout);
		brand_show = (MyLinearLayout) findViewById(R.id.view_brand_layout);
		hotDefault = (TextView) findViewById(R.id.add_default);
		// 展示图片每个条目
		noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
		// A transparent selector hides the default press highlight on grid cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(SendMoodActivity.this);
		noScrollgridview.setAdapter(adapter);

	}

	@Override
	public void initData() {

		super.initData();

		userAuth = getIntent().getIntExtra("userAuth", -1);

		// After each edit the commit button turns black if there is any text and gray when the
		// field is empty; temp holds the latest text from onTextChanged.
		TextWatcher mTextWatcher = new TextWatcher() {
			// 注意字符的数量，而不是字节的数量
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			private CharSequence temp;// 当前文本

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = content.getSelectionStart();
				editEnd = content.getSelectionEnd();
				if (temp.length() > 0) {
					commit.setTextColor(getResources().getColor(R.color.black));
				} else {

					commit.setTextColor(getResources().getColor(R.color.color_666666));
				}
			}
		};
		content.addTextChangedListener(mTextWatcher);
		// Input longer than FOODSIZE (140) characters is cut off as it is typed or pasted.
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(FOODSIZE) });

	}

	/** 热门标签 */
	@SuppressLint("ResourceAsColor")
	public void initTextView() {
        // Clears the hot tag container so that a repeated response does not stack duplicate views.
        brand_show.removeAllViewsInLayout();
        for(int i = 0; i < list.size(); i ++){//对集合进行遍历，也可以通过下标的形式获取值
			final TextView view = (TextView)LayoutInflater.from(this).inflate(R.layout.mygridview_item, null);

    		view.setText(list.get(i));
			view.setSingleLine(false);//设置可多行显示
            view.setLeft(80);
            view.setTop(80);
            //给tv添加一个唯一值作为标志
            view.setTag(i);
            brand_show.addView(view);
            //给tv设置一个点击事件
			view.setOnClickListener(new OnClickListener() {
				@Override
                public void onClick(View v) {
                    // Every branch below redraws brand_layout from strList through initView1, so
                    // clearing it first keeps the selected-tag views in step with strList.
                    brand_layout.removeAllViewsInLayout();
                    // Example: with three tags already chosen, a fourth tap only shows a toast and
                    // redraws the same three.
                    if(strList.size() == 3){
						showToast("每次最多添加3条标签");
                        initView1(strList);
                    } else {
                        int id = (Integer)v.getTag();
                        if(strList.contains(list.get(id))){
							showToast("已经含有该标签");
                            initView1(strList);
                        } else {
                            int in= (Integer)v.getTag();
                            String te =list.get(in);
                            if(id==0){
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
	 * Adds one view per selected tag in order, so child k of brand_layout matches strList entry k.
	 * The caller must clear brand_layout first.
	 */
	public void initView1(final List<String> strList) {
		for (int k = 0; k < strList.size(); k++) {
			final String name = strList.get(k);
			TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.mygridview_item_add, null);
			textView.setText(name);
			textView.setSingleLine(false);// 设置可多行显示
			textView.setLeft(80);
			textView.setTop(80);
			textView.setTag(k);
			brand_layout.addView(textView);
			// 给tv设置一个点击事件
			textView.setOnClickListener(new OnClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					// Looks the position up by name when clicked instead of using k, because
					// earlier removals shift the positions. Example: after "a" is removed from
					// [a,b,c], "c" is at 1, not 2.
					int id = strList.indexOf(name);
					if (id >= strList.size() && id != 0)
						id = strList.size() - 1;
					String biao = strList.get(id);
					for (int i = 0; i < list.size(); i++) {
						String key = list.get(i);
						if (key.equals(biao)) {
						}
					}
					// The view and the list entry are removed at the same index so the two stay
					// aligned.
					brand_layout.removeViewAt(id);
					strList.remove(id);
					// After the last tag is removed, the gray "+ hot tags" prompt is added back to
					// brand_layout.
					if (strList.size() == 0) {
						hotDefault.setText("+ 热门标签");
						hotDefault.setTextSize(14);
						hotDefault.setTextColor(getResources().getColor(R.color.gray));
						brand_layout.addView(hotDefault);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 发送
			case R.id.tv_delete:
				String mContent = content.getText().toString(); // 内容
				String acc_token=UserTools.getUser(SendMoodActivity.this).getAcc_token(); //当前用户的身份信息
				// Example: strList [a,b,c] gives "a,b,c"; an empty strList leaves tagStr "".
				String tagStr = "";
				try {
					StringBuilder stringBuilder=new StringBuilder();
					for (int i = 0; i < strList.size(); i++) {
						stringBuilder.append(strList.get(i));
						if (i != strList.size() - 1) {
							stringBuilder.append(",");
						} else {
							stringBuilder.append("");
						}
					}
					String tags=stringBuilder.toString();
					tagStr = tags;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("categoryId", categoryId + "");
				map.put("content", mContent);
				map.put("acc_token", acc_token);
				map.put("tags", tagStr);

				// The last argument false makes the progress dialog non-cancelable, so it stays
				// until one of the upload callbacks dismisses it.
				dialog = ProgressDialog.show(SendMoodActivity.this, "提示", "提交中...", false, false);
				List<File> files1 = new ArrayList<File>();
				int size = imageList.size();
				for (int i = 0; i < size; i++) {
					// Entries flagged by Tool.isStringDataNull are skipped, so the placeholder and
					// blank paths are never uploaded.
					if (!Tool.isStringDataNull(imageList.get(i))) {
						files1.add(new File(imageList.get(i)));
					}
				}
				// A LinkedHashMap keeps the order of the pictures, and the keys run pic0, pic1, …
				// in imageList order.
				Map<String, File> files = new LinkedHashMap<String, File>();
				for (int i = 0; i < files1.size(); i++) {
					files.put("pic" + i, files1.get(i));// 将文件添加到一个map里，去传递
				}
				ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(map, files,
						"http://server.sample.example/api//topic/add",
						new HttpRequestListener() {

							@Override
							public void httpSuccess(String result) {
								if (dialog != null) {
									dialog.dismiss();
								}
								try {

									JSONObject jsonObject = new JSONObject(result);
									int code = jsonObject.getInt("code");
									String message = jsonObject.getString("message");
									// A code of zero or more counts as success: the pictures are
									// reset to the single add cell and MyInformationActivity is
									// brought forward with CLEAR_TOP. The server message is
									// toasted in both cases.
									if (code >= 0) {
										imageList.clear();
										imageListLocal.clear();
										imageListLocal.addAll(imageList);
										imageListLocal.add(BANKIMAGE);
										adapter.notifyDataSetChanged();
										Intent intent = new Intent();
										intent.setClass(SendMoodActivity.this, MyInformationActivity.class);
										// 将身份信息传递过去
										intent.putExtra("userAuth", userAuth);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										showToast(message);

									} else {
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

				break;

			// 返回
			case R.id.tv_cancel:
				// Asks for confirmation before leaving whenever text was typed or pictures were
				// attached; an empty draft closes at once.
				if (("").equals(content.getText().toString()) && imageList.size() > 0 || !("").equals(content.getText().toString())){
					DialougeTool.deletePop(SendMoodActivity.this, StringConfig.EXIT_NOT_SAVE, new OnClickListener() {
						@Override
						public void onClick(View view) {
							finish();
							AppUtils.setAcitiityAnimation(activity, 1);
						}
					});
				}else{
					finish();
					AppUtils.setAcitiityAnimation(activity, 1);
				}
			default:
				break;
		}
	}

	/**
	 * Takes a String, so it does not hide Context.getString(int); the getString(R.string…) calls
	 * in this class still resolve to resource lookups.
	 */
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK; cancelled or failed results change nothing.
		if (resultCode == -1) {
			switch (requestCode) {

			// 相机返回
			case REQUEST_CAMERA_CODE:
				// The full path is rebuilt from the folder constant and strPhotoName, which
				// startSelectImageActivity set before launching the camera.
				MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH + strPhotoName);
				String mpath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;

				// An empty list takes the photo as its first entry; otherwise it goes in just
				// ahead of the current last entry. The toast branch breaks out of the switch, so
				// the grid is not rebuilt.
				if (imageList.size() == 0) {
					imageList.add(0, mpath);
				} else {
					if (imageList.size() < max_picnum) {
						imageList.add(imageList.size() - 1, mpath);
					} else {
						if (imageList.size() == max_picnum) {
							imageList.add(imageList.size() - 1, mpath);
						} else {
							ToastUtils.showToast(activity, R.string.HadEnoughImages);
							break;
						}
					}
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				// Example: 3 paths give 4 cells, the last being the add cell; 9 paths give 9 cells
				// and no add cell.
				if (imageListLocal.size() < 9) {
					imageListLocal.add(BANKIMAGE);
				}
				adapter.notifyDataSetChanged();
				break;

			// 相册返回
			case REQUEST_GALLERY_CODE:
				imageListLocal.clear();
				imageList.clear();
				for (String path : data.getStringArrayListExtra("selectPhotos")) {
					if (imageList.size() == 0) {
						imageList.add(0, path);
					} else {
						if (imageList.size() < max_picnum) {
							imageList.add(path);
						} else {
							if (imageList.size() == max_picnum) {
								imageList.add(path);
							} else {
								ToastUtils.showToast(activity, R.string.HadEnoughImages);
								// This break only leaves the for loop, so the paths gathered so
								// far are still shown below.
								break;
							}
						}
					}
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (imageListLocal.size() < 9) {
					imageListLocal.add(BANKIMAGE);
				}
				adapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 选择图片弹窗 */
	private void showSelectImageDialog(boolean canClear) {
		// The limit check uses imageList, not imageListLocal, so the placeholder is not counted.
		if (imageList.size() == max_picnum) {
			ToastUtils.showToast(activity, getString(R.string.newsbroke_audio_not_gt_x) + max_picnum + "个");
		} else {
			if (canClear) {
				DialougeTool.showAlertDialogOptionThree(activity, getString(R.string.open_camera),
						getString(R.string.open_gallery), getString(R.string.open_gallery_clear),
						new OnAlertDialogOptionListener() {
							@Override
							public void onClickOption(int position) {

								// Option 0 opens the camera and option 1 the gallery.
								switch (position) {
								// 相机
								case 0:
									startSelectImageActivity(true);
									break;
								// 相册
								case 1:
									startSelectImageActivity(false);
									break;

								}
							}
						});
			} else {
				DialougeTool.showAlertDialogOption(activity, getString(R.string.open_camera),
						getString(R.string.open_gallery), new OnAlertDialogOptionListener() {
							@Override
							public void onClickOption(int position) {

								switch (position) {
								// 相机
								case 0:
									startSelectImageActivity(true);
									break;
								// 相册
								case 1:
									startSelectImageActivity(false);
									break;

								}
							}
						});
			}
		}
	}

	private void startSelectImageActivity(boolean isCamera) {
		if (isCamera) {
			// Names the photo with the current millisecond time so that each shot gets its own
			// file, and keeps the name for onActivityResult.
			strPhotoName = System.currentTimeMillis() + ".jpg";
			MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
		} else {
			Intent intent = new Intent(this, PicGalleryActivity.class);
			intent.putExtra("max", max_picnum);
			// Passes the current selection so the gallery opens with it preselected; its result
			// then replaces imageList.
			intent.putStringArrayListExtra("selectPhotos", imageList);
			startActivityForResult(intent, REQUEST_GALLERY_CODE);
			AppUtils.setAcitiityAnimation(this, 0);
		}
	}

	/**
	 * Grid adapter over imageListLocal. Callers must call notifyDataSetChanged after rebuilding
	 * that list.
	 */
	public class GridAdapter extends BaseAdapter {
		/**
		 * Cell edge length in pixels; zero until the first getView computes it.
		 */
		private int space;
		private Activity mContext;

		public GridAdapter(Activity context) {
			this.mContext = context;
		}

		public int getCount() {
			return imageListLocal.size();
		}

		public String getItem(int position) {
			return imageListLocal.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int po, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setVisibility(View.VISIBLE);
			if (this.space == 0) {
				WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				int allwidth = display.getWidth();
				// Example: a 1080 px wide screen with DIMEN_80PX at 80 px gives (1080 − 80) / 3 =
				// 333 px square cells, three to a row.
				space = (int) ((allwidth - mContext.getResources().getDimension(R.dimen.DIMEN_80PX)) / 3);
			}
			FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
			localLayoutParams.height = space;
			localLayoutParams.width = space;
			holder.image.setLayoutParams(localLayoutParams);
			String path = imageListLocal.get(po);
			// Clears any bitmap left in a recycled view before the new image loads.
			holder.image.setImageBitmap(null);
			if (!path.contains(BANKIMAGE)) {
				// photo content
				imageLoader.displayImage(("file://" + imageListLocal.get(po)), holder.image, options);
			} else {
				// The empty URI leaves the cell to options1, so the add icon shows.
				imageLoader.displayImage("", holder.image, options1);
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = imageListLocal.get(po);
					if (path.endsWith(BANKIMAGE)) {
						// Only the trailing placeholder opens the chooser dialog; every other cell
						// opens the preview at its position.
						if (po == imageListLocal.size() - 1) {
							showSelectImageDialog(false);
						} else {
							Intent intent = new Intent(activity, PicPreviewActivity.class);
							intent.putStringArrayListExtra("photoList", imageList);
							// With at most ten cells, po % 300 is just po.
							intent.putExtra("index", po % 300);
							intent.putExtra("isFromNewsBrokeEdit", true);
							startActivityForResult(intent, REQUEST_GALLERY_CODE);
							AppUtils.setAcitiityAnimation(activity, 0);
						}
					} else {
						Intent intent = new Intent(activity, PicPreviewActivity.class);
						intent.putStringArrayListExtra("photoList", imageList);
						intent.putExtra("index", po % 300);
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
	public <T> void onResponse(T response, int requestCode) {
		switch (requestCode) {
		// Turns the HotsTag payload into a list of names, then redraws the hot tag views.
		case 46: {
			HotsTag hotsTags = (HotsTag) response;
			list = new ArrayList<String>();
			for (int i = 0; i < hotsTags.getData().size(); i++) {
				list.add(hotsTags.getData().get(i).getName());
			}
			initTextView();
		}

			break;

		default:
			break;
		}

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
	}

}
