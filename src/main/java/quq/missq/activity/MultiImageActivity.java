/*
 * Plays a slideshow of the Attach list from the imglist extra: initData shows the first photo and
 * posts next, which shows the following index modulo the list size and reposts itself every
 * SLIDE_TIME. onDestroy removes the pending callback so the loop stops with the screen. A missing
 * or empty list shows nothing and starts no loop, which also keeps the modulo from dividing by
 * zero.
 */
package quq.missq.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.Attach;
import quq.missq.utils.ImageLoadUtil;

/**
 * 相册幻灯片：extras 里 "imglist" 的照片一张张自动播放，到最后一张后从头再来；点图片或返回关闭
 */
public class MultiImageActivity extends BaseActivity {
	/** 每张停留的时间，毫秒 */
	public static final int SLIDE_TIME = 3000;

	private ImageView image;
	private TextView index;
	private List<Attach> imgList;
	private int current = 0;
	private Handler handler = new Handler();
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// e.g. with 5 photos, current 4 gives (4 + 1) % 5 = 0, back to the first.
			show((current + 1) % imgList.size());
			handler.postDelayed(this, SLIDE_TIME);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_multi_image;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		imgList = (List<Attach>) getIntent().getSerializableExtra("imglist");
		image = (ImageView) findViewById(R.id.multi_image);
		index = (TextView) findViewById(R.id.multi_image_index);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		image.setOnClickListener(close);
		findViewById(R.id.multi_image_back).setOnClickListener(close);
	}

	@Override
	public void initData() {
		if (imgList == null || imgList.size() == 0) {
			return;
		}
		show(0);
		handler.postDelayed(next, SLIDE_TIME);
	}

	private void show(int position) {
		current = position;
		// Shown one-based, e.g. position 0 of 5 reads 1/5.
		index.setText((position + 1) + "/" + imgList.size());
		// The image address is a fixed prefix followed by the attachment's origin value.
		ImageLoadUtil.loadImage(image, "http://app.photoalbum.example/" + imgList.get(position).getOrigin(),
				R.drawable.base_image640);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(next);
		super.onDestroy();
	}
}
