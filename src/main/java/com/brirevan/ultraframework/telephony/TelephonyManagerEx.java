/*
 * Wraps telephony, subscription, connectivity, settings and IMS calls behind one object, picking
 * an API path per call from Build.VERSION.SDK_INT. On N and later, the network-type and roaming
 * calls target the default subscription id, and earlier versions use the device-wide
 * TelephonyManager or Settings.Global path. Each method fetches its system service fresh from the
 * stored Context and falls back to false, -1 or "UNKNOWN" when that service is null. The
 * NETWORK_MODE_* constants name the int values that the preferred-network methods take and return.
 */
package com.brirevan.ultraframework.telephony;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.ims.ImsManager;

public class TelephonyManagerEx {
    /**
     * Extra key put on the airplane-mode broadcast; setAirplaneMode also puts the same boolean
     * under "state", so receivers reading either key see the new value.
     */
    public static final String EXTRA_AIRPLANE_MODE_STATE = "sate";

    public static final int NETWORK_MODE_WCDMA_PREF=0; 			//        GSM/WCDMA 首选
    public static final int NETWORK_MODE_GSM_ONLY=1;			//        只有 GSM
    public static final int NETWORK_MODE_WCDMA_ONLY=2;		    //       	只有 WCDMA
    public static final int NETWORK_MODE_GSM_UMTS=3;			//       	GSM/WCDMA （自动模式）
    public static final int NETWORK_MODE_CDMA=4;					//   CDMA 和 EvDo （自动模式）
    public static final int NETWORK_MODE_CDMA_NO_EVDO=5;		//       	只有 CDMA
    public static final int NETWORK_MODE_EVDO_NO_CDMA=6;		//       	只有 EvDo
    public static final int NETWORK_MODE_GLOBAL=7;			//        GSM/WCDMA、CDMA 和 EvDo （自动模式）
    public static final int NETWORK_MODE_LTE_CDMA_EVDO=8;		//       	LTE、CDMA 和 EvDo
    public static final int NETWORK_MODE_LTE_GSM_WCDMA=9;		//       	LTE、GSM/WCDMA
    public static final int NETWORK_MODE_LTE_CDMA_EVDO_GSM_WCDMA=10;	//	LTE、CDMA/EvDo、GSM/WCDMA
    public static final int NETWORK_MODE_LTE_ONLY=11;			//       	只有 LTE
    public static final int NETWORK_MODE_LTE_WCDMA=12;		//       	LTE/WCDMA
    public static final int NETWORK_MODE_TDSCDMA_ONLY=13;		//       	只有 TD-SCDMA
    public static final int NETWORK_MODE_TDSCDMA_WCDMA=14;        	//       	TD-SCDMA/WCDMA
    public static final int NETWORK_MODE_LTE_TDSCDMA=15;     	//      	LTE/TD-SCDMA
    public static final int NETWORK_MODE_TDSCDMA_GSM=16;      	//      	TD-SCDMA/GSM
    public static final int NETWORK_MODE_LTE_TDSCDMA_GSM=17; 	//       	LTE/TD-SCDMA/GSM
    public static final int NETWORK_MODE_TDSCDMA_GSM_WCDMA=18;	//      TD-SCDMA/GSM/WCDMA
    public static final int NETWORK_MODE_LTE_TDSCDMA_WCDMA=19;	// LTE/TD-SCDMA/WCDMA
    public static final int NETWORK_MODE_LTE_TDSCDMA_GSM_WCDMA=20;  // LTE/TD-SCDMA/GSM/WCDMA
    public static final int NETWORK_MODE_TDSCDMA_CDMA_EVDO_GSM_WCDMA=21;  // TD-SCDMA/CDMA/EVDO/GSM/WCDMA
    public static final int NETWORK_MODE_LTE_TDSCDMA_CDMA_EVDO_GSM_WCDMA=22;//LTE/TD-SCDMA/CDMA/EVDO/GSM/WCDMA
    /**
     * Equals the -1 that getPreferredNetworkType returns when no TelephonyManager is available.
     */
    public static final int NETWORK_MODE_UNKNOWN = -1;

    private final Context context;
    /**
     * Holds the object built by the first getInstance call, together with the Context it was
     * given.
     */
    private static TelephonyManagerEx instance;

    /**
     * Synchronized so concurrent first calls create only one instance; later Context arguments are
     * ignored, so getInstance(a) followed by getInstance(b) returns the object bound to a.
     */
    public static synchronized TelephonyManagerEx getInstance(Context context) {
        if (instance == null) {
            instance = new TelephonyManagerEx(context);
        }
        return instance;
    }

    public TelephonyManagerEx(Context context) {
        this.context = context;
    }

    /**
     * On N and later the mode is applied to the default subscription and the TelephonyManager
     * result is returned; earlier, setInternalPreferredNetworkType returns nothing, so true only
     * means the call was made.
     */
    public boolean setPreferredNetworkType(int networkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subId = SubscriptionManager.getDefaultSubscriptionId();
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                return false;
            }
            return tm.setPreferredNetworkType(subId, networkMode);
        } else {
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                return false;
            }
            tm.setInternalPreferredNetworkType(networkMode);
            return true;
        }
    }

    /**
     * Returns -1 (NETWORK_MODE_UNKNOWN) when the TelephonyManager is null; otherwise the raw int
     * from the platform, which may not match a constant above.
     */
    public int getPreferredNetworkType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subId = SubscriptionManager.getDefaultSubscriptionId();
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                return -1;
            }
            return tm.getPreferredNetworkType(subId);
        } else {
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                return -1;
            }
            return tm.getInternalPreferredNetworkType();
        }
    }

    /**
     * On N and later this asks whether the default subscription is currently roaming on the
     * network; earlier it reads the DATA_ROAMING global setting, where a missing value counts as 0
     * and so as false.
     */
    public boolean isDataRoaming() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subId = SubscriptionManager.getDefaultSubscriptionId();
            SubscriptionManager sm = getSubscriptionManager();
            if (sm == null) {
                return false;
            }
            return sm.isNetworkRoaming(subId);
        } else {
            ContentResolver resolver = context.getContentResolver();
            String name = Settings.Global.DATA_ROAMING;
            return Settings.Global.getInt(resolver, name, 0) != 0;
        }
    }

    public boolean setDataRoaming(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subId = SubscriptionManager.getDefaultSubscriptionId();
            SubscriptionManager sm = getSubscriptionManager();
            // Any non-negative result from SubscriptionManager counts as success; a null manager
            // short-circuits to false.
            return sm != null && sm.setDataRoaming(enable ? 1 : 0, subId) >= 0;
        } else {
            ContentResolver resolver = context.getContentResolver();
            String name = Settings.Global.DATA_ROAMING;
            // Returns putInt's own result, so false means the setting write failed.
            return Settings.Global.putInt(resolver, name, enable ? 1 : 0);
        }
    }

    /**
     * From LOLLIPOP on, the state comes from TelephonyManager; older releases ask
     * ConnectivityManager. A null service reads as disabled.
     */
    public boolean isDataEnable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                return false;
            }
            return tm.getDataEnabled();
        } else {
            ConnectivityManager cma = getConnectivityManager();
            if (cma == null) {
                return false;
            }
            return cma.getMobileDataEnabled();
        }
    }

    /**
     * True only means the enable call was issued on a non-null service, not that mobile data
     * actually changed state.
     */
    public boolean setDataEnable(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                return false;
            }
            tm.setDataEnabled(enable);
            return true;
        } else {
            ConnectivityManager cma = getConnectivityManager();
            if (cma == null) {
                return false;
            }
            cma.setMobileDataEnabled(enable);
            return true;
        }
    }

    /**
     * A missing AIRPLANE_MODE_ON setting counts as 0, so it reads as off.
     */
    public boolean isAirplaneMode() {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean setAirplaneMode(boolean enable) {
        boolean success = Settings.Global.putInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
        // The broadcast is sent only after a successful write, so listeners are never told of a
        // state the setting does not hold.
        if (!success) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra(EXTRA_AIRPLANE_MODE_STATE, enable);
        intent.putExtra("state", enable);
        context.sendBroadcast(intent);
        return true;
    }

    public void setVltEnabled(boolean enabled) {
        ImsManager.setEnhanced4gLteModeSetting(context, enabled);
    }

    /**
     * Below LOLLIPOP_MR1 only the user's setting counts; later the TTY check must also pass, e.g.
     * user setting on but isNonTtyOrTtyOnVolteEnabled false gives false.
     */
    public boolean isVltEnable() {
        boolean enabledByUser = ImsManager.isEnhanced4gLteModeSettingEnabledByUser(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return enabledByUser;
        }
        boolean supported = ImsManager.isNonTtyOrTtyOnVolteEnabled(context);
        return enabledByUser && supported;
    }

    /**
     * Returns false without a TelephonyManager; otherwise passes on the platform's endCall result.
     */
    public boolean endCall() {
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) {
            return false;
        }
        return tm.endCall();
    }

    /**
     * These helpers cast whatever getSystemService returns and do no null check; every caller
     * handles a null result itself.
     */
    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private SubscriptionManager getSubscriptionManager() {
        return (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getNetworkTypeName() {
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) {
            // Fallback name when no TelephonyManager is available.
            return "UNKNOWN";
        } else {
            return tm.getNetworkTypeName();
        }
    }

    public boolean isImsRegistered() {
        TelephonyManager tm = getTelephonyManager();
        // Short-circuits to false when the service is null; the same holds for isVolteAvailable
        // below.
        return tm != null && tm.isImsRegistered();
    }

    public boolean isVolteAvailable() {
        TelephonyManager tm = getTelephonyManager();
        return tm != null && tm.isVolteAvailable();
    }
}
