/*
 * Runs each Runnable passed to convert on the main thread by posting it to a Handler bound to the
 * main Looper.
 */
package com.brirevan.contactapi.contact.convert;

import android.os.Handler;
import android.os.Looper;

import com.brirevan.contactapi.contact.interfaces.IThreadConvert;

/**
 * 将任务切换到主线程执行
 */
public class MainThreadConvert implements IThreadConvert {

    private ConvertHandler handler;

    public MainThreadConvert() {
        handler = new ConvertHandler();
    }

    @Override
    public void convert(Runnable runnable) {
        handler.post(runnable);
    }

    public static class ConvertHandler extends Handler {

        public ConvertHandler() {
            // Binding to the main Looper lets this be constructed on any thread, even one without
            // its own Looper.
            super(Looper.getMainLooper());
        }

    }
}
