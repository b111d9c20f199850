/*
 * Groups three single-method callbacks: one receives a chosen image path, one a loaded Bitmap, and
 * one a yes/no availability result.
 */
package quq.missq.utils;

import android.graphics.Bitmap;

public interface ImageLoadInterface {
    public interface ChooseImageCallBack{
        void clallBack(String path);
    }
    public interface ImageLoadCallBack{
        void callBack(Bitmap bitmap);
    }
    public interface ImageAvailableCallBack{
        void clallBack(boolean isAvailable);
    }
}
