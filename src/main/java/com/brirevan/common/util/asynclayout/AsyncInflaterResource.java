/*
 * Warms up layouts off the main thread. Builder collects layout ids, a Context and a log tag, and
 * build() creates the instance and at once calls start(). start() stops with a warning when there
 * is no context or no ids. Otherwise it runs inflateAll(), either on a new minimum-priority thread
 * when called from the main thread, or on the caller's thread. inflateAll() inflates each id in
 * turn against one shared throwaway parent, logs how long each took, and keeps going past a layout
 * that throws.
 */
package com.brirevan.common.util.asynclayout;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;

/**
 * 布局预加载：在后台线程把指定布局先 inflate 一遍，让布局 XML 的解析、View 类的加载和资源缓存在
 * 首次真正使用之前完成。
 * Nothing reads the inflated views back, so they are dropped after inflating; only the warmed-up
 * classes and resources remain.
 */
public final class AsyncInflaterResource {

    private static final String TAG = "AsyncInflaterResource";

    private final int[] layoutIds;

    private final Context context;

    private final String tag;

    private AsyncInflaterResource(Builder builder) {
        // The ids are cloned, so changing the array given to setLayoutIds after build() does not
        // change what is inflated; a null array becomes empty, and start() then returns early.
        this.layoutIds = builder.layoutIds == null ? new int[0] : builder.layoutIds.clone();
        this.context = builder.context;
        this.tag = builder.tag;
    }

    /**
     * Inflates on the calling thread when that is already a background thread, so the caller's
     * timing covers the work; from the main thread it moves to a new background thread.
     */
    private void start() {
        if (context == null) {
            LogUtil.w(TAG, "[" + tag + "] no context, nothing is inflated");
            return;
        }
        if (layoutIds.length == 0) {
            LogUtil.w(TAG, "[" + tag + "] no layout ids, nothing is inflated");
            return;
        }
        // Comparing loopers only tells the main thread apart. A background thread that has its own
        // Looper still counts as background: it inflates in place and blocks its caller until
        // every layout is done.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    inflateAll();
                }
            }, "AsyncInflater-" + tag);
            // Minimum priority keeps the warm-up from competing with the work the UI needs.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } else {
            inflateAll();
        }
    }

    private void inflateAll() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A throwaway parent lets the root of each layout get its layout params the way it will
        // when inflated into a real container.
        FrameLayout parent = new FrameLayout(context);
        for (int layoutId : layoutIds) {
            long start = SystemClock.elapsedRealtime();
            try {
                // attachToRoot is false, so the view is never added to parent; parent stays empty
                // and is reused for every id, and the result is only logged.
                View view = inflater.inflate(layoutId, parent, false);
                LogUtil.d(TAG, "[" + tag + "] inflated layout 0x" + Integer.toHexString(layoutId) + " "
                        + view.getClass().getSimpleName() + " in " + (SystemClock.elapsedRealtime() - start) + " ms");
            } catch (RuntimeException e) {
                // Some views can only be built on a thread with a Looper; such a layout is simply
                // inflated later, on first use.
                LogUtil.w(TAG, "[" + tag + "] inflate layout 0x" + Integer.toHexString(layoutId) + " failed", e);
            }
        }
    }

    /**
     * 预加载配置，{@link #build()} 时开始 inflate
     */
    public static final class Builder {

        private int[] layoutIds;

        private Context context;

        /**
         * Stays the class TAG when setTag is never called; setTag(null) makes the log prefix and
         * the thread name read "null" by string concatenation.
         */
        private String tag = TAG;

        /**
         * 需要预加载的布局
         */
        public Builder setLayoutIds(int... layoutIds) {
            this.layoutIds = layoutIds;
            return this;
        }

        /**
         * inflate 布局所用的 Context，主题和资源都取自它；传 Application Context 以免持有 Activity
         */
        public Builder setRecycleLayoutAttr(Context context) {
            this.context = context;
            return this;
        }

        /**
         * 日志中用来区分本次预加载的名字
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 创建并开始预加载
         */
        public AsyncInflaterResource build() {
            // Each build() starts its own warm-up, so calling it twice on one Builder inflates the
            // layouts twice.
            AsyncInflaterResource resource = new AsyncInflaterResource(this);
            resource.start();
            return resource;
        }
    }
}
