/*
 * Thin static helpers over the Universal Image Loader singleton. Each display call hands a URL and
 * an ImageView to ImageLoader.displayImage, with DisplayImageOptions built here or given by the
 * caller. loadBitmapImage fetches a Bitmap with no view and passes it on through a callback. The
 * singleton must be configured before any of these are called.
 */
package quq.missq.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Universal Image Loader 的简单封装（在 BelvaNiaApplication 里初始化）
 */
public class ImageLoadUtil {

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * 加载网络图片，得到的 Bitmap 交给 callBack（失败时不回调）
	 */
	public static void loadBitmapImage(String url, final ImageLoadInterface.ImageLoadCallBack callBack) {
		// Only onLoadingComplete is overridden, so failure and cancellation end quietly and the
		// callback never fires for them.
		getImageLoader().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callBack.callBack(loadedImage);
			}
		});
	}

	/**
	 * 加载中、地址为空、失败时都显示 resId
	 */
	public static DisplayImageOptions getOptions(int resId) {
		// One placeholder serves for loading, empty URI and failure, and results are cached both
		// in memory and on disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Unlike the loadImage overloads, this uses the loader passed in rather than the singleton.
	 */
	public static void showBitmap(ImageLoader imageLoader, String url,
			ImageView imageView, DisplayImageOptions options) {
		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * 加载网络图片，加载中、失败时显示 resId
	 */
	public static void loadImage(ImageView imageView, String url, int resId) {
		getImageLoader().displayImage(url, imageView, getOptions(resId));
	}

	/**
	 * 同上，cache 为 false 时不存缓存（如本地文件）
	 */
	public static void loadImage(ImageView imageView, String url, int resId, boolean cache) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(cache).cacheOnDisk(cache).build();
		getImageLoader().displayImage(url, imageView, options);
	}

	/**
	 * 按给定的 options 加载网络图片；options 为 null 时用 ImageLoader 的默认设置
	 */
	public static void loadImage(ImageView imageView, String url, DisplayImageOptions options) {
		getImageLoader().displayImage(url, imageView, options);
	}
}
