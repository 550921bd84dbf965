/*
 * Fans packets from the health service out to any number of protocol listeners and sends request
 * bytes back to it. The single instance registers one callback with XtcHealthManagerEx when it is
 * built. Each packet's numeric sort id is mapped to a ProtocolDataType and handed, with the raw
 * bytes, to every listener in the copy-on-write set. requestData goes the other way: it calls
 * sendDataMcu and reduces the int result to success or failure.
 */
package com.brirevan.ultraframework.health.protocol;

import android.annotation.IntRange;
import android.os.RemoteException;

import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.health.XtcHealthManagerEx;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ProtocolManagerEx {
    private static final String TAG = ProtocolManagerEx.class.getSimpleName();
    public static final String MODULE_UTI = "MODULE_UTI";
    //运动健康
    public static final String MODULE_SPH = "MODULE_SPH";
    //智能追踪
    public static final String MODULE_SMT = "MODULE_SMT";
    private static final AtomicReference<ProtocolManagerEx> INSTANCE = new AtomicReference<>();
    public static final int REQUEST_DATA_FAIL = -1;
    public static final int REQUEST_DATA_SUCCESS = 1;

    /**
     * A set, so adding the same callback twice keeps one entry and removing it once drops it.
     */
    private Set<IXtcProtocolCallback> protocolCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Registration happens in the constructor, so building the singleton is also what subscribes
     * to packets. If the service is missing or the call fails, the error is only printed and the
     * instance exists without a subscription.
     */
    private ProtocolManagerEx(){
        registerHealthCallback();
    }

    /**
     * Synchronized so that only one object is constructed and registers a health callback.
     */
    public static synchronized ProtocolManagerEx getInstance() {
        while (true) {
            ProtocolManagerEx instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new ProtocolManagerEx();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * 添加回调
     * @param callback
     *         回调接口
     */
    public void addXtcProtocolCallback(IXtcProtocolCallback callback) {
        if (protocolCallbacks != null) {
            protocolCallbacks.add(callback);
        }
    }

    /**
     * 移除回调接口
     * @param callback
     *         回调接口
     */
    public void removeProtocolCallback(IXtcProtocolCallback callback) {
        if (protocolCallbacks != null) {
            protocolCallbacks.remove(callback);
        }
    }

    public int requestData(final String moduleName, final @ProtocolDataType int type, final byte[] data) {
        int ret = REQUEST_DATA_FAIL;
        try {
            // Any sendDataMcu result other than -1 counts as success; for example 0 or 5 gives
            // REQUEST_DATA_SUCCESS (1). A missing service or a remote error leaves the initial
            // REQUEST_DATA_FAIL (-1).
            ret = XtcHealthManagerEx.getInstance().sendDataMcu(moduleName, data) != -1 ? REQUEST_DATA_SUCCESS : REQUEST_DATA_FAIL;
        }  catch (NoSuchServiceException | RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void registerHealthCallback() {
        try {
            // The anonymous callback captures this instance, so it reads the listener set as it is
            // at delivery time.
            XtcHealthManagerEx.getInstance().registerHealthCallback(new XtcHealthManagerEx.XtcHealthCallback() {
                @Override
                public void onPacketData(int packetsortid, byte[] data) {
                    if (protocolCallbacks != null) {
                        // Iterates a snapshot of the set while callers may add or remove on other
                        // threads.
                        for (IXtcProtocolCallback callback : protocolCallbacks) {
                            // Each listener gets the converted type: sort ids 0 to 4 map to the
                            // matching module constant, and anything else, such as 7, becomes
                            // TYPE_NONE (0x63).
                            callback.onDataBack(intTypeToProtocolDataType(packetsortid), data);
                        }
                    }
                }
            });
        } catch (NoSuchServiceException | RemoteException e) {
            e.printStackTrace();
        }
    }

    private @IntRange(from = 0, to = 99) int ProtocolDataTypeToIntType(@ProtocolDataType int moduleType) {
        switch (moduleType) {
            case ProtocolDataType.TYPE_MODULE_GPS:
                return 0;
            case ProtocolDataType.TYPE_MODULE_SPORT_HEALTH:
                return 1;
            case ProtocolDataType.TYPE_MODULE_SMART_TRACK:
                return 2;
            case ProtocolDataType.TYPE_MODULE_UTILS:
                return 3;
            case ProtocolDataType.TYPE_MODULE_CRASH_NOTIFY:
                return 4;
            default:
                return 99;
        }
    }

    /**
     * Maps the service's packet sort id onto the module constants. The mapping is one to one for 0
     * to 4 because the constants share those values.
     */
    private @ProtocolDataType int intTypeToProtocolDataType(@IntRange(from = 0, to = 99) int moduleType) {
        switch (moduleType) {
            case 0:
                return ProtocolDataType.TYPE_MODULE_GPS;
            case 1:
                return ProtocolDataType.TYPE_MODULE_SPORT_HEALTH;
            case 2:
                return ProtocolDataType.TYPE_MODULE_SMART_TRACK;
            case 3:
                return ProtocolDataType.TYPE_MODULE_UTILS;
            case 4:
                return ProtocolDataType.TYPE_MODULE_CRASH_NOTIFY;
            default:
                return ProtocolDataType.TYPE_NONE;
        }
    }
}
