/*
 * Callback contract for reporting that a download task could not be added.
 */
package com.brirevan.downloadlib.listener;

public interface OnAddTaskFailListener {
    /**
     * 网络类型不符、任务重复或可用空间不足时，下载任务将添加失败, 回调该方法
     */
    void onAddTaskFail();
}
