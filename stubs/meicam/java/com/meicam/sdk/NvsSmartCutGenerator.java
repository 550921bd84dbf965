/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Builds a smart-cut plan from detection results and templates. Smart cut needs valid licences
 * (passed to startSmartCut), which the stand-in never finds valid, so every run ends with
 * onSmartCutError on the main thread and no result.
 */
public class NvsSmartCutGenerator {
    private static final String TAG = "NvsSmartCutGenerator";

    private static final int SMART_CUT_ERROR_NOT_AUTHORISED = 1;

    private static NvsSmartCutGenerator sInstance;

    public interface SmartCutGeneratorCallback {
        void onSmartCutFinished(NvsSmartCutResultData resultData);

        void onSmartCutProgress(float progress);

        void onSmartCutError(int errorCode);
    }

    /**
     * A clip of the cut: a span of one source file placed in a template slot.
     */
    public static class NvsSmartCutClipData {
        public String videoFilePath = "";
        public long trimIn;
        public long trimOut;
        public double speed = 1.0;
        public int templateSlotIndex;
        public boolean nospeed;
        public boolean imageMotion;
    }

    public static class NvsSmartCutTransitionInfo {
        public int templateSlotIndex;
        public String name = "";
        public long duration;
    }

    public static class NvsSmartCutCaptionInfo {
        public int templateSlotIndex;
        public String style = "";
        public String text = "";
        public long startOffset;
        public long duration;
    }

    public static class NvsSmartCutFilterInfo {
        public int templateSlotIndex;
        public String name = "";
        public long duration;
    }

    /**
     * The whole plan. Every field starts non-null (empty strings and lists).
     */
    public static class NvsSmartCutResultData {
        public String templatePath = "";
        public String themeFileName = "";
        public String musicFilePath = "";
        public String titleFilePath = "";
        public String endingFilePath = "";
        public String smartFilter = "";
        public String videoDate = "";
        public ArrayList<NvsSmartCutClipData> smartCutClips = new ArrayList<>();
        public ArrayList<NvsSmartCutTransitionInfo> smartCutTransitions = new ArrayList<>();
        public ArrayList<NvsSmartCutCaptionInfo> smartCutCaptions = new ArrayList<>();
        public ArrayList<NvsSmartCutFilterInfo> smartCutClipFilters = new ArrayList<>();
        public ArrayList<String> timelineFilters = new ArrayList<>();
        public NvsSmartCutCaptionInfo titleCaption = new NvsSmartCutCaptionInfo();
        public NvsSmartCutCaptionInfo endingCaption = new NvsSmartCutCaptionInfo();
        public NvsSmartCutFilterInfo endingFilter = new NvsSmartCutFilterInfo();
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile SmartCutGeneratorCallback mCallback;
    private volatile boolean mClosed;

    private NvsSmartCutGenerator(Context context) {
        mContext = context;
    }

    /**
     * Creates the generator on first call and returns it.
     */
    public static synchronized NvsSmartCutGenerator init(Context context, int flags) {
        if (sInstance == null) {
            sInstance = new NvsSmartCutGenerator(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized void close() {
        if (sInstance == null) {
            return;
        }
        sInstance.mClosed = true;
        sInstance.mCallback = null;
        sInstance.mMainHandler.removeCallbacksAndMessages(null);
        sInstance = null;
    }

    public void setSmartCutGeneratorCallback(SmartCutGeneratorCallback callback) {
        mCallback = callback;
    }

    /**
     * Needs a finished cut to switch; there never is one here.
     */
    public boolean changeTemplate(String templateName) {
        return false;
    }

    /**
     * The licences cannot be verified, so this returns false and reports onSmartCutError.
     */
    public boolean startSmartCut(ArrayList<String> detectResultFiles, ArrayList<String> mediaFiles,
            ArrayList<String> templatePaths, String configFilePath, String licenseFilePath,
            String filterModelFilePath, String filterLicenseFilePath, String extraConfig) {
        Log.w(TAG, "startSmartCut: licence not valid");
        if (!mClosed) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SmartCutGeneratorCallback callback = mCallback;
                    if (callback != null && !mClosed) {
                        callback.onSmartCutError(SMART_CUT_ERROR_NOT_AUTHORISED);
                    }
                }
            });
        }
        return false;
    }
}
