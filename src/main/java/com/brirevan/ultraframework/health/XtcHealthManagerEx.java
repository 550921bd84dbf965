/*
 * Gives callers one shared handle to the "xtc_health" binder service. getInstance looks the
 * service up, sendDataMcu forwards a module id and bytes to it, and the register/unregister pair
 * routes incoming packets to one caller-supplied callback. One stub object is created with the
 * instance and reused for every registration. The service therefore always sees the same binder,
 * while the plain callback inside the stub is swapped.
 */
package com.brirevan.ultraframework.health;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.health.IXtcHealthCallback;
import com.brirevan.health.IXtcHealthManager;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

public class XtcHealthManagerEx {

    private static XtcHealthManagerEx sInstance;
    private IXtcHealthManager mService;
    private XtcHealthCallbackStub mCallback;

    /**
     * Looks the service up on every call and throws if it is absent, even when an instance already
     * exists. Only the proxy from the first successful call is kept.
     */
    public static XtcHealthManagerEx getInstance() throws NoSuchServiceException {
        IXtcHealthManager manager = null;
        try {
            manager = IXtcHealthManager.Stub.asInterface(ServiceManager.getService("xtc_health"));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        if (manager == null) {
            throw new NoSuchServiceException("missing XtcHealthService");
        }
        if (sInstance == null) {
            sInstance = new XtcHealthManagerEx(manager);
        }
        return sInstance;
    }

    private XtcHealthManagerEx(IXtcHealthManager service) {
        mService = service;
        mCallback = new XtcHealthCallbackStub();
    }

    /**
     * 发送数据的接口
     * @param moduleId 芯片标识
     * @param data 具体的数据信息
     */
    public int sendDataMcu(String moduleId, byte[] data) throws RemoteException {
        return mService.sendDataMcu(moduleId, data);
    }

    public void registerHealthCallback(XtcHealthCallback healthCallback) throws RemoteException {
        // The callback is set before registering, so packets delivered right after registration
        // reach it.
        mCallback.setAddictionCallback(healthCallback);
        mService.registerHealthCallback(mCallback);
    }

    public void unregisterHealthCallback() throws RemoteException {
        // Cleared first, so packets that still arrive while unregistering are dropped by the null
        // check in onPacketData.
        mCallback.setAddictionCallback(null);
        mService.unregisterHealthCallback(mCallback);
    }

    private final class XtcHealthCallbackStub extends IXtcHealthCallback.Stub {

        private XtcHealthCallback mCallback;

        public void setAddictionCallback(XtcHealthCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onPacketData(int packetsortid, byte[] data) throws RemoteException {
            if (mCallback != null) {
                mCallback.onPacketData(packetsortid, data);
            }
        }
    }

    public interface XtcHealthCallback {
        /**
         * 同步mcu数据的接口，便于上层同时对接多个芯片时能够根据packetsortid进行区分
         */
        public void onPacketData(int packetsortid, byte[] data);
    }
}
