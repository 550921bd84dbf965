/*
 * Callback contract invoked when a download task starts or resumes.
 */
package com.brirevan.downloadlib.listener;

public interface OnStartOrResumeListener {
    /**
     * 任务开始或恢复时回调
     */
    void onStartOrResume();
}
