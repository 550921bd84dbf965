/*
 * Stand-in for a watch-platform service interface (AIDL), which only the watch vendor's system
 * has: the members its wrapper in ultraframework calls. No such service runs here, so
 * ServiceManager finds none and Stub.asInterface(null) gives null; a binder handed in from this
 * process gives its local interface.
 */
package com.brirevan.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IXTCLocationManager extends IInterface {

    void registerCallback(IXTCLocationCallback callback) throws RemoteException;

    void unregisterCallback(IXTCLocationCallback callback) throws RemoteException;

    void sendEvent(int event) throws RemoteException;

    void sendData(int type, String data) throws RemoteException;

    void requestLocation() throws RemoteException;

    void requestAccuracyLocation() throws RemoteException;

    void startRealtimeTracking(int continuity) throws RemoteException;

    void setMcuStatus(int status) throws RemoteException;

    void setGpsMode(int date, long time) throws RemoteException;

    void setMcuPackageCallbackMode(int mode) throws RemoteException;

    int requestMcuPackage() throws RemoteException;

    void setSchoolLocation(float latitude, float longitude) throws RemoteException;

    void shutdown() throws RemoteException;

    abstract class Stub extends Binder implements IXTCLocationManager {
        private static final String DESCRIPTOR = "com.brirevan.location.IXTCLocationManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXTCLocationManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder that does not hold this interface locally, such as one from another
            // process, gives null here, where generated AIDL code would wrap it in a proxy that
            // forwards each call to the remote service.
            return local instanceof IXTCLocationManager ? (IXTCLocationManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
