/*
 * Stand-in for a watch-platform service interface (AIDL), which only the watch vendor's system
 * has: the callback that its wrapper in ultraframework implements and hands to the service.
 */
package android.app.AntiAddiction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAddictionCallback extends IInterface {

    void getAddictionDuration(String topPackage, String topName, String alarm, int seconds) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, there is no onTransact, so remote calls never reach
     * getAddictionDuration.
     */
    abstract class Stub extends Binder implements IAddictionCallback {
        private static final String DESCRIPTOR = "android.app.AntiAddiction.IAddictionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
