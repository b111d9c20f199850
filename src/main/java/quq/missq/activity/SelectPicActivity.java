/*
 * Returns one image path to its caller. The take-photo button, once the camera permission is
 * granted on API 23 and above, starts the camera with a PhotoFileProvider URI for a new cache file
 * and remembers that file's path. The pick button asks the gallery for an image, which is copied
 * into a cache file. onActivityResult puts whichever path it has under KEY_PHOTO_PATH with
 * RESULT_OK and always finishes; a cancelled sub-activity or a failed copy finishes without a
 * result. cameraPath is kept in the saved state, so the path survives if this activity is
 * recreated while the camera is open.
 */
package quq.missq.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import quq.missq.BaseActivity;
import quq.missq.R;

/**
 * 选图片：拍照或从相册选一张，把图片文件路径放在 KEY_PHOTO_PATH 里返回（RESULT_OK）。
 * 调用方传的 aspectx / aspecty（裁剪比例）这里不裁剪。
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

	/** 返回的图片路径 */
	public static final String KEY_PHOTO_PATH = "photo_path";

	/**
	 * TAKE_PHOTO and PICK_PHOTO tell onActivityResult which source answered; CAMERA_PERMISSION
	 * matches the permission reply.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private static final int CAMERA_PERMISSION = 3;

	/**
	 * Set before the camera starts; the photo is written to this file, so onActivityResult returns
	 * the path without reading the result intent.
	 */
	private String cameraPath;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_path", cameraPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This callback runs only when state was saved, so savedInstanceState is not null here.
		cameraPath = savedInstanceState.getString("camera_path");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.select_pic_activity;
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// 清单里有相机权限，6.0 以上要先得到授权才能调相机
			if (Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// takePhoto then runs from onRequestPermissionsResult once access is granted.
				requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION);
			} else {
				takePhoto();
			}
			break;
		case R.id.btn_pick_photo:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	private void takePhoto() {
		File file = PhotoFileProvider.newFile(this, "camera");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.getUri(this, file));
		// The grant flags let the camera app read and write through this app's content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == CAMERA_PERMISSION) {
			// An empty grantResults, as when the request is interrupted, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				showToast("没有相机权限");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as the user backing out of the camera or gallery, ends this
		// screen with no result.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			path = cameraPath;
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			path = copyToFile(data.getData());
		}
		if (path != null) {
			Intent result = new Intent();
			result.putExtra(KEY_PHOTO_PATH, path);
			setResult(RESULT_OK, result);
		} else {
			// No result is set, so the caller sees a cancel.
			showToast("图片读取失败");
		}
		finish();
	}

	// 相册给的是 content 地址，复制成本地文件再返回路径
	private String copyToFile(Uri uri) {
		File file = PhotoFileProvider.newFile(this, "pick");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Returned from inside try; the finally block still closes both streams before the
			// caller gets the path.
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// Null makes onActivityResult show the failure toast.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
