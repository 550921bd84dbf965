/*
 * Starts and stops NetworkMonitorService through static state: beginNetworkTypeMonitor keeps the
 * context and intent it used, and stopNetworkTypeMonitor reuses them, so begin must be called
 * first.
 */
package com.brirevan.downloadlib.service;

import android.content.Context;
import android.content.Intent;

/** 管理开启服务
 */
public class NetworkServiceManager {

    private static Intent netIntent;
    private static Context netContext;

    /** 开启监听网络
     */
    public static void beginNetworkTypeMonitor(Context context) {

        netContext = context;
        netIntent = new Intent(context, NetworkMonitorService.class);
        context.startService(netIntent);
    }

    /** 停止监听网络
     */
    public static void stopNetworkTypeMonitor() {
        netContext.stopService(netIntent);
    }
}
