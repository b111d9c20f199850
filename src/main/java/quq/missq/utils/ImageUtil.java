/*
 * Decodes Bitmaps from a file, a resource or a content Uri, and writes them as JPEG to a folder on
 * external storage or to the system gallery. readFile200 decodes twice, reading the bounds first
 * to pick a sample size. floatTwo sums a directory tree through dirSize and rounds the total to
 * megabytes.
 */
package quq.missq.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import quq.missq.config.GloabConfig;

public class ImageUtil {

	public static Bitmap readFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 读成缩略图：按 2 的倍数缩小，直到宽高都不超过 200 像素
	 */
	public static Bitmap readFile200(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight and returns no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: 1000x600 tries widths 500, 250 and 125 at samples 2, 4 and 8, stops at 8 and
		// gives about 125x75. If both sides are already at most 200, the sample stays 1.
		while (options.outWidth / sample > 200 || options.outHeight / sample > 200) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap readResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 读 uri（如裁剪结果）指向的图片，读不到时为 null
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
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
			// Writes JPEG at quality 100 and overwrites any file of the same name. The path is
			// returned even when the write threw.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 存为 JPEG 到系统相册（MediaStore），成功返回 true
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
		String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				System.currentTimeMillis() + ".jpg", null);
		return url != null;
	}

	/**
	 * 目录（含子目录）里文件的总大小，单位 M，保留两位小数
	 */
	public static float floatTwo(String dirPath) {
		// Example: 3,000,000 bytes is 2.861 MB; times 100 that rounds to 286, so the result is
		// 2.86.
		return Math.round(dirSize(new File(dirPath)) / 1024f / 1024f * 100) / 100f;
	}

	/**
	 * 保留一位小数
	 */
	public static float floatOne(float value) {
		return Math.round(value * 10) / 10f;
	}

	private static long dirSize(File file) {
		// A nonexistent path is neither a file nor listable, so it adds 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] items = file.listFiles();
		if (items != null) {
			for (File item : items) {
				size += dirSize(item);
			}
		}
		return size;
	}
}
