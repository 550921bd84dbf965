/*
 * Runs as a started Android service that listens for connectivity-change broadcasts while it lives
 * and forwards each resulting network type to the download request queue singleton. The receiver
 * is registered in onCreate and unregistered in onDestroy, so it is active only for the service's
 * lifetime. On each broadcast it reads the current type through NetUtil, logs it, maps it to 2, 1,
 * 0 or -1 and calls deliverNetworkTypeChanged.
 */
package com.brirevan.downloadlib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brirevan.downloadlib.request.DownloadRequestQueue;
import com.brirevan.downloadlib.util.NetUtil;
import com.brirevan.log.LogUtil;

/** 监听网络 & 提供处理网络变化后的相应操作
 */
public class NetworkMonitorService extends Service {
      
    /**
     * Connectivity-change broadcast action that the receiver's filter matches.
     */
    private static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private IntentFilter intentFilter;
      
    @Override  
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through
        // startService.
        return null;  
    }
      
    @Override  
    public void onCreate() { 
        super.onCreate();  
        intentFilter = new IntentFilter();  
        intentFilter.addAction(ACTION);   
        registerReceiver(networkTypeBroadcast, intentFilter);
          
        LogUtil.d("downloadlib_tag", "monitor networkType start");
    }
      
    @Override  
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, using the same receiver instance.
        unregisterReceiver(networkTypeBroadcast); 
        LogUtil.d("downloadlib_tag", "monitor networkType stop");
    }
      
    private BroadcastReceiver networkTypeBroadcast = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {
            int networkType = NetUtil.getCurrentNetworkType(context);
            if (networkType == 2) {
                //wifi环境
                LogUtil.d("downloadlib_tag", "monitor networkType = wifi");
                networkType = 2;
            } else if (NetUtil.getCurrentNetworkType(context) == 1) {  
                //2G、3G、4G环境
                LogUtil.d("downloadlib_tag", "monitor networkType =（2G、3G、4G）");
                networkType = 1;
            } else if (NetUtil.getCurrentNetworkType(context) == 0) {  
                //无网络
                LogUtil.d("downloadlib_tag", "monitor networkType =  no network");
                networkType = 0;
            }else {
                // Any type other than 2, 1 or 0 is reported to the queue as -1.
                networkType = -1;
            }

            DownloadRequestQueue.getInstance().deliverNetworkTypeChanged(networkType);
        }  
    };
      
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so monitoring
        // can resume without another start call.
        return Service.START_STICKY;  
    }  
}
