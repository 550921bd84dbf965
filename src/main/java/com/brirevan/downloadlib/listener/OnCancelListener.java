/*
 * Callback contract used to tell the application a download was cancelled.
 */
package com.brirevan.downloadlib.listener;

public interface OnCancelListener {
    /**
     * 通知应用层，下载任务已被取消
     */
    void onCancel();
}
