/*
 * Lets one app-side listener follow the device's sleep, wake and keyguard show/hide events by
 * registering a binder stub with the window manager service. It also lets callers tell the
 * activity manager whether the lock screen is shown. One CallbackStub is created per manager and
 * forwards each event to whichever Listener it currently holds, or drops the event when none is
 * set. Remote errors are logged as warnings rather than thrown.
 */
package com.brirevan.ultraframework.keyguard;

import android.app.ActivityManagerNative;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.IWindowManager;

import com.android.internal.policy.IKeyguardEventCallback;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

/**
 * <p/>
 *
 * @desc 锁屏管理器<br>
 **/
public class KeyguardEventManager {

    private static final String TAG = KeyguardEventManager.class.getSimpleName();

    private static KeyguardEventManager sInstance;

    private IWindowManager mService;
    private CallbackStub mCallback;

    /**
     * Any NoClassDefFoundError thrown while constructing is reported as NoSuchServiceException.
     * sInstance then stays null, so a later call tries again.
     */
    public static KeyguardEventManager getInstance() throws NoSuchServiceException {
        if (sInstance == null) {
            try {
                sInstance = new KeyguardEventManager();
            } catch (NoClassDefFoundError e) {
                throw new NoSuchServiceException("miss IKeyguardEventCallback");
            }
        }
        return sInstance;
    }

    public KeyguardEventManager() {
        mService = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        mCallback = new CallbackStub();
    }

    public void registerListener(Listener listener) {
        try {
            // The listener is stored before registering, so events that arrive right after
            // registration reach it. Registering again replaces the listener in the same stub.
            mCallback.setCallback(listener);
            mService.registerKeyguardListener(mCallback);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void unregisterListener(Listener listener) {
        try {
            // Clearing first means events still in flight hit the null check and are dropped.
            mCallback.setCallback(null);
            mService.unregisterKeyguardListener(mCallback);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void setLockScreenShown(final boolean shown) {
        try {
            Log.d(TAG, "setLockScreenShown:" + shown);
            // Build.VERSION_CODES.N_MR1 is API 25 and M is API 23. API 26 and up use the
            // two-argument form with an int, APIs 24 and 25 use the form with a boolean, and API
            // 23 or lower uses the one-argument form.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                ActivityManagerNative.getDefault().setLockScreenShown(shown, -1);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ActivityManagerNative.getDefault().setLockScreenShown(shown, false);
            } else {
            ActivityManagerNative.getDefault().setLockScreenShown(shown);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    /**
     * Every method is an empty default, so subclasses override only the events they need.
     */
    public static abstract class Listener {

        public void onStartedGoingToSleep() {
        }

        public void onFinishedGoingToSleep() {
        }

        public void onStartedWakingUp() {
        }

        public void onFinishedWakingUp() {
        }

        public void showKeyguard(String tag) {
        }

        public void hideKeyguard(String tag) {
        }
    }

    /**
     * A static nested class, so it holds no reference to the manager. Each override forwards the
     * event only when a listener is set.
     */
    private static final class CallbackStub extends IKeyguardEventCallback.Stub {

        private Listener mListener;

        private void setCallback(Listener listener) {
            mListener = listener;
        }

        @Override
        public void onStartedGoingToSleep() throws RemoteException {
            if (mListener != null) {
                mListener.onStartedGoingToSleep();
            }
        }

        @Override
        public void onFinishedGoingToSleep() throws RemoteException {
            if (mListener != null) {
                mListener.onFinishedGoingToSleep();
            }
        }

        @Override
        public void onStartedWakingUp() throws RemoteException {
            if (mListener != null) {
                mListener.onStartedWakingUp();
            }
        }

        @Override
        public void onFinishedWakingUp() throws RemoteException {
            if (mListener != null) {
                mListener.onFinishedWakingUp();
            }
        }

        @Override
        public void showKeyguard(String tag) throws RemoteException {
            if (mListener != null) {
                mListener.showKeyguard(tag);
            }
        }

        @Override
        public void hideKeyguard(String tag) throws RemoteException {
            if (mListener != null) {
                mListener.hideKeyguard(tag);
            }
        }
    }
}
