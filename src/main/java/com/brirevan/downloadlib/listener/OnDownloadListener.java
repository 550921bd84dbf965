package com.brirevan.downloadlib.listener;

import com.brirevan.downloadlib.internal.Error;

/**
 * 接收下载完成或出错的回调
 *
 */
public interface OnDownloadListener {
    /**
     * 下载完成回调
     */
    void onDownloadComplete();

    /**
     * 下载任务出错时回调
     * @param error 下载错误
     */
    void onError(Error error);
}
