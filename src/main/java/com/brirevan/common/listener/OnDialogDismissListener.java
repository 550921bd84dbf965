package com.brirevan.common.listener;

/**
 * 描述：弹窗销毁监听器
 *
 */

public interface OnDialogDismissListener {
    /**
     * 弹窗销毁
     */
    void dismissDialog();
}
