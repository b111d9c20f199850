/*
 * Starts the system camera so that it writes the photo into the cache photo folder through a
 * content URI under the package's .photo authority. afterCamera then asks the media scanner to
 * index the saved file by its file path, e.g. IMAGE_FLODER_PATH + name.
 */
package quq.missq.lib.pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import quq.missq.BelvaNiaApplication;

/**
 * 拍照：相机把照片写进 IMAGE_FLODER_PATH 下的文件（经 PhotoFileProvider 给出的 content:// 地址）
 */
public class MediaUtils
{
    /** 拍照存放的目录，以 / 结尾；即 PhotoFileProvider 读写的缓存目录 photo */
    public static final String IMAGE_FLODER_PATH = BelvaNiaApplication.getInstance().getCacheDir() + "/photo/";
    
    /** 打开相机，照片存为 IMAGE_FLODER_PATH + name，结果回到 requestCode */
    public static void startCamera(Activity activity, int requestCode, String name)
    {
        // Creates the folder if it is missing, so the file can be written into it.
        new File(IMAGE_FLODER_PATH).mkdirs();
        Uri uri = Uri.parse("content://" + activity.getPackageName() + ".photo/" + name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app read and write that URI for this request.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /** 拍完后让媒体库收录这张照片 */
    public static void afterCamera(Context context, String path)
    {
        // The file is declared as JPEG, and no completion callback is passed.
        MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { "image/jpeg" }, null);
    }
}
