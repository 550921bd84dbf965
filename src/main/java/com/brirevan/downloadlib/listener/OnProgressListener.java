/*
 * Callback contract that receives a Progress value repeatedly while downloading.
 */
package com.brirevan.downloadlib.listener;

import com.brirevan.downloadlib.Progress;

public interface OnProgressListener {
    /**
     * 下载过程中回调当前下载的进度
     * @param progress 下载进度
     */
    void onProgress(Progress progress);
}
