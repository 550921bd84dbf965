/*
 * Lazily creates one shared wrapper around the default NfcAdapter, built from the application
 * context. Every operation is wrapped in a catch of Throwable, so a device without NFC (where the
 * default adapter is null) or a failing framework call is printed and reported as false rather
 * than thrown.
 */
package com.brirevan.ultraframework.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

/**
 * 说明: NfcAdapter 的包装
 */
public class NfcAdapterEx {
    private NfcAdapter mNfcAdapter;
    private Context mContext;
    private static NfcAdapterEx sInstance;

    public static NfcAdapterEx getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NfcAdapterEx.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (sInstance == null) {
                    sInstance = new NfcAdapterEx(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private NfcAdapterEx(Context ctx) {
        this.mContext = ctx;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
    }

    public boolean isEnabled() {
        try {
            return mNfcAdapter.isEnabled();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public boolean enable() {
        try {

            return mNfcAdapter.enable();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public boolean disable() {
        try {
            return mNfcAdapter.disable();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public boolean disable(boolean persist) {
        try {
            return mNfcAdapter.disable(persist);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
