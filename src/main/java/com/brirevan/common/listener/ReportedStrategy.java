/*
 * Strategy contract that shows a dialog for a given DbAccountInfo and Context.
 */
package com.brirevan.common.listener;

import android.content.Context;

import com.brirevan.common.bean.dao.DbAccountInfo;

/**
 * 描述：不同处理类型的弹窗不同
 *
 */

public interface ReportedStrategy {
    void showDialog(DbAccountInfo tempData, Context context);
}
