package quq.missq.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import quq.missq.config.GloabConfig;

public class ImageUtil {

	public static Bitmap readFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 存为 JPEG 到 SD 卡的 quq_belvania 目录，返回文件路径
	 */
	public static String saveBitmap(String fName, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory() + GloabConfig.ADD_MENU_DIR);
		dir.mkdirs();
		File file = new File(dir, fName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
