/*
 * Forwards database results to optional listeners and returns without effect when a listener is
 * null, so callers may pass null.
 */
package com.brirevan.data.common.database;

import java.util.List;

/**
 * DbListener工具，监听器为空时直接忽略
 *
 */
public class DbListenerUtil {

    public static void onSuccess(OnDbListener listener) {
        if (listener == null) {
            return;
        }
        listener.onSuccess();
    }

    public static <T> void onSuccess(OnGetDbListener<T> listener, T data) {
        if (listener == null) {
            return;
        }
        listener.onSuccess(data);
    }

    public static <T> void onSuccess(OnGetDbsListener<T> listener, List<T> t) {
        if (listener == null) {
            return;
        }
        listener.onSuccess(t);
    }

    public static void onFail(DbFailListener listener, String message) {
        if (listener == null) {
            return;
        }
        // The message is wrapped in a new Exception because DbFailListener only accepts
        // exceptions.
        listener.onFail(new Exception(message));
    }

}
