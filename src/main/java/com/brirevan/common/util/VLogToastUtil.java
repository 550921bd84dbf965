/*
 * Shows toast messages from any thread through one reused static Toast, and wraps that toast's
 * internal handler so exceptions thrown while it dispatches messages are logged instead of
 * propagating. initToastUtil must run first to look up the private fields by reflection; otherwise
 * hookToastHandler finds null fields and leaves the toast unwrapped. Calls made off the main
 * thread are posted to the UI thread before the Toast is touched. The two network helpers map a
 * lost connection or certain codes found in a message to a string resource: one shows that string,
 * the other returns its id.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.audio.util.ThreadCheck;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.reflect.Field;

public class VLogToastUtil {

    private static final String TAG = "VLogToastUtil";
    /**
     * Created by makeText on the first show and reused afterwards, so only that first instance is
     * hooked.
     */
    private static Toast toast;

    private static final String FIELD_TN = "mTN";
    private static final String FIELD_HANDLER = "mHandler";
    /**
     * Set by initHookToastHandler; both stay null if the lookup fails, which turns the hook off.
     */
    private static Field mFieldTN;
    private static Field mFieldTNHandler;

    public static void initToastUtil() {
        initHookToastHandler();
    }

    /**
     * 长toast
     *
     * @param content
     */
    public static void showLongCover(Context context, final String content) {
        if (context == null) {
            LogUtil.d(TAG, "showShort: context == null");
            return;
        }
        // The application context is what the posted Runnable and the cached Toast hold, not the
        // caller's context.
        final Context applicationContext = context.getApplicationContext();
        // The Toast is always shown on the main thread; other threads post the same call through
        // HandlerUtil.
        if (ThreadCheck.isMainThread()) {
            showCoverToast(applicationContext, content, Toast.LENGTH_LONG);
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showCoverToast(applicationContext, content, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * 短toast
     *
     * @param content
     */
    public static void showShortCover(Context context, final String content) {
        if (context == null) {
            LogUtil.d(TAG, "showShortCover: context == null");
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        LogUtil.d(TAG, "showShortCover: msg = " + content + "; context = " + applicationContext + ";toast = " + toast + ";thread = " + Thread.currentThread());
        if (ThreadCheck.isMainThread()) {
            showCoverToast(applicationContext, content, Toast.LENGTH_SHORT);
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showCoverToast(applicationContext, content, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private static void showCoverToast(Context context, String content, int duration) {
        try {
            // Reusing the cached Toast replaces its text, so a new message takes over the one on
            // screen; its duration is set to LENGTH_SHORT whatever duration was passed.
            if (toast != null) {
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setText(content);
                toast.show();
            } else {
                toast = Toast.makeText(context, content, duration);
                // Hooked only at creation, since later calls reuse the same Toast with its already
                // wrapped handler.
                hookToastHandler();
                toast.show();
            }
        } catch (Exception e) {
            // Any failure while showing is logged and swallowed, so callers never see an
            // exception.
            LogUtil.e(TAG, "showShortCoverToast: " + e);
        }
    }


    /**
     * 代理Toast内部的Handler，捕获分发消息时抛出的异常
     */
    public static class ToastHandlerProxy extends Handler {
        private Handler targetHandler;

        public ToastHandlerProxy(Handler targetHandler) {
            this.targetHandler = targetHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            // Delegates to the original handler so the toast behaves as before.
            targetHandler.handleMessage(msg);
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Handler.dispatchMessage calls handleMessage above, so wrapping it here catches
                // anything the original handler throws.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                LogUtil.e(TAG, "show toast fail :", e);
            }

        }
    }

    // 通过反射取得Toast内部的mTN及其mHandler字段
    private static void initHookToastHandler() {
        try {
            mFieldTN = Toast.class.getDeclaredField(FIELD_TN);
            mFieldTN.setAccessible(true);
            // The handler field is looked up on the declared type of mTN, not on Toast itself.
            mFieldTNHandler = mFieldTN.getType().getDeclaredField(FIELD_HANDLER);
            mFieldTNHandler.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // Only NoSuchFieldException is caught; when it occurs, mFieldTNHandler or both fields
            // stay null.
            LogUtil.e(TAG, "initHookToastHandler fail:", e);
        }
    }

    // 将当前toast内部的Handler替换为代理
    private static void hookToastHandler() {
        if (toast == null || mFieldTN == null || mFieldTNHandler == null) {
            LogUtil.w(TAG, "hookToastHandler field or toast is null");
            return;
        }
        try {
            Object mTN = mFieldTN.get(toast);
            // The current handler is read before being replaced, so the proxy can delegate to it.
            Handler handler = (Handler) mFieldTNHandler.get(mTN);
            mFieldTNHandler.set(mTN, new ToastHandlerProxy(handler));
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, "hookToastHandler fail:", e);
        }
    }

    /**
     * 提示网络错误或请求太频繁
     *
     * @return 是否异常
     */
    public static boolean hintNetErrorOrFrequently(Context context, String message) {
        // Connectivity is checked first, so when offline the network message is shown even if
        // message also holds a code.
        if (!NetworkUtils.isConnected(context)) {
            showShortCover(context, ResourceUtil.getString(R.string.string_net_error));
            return true;
        } else if (!TextUtils.isEmpty(message)
                && (message.contains("1003") || message.contains("1002"))) {
            showShortCover(context, ResourceUtil.getString(R.string.frequent_request));
            return true;
        }
        return false;
    }

    public static int getNetErrorOrFrequentlyRes(Context context, String message) {
        if (!NetworkUtils.isConnected(context)) {
            return R.string.string_net_error;
        } else if (!TextUtils.isEmpty(message)
                && (message.contains("1003") || message.contains("1002"))) {
            return R.string.frequent_request;
        }
        // -1 means neither case applied, the same outcome for which hintNetErrorOrFrequently
        // returns false.
        return -1;
    }
}
