/*
 * Turns an image path into a PNG thumbnail file for a vlog. saveThumbnail has Glide decode the
 * path into a bitmap of width by height and takes a private copy of it. It then writes that copy
 * as PNG to a file path built from the vlog id, recycles the copy and returns the path.
 * saveThumbnailAsync wraps the same work in an Observable, and the Glide load blocks, so all of it
 * has to run on a background thread.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.ImageUtils;

import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.functions.Func1;

/**
 * saveThumbnail/saveThumbnailAsync 注意会将bitmap回收调用。<b>不能再进行此bitmap操作<b/>
 * Des: 图片下载工具类
 */
public class ImageDownloadUtil {

    private static final String TAG = "ImageDownloadUtil";

    /**
     * 异步存储bitmap，并返回url，出错返回null
     * 注意需要在io线程运行
     */
    public static Observable<String> saveThumbnailAsync(final Context context, String path, final int width, final int height, final String vlogId) {
        // No scheduler is set here, so the map runs on whatever thread subscribes; callers choose
        // the io thread with subscribeOn. The emitted value is null when the bitmap could not be
        // loaded.
        return Observable.just(path)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String path) {
                        return saveThumbnail(context, path, width, height, vlogId);
                    }
                });
    }

    /**
     * 存储bitmap，并返回url，出错时，url为null
     */
    public static String saveThumbnail(Context context, String path, int width, int height, String vlogId) {
        Bitmap bitmap = getThumbnailBitmap(context, path, width, height);
        if (bitmap == null) {
            LogUtil.e(TAG, "getThumnailBitmap failed! path:" + path);
            return null;
        }
        // The name is "share_image_" plus vlogId, so a second save for the same vlog targets the
        // same path.
        String savePath = VLogVideoFileUtil.getVideoThumbFilePath("share_image" + "_" + vlogId);
        LogUtil.d(TAG, "saveThumbnail: " + savePath);
        if (!saveThumbnail(bitmap, savePath, Bitmap.CompressFormat.PNG)) {
            LogUtil.e(TAG, "saveThumbnail failed! savePath:" + savePath);
        }
        return savePath;
    }

    private static Bitmap getThumbnailBitmap(Context context, String path, int width, int height) {
        // into(width, height) returns a future rather than binding a view. get() below blocks
        // until Glide has decoded the image, so this must not run on the main thread.
        FutureTarget<Bitmap> target = Glide.with(context)
                .asBitmap()
                .load(path)
                .into(width, height);
        try {
            Bitmap source = target.get();
            if (source == null) {
                return null;
            }
            // The copy gives this class its own bitmap. The finally block clears the target and
            // hands Glide's bitmap back to Glide, while the copy can be recycled later without
            // touching Glide's pool. getConfig can return null, hence the ARGB_8888 fallback.
            Bitmap.Config config = source.getConfig();
            return source.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "getThumnailBitmap failed! InterruptedException:" + e.getMessage());
        } catch (ExecutionException e) {
            LogUtil.e(TAG, "getThumnailBitmap failed! ExecutionException:" + e.getMessage());
        } finally {
            // Runs on success, on a null result and on both exception paths, so the Glide request
            // is released in every case.
            Glide.with(context).clear(target);
        }
        return null;
    }

    private static boolean saveThumbnail(Bitmap bitmap, String savePath, Bitmap.CompressFormat format) {
        boolean result = ImageUtils.save(bitmap, savePath, format);
        // The bitmap is recycled whether the write succeeded or not.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

}
