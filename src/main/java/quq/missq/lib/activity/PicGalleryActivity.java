/*
 * Lets the user pick up to max photos from the device's images, grouped into folders by album
 * name. One container holds three fragments that are added once and then only shown or hidden: a
 * folder list, a grid of one folder's photos, and a preview pager. The isGroupFragment,
 * isItemFragment and isPreviewFragment flags track what is showing and steer back navigation.
 * Every screen edits the shared selectPhotos list. Submit returns that list and the caller's tag
 * as the activity result.
 */
package quq.missq.lib.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import quq.missq.R;
import quq.missq.lib.base.BaseFragmentActivity;
import quq.missq.lib.entities.PicGalleryEntity;
import quq.missq.lib.fragment.PicGroupFragment;
import quq.missq.lib.fragment.PicItemFragment;
import quq.missq.lib.fragment.PicPreviewFragment;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ToastUtils;

public class PicGalleryActivity extends BaseFragmentActivity implements PicItemFragment.OnItemSelectLinstener, AdapterView.OnItemClickListener, PicPreviewFragment.OnPagerSelectListener {
	private TextView tv_back;
	private TextView tv_title;
	private ImageView iv_select;
	private Button btn_submit;
	private Button btn_preview;	
	private RelativeLayout rl_title;
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private TextView tv_loadData;
	private ProgressBar proBar_loadData;
	private FrameLayout fragment_layout;
	private FragmentManager fragmentManager;	
	/**
	 * After loading, index 0 is the "all photos" entry and the rest are albums in the order the
	 * cursor first met them.
	 */
	private List<PicGalleryEntity> gallerys;	//图片文件夹列表
	private ContentResolver contentResolver;
	/**
	 * Paths stay unique because a path is added only when it is not already contained; the list
	 * comes from the intent or starts empty.
	 */
	private ArrayList<String> selectPhotos;		//被别选中地图片
	private boolean isGroupFragment;
	/**
	 * Stays true while the preview is open, so finishActivity knows the preview was entered from
	 * the photo grid.
	 */
	private boolean isItemFragment;
	private boolean isPreviewFragment;
	private boolean isLoading = false;
	/**
	 * Default cap of 9; initData overwrites it with the intent's "max" extra.
	 */
	private int max = 9;
	private PicItemFragment fragment_item;
	private PicGroupFragment fragment_group;	
	private PicPreviewFragment fragment_preview;	
	/**
	 * Index into gallerys of the folder shown in the photo grid.
	 */
	private int groupPosition = 0;	
	/**
	 * Not used for anything here; it is only echoed back in the result intent.
	 */
	private int tag = -1;
	/**
	 * Snapshot taken when the preview opens. Unselecting a photo while previewing the selection
	 * therefore does not shift the indexes the pager reports.
	 */
	private List<String> previewPaths;	//预览中的图片

	
	/**
	 * Steps back one screen. If the folder list is showing, or nothing was loaded, it cancels and
	 * finishes. From the preview it returns to the grid, or to the folder list if the preview was
	 * opened from there. From the grid it returns to the folder list.
	 */
	private void finishActivity(){
		if(isGroupFragment || gallerys.isEmpty()){
			setResult(RESULT_CANCELED);
			finishActi(this, 1);
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			if(isPreviewFragment){
				isPreviewFragment = false;					
				fragment_preview.setData(new ArrayList<String>());
				transaction.hide(fragment_preview);
				if(isItemFragment){
					// Refreshes the grid with selectPhotos so that toggles made in the preview
					// show up in the grid.
					fragment_item.setData(gallerys.get(groupPosition).getPaths(), selectPhotos);
					transaction.show(fragment_item);
					tv_title.setText(gallerys.get(groupPosition).getName());	
				} else {
					isGroupFragment = true;
					transaction.show(fragment_group);
					tv_title.setText(R.string.picture_gallery);
				}					
			} else {
				isItemFragment = false;
				isGroupFragment = true;
				transaction.hide(fragment_item).show(fragment_group);
				tv_title.setText(R.string.picture_gallery);
			}
			transaction.commit();
			// Undoes changeToPreviewFragment's toolbar changes by bringing back the preview button
			// and hiding the select icon.
			btn_preview.setVisibility(View.VISIBLE);			
			iv_select.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);	
		}
	}
	
	private void setSelectIv(int position, List<String> paths){
		// Pager counter, for example position 2 of 10 paths shows "3/10".
		tv_title.setText(new StringBuilder().append(position+1).append("/").append(paths.size()).toString());
		String path = paths.get(position);
		if(selectPhotos.contains(path)){
			iv_select.setImageResource(R.drawable.picture_selected);
		} else {
			iv_select.setImageResource(R.drawable.picture_no_selected);
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and routed through finishActivity, so it steps back one
		// screen instead of closing the activity.
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishActivity();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}	
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.gallery_select:
			// The path shown: previewPaths is what the preview was opened on (a folder or the selection).
			String path = previewPaths.get(fragment_preview.getPosition());
			// At the cap, unselecting still works but adding a new path is refused; with max 9 and
			// 9 selected, only already selected paths can be toggled.
			if (selectPhotos.size() >= max && !selectPhotos.contains(path)) {
				showMaxSelectToast();
			} else {
				if(selectPhotos.contains(path)){
					selectPhotos.remove(path);	
					iv_select.setImageResource(R.drawable.picture_no_selected);
				} else {
					selectPhotos.add(path);
					iv_select.setImageResource(R.drawable.picture_selected);
				}					
				setButtonView();
			}			
			break;
			
		case R.id.gallery_preview:
			// Opens the preview on the selected photos, starting with the first.
			changeToPreviewFragment(selectPhotos, 0);
			break;

		case R.id.gallery_submit:
			intent = new Intent();
			intent.putStringArrayListExtra("selectPhotos", selectPhotos);
			intent.putExtra("tag", tag);
			setResult(RESULT_OK, intent);
			finish();
			// Sets the exit animation right after finish, with the same mode value finishActi
			// receives in finishActivity.
			AppUtils.setAcitiityAnimation(this, 1);
			break;
			
		case R.id.re_content_with_imageView:
			// The load layout doubles as a retry button after an empty load; isLoading prevents a
			// second task from starting while one is still running.
			if(!isLoading){
				new ImageAsyncTask().execute();
			}
			break;
			
		case R.id.back_text:
			finishActivity();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 切换到预览界面
	 */
	private void changeToPreviewFragment(List<String> paths, int position){
		FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		// Hides whichever list is showing. isItemFragment is left as it was, so finishActivity can
		// tell which screen to return to.
		if(isGroupFragment){
			isGroupFragment = false;
			transaction.hide(fragment_group);
		} else {
			transaction.hide(fragment_item);
		}					
		previewPaths = new ArrayList<String>(paths);
		fragment_preview.setData(paths, position);
		transaction.show(fragment_preview).commit();
		isPreviewFragment = true;
		btn_preview.setVisibility(View.GONE);
		iv_select.setVisibility(View.VISIBLE);
		// Sets the counter and select icon for the starting page, since the pager listener fires
		// only on later page changes.
		setSelectIv(position, paths);
	}
	
	
	@Override
	protected int getLayoutId() {		
		return R.layout.aty_gallery;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {		
		contentResolver = getContentResolver();			
		fragmentManager = getSupportFragmentManager();
		//获取已经选择的图片
		selectPhotos = getIntent().getStringArrayListExtra("selectPhotos");
		
		// Without a "selectPhotos" extra the selection starts empty, so later size and contains
		// calls never see null.
		if(selectPhotos == null)
			selectPhotos = new ArrayList<String>();
		
		max = getIntent().getIntExtra("max", 9);
		tag = getIntent().getIntExtra("tag", -1);
	}
	
	@Override
	protected void initView() {
		rl_title = (RelativeLayout)findViewById(R.id.title_layout);
		int thrmeColor = getResources().getColor(R.color.color_0a78cd);	
		rl_title.setBackgroundColor(thrmeColor);		
		tv_back = (TextView)findViewById(R.id.back_text);
		tv_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.title_text);
		tv_title.setText(R.string.picture_gallery);		
		tv_back.setText("\u8fd4\u56de");	
		
		btn_submit = (Button)findViewById(R.id.gallery_submit);
		btn_preview = (Button)findViewById(R.id.gallery_preview);
		// Starts hidden; finishActivity is the only place that makes it visible again.
		btn_preview.setVisibility(View.GONE);
		// Reads selectPhotos, so initData must already have set it.
		setButtonView();		
		btn_submit.setOnClickListener(this);
		btn_preview.setOnClickListener(this);
		
		rl_loadData = (RelativeLayout)findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView)findViewById(R.id.add_load_image);
		tv_loadData = (TextView)findViewById(R.id.add_load_text);			
		proBar_loadData = (ProgressBar)findViewById(R.id.add_load_progress);		
		fragment_layout = (FrameLayout)findViewById(R.id.gallery_layout);	
		iv_select = (ImageView)findView(R.id.gallery_select);
		iv_select.setOnClickListener(this);
		iv_select.setVisibility(View.GONE);
	}
	
	/** 设置确定按钮的样式*/
	private void setButtonView(){
		if(selectPhotos.size() == 0){
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
			btn_submit.setTextColor(getResources().getColor(R.color.color_8c8c8c));
			btn_submit.setText(getString(R.string.certain));
			btn_preview.setEnabled(false);
			btn_preview.setTextColor(getResources().getColor(R.color.color_8c8c8c));
		} else {
			btn_submit.setEnabled(true);
			btn_submit.setBackgroundColor(getResources().getColor(R.color.color_04be02));
			btn_submit.setTextColor(getResources().getColor(R.color.white));
			btn_submit.setText(new StringBuilder(getString(R.string.certain))
							  .append(getString(R.string.gallery_submit_left))
							  .append(selectPhotos.size())
							  .append(getString(R.string.gallery_submit_right)).toString());
			btn_preview.setEnabled(true);
			btn_preview.setTextColor(getResources().getColor(R.color.color_04be02));
		}
	}
	
	@Override
	protected void afterViewInit() {		
		fragment_item = new PicItemFragment();
		fragment_item.setOnItemSelectLinstener(this);
		
		fragment_group = new PicGroupFragment();
		fragment_group.setOnItemClickListener(this);
		
		fragment_preview = new PicPreviewFragment();	
		fragment_preview.setOnPagerSelectListener(this);
		
		// The grid is the first screen. Its data arrives only when ImageAsyncTask finishes.
		isItemFragment = true;
		isGroupFragment = false;
		isPreviewFragment = false;
		fragmentManager.beginTransaction().add(R.id.gallery_layout, fragment_item)
				    .add(R.id.gallery_layout, fragment_group)
				    .add(R.id.gallery_layout, fragment_preview)
				    .hide(fragment_group)
				    .hide(fragment_preview)
				    .show(fragment_item)
				    .commit();
		
		// The first load is started here, after the fragments exist, because onPostExecute feeds
		// data to them.
		new ImageAsyncTask().execute();
	}
	
	private void setLoadDataLayout(int drawableId, int stringId){
		tv_loadData.setText(stringId);
		// R.drawable.loading only selects the progress bar; it is never set on the image view.
		if(drawableId == R.drawable.loading){
			proBar_loadData.setVisibility(View.VISIBLE);
			iv_loadData.setVisibility(View.GONE);			
		} else {
			iv_loadData.setVisibility(View.VISIBLE);
			proBar_loadData.setVisibility(View.GONE);
			iv_loadData.setImageResource(drawableId);
		}
	}	
	
	/** 提示最多可选择的图片数*/
	public void showMaxSelectToast(){
		ToastUtils.showToast(this, new StringBuilder().append(getString(R.string.select_image_left))
								  .append(max)
								  .append(getString(R.string.select_image_right)).toString());
	}
	
		
	/**实现接口*/
	@Override
	public void onSelect(int position) {
		// position indexes the current folder's paths; this uses the same cap rule as the
		// preview's select icon, but the grid updates its own marks.
		String path = gallerys.get(groupPosition).getPaths().get(position);
		if (selectPhotos.size() >= max && !selectPhotos.contains(path)) {
			showMaxSelectToast();
		} else {
			if(selectPhotos.contains(path)){
				selectPhotos.remove(path);								
			} else {
				selectPhotos.add(path);				
			}
			setButtonView();
		}		
	}
	
	@Override
	public void onItemClick(int position) {		
		// Opens the preview on the whole current folder at the tapped photo.
		changeToPreviewFragment(gallerys.get(groupPosition).getPaths(), position);	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
		// position matches gallerys, so 0 opens the "all photos" entry.
		groupPosition = position;
		isGroupFragment = false;
		isItemFragment = true;
		fragment_item.setData(gallerys.get(groupPosition).getPaths(), selectPhotos);
		fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
					    .hide(fragment_group)
					    .show(fragment_item)
					    .commit();
		tv_title.setText(gallerys.get(groupPosition).getName());
	}
	
	@Override
	public void onPagerSelect(int position, List<String> paths) {
		// Keeps the counter and select icon in step with the page the user swiped to.
		setSelectIv(position, paths);
	}
	
	/***获取图片的文件夹信息*/
	private class ImageAsyncTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the folder list on the UI thread before doInBackground fills it; until
			// onPostExecute, the fragments still hold the old data.
			gallerys = new ArrayList<PicGalleryEntity>();
			isLoading = true;	
			fragment_layout.setVisibility(View.INVISIBLE);
			rl_loadData.setVisibility(View.VISIBLE);
			setLoadDataLayout(R.drawable.loading, R.string.loading);
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			List<String> allPhoto = new ArrayList<String>();			  		
			// Queries all columns of external images, ordered by album name.
			final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
															  null,
															  null,
															  null,
														     "bucket_display_name");
			String _path = "_data";
			String _album = "bucket_display_name";
			String _time = "datetaken";
			
			HashMap<String, PicGalleryEntity> hashMap = new HashMap<String, PicGalleryEntity>();
			if(cursor != null){
				if(cursor.moveToFirst()){
					do {
						String path = cursor.getString(cursor.getColumnIndex(_path));						
						String album = cursor.getString(cursor.getColumnIndex(_album));						
						String time = cursor.getString(cursor.getColumnIndex(_time));
						
						// For a known album, the path is appended to the folder entity already
						// held in gallerys, so the folder list sees the new path.
						if(hashMap.containsKey(album)){
							PicGalleryEntity gallery = hashMap.remove(album);
							int index = 0;
							if(gallerys.contains(gallery)){
								index = gallerys.indexOf(gallery);
							}
							gallery.getPaths().add(path);
							gallerys.set(index, gallery);
							hashMap.put(album, gallery);
						} else {
							// The first image met for an album becomes its cover path and date.
							PicGalleryEntity gallery = new PicGalleryEntity();
							List<String> paths = new ArrayList<String>();
							paths.add(path);
							gallery.setPath(path);
							gallery.setName(album);
							gallery.setPaths(paths);
							gallery.setDate(time);
							gallerys.add(gallery);
							hashMap.put(album, gallery);
						}
						allPhoto.add(path);
					} while (cursor.moveToNext());
					
					// Prepends an "all photos" entry whose cover is the first row. For example,
					// albums with 3 and 2 images give 3 entries, and index 0 holds 5 paths.
					if(allPhoto.size() > 0){
						PicGalleryEntity all = new PicGalleryEntity();
						all.setPath(allPhoto.get(0));
						all.setName(getString(R.string.gallery_allphoto));
						all.setPaths(allPhoto);
						gallerys.add(0, all);
					}			
				}
			}
			
			if(cursor != null)
				cursor.close();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);		
			isLoading = false;
			
			// On an empty result the no-data message stays up, and tapping it starts a new load.
			if(gallerys == null || gallerys.isEmpty()){
				fragment_layout.setVisibility(View.INVISIBLE);				
				setLoadDataLayout(R.drawable.comment_nodata, R.string.load_fail_null);
			} else {	
				fragment_layout.setVisibility(View.VISIBLE);
				rl_loadData.setVisibility(View.GONE);
				// Each completed load opens the grid on the "all photos" entry.
				groupPosition = 0;
				fragment_item.setData(gallerys.get(groupPosition).getPaths(), selectPhotos);
				fragment_group.setData(gallerys);
				tv_title.setText(gallerys.get(groupPosition).getName());
			}		
		}	
		
		/**
		 * Orders files newest first by lastModified; equal times return -1, so it never reports
		 * two files as equal.
		 */
		private class FileComparator implements Comparator<File> {
			@Override
			public int compare(File lhs, File rhs) {
				if (lhs.lastModified() < rhs.lastModified()) {
					return 1;
				} else {
					return -1;
				}
			}			
		}
	}
	
	protected String toNum(String month) {
		String num = null;
		if (month.equals(month)) {
			num = "01";
		} else if (month.equals("Jan")) {
			num = "01";
		} else if (month.equals("Feb")) {
			num = "02";
		} else if (month.equals("Mar")) {
			num = "03";
		} else if (month.equals("Apr")) {
			num = "04";
		} else if (month.equals("May")) {
			num = "05";
		} else if (month.equals("Jun")) {
			num = "06";
		} else if (month.equals("Jul")) {
			num = "07";
		} else if (month.equals("Aug")) {
			num = "08";
		} else if (month.equals("Sep")) {
			num = "09";
		} else if (month.equals("Oct")) {
			num = "10";
		} else if (month.equals("Nov")) {
			num = "11";
		} else if (month.equals("Dec")) {
			num = "12";
		}

		return num;
	}
}
