/*
 * Stand-in for a watch-platform service interface (AIDL), which only the watch vendor's system
 * has: the callback that its wrapper in ultraframework implements and hands to the service.
 */
package com.brirevan.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IXTCLocationCallback extends IInterface {

    void onDataBack(int type, byte[] data) throws RemoteException;

    void onRequestData(int type) throws RemoteException;

    int requestDataType() throws RemoteException;

    /**
     * Lacking a generated AIDL onTransact, this stub never dispatches remote calls to onDataBack,
     * onRequestData or requestDataType.
     */
    abstract class Stub extends Binder implements IXTCLocationCallback {
        private static final String DESCRIPTOR = "com.brirevan.location.IXTCLocationCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
