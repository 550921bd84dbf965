/*
 * Runs Meicam smart cut in two stages. startSmartParse creates the generator and parser on demand,
 * builds one detection request per media path and starts detection through NvsAiHelper. When
 * detection finishes, the result lists are copied into fields and mStartCutTask runs on a
 * background thread, where it gathers template paths and caption and filter resource paths and
 * starts the generator. When the generator finishes, the result goes to NvsAiHelper, the parser is
 * closed, and the listener gets the best template name. initSmartCutSdk must set the resource
 * folder before these stages read it.
 */
package com.brirevan.video.production.module.veltatix.smartcut;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.meicam.aihelper.NvsAiHelper;
import com.meicam.aihelper.OnParserDetectCallback;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsSmartCutGenerator;
import com.meicam.sdk.NvsSmartCutParser;
import com.meicam.sdk.NvsStreamingContext;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.module.veltatix.interfaces.IFunctionInstanceStrategy;
import com.brirevan.video.production.module.smartcut.interfaces.ISmartCutListener;
import com.brirevan.video.production.module.smartcut.interfaces.ISmartCutSDK;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 美摄智能剪辑SDK
 * 内部包含初始化，控制相关的封装
 *
 */
public class VeltatixSmartCutManager implements IFunctionInstanceStrategy<VeltatixSmartCutManager>, ISmartCutSDK {


    private static final String TAG = "VeltatixSmartCutManager";
    private Context mContext;
    private String mResourceFolderPath;
    private NvsSmartCutGenerator mSmartCutGenerator;
    private NvsSmartCutParser mSmartCutParser;
    /**
     * Detection requests rebuilt for each startSmartParse call, one per media path.
     */
    private ArrayList<NvsSmartCutParser.NvsDetectData> mNvsData = new ArrayList<>();
    private ArrayList<String> mDetectVideoList = new ArrayList<>();
    /**
     * mDetectVideoList and mScdList hold copies of the lists from the last finished detection and
     * are read by mStartCutTask.
     */
    private ArrayList<String> mScdList = new ArrayList<>();
    private ISmartCutListener mSmartCutListener;
    /**
     * Cleared by cancelParse, so the next startSmartParse initializes the generator again.
     */
    private boolean mHasInitSmartCutSdk;
    private static SoftReference<VeltatixSmartCutManager> softReference;
    /**
     * The instance sits behind a soft reference. While the instance survives, later callers get it
     * and their context is ignored. If the garbage collector clears the reference, a new manager
     * is built with the caller's context, and the old listener, parser and init flag are lost.
     */
    public static synchronized VeltatixSmartCutManager getInstance(Context cxt){
        if (softReference == null){
            softReference = new SoftReference<>(new VeltatixSmartCutManager(cxt));
        }
        VeltatixSmartCutManager manager = softReference.get();
        if (manager == null){
            manager = new VeltatixSmartCutManager(cxt);
            softReference = new SoftReference<>(manager);
        }
        return manager;
    }

    public VeltatixSmartCutManager(Context context){
        mContext = context;
    }
    @Override
    public void initSmartCutSdk(String srcPath) {
        // Only stores the path; the callbacks and mStartCutTask build the template, caption and
        // filter paths from it.
        mResourceFolderPath = srcPath;
    }

    @Override
    public void startSmartParse(List<String> paths, ISmartCutListener smartCutListener) {
        LogUtil.i(TAG, "startSmartParse: media size: " + paths.size());
        mSmartCutListener = smartCutListener;
        // The generator is initialized even when the path list turns out to be empty.
        tryInitSmartCutSDK();
        if (CollectionUtil.isEmpty(paths)) {
            LogUtil.d(TAG, "startSmartParse() returned: mediaDataList.size == 0 !!");
            return;
        }

        // The parser is reused across runs until onSmartCutFinished closes it and sets it to null,
        // after which a new one is built here.
        if (mSmartCutParser == null) {
            mSmartCutParser = initSmartCutParser();
            mSmartCutParser.setMaxThreadCount(VeltatixSmartCutConstants.MAX_THREAD_COUNT);
        }
        // Set again on every run because cancelParse detaches it.
        mSmartCutGenerator.setSmartCutGeneratorCallback(mSmartCutGeneratorCallback);
        clearSmartCutCache(mContext);
        // Must fill mNvsData before startDetection reads it.
        detectMediaFiles(paths);
        NvsAiHelper.getAiHelper().startDetection(mSmartCutParser, mNvsData, NvsStreamingContext.getInstance(), mParserDetectCallback);
    }


    @Override
    public void cancelParse() {
        LogUtil.i(TAG, "cancelParse.");
        // Clearing the listener first means any callback that still arrives finds it null and
        // reports nothing.
        mSmartCutListener = null;
        if (mSmartCutGenerator != null) {
            mSmartCutGenerator.setSmartCutGeneratorCallback(null);
        }
        if (mSmartCutParser != null) {
            mSmartCutParser.cancelAllTasks();
        }
        // Closes the generator, and the reset flag makes tryInitSmartCutSDK create a new one next
        // time; the parser object is kept and only has its tasks cancelled.
        NvsSmartCutGenerator.close();
        mHasInitSmartCutSdk = false;
    }

    @Override
    public void switchTemplate(String name) {
        // Needs a prior startSmartParse, because mSmartCutGenerator is only created there.
        mSmartCutGenerator.changeTemplate(name);
    }

    /**
     * 智能剪辑初始化
     */
    private void tryInitSmartCutSDK() {
        if (checkSmartCutSDKInit()) {
            return;
        }
        mSmartCutGenerator = NvsSmartCutGenerator.init(mContext, 0);
        mHasInitSmartCutSdk = true;
    }

    private boolean checkSmartCutSDKInit() {
        return mHasInitSmartCutSdk;
    }

    private void initFont() {
        // init font path
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        if (null == nvsStreamingContext) {
            LogUtil.w(TAG, "initFont: streaming context is null!");
            return;
        }
        String fontFolder = FileManager.getProduceFontPathByAssets();
        if (!fontFolder.startsWith("assets:")) {
            LogUtil.w(TAG, "initFont: only support assets file now.");
            return;
        }
        String[] fontFileList = null;
        AssetManager assetManager = mContext.getAssets();
        try {
            fontFileList = assetManager.list("font");
        } catch (IOException e) {
            LogUtil.e(TAG, "initFont: ", e);
        }
        if (null == fontFileList) {
            LogUtil.w(TAG, "initFont: there is no fonts.");
            return;
        }
        for (String fontName : fontFileList) {
            nvsStreamingContext.registerFontByFilePath(fontFolder + File.separator + fontName);
        }
    }


    private NvsSmartCutParser initSmartCutParser() {
        NvsSmartCutParser.NvsInferenceScheme nvsInferenceScheme = new NvsSmartCutParser.NvsInferenceScheme();
        nvsInferenceScheme.frameworkType = 1;
        nvsInferenceScheme.deviceType = 0;
        return NvsSmartCutParser.init(nvsInferenceScheme, VeltatixSmartCutConstants.Model.MODEL1_ASSET_PATH,
                VeltatixSmartCutConstants.Model.MODEL2_ASSET_PATH);
    }


    private void detectMediaFiles(List<String> mediaPaths) {
        // Clearing keeps requests from an earlier run out of this one. Duplicate paths are not
        // removed and each yields its own request.
        mNvsData.clear();
        for (String mediaPath : mediaPaths) {
            NvsSmartCutParser.NvsDetectData nvsDetectData = new NvsSmartCutParser.NvsDetectData();
            nvsDetectData.mediaPath = (mediaPath);
            nvsDetectData.frameSpace = VeltatixSmartCutConstants.INSPECTION_INTERVAL;
            nvsDetectData.detectSize = new NvsSize(VeltatixSmartCutConstants.Size.WIDTH, VeltatixSmartCutConstants.Size.HEIGHT);
            mNvsData.add(nvsDetectData);
        }
    }

    /**
     * 相关回调
     */

    private NvsSmartCutGenerator.SmartCutGeneratorCallback mSmartCutGeneratorCallback = new NvsSmartCutGenerator.SmartCutGeneratorCallback() {
        @Override
        public void onSmartCutFinished(NvsSmartCutGenerator.NvsSmartCutResultData nvsSmartCutResultData) {
            LogUtil.i(TAG, "SmartCutGeneratorCallback#onSmartCutFinished.");
            // Resolves to <resource>/filter, the same folder that mStartCutTask uses for the
            // filter model.
            String dstFilterFolder = mResourceFolderPath + File.separator + VeltatixSmartCutConstants.FILTER.FOLDER_NAME;
            NvsAiHelper.getAiHelper().setSmartCutInfo(mDetectVideoList, dstFilterFolder, nvsSmartCutResultData);
            if (mSmartCutParser != null) {
                mSmartCutParser.setSmartCutParserCallback(null);
                // Dropping the reference forces a fresh parser on the next startSmartParse, after
                // the native parser is closed below.
                mSmartCutParser = null;
                NvsSmartCutParser.close();
            }

            if (mSmartCutListener != null) {
                mSmartCutListener.onSmartCutFinish(getBestTemplateName());
            }
        }

        @Override
        public void onSmartCutProgress(float progress) {
            LogUtil.i(TAG, "SmartCutGeneratorCallback#onSmartCutProgress: " + progress);
        }

        @Override
        public void onSmartCutError(int errorCode) {
            LogUtil.w(TAG, "SmartCutGeneratorCallback#onSmartCutError: " + errorCode);
            if (mSmartCutListener != null) {
                mSmartCutListener.onSmartCutError(errorCode);
            }
        }
    };

    private OnParserDetectCallback mParserDetectCallback = new OnParserDetectCallback() {
        @Override
        public void onParserDetectProgress(int progress) {
            LogUtil.i(TAG, "OnParserDetectCallback#onParserDetectProgress: " + progress);
            if (null != mSmartCutListener) {
                // Converts the 0–100 detection progress into a fraction, so 45 becomes 0.45.
                mSmartCutListener.onSmartCutProgress(progress / 100f);
            }
        }

        @Override
        public void onParserDetectError(String mediaPath, int errorCode) {
            // Per-file detection errors are only logged; the listener is not told.
            LogUtil.d(TAG, "OnParserDetectCallback#onParserDetectError: s = [" + mediaPath + "], i = [" + errorCode + "]");
        }

        @Override
        public void onDetectFinished(ArrayList<String> arrayList, ArrayList<String> scdList) {
            LogUtil.d(TAG, "OnParserDetectCallback#onDetectFinished: arrayList.size = [" + arrayList.size() + "], scdList.size = [" + scdList.size() + "]");
            // The lists are copied rather than referenced, so mStartCutTask reads a stable
            // snapshot.
            mDetectVideoList.clear();
            mDetectVideoList.addAll(arrayList);
            mScdList.clear();
            mScdList.addAll(scdList);

            /**
             * 开启异步线程
             */
            HandlerUtil.runOnBackground(mStartCutTask);
        }
    };
    /**
     * Runs off the callback thread and builds paths from the resource folder. With a folder /r,
     * config is /r/AICaption_Chinese.msaicaption, the license is /r/caption.lic, and the filter
     * files sit in /r/filter.
     */
    private Runnable mStartCutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "StartCutTask.");
            ArrayList<String> templateFileList = getTemplateFileList();
            String configPath = mResourceFolderPath + File.separator + VeltatixSmartCutConstants.CAPTION.CN_NAME;
            String licPath = mResourceFolderPath + File.separator + VeltatixSmartCutConstants.CAPTION.LIC_NAME;
            String dstFilterFolder = mResourceFolderPath + File.separator + VeltatixSmartCutConstants.FILTER.FOLDER_NAME;
            String filterModelPath = dstFilterFolder + File.separator + VeltatixSmartCutConstants.FILTER.FILTER_NAME;
            String filterLicPath = dstFilterFolder + File.separator + VeltatixSmartCutConstants.FILTER.LIC_NAME;
            mSmartCutGenerator.startSmartCut(mScdList, mDetectVideoList,
                    templateFileList, configPath, licPath,
                    filterModelPath, filterLicPath, "");
        }
    };

    /**
     * getBestTemplatePath 的返回值 是类似这样的 /(模板路径)/1b85540d79be4891b17ae9dbae47a423/(模板名字) 取出模板名字即可
     */
    private String getBestTemplateName() {
        String path = NvsAiHelper.getAiHelper().getBestTemplatePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // If there is no slash, lastIndexOf returns -1 and the whole path is returned as the name.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 获取模板路劲信息
     */
    private ArrayList<String> getTemplateFileList() {
        ArrayList<String> templateGroupName = null;
        // An empty or unset resource folder yields an empty template list.
        if (TextUtils.isEmpty(mResourceFolderPath)) {
            templateGroupName = new ArrayList<>();
            return templateGroupName;
        }
        // A folder starting with "assets:" is listed through AssetManager; any other folder is
        // read from the file system.
        if (mResourceFolderPath.startsWith("assets:")) {
            templateGroupName = getTemplateFileListFromAssets(mResourceFolderPath);
        } else {
            templateGroupName = getTemplateFIleListFromSdcard(mResourceFolderPath);
        }
        return templateGroupName;
    }

    private ArrayList<String> getTemplateFIleListFromSdcard(String curResourceFolderPath) {
        ArrayList<String> templateGroupNameList = new ArrayList<>();
        String dstTemplatePath = curResourceFolderPath + File.separator + VeltatixSmartCutConstants.TEMPLATE.FOLDER_NAME;
        File templateFolder = FileUtils.getFileByPath(dstTemplatePath);
        // listFiles returns null when the folder is missing or is not a directory, and that case
        // yields an empty list. Every entry, file or folder, is added by absolute path.
        File[] templateFiles = templateFolder.listFiles();
        if (templateFiles == null) {
            return templateGroupNameList;
        }
        for (File templateFile : templateFiles) {
            templateGroupNameList.add(templateFile.getAbsolutePath());
        }
        return templateGroupNameList;
    }

    private ArrayList<String> getTemplateFileListFromAssets(String curResourceFolderPath) {
        ArrayList<String> templateGroupNameList = new ArrayList<>();
        AssetManager assetManager = mContext.getAssets();
        // Only the exact "assets:/" prefix is stripped for AssetManager, so "assets:/smartcut" is
        // listed as "smartcut/template".
        String templateFolderPath = curResourceFolderPath.replace("assets:" + File.separator, "") + File.separator + VeltatixSmartCutConstants.TEMPLATE.FOLDER_NAME;
        String[] templateFileList = null;
        try {
            templateFileList = assetManager.list(templateFolderPath);
        } catch (IOException e) {
            LogUtil.e(TAG, "getTemplateFileListFromAssets: ", e);
        }
        if (null == templateFileList) {
            LogUtil.w(TAG, "getTemplateFileListFromAssets: there is no template.");
            return templateGroupNameList;
        }

        for (String templateName : templateFileList) {
            // Results are rebuilt from the prefixed folder, so each entry reads like
            // "assets:/smartcut/template/<name>".
            templateGroupNameList.add(curResourceFolderPath + File.separator + VeltatixSmartCutConstants.TEMPLATE.FOLDER_NAME + File.separator + templateName);
        }
        return templateGroupNameList;
    }

    private static void clearSmartCutCache(Context context) {
    }

    @Override
    public void clearInstance() {

    }

    @Override
    public VeltatixSmartCutManager getFunctionInstance() {
        return this;
    }
}
