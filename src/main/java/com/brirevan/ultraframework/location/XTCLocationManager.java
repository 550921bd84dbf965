/*
 * Deprecated direct client of the "xtc_location" binder service. It exposes the service's
 * register, event, data, MCU status, GPS mode and shutdown calls one to one and passes each
 * RemoteException to the caller. getInstance looks the service up on every call, throws
 * NoSuchServiceException when it is missing, and keeps the instance built from the first
 * successful lookup. One stub relays service callbacks to the XTCLocationCallback currently set.
 */
package com.brirevan.ultraframework.location;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.location.IXTCLocationCallback;
import com.brirevan.location.IXTCLocationManager;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

@Deprecated
public class XTCLocationManager {

    private static XTCLocationManager sInstance;

    public static final int WORKING_DAY = 1;
    public static final int WEEKEND = 2;

    //上报当前位置
    public static final int TYPE_MCU_PACKAGE = 1;
    public static final int TYPE_ACCURACY_POSITION = 2;
    public static final int TYPE_REALTIME_TRACKING = 4;

    //请求上报位置
    public static final int TYPE_REQUEST_POSITION = 8;

    public static final int EVENT_SHUTDOWN = 22;
    public static final int EVENT_TURN_ON = 23;

    private IXTCLocationManager mService;
    private XTCLocationCallbackStub mXTCLocationCallback;

    public XTCLocationManager(IXTCLocationManager service) {
        mService = service;
        mXTCLocationCallback = new XTCLocationCallbackStub();
    }

    /**
     * A NoClassDefFoundError during the lookup is swallowed, leaving the proxy null, so the same
     * exception as for a missing service is thrown.
     */
    public static XTCLocationManager getInstance() throws NoSuchServiceException {
        IXTCLocationManager manager = null;
        try {
            manager = IXTCLocationManager.Stub.asInterface(ServiceManager.getService("xtc_location"));
        } catch (NoClassDefFoundError e) {
            //no op
        }
        if (manager == null) {
            throw new NoSuchServiceException("missing XTCLocationService");
        }
        if (sInstance == null) {
            sInstance = new XTCLocationManager(manager);
        }
        return sInstance;
    }

    public void register(XTCLocationCallback callback) throws RemoteException {
        // Setting the callback before registering lets the first callbacks reach it. A second
        // register replaces it inside the same stub and sends the same binder again.
        mXTCLocationCallback.setCallback(callback);
        mService.registerCallback(mXTCLocationCallback);
    }

    public void unregister() throws RemoteException {
        // Cleared first, so callbacks that arrive during unregistration are dropped by the null
        // checks.
        mXTCLocationCallback.setCallback(null);
        mService.unregisterCallback(mXTCLocationCallback);
    }

    public void sendEvent(int event) throws RemoteException {
        mService.sendEvent(event);
    }

    public void sendData(int type, String data) throws RemoteException {
        mService.sendData(type, data);
    }

    /**
     * The value goes to the service unchanged.
     */
    public void setMcuStatus(int status) throws RemoteException {
        mService.setMcuStatus(status);
    }

    public void setGpsMode(int date, long time) throws RemoteException {
        mService.setGpsMode(date, time);
    }

    public void shutdown() throws RemoteException {
        mService.shutdown();
    }

    public interface XTCLocationCallback {

        int requestDataType();

        void onRequestData(int type);

        void onDataBack(int type, byte[] data);
    }

    /**
     * An inner, non-static class. Each relay method checks for a callback, and requestDataType
     * answers 0 when none is set.
     */
    private final class XTCLocationCallbackStub extends IXTCLocationCallback.Stub {

        private XTCLocationCallback mCallback;

        public void setCallback(XTCLocationCallback mCallback) {
            this.mCallback = mCallback;
        }

        @Override
        public void onDataBack(int type, byte[] data) throws RemoteException {
            if (mCallback != null) {
                mCallback.onDataBack(type, data);
            }
        }

        @Override
        public void onRequestData(int type) throws RemoteException {
            if (mCallback != null) {
                mCallback.onRequestData(type);
            }
        }

        @Override
        public int requestDataType() throws RemoteException {
            if (mCallback != null) {
                return mCallback.requestDataType();
            }
            return 0;
        }
    }
}
