/*
 * Callback contract invoked when a running download task is paused.
 */
package com.brirevan.downloadlib.listener;

public interface OnPauseListener {
    /**
     * 任务暂停时回调
     */
    void onPause();
}
