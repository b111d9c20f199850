/*
 * Records a video with the system camera and passes it on to the classify screen. A click on the
 * shoot button builds a timestamped .mp4 path, keeps it in shotFile and asks the camera to write
 * to that file through a content URI. shotFile is saved and restored with the instance state, so
 * the path is still known after the activity is recreated. When the camera returns OK and the file
 * exists, its length is read with MediaMetadataRetriever. The incoming intent is then copied,
 * given the path and duration, and used to start SendPlayClassifyActivity before this screen
 * closes.
 */
package quq.missq.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.lib.pic.MediaUtils;

/**
 * 拍摄视频：相机把视频写进 MediaUtils.IMAGE_FLODER_PATH 下的 .mp4（经 PhotoFileProvider），
 * 拍好后把视频 uploadFilePath 和时长交给分类页 SendPlayClassifyActivity；
 * 从话题进来时带的 topic、allTopic、type、baseTagName 原样带过去
 */
public class SendPlayVideoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the camera's reply.
	 */
	private static final int REQUEST_VIDEO_CODE = 105;

	/**
	 * File for the current recording; null until the shoot button is pressed, and restored after
	 * recreation.
	 */
	private File shotFile;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_play_video;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.video_send_title);
		findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.video_shoot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_shoot:
			// The folder must exist before the camera can create the file inside it.
			new File(MediaUtils.IMAGE_FLODER_PATH).mkdirs();
			// The millisecond timestamp gives each recording a distinct name.
			shotFile = new File(MediaUtils.IMAGE_FLODER_PATH + System.currentTimeMillis() + ".mp4");
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// The URI carries only the file name, under an authority made of the package name plus
			// .photo.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + getPackageName() + ".photo/" + shotFile.getName()));
			// Without these grants the camera app could not write to the provider URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, REQUEST_VIDEO_CODE);
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity can be destroyed while the camera runs; saving the path lets
		// onActivityResult find the file afterwards.
		if (shotFile != null) {
			outState.putString("shotFile", shotFile.getPath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String path = savedInstanceState.getString("shotFile");
		if (path != null) {
			shotFile = new File(path);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// isFile() turns away a cancelled or failed capture that left no file behind.
		if (requestCode == REQUEST_VIDEO_CODE && resultCode == RESULT_OK && shotFile != null && shotFile.isFile()) {
			long videoTimeLong = duration(shotFile);
			// Copying getIntent() forwards every extra this screen was started with.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, SendPlayClassifyActivity.class);
			intent.putExtra("uploadFilePath", shotFile.getPath());
			intent.putExtra("videoTimeLong", videoTimeLong);
			// Minutes and seconds come from milliseconds: 75500 ms gives 75500/60000 = 1 and 75 %
			// 60 = 15, so 01:15. A zero duration shows 00:00.
			intent.putExtra("videoTimeString", String.format("%02d:%02d", videoTimeLong / 60000, videoTimeLong / 1000 % 60));
			startActivity(intent);
			finish();
		}
	}

	/** 视频时长（毫秒），读不出来时为 0 */
	private static long duration(File video) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(video.getPath());
			String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration key holds milliseconds as text; null means the file reports no
			// duration.
			return time == null ? 0 : Long.parseLong(time);
		} catch (RuntimeException e) {
			// Covers setDataSource failing on an unreadable file and parseLong failing on a
			// non-numeric value.
			return 0;
		} finally {
			try {
				// Runs on every path, including after a return; release is declared to throw
				// IOException, hence the inner catch.
				media.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
