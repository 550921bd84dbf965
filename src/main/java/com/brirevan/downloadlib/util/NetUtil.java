/*
 * Reads the active network from ConnectivityManager as 0, 1 or 2 and checks it against the type a
 * request needs. A missing service, a missing network info or any exception all count as no
 * network, which fails every request. A null context is handled differently: the check returns
 * true and never looks at the network.
 */
package com.brirevan.downloadlib.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brirevan.log.LogUtil;

/**
 * Network checks for the request queue and the network monitor. Network types: 2 Wi-Fi (or
 * Ethernet), 1 any other connected network (2G/3G/4G), 0 no network. A request's network type is
 * 1 (any network) or 2 (Wi-Fi only).
 */
public final class NetUtil {

    private static final String TAG = "downloadlib_NetUtil";

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_MOBILE = 1;
    private static final int NETWORK_WIFI = 2;

    private static final int REQUEST_WIFI_ONLY = 2;

    private NetUtil() {
    }

    /**
     * @return 2 for Wi-Fi or Ethernet, 1 for another connected network, 0 when not connected
     */
    @SuppressWarnings("deprecation")
    public static int getCurrentNetworkType(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the system service there is nothing to ask, so this is treated the same as
            // not connected.
            android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            int type = info.getType();
            // Ethernet counts with Wi-Fi, so Wi-Fi-only requests also run on a wired connection.
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
                return NETWORK_WIFI;
            }
            return NETWORK_MOBILE;
        } catch (Exception e) {
            LogUtil.w(TAG, "getCurrentNetworkType fail", e);
            return NETWORK_NONE;
        }
    }

    /**
     * Whether the current network allows a request of the given type: any connected network for
     * type 1, Wi-Fi only for type 2. Without a context nothing can be checked and true is returned.
     */
    public static boolean isConformsNetworkTypre(int networkType, Context context) {
        if (context == null) {
            LogUtil.w(TAG, "isConformsNetworkTypre : no context, network not checked");
            return true;
        }
        int current = getCurrentNetworkType(context);
        // With no network, both request types fail.
        if (current == NETWORK_NONE) {
            return false;
        }
        if (networkType == REQUEST_WIFI_ONLY) {
            return current == NETWORK_WIFI;
        }
        // Any value other than 2, including 1 or an unexpected one, passes once connected.
        // Example: type 2 on mobile (current 1) gives false; type 1 on mobile gives true.
        return true;
    }
}
