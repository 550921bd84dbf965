/*
 * Wraps a native detection engine in a process-wide singleton. init creates the object, passes it
 * to native code and stores it only on success; getInstance returns it, and close clears its
 * callback before releasing the native side. Instance methods forward task control straight to
 * native calls. The protected notify methods read the current callback and handler, then either
 * post the callback to that handler or, with no handler, run it on the calling thread. Human
 * detection has its own native init, which runs only when the class
 * com.meicam.sdk.NvsSTFaceEffectDetector is present.
 */
package com.meicam.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/*
    人像识别组件
 */
public class NvsSmartCutParser
{
    private static final String TAG = "Meicam";

    /**
     * Static, and only ever set to true; a failed lookup leaves it false, so the next call tries
     * again.
     */
    private static boolean     m_faceDetectionLibLoaded = false;
    private SmartCutParserCallback m_callback = null;
    /**
     * Singleton slot: non-null from a successful init until close.
     */
    private static NvsSmartCutParser  m_instance = null;

    public static final int SMART_CUT_FLAG_NONE = 0;

    public interface SmartCutParserCallback
    {
        void onDetectStarted(String  mediaPath, long taskId);
        void onDetectFinished(String  mediaPath, String sdcPath);
        void onDetectError(int errCode);
        void onDetectProgress(String mediaPath, float progress);
    }

    /**
     * Pairs a framework type with a device type; both default to the UNKNOWN value -1.
     */
    public static class NvsInferenceScheme {
        public static final int FRAMEWORK_TYPE_UNKNOWN    = -1;
        public static final int FRAMEWORK_TYPE_GENERAL    = 0;
        public static final int FRAMEWORK_TYPE_MOBILEGENERAL = 1;
        public static final int FRAMEWORK_TYPE_HUAWEI = 2;
        public static final int FRAMEWORK_TYPE_QUALCOMM = 3;
        public static final int FRAMEWORK_TYPE_MEDIATEK = 4;
        public static final int FRAMEWORK_TYPE_NNAPI = 5;

        public static final int DEVICE_TYPE_UNKNOWN = -1;
        public static final int DEVICE_TYPE_CPU     = 0;
        public static final int DEVICE_TYPE_GPU     = 1;
        public static final int DEVICE_TYPE_NPU     = 2;

        public int    frameworkType = FRAMEWORK_TYPE_UNKNOWN;
        public int    deviceType    = DEVICE_TYPE_UNKNOWN;
    }

    public static class NvsDetectData
    {
        public String  mediaPath = null;
        public int   frameSpace = 0; //送检测帧时的间隔帧数
        public NvsSize      detectSize = new NvsSize(0,0); //检测帧宽高
    }

    public static ArrayList<NvsInferenceScheme> QuerySupportedSchemes()
    {
        return nativeQuerySupportedSchemes();
    }

    /**
     * If an instance already exists it is returned unchanged, and the new scheme, paths and flag
     * are ignored; call close first to init with other settings. On native failure it returns null
     * and stores nothing, so a later call can retry. The constructor builds a Handler on the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    public static NvsSmartCutParser init(NvsInferenceScheme scheme, String modelPath, String configPath, int flag)
    {
        if (m_instance != null)
            return m_instance;

        NvsSmartCutParser instance = new NvsSmartCutParser();
        boolean succeed = nativeInit(instance, scheme, modelPath, configPath, flag);
        if (!succeed)
            return null;

        m_instance = instance;
        return m_instance;
    }

    public static NvsSmartCutParser init(NvsInferenceScheme scheme, String modelPath, String configPath)
    {
        return init(scheme, modelPath, configPath, SMART_CUT_FLAG_NONE);
    }

    /**
     * Callback and handler are cleared first, so later notify calls dispatch nothing; the Java
     * singleton is dropped before nativeClose.
     */
    public static void close()
    {
        if(m_instance == null)
            return;
        m_instance.setSmartCutParserCallback(null, null);
        m_instance = null;
        nativeClose();
    }

    /**
     * Returns false without calling native code when the detector class cannot be found.
     */
    public static boolean initHumanDetection(Context context, String modelPath, String configPath, int flag)
    {
        tryLoadFaceDetectionLibrary();
        if (!m_faceDetectionLibLoaded)
            return false;

        return nativeInitHumanDetection(context, modelPath, configPath, flag);
    }

    private NvsSmartCutParser()
    {
        // Handler() binds to the current thread's Looper; notify calls post there until a setter
        // replaces it.
        mCallbackHandler = new Handler();
    }

    public boolean setMaxThreadCount(int threadCount)
    {
        return nativeSetMaxThreadCount(threadCount);
    }

    /**
     * Passes the list straight to native code; each NvsDetectData names one media file with its
     * frame interval and detect size.
     */
    public boolean detectMediaFiles(ArrayList<NvsDetectData> detectData)
    {
        return  nativeDetectMediaFiles(detectData);
    }

    /**
     * Always switches delivery to the main thread, discarding any handler set before.
     */
    public void setSmartCutParserCallback(SmartCutParserCallback callback)
    {
        m_callback = callback;
        mCallbackHandler = new Handler(Looper.getMainLooper());
    }

    public void setSmartCutParserCallback(SmartCutParserCallback callback, Handler handler)
    {
        m_callback = callback;
        mCallbackHandler = handler;
        // A null handler falls back to the main thread only when a callback is given; null for
        // both, as close passes, leaves the handler null.
        if (m_callback != null && mCallbackHandler == null)
            mCallbackHandler = new Handler(Looper.getMainLooper());
    }

    public void cancelTask(long taskId)
    {
        nativeCancelTask(taskId);
    }

    public void cancelAllTasks()
    {
        nativeCancelAllTasks();
    }

    public void suspend()
    {
        nativeSuspend();
    }

    public void resume()
    {
        nativeResume();
    }

    /**
     * Null before a successful init and after close.
     */
    public static NvsSmartCutParser getInstance()
    {
        return m_instance;
    }

    private static void tryLoadFaceDetectionLibrary()
    {
        if (m_faceDetectionLibLoaded)
            return;

        try
        {
            // Only the presence of the class is checked; any Exception, such as
            // ClassNotFoundException, leaves the flag false.
            Class.forName("com.meicam.sdk.NvsSTFaceEffectDetector");
            m_faceDetectionLibLoaded = true;
        }
        catch (Exception e)
        {
        }
    }

    // This will be invoked in the native code
    protected void notifyDetectStarted(final String mediaPath, final long taskId)
    {
        // Fields are copied to locals so the posted Runnable uses the pair seen now, even if a
        // setter or close runs before it executes.
        final SmartCutParserCallback  callback = m_callback;
        Handler handler = mCallbackHandler;
        if (callback != null)
        {
            if (handler != null)
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDetectStarted(mediaPath, taskId);
                    }
                });
            }
            else
            {
                // With no handler, the callback runs synchronously on the thread that called this
                // method.
                callback.onDetectStarted(mediaPath, taskId);
            }
        }
    }

    /**
     * Same dispatch as notifyDetectStarted; detectFilePath reaches the callback as its sdcPath
     * argument.
     */
    protected void notifyDetectFinished(final String mediaPath, final  String detectFilePath)
    {
        final SmartCutParserCallback  callback = m_callback;
        Handler handler = mCallbackHandler;
        if (callback != null)
        {
            if (handler != null)
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDetectFinished(mediaPath, detectFilePath);
                    }
                });
            }
            else
            {
                callback.onDetectFinished(mediaPath, detectFilePath);
            }
        }
    }

    /**
     * Same dispatch; the error code is passed through unchanged.
     */
    protected void notifyDetectError(final int errorType)
    {
        final SmartCutParserCallback  callback = m_callback;
        Handler handler = mCallbackHandler;
        if (callback != null)
        {
            if (handler != null)
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDetectError(errorType);
                    }
                });
            }
            else
            {
                callback.onDetectError(errorType);
            }
        }
    }

    /**
     * Same dispatch; each progress report becomes its own posted Runnable.
     */
    protected void notifyDetectProgress(final String mediaPath,final float progress)
    {
        final SmartCutParserCallback  callback = m_callback;
        Handler  handler = mCallbackHandler;
        if (callback != null)
        {
            if (handler != null)
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDetectProgress(mediaPath, progress);
                    }
                });
            }
            else
            {
                callback.onDetectProgress(mediaPath, progress);
            }
        }
    }

    /**
     * Receives the new instance along with the settings; init stores that instance only when this
     * returns true.
     */
    private static native boolean nativeInit(NvsSmartCutParser parser, NvsInferenceScheme scheme, String modelPath, String configPath, int flag);

    private static native void nativeClose();

    private native boolean nativeSetMaxThreadCount(int threadCount);

    private native void nativeCancelTask(long taskId);

    private native void nativeCancelAllTasks();

    private native void nativeSuspend();

    private native void nativeResume();

    private native boolean nativeDetectMediaFiles(ArrayList<NvsDetectData> detectData);

    private static native ArrayList<NvsInferenceScheme> nativeQuerySupportedSchemes();

    private static native boolean nativeInitHumanDetection(Context context, String modelPath, String configPath, int flag);

    /**
     * Null only after a two-argument setter call with null for both callback and handler, as close
     * does; notify methods then dispatch nothing because the callback is null too.
     */
    private Handler  mCallbackHandler;
}
