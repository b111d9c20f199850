/*
 * Lets the camera app write into this app's cache. newFile makes a timestamped jpg under
 * cache/photo, getUri turns its name into a content URI on the package name plus .photo, and
 * openFile maps that URI's last segment back into the same directory. Query, insert, delete and
 * update do nothing.
 */
package quq.missq.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 给相机应用一个 content:// 地址，让它把照片写进 SelectPicActivity 的缓存文件。
 */
public class PhotoFileProvider extends ContentProvider {

	static File newFile(Context context, String prefix) {
		File dir = new File(context.getCacheDir(), "photo");
		// Creates cache/photo when needed; an existing directory is fine.
		dir.mkdirs();
		// Named from the prefix and current milliseconds, e.g. camera_<millis>.jpg; two calls with
		// the same prefix in the same millisecond give the same name.
		return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
	}

	static Uri getUri(Context context, File file) {
		// Assumes the provider is registered under the package name followed by .photo.
		return Uri.parse("content://" + context.getPackageName() + ".photo/" + file.getName());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(new File(getContext().getCacheDir(), "photo"), uri.getLastPathSegment());
		// Any mode containing w opens read-write, creating and truncating, so the camera
		// overwrites the file; every other mode opens read-only.
		int fileMode = mode.contains("w")
				? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
				: ParcelFileDescriptor.MODE_READ_ONLY;
		return ParcelFileDescriptor.open(file, fileMode);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports JPEG, matching the .jpg files newFile makes.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
