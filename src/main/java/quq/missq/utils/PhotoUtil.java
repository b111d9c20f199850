/*
 * Builds photo files in the app's folder on external storage and launches the in-app CropImage
 * activity for a result.
 */
package quq.missq.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import quq.missq.config.GloabConfig;
import quq.missq.views.imgcrop.CropImage;

public class PhotoUtil {

	/**
	 * SD 卡 quq_belvania 目录下的图片文件；name 为 null 时按当前时间取名
	 */
	public static File newPhotoFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory() + GloabConfig.ADD_MENU_DIR);
		// Creates the folder chain if it is absent; an existing folder is left as it is.
		dir.mkdirs();
		if (name == null) {
			name = "IMG_" + System.currentTimeMillis() + ".jpg";
		}
		return new File(dir, name);
	}

	/**
	 * 打开裁剪页裁剪 uri 指向的图片，按 aspectX:aspectY 裁出，写到 outUri；
	 * 结果的 getData() 就是 outUri
	 */
	public static void cropPhotoIntent(Activity activity, Uri uri, int requestCode, Uri outUri,
			int aspectX, int aspectY) {
		Intent intent = new Intent(activity, CropImage.class);
		intent.setData(uri);
		// The crop activity receives the aspect ratio and output Uri as extras under these keys.
		// The result comes back in onActivityResult with requestCode.
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		activity.startActivityForResult(intent, requestCode);
	}
}
