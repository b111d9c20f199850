/*
 * Lists the device's image buckets from AlbumHelper in a grid. Tapping a bucket opens
 * ImageGridActivity with that bucket's images, and this screen then closes. The launch intent is
 * reused, so incoming extras pass through, and FLAG_ACTIVITY_FORWARD_RESULT sends
 * ImageGridActivity's result to whatever started this screen.
 */
package quq.missq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import quq.missq.R;
import quq.missq.adapter.ImageBucketAdapter;
import quq.missq.beans.AlbumHelper;
import quq.missq.beans.ImageBucket;
import quq.missq.utils.SharePreUtils;

public class TestPicActivity extends Activity {
	private static final String TAG = "TestPicActivity";

	// 显示手机里的所有图片的列表控件
	GridView gridView;
	// 图片封装为一个数组
	List<ImageBucket> dataList;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	public final static String EXTRA_IMAGE_LIST = "imagelist";
	private TextView testBack;

	private int userAuth;// 用户权限
	private String mcontent;

	/**
	 * Static bitmap decoded in initData. Because it is static, it outlives this activity.
	 */
	public static Bitmap bimap;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		testBack = (TextView) this.findViewById(R.id.testBack);

		helper = AlbumHelper.getHelper();
		// The helper is initialised before initData, which reads bucket data from it.
		helper.init(getApplicationContext());

		// 取数据内容
		SharePreUtils.getString(this, "SendMoodContent_data",
				"");
		// initData must run before initView, because the adapter is built from dataList.
		initData();
		initView();
		testBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 最后调用AlbumHelper来获取图片信息
	 */
	private void initData() {
		userAuth = getIntent().getIntExtra("userAuth", -1);// 取权限
		mcontent = getIntent().getStringExtra("mcontent");// 取数据
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
	}

	/** 用来展示相册列表的GridView适配器 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(TestPicActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reusing the incoming intent carries its extras forward. userAuth is put again
				// explicitly.
				Intent intent = getIntent();
				intent.setClass(TestPicActivity.this, ImageGridActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);// 选好的图片交给打开相册列表的页面
				intent.putExtra("userAuth", userAuth);
				intent.putExtra(EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				startActivity(intent);
				// Finishing here means going back from the image grid skips this screen.
				TestPicActivity.this.finish();
			}

		});

	}
}
