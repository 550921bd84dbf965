/*
 * Wraps a binder service fetched from ServiceManager under the name "GnssBatchDataService" and
 * exposes its batching init, start, stop and read calls. getInstance looks the service up on every
 * call and throws NoSuchServiceException when no binder comes back, but the shared instance is
 * built only once and keeps the binder from that first successful lookup. init, start and stop
 * return the service's integer status, or -1 when there is no binder or the remote call throws.
 * read turns each batched Read record into a GpsLocation list.
 */
package com.brirevan.ultraframework.xtcloc;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.brirevan.loc.GnssBatchDataBean;
import com.brirevan.loc.IGnssBatchData;
import com.brirevan.loc.Read;
import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.xtcloc.bean.GpsLocation;

import java.util.ArrayList;
import java.util.List;

public class XtcGnssBatchDataManager {

    public static final int SUCCESS_CODE = 0;

    public static final int DEFAULT_ERROR_CODE = -1;

    private static final String TAG = "XtcGnssBatchDataManager";

    private static XtcGnssBatchDataManager sInstance;

    private IGnssBatchData mService;

    /**
     * Get the application {@link XtcGnssBatchDataManager}.
     *
     * @return the shared {@code XtcGnssBatchDataManager} instance.
     */
    public static XtcGnssBatchDataManager getInstance() throws NoSuchServiceException {
        IGnssBatchData gnssBatchDataService = null;
        // A NoClassDefFoundError during lookup is logged and leaves the binder null, so it ends in
        // the same NoSuchServiceException as a missing service.
        try {
            gnssBatchDataService = IGnssBatchData.Stub.asInterface(ServiceManager.getService("GnssBatchDataService"));
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "getInstance NoClassDefFoundError: ", e);
        }

        if (null == gnssBatchDataService) {
            Log.w(TAG, "getInstance IGnssBatchData get Fail!");
            throw new NoSuchServiceException("missing GnssBatchDataService");
        }
        Log.i(TAG, "IGnssBatchData get Success!");
        // Later calls still repeat the lookup and may throw, but a successful call returns the
        // first instance with its original binder, not the one just fetched.
        if (null == sInstance) {
            sInstance = new XtcGnssBatchDataManager(gnssBatchDataService);
        }
        return sInstance;
    }

    private XtcGnssBatchDataManager(IGnssBatchData service) {
        mService = service;
    }

    public int init() {
        // Starts at -1, the same value as DEFAULT_ERROR_CODE, so a null binder or a
        // RemoteException returns it; otherwise the service's own result is passed through
        // unchanged.
        int state = -1;
        if (mService != null) {
            try {
                state = mService.batchinginit();
                Log.i(TAG, "init state = " + state);
            } catch (RemoteException e) {
                Log.e(TAG, "init RemoteException: ", e);
            }
        }
        return state;
    }

    public int start() {
        int state = -1;
        if (mService != null) {
            try {
                state = mService.batchingstart();
                Log.i(TAG, "start state = " + state);
            } catch (RemoteException e) {
                Log.e(TAG, "start RemoteException: ", e);
            }
        }
        return state;
    }

    public int stop() {
        int state = -1;
        if (mService != null) {
            try {
                state = mService.batchingstop();
                Log.i(TAG, "stop state = " + state);
            } catch (RemoteException e) {
                Log.e(TAG, "stop RemoteException: ", e);
            }
        }
        return state;
    }

    public List<GpsLocation> read() {
        if (mService != null) {
            try {
                // A fresh list is built per call, so an empty batch yields an empty list, while a
                // failed call yields null instead.
                List<GpsLocation> list = new ArrayList<>();
                Log.i(TAG, "--------------------------begin");
                GnssBatchDataBean gnssBatchDataBean = mService.batchingread();
                for (int i = 0; i < gnssBatchDataBean.readlist.size(); i++) {
                    GpsLocation location = new GpsLocation();
                    // Each readlist element is cast to Read; its horUncCircular value becomes the
                    // location's accuracy below.
                    Read read = (Read) gnssBatchDataBean.readlist.get(i);
                    location.setLatitude(read.latitude);
                    location.setLongitude(read.longitude);
                    location.setTimestampUtc(read.timestampUtc);
                    Log.i(TAG, "latitude = " + read.latitude + ", longitude = " + read.longitude + ", timestampUtc = " +
                            read.timestampUtc + ", horUncCircular = " + read.horUncCircular);
                    location.setAccuracy(read.horUncCircular);
                    list.add(location);
                }
                Log.i(TAG, "--------------------------end");
                return list;
            } catch (RemoteException e) {
                Log.e(TAG, "read RemoteException: ", e);
            }
        }
        // Reached only when there is no binder or batchingread threw, so callers must handle null
        // separately from an empty list.
        return null;
    }

}
