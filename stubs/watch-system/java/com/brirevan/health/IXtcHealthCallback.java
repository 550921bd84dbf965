/*
 * Stand-in for a watch-platform service interface (AIDL), which only the watch vendor's system
 * has: the callback that its wrapper in ultraframework implements and hands to the service.
 */
package com.brirevan.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IXtcHealthCallback extends IInterface {

    void onPacketData(int packetsortid, byte[] data) throws RemoteException;

    /**
     * Lacking a generated AIDL onTransact, this never receives remote onPacketData calls.
     */
    abstract class Stub extends Binder implements IXtcHealthCallback {
        private static final String DESCRIPTOR = "com.brirevan.health.IXtcHealthCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
