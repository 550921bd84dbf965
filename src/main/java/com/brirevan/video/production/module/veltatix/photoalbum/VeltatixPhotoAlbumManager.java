/*
 * Connects the photo album SDK to IPhotoAlbumSdk. Template data and a listener are registered per
 * tag, createPhotoAlbum passes the photos to PhotoPreloadHelper to shrink them to the output video
 * size, and onPreloadResult, called back on the main thread, builds the timeline with
 * NvPhotoAlbumHelper and reports it to the tag's listener. initPhotoAlbumData must run for a tag
 * before its preload completes, otherwise the result is logged and dropped. A shared instance is
 * kept behind a SoftReference so it can be reclaimed and built again.
 */
package com.brirevan.video.production.module.veltatix.photoalbum;

import android.content.Context;
import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.photoalbum.NvPhotoAlbumHelper;
import com.brirevan.common.bean.Size;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.video.production.module.veltatix.interfaces.IFunctionInstanceStrategy;
import com.brirevan.video.production.module.veltatix.photoalbum.bean.PhotoAlbumData;
import com.brirevan.video.production.module.veltatix.util.TimeLineUtil;
import com.brirevan.video.production.module.photoalbum.interfaces.IPhotoAlbumListener;
import com.brirevan.video.production.module.photoalbum.interfaces.IPhotoAlbumSdk;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VeltatixPhotoAlbumManager implements IFunctionInstanceStrategy<VeltatixPhotoAlbumManager>, PhotoPreloadHelper.PreloadListener, IPhotoAlbumSdk {

    private static final String TAG = "VeltatixPhotoAlbumManager";

    /**
     * Held softly, so the instance may be reclaimed under memory pressure; getInstance then builds
     * a new one.
     */
    private static SoftReference<VeltatixPhotoAlbumManager> softReference;
    private Context mContext;

    private Map<String, PhotoAlbumTmpData> mPhotoAlbumDataMap = new HashMap<>();
    private PhotoPreloadHelper mPhotoPreloadHelper;

    /**
     * Synchronized so two callers cannot build separate instances; while the cached instance is
     * alive, the context passed on later calls is not used.
     */
    public static synchronized VeltatixPhotoAlbumManager getInstance(Context context) {
        if (softReference == null) {
            softReference = new SoftReference<>(new VeltatixPhotoAlbumManager(context));
        }
        VeltatixPhotoAlbumManager veltatixPhotoAlbumManager = softReference.get();
        if (veltatixPhotoAlbumManager == null) {
            veltatixPhotoAlbumManager = new VeltatixPhotoAlbumManager(context);
            softReference = new SoftReference<>(veltatixPhotoAlbumManager);
        }
        return veltatixPhotoAlbumManager;
    }

    public VeltatixPhotoAlbumManager(Context context) {
        // The application context is kept rather than the caller's context, so this long-lived
        // instance does not hold on to the caller.
        mContext = context.getApplicationContext();
        mPhotoPreloadHelper = new PhotoPreloadHelper(this);
    }

    /**
     * 初始化相册模板数据
     */
    @Override
    public void initPhotoAlbumData(String tag, String photoAlbumFilePath,
                                   IPhotoAlbumListener photoAlbumListener) {
        // A later call with the same tag replaces the earlier entry and its listener.
        PhotoAlbumData photoAlbumData = JSONUtil.fromJSON(photoAlbumFilePath, PhotoAlbumData.class);
        PhotoAlbumTmpData photoAlbumTmpData = new PhotoAlbumTmpData(photoAlbumData, photoAlbumListener);
        LogUtil.i(TAG, "initPhotoAlbumData: tag: " + tag + ", " + photoAlbumData);
        mPhotoAlbumDataMap.put(tag, photoAlbumTmpData);
    }

    @Override
    public void createPhotoAlbum(String tag, List<String> pathList) {
        // The preload target is the current output video size, the same size the timeline is set
        // to in onPreloadResult.
        int[] outputVideoSize = TimeLineUtil.getOutputVideoSize();
        Size newSize = new Size(outputVideoSize[0], outputVideoSize[1]);
        mPhotoPreloadHelper.startPreloadPhotoAsync(tag, newSize, pathList);
    }

    @Override
    public long getPhotosAlbumReplaceMax(String tag) {
        PhotoAlbumTmpData photoAlbumTmpData = mPhotoAlbumDataMap.get(tag);
        return photoAlbumTmpData == null ? 0 : photoAlbumTmpData.getPhotosAlbumReplaceMax();
    }

    @Override
    public void releasePhotoAlbum(String tag) {
        // The entry is removed before the helper is told. A preload still running is marked
        // cancelled, so its result never reaches onPreloadResult.
        mPhotoAlbumDataMap.remove(tag);
        mPhotoPreloadHelper.release(tag);
    }

    /**
     * 释放资源
     */
    @Override
    public void clearInstance() {
        // Clears the SDK's streaming context, deletes the whole album cache, drops all tag data
        // and clears the static reference, so the next getInstance creates a new manager.
        NvPhotoAlbumHelper.setStreamingContext(null);
        mPhotoPreloadHelper.release();
        mPhotoPreloadHelper = null;
        mContext = null;
        mPhotoAlbumDataMap.clear();
        softReference.clear();
    }

    @Override
    public void onPreloadResult(String tag, List<String> pathList) {
        PhotoAlbumTmpData photoAlbumTmpData = mPhotoAlbumDataMap.get(tag);
        if (photoAlbumTmpData == null) {
            LogUtil.w(TAG, "onPreloadResult: PhotoAlbumTmpData is null! tag: " + tag);
            return;
        }
        String filePath = photoAlbumTmpData.getFilePath();
        String licPath = photoAlbumTmpData.getLicPath();
        // Copied into an ArrayList because the SDK call takes one. pathList holds the cache paths,
        // or the original paths of photos that needed no resizing or were skipped after a cancel.
        ArrayList<String> mediaPathList = new ArrayList<>(pathList);
        NvsTimeline timeline = NvPhotoAlbumHelper.createPhotoAlbumWithCaptions(mContext,
                filePath, licPath, photoAlbumTmpData.getSourceDir(), mediaPathList, (ArrayList) null);
        // A null timeline is passed to the listener with a false success flag; a timeline that was
        // created is first resized to the output video size.
        if (timeline != null) {
            int[] outputVideoSize = TimeLineUtil.getOutputVideoSize();
            timeline.changeVideoSize(outputVideoSize[0], outputVideoSize[1]);
        }
        IPhotoAlbumListener photoAlbumListener = photoAlbumTmpData.getPhotoAlbumListener();
        photoAlbumListener.onCreatePhotoAlbumFinished(timeline != null, timeline);
    }

    @Override
    public VeltatixPhotoAlbumManager getFunctionInstance() {
        return this;
    }

    /**
     * 相册所需数据
     */
    static class PhotoAlbumTmpData {

        private PhotoAlbumData mPhotoAlbumData;

        private IPhotoAlbumListener mPhotoAlbumListener;

        public PhotoAlbumTmpData(PhotoAlbumData photoAlbumData, IPhotoAlbumListener photoAlbumListener) {
            this.mPhotoAlbumData = photoAlbumData;
            this.mPhotoAlbumListener = photoAlbumListener;
        }

        public String getFilePath() {
            return mPhotoAlbumData.getFilePath();
        }

        public String getLicPath() {
            return mPhotoAlbumData.getLicPath();
        }

        public String getSourceDir() {
            return mPhotoAlbumData.getSourceDir();
        }

        /**
         * For example, "12" gives 12 and a null or empty value gives 0, while a non-numeric string
         * makes parseLong throw NumberFormatException.
         */
        public long getPhotosAlbumReplaceMax() {
            if (TextUtils.isEmpty(mPhotoAlbumData.getPhotosAlbumReplaceMax())) {
                return 0;
            } else {
                return Long.parseLong(mPhotoAlbumData.getPhotosAlbumReplaceMax());
            }
        }

        public IPhotoAlbumListener getPhotoAlbumListener() {
            return mPhotoAlbumListener;
        }
    }
}
