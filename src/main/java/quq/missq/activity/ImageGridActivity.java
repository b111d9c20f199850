/*
 * Lets the user tick images from one album. The ImageItem list arrives as a serializable extra,
 * and each grid tap flips that item's isSelected, refreshes the grid and relabels the done button
 * with the new count. selected() walks the list in order on every call, so both the count and the
 * returned paths come from the items' own flags. Done returns the paths under selectPhotos with
 * RESULT_OK; cancel finishes without setting a result.
 */
package quq.missq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.beans.ImageItem;
import quq.missq.utils.ImageLoadUtil;

/**
 * 一个手机相册里的图片（TestPicActivity 选的相册）：点图片勾选或取消，
 * 点“完成”把选中图片的路径放在 selectPhotos 里返回（RESULT_OK）
 */
public class ImageGridActivity extends Activity implements View.OnClickListener {

	private List<ImageItem> dataList;
	private ImageGridAdapter adapter;
	private TextView done;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		// Items that arrive already flagged isSelected count from the first showCount.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(TestPicActivity.EXTRA_IMAGE_LIST);

		((TextView) findViewById(R.id.title_tv)).setText(R.string.image_grid_title);
		findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		// tv_delete serves as the done button and carries the selection count.
		done = (TextView) findViewById(R.id.tv_delete);
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(this);
		showCount();

		GridView gridView = (GridView) findViewById(R.id.image_grid);
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				// Taps toggle, so tapping the same image twice leaves it as it was.
				item.isSelected = !item.isSelected;
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
	}

	/**
	 * Rebuilt on every call in list order; nothing ticked gives an empty list.
	 */
	private ArrayList<String> selected() {
		ArrayList<String> paths = new ArrayList<String>();
		for (ImageItem item : dataList) {
			if (item.isSelected) {
				paths.add(item.imagePath);
			}
		}
		return paths;
	}

	private void showCount() {
		// image_grid_done is formatted with the count, e.g. three ticked items fill in 3.
		done.setText(getString(R.string.image_grid_done, selected().size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			Intent data = new Intent();
			// Only paths are returned; when nothing is ticked the list is empty but still returned
			// with RESULT_OK.
			data.putStringArrayListExtra("selectPhotos", selected());
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and image and check mark are set every time, so a reused
			// row never keeps the previous item's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.item_image_grid, parent, false);
			}
			ImageItem item = dataList.get(position);
			ImageLoadUtil.loadImage((ImageView) convertView.findViewById(R.id.image_grid_pic),
					"file://" + item.imagePath, R.drawable.base_image200);
			convertView.findViewById(R.id.image_grid_check).setBackgroundResource(
					item.isSelected ? R.drawable.picture_selected : R.drawable.picture_no_selected);
			return convertView;
		}
	}
}
