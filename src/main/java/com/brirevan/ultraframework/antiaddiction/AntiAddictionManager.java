/*
 * Wraps the binder service registered as "anti_addiction" so callers can report audio timing and
 * receive duration callbacks. getInstance looks the service up on every call, throwing when it is
 * missing, but returns the instance built on the first successful lookup. Each manager owns one
 * callback stub; registering or unregistering swaps the app's listener inside that stub and hands
 * the same binder object to the service.
 */
package com.brirevan.ultraframework.antiaddiction;

import android.app.AntiAddiction.IAddictionCallback;
import android.app.AntiAddiction.IAntiAddictionManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.ultraframework.exception.NoSuchServiceException;

public class AntiAddictionManager {

    private static AntiAddictionManager sInstance;
    private IAntiAddictionManager mService;
    private AddictionCallbackStub mCallback;

    public AntiAddictionManager(IAntiAddictionManager service) {
        this.mService = service;
        this.mCallback = new AddictionCallbackStub();
    }

    /**
     * 因为 IAntiAddictionManager 不是系统接口，这里进行获取可能会抛出异常{@link NoClassDefFoundError}。
     */
    public static AntiAddictionManager getInstance() throws NoSuchServiceException {
        IAntiAddictionManager service = null;
        // If the interface class is absent from the platform, the NoClassDefFoundError is
        // swallowed and service stays null, so the check below reports it as a missing service.
        try {
            IBinder binder = ServiceManager.getService("anti_addiction");
            service = IAntiAddictionManager.Stub.asInterface(binder);
        } catch (NoClassDefFoundError ignore) {
        }
        if (service == null) {
            throw new NoSuchServiceException("missing AntiAddictionManagerService");
        }
        // Only the first non-null service is kept; a different binder returned by a later lookup
        // is not used.
        if (sInstance == null) {
            sInstance = new AntiAddictionManager(service);
        }
        return sInstance;
    }

    public void statisticalAudioDuration(int type, int seconds) throws RemoteException {
        mService.statisticalAudioDuration(type, seconds);
    }

    public void registerAddictionCallback(AddictionCallback addictionCallback) throws RemoteException {
        // The listener is set before registering, so a callback arriving right after registration
        // already reaches it; calling this again replaces the previous listener.
        mCallback.setAddictionCallback(addictionCallback);
        mService.registerAddictionCallback(mCallback);
    }

    public void unregisterAddictionCallback() throws RemoteException {
        // Clearing first means callbacks delivered while unregistration is still in flight are
        // dropped.
        mCallback.setAddictionCallback(null);
        mService.unregisterAddictionCallback(mCallback);

    }

    public interface Type {
        int START_FRONT = 1;
        int END_FRONT = 2;
        int START_MUSIC = 3;
        int END_MUSIC = 4;
        int START_PROCESS = 5;
        int END_PROCESS = 6;
    }

    private final class AddictionCallbackStub extends IAddictionCallback.Stub {
        private AddictionCallback mCallback;

        public AddictionCallbackStub() {
        }

        public void setAddictionCallback(AddictionCallback addictionCallback) {
            this.mCallback = addictionCallback;
        }

        @Override
        public void getAddictionDuration(
                String topPackage,
                String topName,
                String alarm,
                int seconds) throws RemoteException {
            // Read once into a local so a concurrent unregister cannot null the field between the
            // check and the call.
            AddictionCallback callback = this.mCallback;
            if (callback != null) {
                callback.getAddictionDuration(topPackage, topName, alarm, seconds);
            }
        }
    }
    public interface AddictionCallback {

        void getAddictionDuration(String topPackage, String topName, String alarm, int enterCount);
    }

}
