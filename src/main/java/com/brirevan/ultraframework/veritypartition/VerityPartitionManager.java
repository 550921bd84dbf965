/*
 * Client for a binder service registered as "xtcpartitionverify". getInstance looks the service
 * up, and verityAllPartition sends one transaction with interface token "VerityPartition" and
 * reads back an int. The singleton is built around the first binder found, but every getInstance
 * call repeats the lookup and throws NoSuchServiceException if it now fails.
 */
package com.brirevan.ultraframework.veritypartition;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.brirevan.ultraframework.exception.NoSuchServiceException;

public class VerityPartitionManager {
    private static final String TAG = "VerityPartitionManager";
    private static final String DESCRIPTOR = "VerityPartition";
    /**
     * Transaction code FIRST_CALL_TRANSACTION + 100; the receiving service must dispatch on this
     * same value.
     */
    private static final int TRANSACTION_VerityAllPartition = IBinder.FIRST_CALL_TRANSACTION +
            100;
    private static VerityPartitionManager sInstance;

    private IBinder mService;

    public static VerityPartitionManager getInstance() throws NoSuchServiceException {
        IBinder binder = null;
        try {
            binder = ServiceManager.getService("xtcpartitionverify");
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        if (binder == null) {
            throw new NoSuchServiceException("missing VerityPartition Service");
        } else if (sInstance == null) {
            sInstance = new VerityPartitionManager(binder);
        }
        return sInstance;
    }

    private VerityPartitionManager(IBinder binder) {
        mService = binder;
    }

    /**
     * Returns the int the service writes to the reply, or -1 when there is no binder or a
     * RemoteException occurs; the finally block recycles both parcels even when transact throws.
     */
    public int verityAllPartition() {
        int retval = -1;
        try {
            if (mService != null) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mService.transact(TRANSACTION_VerityAllPartition, _data, _reply, 0);
                    retval = _reply.readInt();
                    Log.d(TAG, "get result :" + retval);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return retval;
    }
}
