/*
 * Turns a parsed mimo template plus user-chosen media into an NvsTimeline, and keeps per-tag state
 * between calls. A caller first registers a template JSON and a listener under a tag with
 * initMimoData, then calls createMimo with its selection, and finally calls releaseMimo to drop
 * the tag. createMimo takes one of two paths. It either reverse-converts the first media file and
 * builds a timeline from the output, or it assigns media to the template's shots in turn, installs
 * the resource packages in the template's source folder, and rebuilds a default timeline from the
 * template. Both paths report through the tag's listener, and success means a timeline was
 * produced.
 */
package com.brirevan.video.production.module.veltatix.mimo.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.meicam.sdk.NvsMediaFileConvertor;
import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.VLogVideoFileUtil;
import com.brirevan.common.util.WatchUtil;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.utils.VideoUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;
import com.brirevan.video.production.module.veltatix.edit.TimeLineTransition;
import com.brirevan.video.production.module.veltatix.interfaces.IFunctionInstanceStrategy;
import com.brirevan.video.production.module.veltatix.mimo.bean.MimoData;
import com.brirevan.video.production.module.veltatix.mimo.bean.ShotDataInfo;
import com.brirevan.video.production.module.veltatix.mimo.bean.ShotVideoInfo;
import com.brirevan.video.production.module.veltatix.mimo.data.MimoConstants;
import com.brirevan.video.production.module.veltatix.mimo.data.MimoConstants.ResourceSuffix;
import com.brirevan.video.production.module.veltatix.mimo.util.MiMoTimelineUtil;
import com.brirevan.video.production.module.veltatix.mimo.util.MimoFileDataUtil;
import com.brirevan.video.production.module.veltatix.util.TimeLineUtil;
import com.brirevan.video.production.module.mimo.interfaces.IMimoListener;
import com.brirevan.video.production.module.mimo.interfaces.IMimoSdk;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class VeltatixMimoManager implements IFunctionInstanceStrategy<VeltatixMimoManager>, IMimoSdk {
    private static final String TAG = "VeltatixMimoManager";
    /**
     * Holds the single manager softly, so it can be reclaimed under memory pressure. getInstance
     * rebuilds it when the reference is empty, and clearInstance empties it.
     */
    private static SoftReference<VeltatixMimoManager> softReference;
    private Context mContext;

    /**
     * Per-tag state, keyed by the tag passed to initMimoData. An entry lives until releaseMimo,
     * and a second initMimoData with the same tag replaces the first.
     */
    private Map<String, MimoTmpData> mMimoDataMap = new HashMap<>();

    /**
     * Returns the cached manager or builds a new one. The second null check covers a reference
     * that clearInstance cleared or the collector reclaimed; in that case a fresh manager with an
     * empty tag map is returned. The context argument is used only when a new manager is built.
     */
    public static synchronized VeltatixMimoManager getInstance(Context applicationContext) {
        if (softReference == null) {
            softReference = new SoftReference<>(new VeltatixMimoManager(applicationContext));
        }

        VeltatixMimoManager mimoSdk = softReference.get();
        if (mimoSdk == null) {
            mimoSdk = new VeltatixMimoManager(applicationContext);
            softReference = new SoftReference<>(mimoSdk);
        }
        return mimoSdk;
    }

    public VeltatixMimoManager(Context applicationContext) {
        // Only the application context is kept, so a passed Activity is not held by this
        // long-lived manager.
        this.mContext = applicationContext.getApplicationContext();
    }

    @Override
    public void initMimoData(String tag, String mimoJson, IMimoListener listener) {
        // Must run before createMimo or getMimoReplaceMax for the same tag; without it they find
        // no entry and return early or return 0. The template's clip infos are updated first, then
        // its total shot video list is refreshed.
        MimoData mimoData = JSONUtil.fromJSON(mimoJson, MimoData.class);
        LogUtil.i(TAG, "initMimoData: " + mimoData);
        MimoFileDataUtil.updateShotClipInfos(mimoData);
        mimoData.updateTotalShotVideoInfos();
        MimoTmpData mimoTmpData = new MimoTmpData(mimoData, listener);
        mMimoDataMap.put(tag, mimoTmpData);
    }

    @Override
    public void createMimo(String tag, List<MediaData> selectedDataList) {
        // An unknown tag, or one whose template is null, logs a warning and returns without
        // calling any listener.
        MimoTmpData mimoTmpData = mMimoDataMap.get(tag);
        if (mimoTmpData == null) {
            LogUtil.w(TAG, "createMimo: MimoTmpData is null! tag: " + tag);
            return;
        }

        MimoData mimoData = mimoTmpData.getMimoData();
        if (mimoData == null) {
            LogUtil.w(TAG, "createMimo: mimoData is null! tag: " + tag);
            return;
        }

        // 逆向播放
        if(mimoData.isBackRunModel()){
            // The reverse path returns right away. Shot assignment and package installation are
            // skipped, and the listener is told from the convertor's onFinish.
            convertVideoFile(selectedDataList, mimoTmpData);
            return;
        }
        // These steps run in this order: shots get their clip paths, template packages are
        // installed, then the timeline is built and reported.
        convertSelectedData2ShotVideo(mimoTmpData, selectedDataList);
        installMimoSource(mimoTmpData);
        createMimoVideo(mimoTmpData);
    }

    private void convertVideoFile(List<MediaData> medias, MimoTmpData mimoTmpData) {
        // With no media the listener is never called.
        if (CollectionUtil.isEmpty(medias)) {
            LogUtil.w(TAG, "createMimo: mediaPaths is null! tag: ");
            return;
        }
        // Only the first selected media is converted, and any others are ignored.
        MediaData mediaData = medias.get(0);


        NvsMediaFileConvertor nvsMediaFileConvertor = new NvsMediaFileConvertor();
        // The output path is fixed before the callback is set, so onFinish can build the timeline
        // from the same file the convertor writes.
        String newPath = VLogVideoFileUtil.getFinalVideoFilePath(WatchUtil.getWatchId());
        nvsMediaFileConvertor.setMeidaFileConvertorCallback(new NvsMediaFileConvertor.MeidaFileConvertorCallback() {
            @Override
            public void onProgress(long taskId, float progress) {
                LogUtil.i(TAG, "the progress is :" + progress);
            }

            @Override
            public void onFinish(long taskId, String videoFilePath, String outputFilePath, int errorCode) {
                LogUtil.d(TAG, "onFinish = " + Thread.currentThread() + ",destFilePth = " + outputFilePath + ",errorCode:" + errorCode);
                // The timeline is built from newPath whatever errorCode reports, so a failed
                // conversion is only detected when the timeline comes back null.
                NvsTimeline nvsTimeline = new TimeLineTransition().transition(newPath).getMainVideoData();
                // With a null listener the result is dropped after logging.
                if (mimoTmpData.getMimoListener() == null) {
                    LogUtil.d(TAG, "onFinish MimoListener is null");
                    return;
                }
                mimoTmpData.getMimoListener().onCreateMimoFinished(nvsTimeline != null, nvsTimeline);
            }

            @Override
            public void notifyAudioMuteRage(long taskId, long inPoint, long outPoint) {
            }
        }, true);
        long videoDuration = VideoUtil.getVideoLength(mediaData.getLocalPath());
        LogUtil.i(TAG, "VIDEO LENGTH :" + videoDuration);
        Hashtable<String, Object> convertorParams = new Hashtable<>();
        convertorParams.put("convertor-reverse-audio", true);
        nvsMediaFileConvertor.convertMeidaFile(mediaData.getLocalPath(), newPath, true, videoDuration, 0, convertorParams);
    }

    @Override
    public long getMimoReplaceMax(String tag) {
        MimoTmpData mimoTmpData = mMimoDataMap.get(tag);
        if (mimoTmpData == null) {
            return 0;
        }
        return mimoTmpData.getTotalShotVideoSize();
    }

    @Override
    public void releaseMimo(String tag) {
        mMimoDataMap.remove(tag);
    }

    @Override
    public void clearInstance() {
        this.mContext = null;
        softReference.clear();
    }

    /**
     * Assigns the selected media to shots in turn, wrapping around: with 5 shots and 2 media,
     * shots 0 to 4 get media 0, 1, 0, 1, 0. selectedData must hold at least one item, because the
     * index is taken modulo its size. If there are more media than shots, the extra media are not
     * used.
     */
    private void convertSelectedData2ShotVideo(MimoTmpData MimoTmpData, List<MediaData> selectedData) {
        List<ShotVideoInfo> totalShotVideoInfos = MimoTmpData.getTotalShotVideoInfos();
        for (int i = 0; i < totalShotVideoInfos.size(); i++) {
            ShotVideoInfo shotVideoInfo = totalShotVideoInfos.get(i);

            MediaData mediaData = selectedData.get(i % selectedData.size());
            long fileDuration;
            // Media of type 1 get no duration lookup. Their -1 is scaled like any other value and
            // stored as -1000.
            if (mediaData.getType() == 1) {
                fileDuration = -1;
            } else {
                fileDuration = FileUtil.getVideoDuration(mediaData.getLocalPath());
            }
            shotVideoInfo.setVideoClipPath(mediaData.getLocalPath());
            // Scales by US_TIME_BASE, so a duration of 4000 is stored as 4,000,000.
            shotVideoInfo.setFileDuration(fileDuration * MimoConstants.US_TIME_BASE);
        }
    }

    private void installMimoSource(MimoTmpData mimoTmpData) {
        // A source folder starting with assets: is read from the app's assets; any other value is
        // read from the file system.
        String assetsSourceFolder = mimoTmpData.getSourceDir();
        if (assetsSourceFolder.startsWith("assets:")) {
            installFromAssets(assetsSourceFolder);
        } else {
            installFromSdcard(assetsSourceFolder);
        }
    }

    private void installFromAssets(String assetsSourceFolder) {
        AssetManager assetManager = mContext.getAssets();
        // Strips the prefix and separator to get the asset-relative folder. For example,
        // assets:/mimo/t1 lists mimo/t1, but each package is still installed by its full prefixed
        // path, such as assets:/mimo/t1/a.videofx.
        String assetsSourceFolderName = assetsSourceFolder.replace("assets:" + File.separator, "");
        String[] packageNameArray = null;
        try {
            packageNameArray = assetManager.list(assetsSourceFolderName);
        } catch (IOException e) {
            LogUtil.e(TAG, "findFileFromAsset: ", e);
        }

        // A failed listing leaves the array null, so nothing is installed.
        if (packageNameArray == null) {
            return;
        }
        for (String packageName : packageNameArray) {
            String assetPackagePath = assetsSourceFolder + File.separator + packageName;
            installPackageByPath(assetPackagePath);
        }
    }

    private void installFromSdcard(String sdcardSourceFolder) {
        // An empty path, a missing folder or a path that cannot be listed installs nothing.
        if (TextUtils.isEmpty(sdcardSourceFolder)) {
            return;
        }

        File sourceFile = new File(sdcardSourceFolder);
        if (!sourceFile.exists()) {
            return;
        }

        File[] packageFileArray = sourceFile.listFiles();
        if (packageFileArray == null) {
            return;
        }

        for (File packageFile : packageFileArray) {
            String assetPackagePath = packageFile.getAbsolutePath().trim();
            if (TextUtils.isEmpty(assetPackagePath)) {
                continue;
            }

            installPackageByPath(assetPackagePath);
        }
    }

    // 按后缀安装对应类型的素材包
    private void installPackageByPath(String assetPackagePath) {
        // Each recognised suffix maps to its own type code for installAssetPackage. Files with any
        // other suffix, .lic included, are skipped.
        if (assetPackagePath.endsWith(ResourceSuffix.SUFFIX_ANIMATED_STICKER)) {
            VeltatixSDK.getInstance(mContext).installAssetPackage(assetPackagePath, 3, false);
        } else if (assetPackagePath.endsWith(ResourceSuffix.SUFFIX_VIDEO_FX)) {
            VeltatixSDK.getInstance(mContext).installAssetPackage(assetPackagePath, 0, false);
        } else if (assetPackagePath.endsWith(ResourceSuffix.SUFFIX_VIDEOTRANSITION)) {
            VeltatixSDK.getInstance(mContext).installAssetPackage(assetPackagePath, 1, false);
        } else if (assetPackagePath.endsWith(ResourceSuffix.SUFFIX_COMPOUNDCAPTION)) {
            VeltatixSDK.getInstance(mContext).installAssetPackage(assetPackagePath, 7, false);
        }
    }

    /**
     * Adds to the tag's own list every main-track and sub-track shot info whose convert flag is
     * set, in shot order with each shot's main track first, then builds the timeline. The list is
     * not cleared, so a second createMimo for the same tag appends the same infos again.
     */
    private void createMimoVideo(MimoTmpData MimoTmpData) {
        List<ShotDataInfo> shotDataInfos = MimoTmpData.getShotDataInfos();
        List<ShotVideoInfo> clipVideoInfos = MimoTmpData.getShotVideoInfos();
        for (ShotDataInfo shotDataInfo : shotDataInfos) {
            ShotVideoInfo mainTrackVideoInfo = shotDataInfo.getMainTrackVideoInfo();
            if (mainTrackVideoInfo != null && mainTrackVideoInfo.isConvertFlag()) {
                clipVideoInfos.add(mainTrackVideoInfo);
            }
            List<ShotVideoInfo> subTrackVideoInfos = shotDataInfo.getSubTrackVideoInfos();
            if (subTrackVideoInfos != null && !subTrackVideoInfos.isEmpty()) {
                for (ShotVideoInfo subTrackVideoInfo : subTrackVideoInfos) {
                    if (subTrackVideoInfo.isConvertFlag()) {
                        clipVideoInfos.add(subTrackVideoInfo);
                    }
                }
            }
        }

        LogUtil.d(TAG, "selectCreateRatio: mShotVideoInfos.size: " + clipVideoInfos.size());
        dealTimelineAfterCreateVideo(MimoTmpData);
    }

    private void dealTimelineAfterCreateVideo(MimoTmpData MimoTmpData) {
        // Starts from a default timeline and fills it from the template. If no timeline could be
        // created, the listener gets false with a null timeline.
        NvsTimeline nvsTimeline = TimeLineUtil.createDefaultTimeLine().getMainVideoData();
        if (nvsTimeline != null) {
            MiMoTimelineUtil.rebuildTimelineByTemplate(MimoTmpData.getMimoData(), nvsTimeline);
        }

        // Needs a non-null listener from initMimoData, because this call has no null check, unlike
        // the reverse path.
        MimoTmpData.getMimoListener().onCreateMimoFinished(nvsTimeline != null, nvsTimeline);
    }

    @Override
    public VeltatixMimoManager getFunctionInstance() {
        return this;
    }

    /**
     * Per-tag state: the parsed template, its listener and a shot info list owned here. The other
     * getters read straight from the template.
     */
    static class MimoTmpData {
        MimoData mMimoData;
        IMimoListener mMimoListener;
        List<ShotVideoInfo> mShotVideoInfos;

        public MimoTmpData(MimoData mMimoData, IMimoListener mMimoListener) {
            this.mShotVideoInfos = new ArrayList<>();
            this.mMimoData = mMimoData;
            this.mMimoListener = mMimoListener;
        }

        public MimoData getMimoData() {
            return mMimoData;
        }

        public IMimoListener getMimoListener() {
            return mMimoListener;
        }

        public int getTotalShotVideoSize() {
            List<ShotVideoInfo> totalShotVideoInfos = mMimoData.getTotalShotVideoInfos();
            return totalShotVideoInfos.size();
        }

        public List<ShotVideoInfo> getTotalShotVideoInfos() {
            return mMimoData.getTotalShotVideoInfos();
        }

        public String getSourceDir() {
            return mMimoData.getSourceDir();
        }

        public List<ShotDataInfo> getShotDataInfos() {
            return mMimoData.getShotDataInfos();
        }

        public List<ShotVideoInfo> getShotVideoInfos() {
            return mShotVideoInfos;
        }
    }
}
