/*
 * Groups every image in the external MediaStore by bucket display name and caches the result in a
 * shared singleton. init must be called before the first getImagesBucketList, because the query
 * goes through the stored ContentResolver. The first call, or any call with refresh true, rebuilds
 * the map. Other calls return a fresh list built from the cached buckets.
 */
package quq.missq.beans;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 媒体库辅助类：把手机里的图片（MediaStore）按所在相册分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	/** 相册名 -> 相册，按第一次读到的顺序 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Stays false if the query returned no cursor, so the next call tries again.
	 */
	private boolean hasBuildImagesBucketList = false;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 所有相册；refresh 为 false 时用上次读到的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list each time, so callers can change it without touching the cache; the buckets
		// inside are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so a refresh never keeps buckets for images that are gone.
		bucketList.clear();
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			// Column 2 is the bucket name, following the projection order; a null name groups
			// under the null key.
			String name = cur.getString(2);
			ImageBucket bucket = bucketList.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				bucketList.put(name, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(0);
			item.imagePath = cur.getString(1);
			bucket.imageList.add(item);
			// count equals imageList.size() for every bucket built here.
			bucket.count++;
		}
		cur.close();
		hasBuildImagesBucketList = true;
	}
}
