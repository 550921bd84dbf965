/*
 * Wraps the location service behind a shared object whose calls are forwarded to an
 * XTCLocationManager from the com.brirevan.location package, built around the service proxy. Once
 * an instance exists, getInstance returns it without a new lookup. Otherwise it fetches the
 * "xtc_location" binder and throws NoSuchServiceException if it cannot. Callers register one
 * XTCLocationCallback, which an inner stub relays from the service. Version and last MCU exception
 * details are read from system settings instead of the service.
 */
package com.brirevan.ultraframework.location;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;

import com.brirevan.location.IXTCLocationCallback;
import com.brirevan.location.IXTCLocationManager;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

public class LocationManagerEx {

    public static final int WORKING_DAY = 1;
    public static final int WEEKEND = 2;

    public static final int TYPE_MCU_PACKAGE = 1;
    public static final int TYPE_ACCURACY_POSITION = 2;
    public static final int TYPE_REALTIME_TRACKING = 4;
    public static final int TYPE_REQUEST_POSITION = 8;

    public static final int EVENT_SHUTDOWN = 22;
    public static final int EVENT_TURN_ON = 23;

    public static final int CALLBACK_NONE = 0;
    public static final int CALLBACK_AUTO = 1;
    public static final int CALLBACK_FETCH = 2;

    /**
     * EXCEPTION_NONE is 0, the same value getLastExceptionType returns when the setting has never
     * been written.
     */
    public static final int EXCEPTION_NONE = 0;
    public static final int EXCEPTION_CRASH = 1;
    public static final int EXCEPTION_WATCHDOG = 2;

    private static final String KEY_VERSION = "XTC_LOCATION_VERSION";
    private static LocationManagerEx sInstance;

    private com.brirevan.location.XTCLocationManager mManager;
    private XTCLocationCallbackStub mXTCLocationCallback;

    /**
     * Public, so callers can also build an instance around their own proxy, separate from the
     * shared one getInstance caches.
     */
    public LocationManagerEx(IXTCLocationManager service) {
        mManager = new com.brirevan.location.XTCLocationManager(null, service);
        mXTCLocationCallback = new XTCLocationCallbackStub();
    }

    /**
     * The cache check comes before the lookup, so after the first success the service is not
     * looked up again. A NoClassDefFoundError during the lookup is treated the same as a missing
     * service.
     */
    public static LocationManagerEx getInstance() throws NoSuchServiceException {
        if (sInstance != null) {
            return sInstance;
        }
        IXTCLocationManager manager = null;
        try {
            manager = IXTCLocationManager.Stub
                    .asInterface(ServiceManager.getService("xtc_location"));
        } catch (NoClassDefFoundError e) {
            //no op
        }
        if (manager == null) {
            throw new NoSuchServiceException("missing XTCLocationService");
        }
        sInstance = new LocationManagerEx(manager);
        return sInstance;
    }

    public int getVersion(Context context) {
        // Returns 0 when the setting is absent, because Settings.System.getInt falls back to the
        // given default rather than throwing.
        return Settings.System.getInt(context.getContentResolver(), KEY_VERSION, 0);
    }

    public void register(XTCLocationCallback callback) {
        // Only one callback is held: registering again replaces it in the same stub, which is
        // passed to the wrapped manager each time.
        mXTCLocationCallback.setCallback(callback);
        mManager.register(mXTCLocationCallback);
    }

    public void unregister(XTCLocationCallback callback) {
        // Cleared before unregistering, so calls arriving meanwhile hit the stub's null checks.
        mXTCLocationCallback.setCallback(null);
        mManager.unregister(mXTCLocationCallback);
    }

    public void sendEvent(int event) {
        mManager.sendEvent(event);
    }

    public void sendData(int type, String data) {
        mManager.sendData(type, data);
    }

    public void requestLocation() {
        mManager.requestLocation();
    }

    public void requestAccuracyLocation() {
        mManager.requestAccuracyLocation();
    }

    public void startRealtimeTracking(int continuity) {
        mManager.startRealtimeTracking(continuity);
    }

    public void setMcuStatus(int status) {
        mManager.setMcuStatus(status);
    }

    public void setGpsMode(int date, long time) {
        mManager.setGpsMode(date, time);
    }

    public void setMcuPackageCallbackMode(int mode) {
        mManager.setMcuPackageCallbackMode(mode);
    }

    public int requestMcuPackage() {
        return mManager.requestMcuPackage();
    }

    public void setSchoolLocation(float latitude, float longitude) {
        mManager.setSchoolLocation(latitude, longitude);
    }

    public int getLastExceptionType(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "MCU_CRASH_TYPE", 0);
    }

    /**
     * Read as a long with default 0, separately from the type, so the two values come from two
     * independent settings reads.
     */
    public long getLastExceptionTime(Context context) {
        return Settings.System.getLong(context.getContentResolver(), "MCU_CRASH_TIME", 0);
    }

    public void shutdown() {
        mManager.shutdown();
    }

    public interface XTCLocationCallback {

        public int requestDataType();

        public void onRequestData(int type);

        public void onDataBack(int type, byte[] data);
    }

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
            // With no callback set, the service gets 0 as the requested data type.
            if (mCallback != null) {
                return mCallback.requestDataType();
            }
            return 0;
        }
    }
}
