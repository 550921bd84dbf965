/*
 * Stand-in for the watch platform's location manager, which only the watch vendor's system has:
 * the members LocationManagerEx calls, each passed on to the location service. A failed call to
 * the service is logged and, for requestMcuPackage, answered with -1.
 */
package com.brirevan.location;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class XTCLocationManager {

    private static final String TAG = "XTCLocationManager";

    private final IXTCLocationManager mService;

    public XTCLocationManager(Context context, IXTCLocationManager service) {
        mService = service;
    }

    private interface Call {
        void run() throws RemoteException;
    }

    private void call(String name, Call call) {
        try {
            call.run();
        } catch (RemoteException e) {
            Log.w(TAG, name + " failed", e);
        }
    }

    public void register(IXTCLocationCallback callback) {
        call("register", () -> mService.registerCallback(callback));
    }

    public void unregister(IXTCLocationCallback callback) {
        call("unregister", () -> mService.unregisterCallback(callback));
    }

    public void sendEvent(int event) {
        call("sendEvent", () -> mService.sendEvent(event));
    }

    public void sendData(int type, String data) {
        call("sendData", () -> mService.sendData(type, data));
    }

    public void requestLocation() {
        call("requestLocation", mService::requestLocation);
    }

    public void requestAccuracyLocation() {
        call("requestAccuracyLocation", mService::requestAccuracyLocation);
    }

    public void startRealtimeTracking(int continuity) {
        call("startRealtimeTracking", () -> mService.startRealtimeTracking(continuity));
    }

    public void setMcuStatus(int status) {
        call("setMcuStatus", () -> mService.setMcuStatus(status));
    }

    public void setGpsMode(int date, long time) {
        call("setGpsMode", () -> mService.setGpsMode(date, time));
    }

    public void setMcuPackageCallbackMode(int mode) {
        call("setMcuPackageCallbackMode", () -> mService.setMcuPackageCallbackMode(mode));
    }

    public int requestMcuPackage() {
        try {
            return mService.requestMcuPackage();
        } catch (RemoteException e) {
            Log.w(TAG, "requestMcuPackage failed", e);
            return -1;
        }
    }

    public void setSchoolLocation(float latitude, float longitude) {
        call("setSchoolLocation", () -> mService.setSchoolLocation(latitude, longitude));
    }

    public void shutdown() {
        call("shutdown", mService::shutdown);
    }
}
