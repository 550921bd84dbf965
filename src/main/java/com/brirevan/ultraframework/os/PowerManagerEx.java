/*
 * Holds one cached wrapper around the system PowerManager for waking the device, reading screen
 * state and rebooting. Reboot requests are handed to a lazily created single-thread executor, so
 * the caller returns without waiting and queued requests run one at a time in submission order.
 */
package com.brirevan.ultraframework.os;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 说明: PowerManager 包装类
 */
public class PowerManagerEx {

    public static synchronized PowerManagerEx getInstance(final Context context) {
        if (instance == null) {
            // A null service is not cached, so this returns null and later calls try again.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                instance = new PowerManagerEx(powerManager);
            }
        }
        return instance;
    }

    private static PowerManagerEx instance;
    private final PowerManager powerManager;
    private ThreadPoolExecutor executor = null;

    public PowerManagerEx(PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    public void wakeUp(long time, String details) {
        // Above KitKat the overload that also takes a details string is used; older releases get
        // only the time.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            powerManager.wakeUp(time, details);
        } else {
            powerManager.wakeUp(time);
        }
    }

    public boolean isScreenOn() {
        return powerManager.isScreenOn();
    }


    public void reboot(final String reason) {
        // Both null and the empty string are rejected here.
        if(TextUtils.isEmpty(reason)) {
            throw new NullPointerException("reason must not be null");
        }
        if (executor == null) {
            // One worker and an unbounded queue mean tasks are never rejected for capacity;
            // DiscardPolicy drops a task silently instead of throwing.
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The reason is passed on with a fixed prefix.
                powerManager.reboot("xtc app call for " + reason);
            }
        });
    }
}
