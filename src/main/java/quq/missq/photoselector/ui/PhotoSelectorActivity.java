/*
 * Screen that shows every image in the device's external media store as a grid, newest first, and
 * lets the user toggle up to a maximum number of them. The path list is loaded once in onCreate,
 * before the adapter is created. The selection holds PhotoModel objects matched by path, and both
 * the grid's check boxes and the done label read from it. Back returns cancelled; the done button
 * returns the selection, or cancelled when it is empty.
 */
package quq.missq.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import quq.missq.R;
import quq.missq.photoselector.model.PhotoModel;
import quq.missq.utils.ImageLoadUtil;

/**
 * 从手机相册（MediaStore）选图片，最多选 extra key_max 张；
 * 完成后以 extra photos（ArrayList&lt;PhotoModel&gt;）返回，一张没选就当取消。
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Image file paths from the media store, in grid order; only loadPhotos fills it, once.
	 */
	private final ArrayList<String> mPaths = new ArrayList<String>();
	/**
	 * Chosen photos in the order they were tapped; never more than mMax entries.
	 */
	private final ArrayList<PhotoModel> mSelected = new ArrayList<PhotoModel>();
	private int mMax;
	private TextView mDone;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_selector);
		// Defaults to 9 when the caller sends no key_max.
		mMax = getIntent().getIntExtra("key_max", 9);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.photo_selector_title);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		mDone = (TextView) findViewById(R.id.tv_delete);
		mDone.setVisibility(View.VISIBLE);
		mDone.setOnClickListener(this);
		// Paths are loaded before the adapter is attached, so the first layout already shows them.
		loadPhotos();
		GridView grid = (GridView) findViewById(R.id.photo_selector_grid);
		mAdapter = new PhotoAdapter(this);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		updateDone();
	}

	/** 相册里的图片，新的在前 */
	private void loadPhotos() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty instead of failing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Index 0 is the only requested column, the DATA file path.
			mPaths.add(cursor.getString(0));
		}
		cursor.close();
	}

	/**
	 * Linear search by path that returns -1 when the path is not selected. It serves both toggling
	 * and drawing each check box, so it also runs for every cell drawn.
	 */
	private int indexOfSelected(String path) {
		for (int i = 0; i < mSelected.size(); i++) {
			if (mSelected.get(i).getOriginalPath().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	private void updateDone() {
		// Shows the count against the limit, e.g. 3 and 9, through a format string resource.
		mDone.setText(getString(R.string.photo_selector_done, mSelected.size(), mMax));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPaths.get(position);
		int index = indexOfSelected(path);
		// Tapping a selected photo deselects it even when the limit has been reached.
		if (index >= 0) {
			mSelected.remove(index);
		} else if (mSelected.size() >= mMax) {
			Toast.makeText(this, getString(R.string.photo_selector_max, mMax), Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSelected.add(new PhotoModel(path));
		}
		updateDone();
		// Redraws the grid so every check box matches the new selection.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_delete:
			if (mSelected.isEmpty()) {
				setResult(RESULT_CANCELED);
			} else {
				Intent data = new Intent();
				// The ArrayList goes in as a Serializable extra, which works because PhotoModel is
				// Serializable.
				data.putExtra("photos", mSelected);
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		private final Context mContext;

		PhotoAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused, and the image and check box are set again on every call, so a
			// reused cell does not keep old state.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.photo_selector_item, null);
			}
			String path = mPaths.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.photo_selector_image);
			ImageLoadUtil.showBitmap(ImageLoadUtil.getImageLoader(), "file://" + path, image,
					ImageLoadUtil.getOptions(R.drawable.base_image200));
			((CheckBox) convertView.findViewById(R.id.photo_selector_check)).setChecked(indexOfSelected(path) >= 0);
			return convertView;
		}
	}
}
