/*
 * Stand-in for a watch-platform service interface (AIDL), which only the watch vendor's system
 * has: the members its wrapper in ultraframework calls. No such service runs here, so
 * ServiceManager finds none and Stub.asInterface(null) gives null; a binder handed in from this
 * process gives its local interface.
 */
package com.brirevan.loc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGnssBatchData extends IInterface {

    int batchinginit() throws RemoteException;

    int batchingstart() throws RemoteException;

    int batchingstop() throws RemoteException;

    GnssBatchDataBean batchingread() throws RemoteException;

    abstract class Stub extends Binder implements IGnssBatchData {
        private static final String DESCRIPTOR = "com.brirevan.loc.IGnssBatchData";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGnssBatchData asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder that does not hold this interface locally, such as one from another
            // process, gives null here, where generated AIDL code would wrap it in a proxy.
            return local instanceof IGnssBatchData ? (IGnssBatchData) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
