/*
 * Stand-in for a watch-platform service interface (AIDL), which only the watch vendor's system
 * has: the members its wrapper in ultraframework calls. No such service runs here, so
 * ServiceManager finds none and Stub.asInterface(null) gives null; a binder handed in from this
 * process gives its local interface.
 */
package android.app.AntiAddiction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAntiAddictionManager extends IInterface {

    void statisticalAudioDuration(int type, int seconds) throws RemoteException;

    void registerAddictionCallback(IAddictionCallback callback) throws RemoteException;

    void unregisterAddictionCallback(IAddictionCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAntiAddictionManager {
        private static final String DESCRIPTOR = "android.app.AntiAddiction.IAntiAddictionManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAntiAddictionManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder that does not hold this interface locally, such as one from another
            // process, gives null here, where generated AIDL code would wrap it in a proxy.
            return local instanceof IAntiAddictionManager ? (IAntiAddictionManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
