/*
 * Downscales a list of photos to fit a target video size on background threads, writes the resized
 * copies into a per-tag cache folder, and reports the resulting paths through PreloadListener.
 * Each tag moves through IDLE, RUNNING and CANCEL in mTaskMap, which is read and written only
 * under mStateLock. startPreloadPhotoAsync claims RUNNING, then preloadPhotos runs on the RxJava
 * io scheduler and hands each photo to a small thread pool. On the main thread, onNext either
 * reports the result or, if release(tag) cancelled the task in the meantime, deletes that tag's
 * cache.
 */
package com.brirevan.video.production.module.veltatix.photoalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.common.bean.Size;
import com.brirevan.common.constant.VLogFileName;
import com.brirevan.common.util.FileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.ui.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：预处理图片辅助类
 */
public class PhotoPreloadHelper {

    private static final String TAG = "PhotoPreloadHelper";
    private static final boolean DEBUG = false;
    private static final String CACHE_IMG_EXTENSION = "_tmp.jpg";
    /**
     * Pool size for each preloadPhotos call, so at most three photos of one batch are decoded at
     * the same time.
     */
    private static final int PRELOAD_THREAD_NUM = 3;
    /**
     * Static, so every helper instance locks on the same object, although each instance has its
     * own mTaskMap.
     */
    public static final Object mStateLock = new Object();

    public interface State {
        int IDLE = 1;
        int RUNNING = 2;
        int CANCEL = 3;
    }

    /**
     * Maps a tag to a State value; a missing entry is handled the same as IDLE when starting and
     * the same as CANCEL when a result or task checks it.
     */
    private Map<String, Integer> mTaskMap = new HashMap<>();
    private PreloadListener mPreloadListener;

    public interface PreloadListener {
        void onPreloadResult(String tag, List<String> pathList);
    }

    public PhotoPreloadHelper(PreloadListener preloadListener) {
        this.mPreloadListener = preloadListener;
    }

    public void startPreloadPhotoAsync(final String tag,
                                       final Size videoSize, final List<String> mediaPathList) {
        // A tag with no entry or in IDLE is claimed as RUNNING. A tag in RUNNING or CANCEL returns
        // at once, so a cancelled tag cannot restart until its pending onNext removes the entry.
        synchronized (mStateLock) {
            Integer integer = mTaskMap.get(tag);
            if (integer == null || integer == State.IDLE) {
                mTaskMap.put(tag, State.RUNNING);
            } else if (integer == State.RUNNING) {
                //已经在进行了，就不处理了
                return;
            } else if (integer == State.CANCEL) {
                //任务已被取消，不处理
                return;
            }
        }
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // preloadPhotos blocks this io thread until every photo task has counted down.
                subscriber.onNext(preloadPhotos(tag, videoSize, mediaPathList));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "startPreloadPhoto#onError: ", e);
            }

            @Override
            public void onNext(List<String> pathList) {
                // Runs on the main thread; the state is checked again because release(tag) may
                // have switched RUNNING to CANCEL while the work ran.
                synchronized (mStateLock) {
                    Integer integer = mTaskMap.get(tag);
                    // The cache written by this run is deleted and the entry dropped, so a later
                    // startPreloadPhotoAsync for the tag can run again.
                    if (integer == null || integer == State.CANCEL) {
                        //做了取消操作，执行清缓存
                        clearCacheByTag(tag);
                        mTaskMap.remove(tag);
                    } else if (integer == State.RUNNING) {
                        //如果原来就在执行,变更为空闲状态
                        mTaskMap.put(tag, State.IDLE);
                        if (mPreloadListener != null) {
                            mPreloadListener.onPreloadResult(tag, pathList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Works synchronously and overwrites each element of mediaPathList in place with the path to
     * use, then returns that same list object; each task writes only its own index. For an empty
     * list the latch starts at zero, await returns at once, and the empty list comes back.
     */
    public List<String> preloadPhotos(final String tag,
                                      final Size videoSize, final List<String> mediaPathList) {
        // Deletes any cache left from an earlier run of this tag before the folder is created
        // again.
        initCacheFolder(tag);
        final String cacheFolderPath = getCacheFolderPathByTag(tag);
        ExecutorService fixedThreadPool = Executors.newScheduledThreadPool(PRELOAD_THREAD_NUM);
        final CountDownLatch countDownLatch = new CountDownLatch(mediaPathList.size());
        for (int i = 0; i < mediaPathList.size(); i++) {
            final String photoPath = mediaPathList.get(i);
            final int index = i;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // A task that finds the tag cancelled still counts down, otherwise await would
                    // never return; its list element keeps the original path.
                    synchronized (mStateLock) {
                        Integer integer = mTaskMap.get(tag);
                        if (integer == null || integer == State.CANCEL) {
                            countDownLatch.countDown();
                            return;
                        }
                    }
                    try {
                        // The finally block makes sure of the count-down even if decoding or
                        // saving throws.
                        mediaPathList.set(index, preloadPhoto(videoSize, photoPath, cacheFolderPath));
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            });
        }
        try {
            // If the waiting thread is interrupted, the error is logged and the list is returned
            // with only the elements finished so far replaced.
            countDownLatch.await();
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "startPreloadPhoto: ", e);
        }
        // shutdown lets tasks already queued finish but accepts no new ones; a new pool is created
        // on each call.
        fixedThreadPool.shutdown();
        return mediaPathList;
    }

    /**
     * RUNNING becomes CANCEL, and deleting the cache is left to the running task's onNext. IDLE
     * deletes the cache at once but keeps the IDLE entry. CANCEL or no entry does nothing.
     */
    public void release(String tag) {
        synchronized (mStateLock) {
            Integer integer = mTaskMap.get(tag);
            if (integer == null) {
                return;
            } else if (integer == State.RUNNING) {
                mTaskMap.put(tag, State.CANCEL);
            } else if (integer == State.IDLE) {
                clearCacheByTag(tag);
            }
        }
    }

    /**
     * Deletes the whole photo album cache folder, covering every tag, and leaves mTaskMap
     * unchanged.
     */
    public void release() {
        clearCache();
    }

    private void initCacheFolder(String tag) {
        //初始化缓存文件夹
        clearCacheByTag(tag);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_PHOTO_ALBUM_CACHE + File.separator + tag);
    }

    private String getCacheFolderPathByTag(String tag) {
        return FileManager.getPhotoAlbumCachePath() + File.separator + tag;
    }

    private void clearCacheByTag(String tag) {
        FileUtils.deleteDir(getCacheFolderPathByTag(tag));
    }

    private void clearCache() {
        FileUtils.deleteDir(FileManager.getPhotoAlbumCachePath());
    }

    private String preloadPhoto(Size videoSize, String photoPath, String cacheFolderPath) {
        String path = getPreloadPath(photoPath, getPhotoSize(photoPath), videoSize, cacheFolderPath);
        return path;
    }

    /**
     * 获取预处理后的文件路径
     */
    private String getPreloadPath(String photoPath, Size photoSize, Size videoSize,
                                  String cacheFolderPath) {
        // A photo whose size equals the video size is used as it is, and no cache file is written.
        if (videoSize.equals(photoSize)) {
            return photoPath;
        }
        //获取需要压缩的倍数
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder subsamples by this factor, cutting each dimension while the file is read
        // rather than after it is fully loaded.
        options.inSampleSize = calculateInSampleSize(videoSize, photoSize);
        //缩放图片
        Bitmap originBitmap = BitmapFactory.decodeFile(photoPath, options);
        String fileName = FileUtils.getFileName(photoPath);
        // The cache name comes from the source file name and a hash of its full path, so inputs
        // with the same name in different folders write separate cache files.
        String cachePath = cacheFolderPath + File.separator + fileName + "_"
                + Integer.toHexString(photoPath.hashCode()) + CACHE_IMG_EXTENSION;
        // The decoded bitmap is always encoded as JPEG at cachePath, even when the sample size is
        // 1. A photo that is smaller than the video or has a different shape therefore still gets
        // a cache copy.
        ImageUtils.save(originBitmap, cachePath, Bitmap.CompressFormat.JPEG, true);
        return cachePath;
    }

    /**
     * 计算采样大小
     */
    private int calculateInSampleSize(Size videoSize, Size photoSize) {
        // A sample size of 1 means full resolution; it is kept when the photo fits inside the
        // video in both width and height.
        int inSampleSize = 1;
        if (photoSize.getHeight() <= videoSize.getHeight() &&
                photoSize.getWidth() <= videoSize.getWidth()) {
            return inSampleSize;
        }
        int heightRatio;
        int widthRatio;

        // Each ratio is rounded to the nearest integer and the smaller one is returned. For
        // example, 4000x3000 against 1280x720 gives a width ratio of 3.125, rounded to 3, and a
        // height ratio of 4.17, rounded to 4, so the result is 3. A ratio can round to 0, which
        // BitmapFactory treats like 1.
        heightRatio = Math.round((float) photoSize.getHeight() / (float) videoSize.getHeight());
        widthRatio = Math.round((float) photoSize.getWidth() / (float) videoSize.getWidth());

        // 返回较小的比例
        return Math.min(heightRatio, widthRatio);
    }

    /**
     * 获取图片 width 、height
     */
    private Size getPhotoSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are read, so no pixel memory is allocated; outWidth and outHeight
        // then carry the photo's dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Size size = new Size();
        size.setHeight(options.outHeight);
        size.setWidth(options.outWidth);
        return size;
    }
}
