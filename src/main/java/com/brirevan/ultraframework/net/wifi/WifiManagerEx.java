/*
 * Wraps the platform WifiManager behind a single cached instance and adds fallbacks for methods a
 * given framework build may lack. Connection calls take this file's own ActionListener, whose
 * inner platform listener is handed to WifiManager and forwards its callbacks back to the
 * subclass. Calls to non-standard framework methods catch NoSuchMethodError and return a fixed
 * default instead of crashing. Connectivity is checked by running the system ping binary and
 * reading its exit status.
 */
package com.brirevan.ultraframework.net.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;

/**
 * desc : wifi manger
 */
public class WifiManagerEx {
    private final WifiManager wifiManager;
    private static WifiManagerEx instance;

    public final static int ERROR = 0;
    public final static int IN_PROGRESS = 1;
    public final static int BUSY = 2;

    /**
     * Caches only a non-null service, so if getSystemService yields null this returns null and the
     * next call tries again; the application context is used so the cached object never holds an
     * Activity.
     */
    public static synchronized WifiManagerEx getInstance(final Context context) {
        if (instance == null) {
            WifiManager manager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                instance = new WifiManagerEx(manager);
            }
        }
        return instance;
    }

    public WifiManagerEx(final WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void connect(int netId, final ActionListener listener) {
        // The listener must be non-null, since its inner platform listener is read here; save and
        // forget have the same requirement.
        wifiManager.connect(netId, listener.actualListener);
    }

    public void disconnect() {
        wifiManager.disconnect();
    }

    public void save(WifiConfiguration config, final ActionListener listener) {
        wifiManager.save(config, listener.actualListener);
    }

    public void forget(int netId, final ActionListener listener) {
        wifiManager.forget(netId, listener.actualListener);
    }

    public int startNetstat1() {
        try {
            // If the running framework lacks this method, the NoSuchMethodError is caught and 0 is
            // returned.
            return wifiManager.startNetstat1();
        } catch (NoSuchMethodError error) {
            return 0;
        }
    }

    public boolean setpropAndScan() {
        try {
            return wifiManager.setpropAndScan();
        } catch (NoSuchMethodError error) {
            return false;
        }
    }

    public boolean switchto4G() {
        try {
            return wifiManager.switchto4G();
        } catch (NoSuchMethodError error) {
            return false;
        }
    }

    public boolean notifyCoexist(boolean on) {
        try {
            // True only when the framework call returns 999; any Throwable, including a missing
            // method, is printed and gives false.
            return wifiManager.notifyCoexist(on) == 999;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isWifiAssistantEnable() {
        // An unset property reads as enabled.
        return SystemProperties.getBoolean(PROPERTY_WIFI_ASSISTANT, true);
    }

    public boolean isWifiApEnabled(){
        return wifiManager.isWifiApEnabled();
    }


    /**
     * Returns the exit status of "ping -c 3 host", blocking until all three probes finish; if
     * starting or waiting on the process throws, 2 is returned instead.
     */
    public int PingSomething(String host){
        //可使用IP地址（除了主机不可见情况下）， URL（除了主机不可见情况下）
        Runtime    runtime     =   Runtime.getRuntime();
        Process p;
        try {
            p = runtime.exec("ping -c " + 3 + " " + host);

            return p.waitFor();

        } catch( Exception e ) {
            e.printStackTrace();
        }
        // ping could not be run
        return 2;
    }

    public Boolean isNetworkConnected(){
        // True only when ping exits with status 0, so any non-zero exit or a failed launch counts
        // as not connected.
        return PingSomething("www.baidu.com") == 0;
    }

    /**
     * Each instance builds one platform listener in its constructor and forwards both of its
     * callbacks to the abstract methods below.
     */
    public abstract static class ActionListener {

        final WifiManager.ActionListener actualListener;

        public ActionListener() {
            this.actualListener = new WifiManager.ActionListener() {

                @Override
                public void onSuccess() {
                    ActionListener.this.onSuccess();
                }

                @Override
                public void onFailure(int reason) {
                    ActionListener.this.onFailure(reason);
                }
            };
        }

        public abstract void onSuccess();

        public abstract void onFailure(int reason);
    }

    public boolean screenScanEnabled(boolean turnOn) {
        try {
            // Reports true whenever the call returns normally and false when it throws an
            // Exception.
            wifiManager.screenScanEnabled(turnOn);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean getScreenScanState() {
        try {
            // A missing framework method is reported as scanning enabled.
            return wifiManager.getScreenScanState();
        } catch (NoSuchMethodError error) {
            return true;
        }
    }

    private static final String PROPERTY_WIFI_ASSISTANT = "persist.sys.wifi.assistant";
}
