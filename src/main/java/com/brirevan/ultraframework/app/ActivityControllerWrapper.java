/*
 * Adapts the system IActivityController binder interface to an abstract class: subclasses
 * implement the six plain methods, and the binder field forwards each incoming call to them with
 * the same arguments and returns their result unchanged. ActivityManagerEx.setActivityController
 * installs that binder with the activity manager.
 */
package com.brirevan.ultraframework.app;

import android.app.IActivityController;
import android.content.Intent;

public abstract class ActivityControllerWrapper {

    /**
     * Package-private so ActivityManagerEx can pass it to the system; one stub exists per wrapper,
     * so installing the same wrapper twice hands over the same binder.
     */
    final IActivityController binder = new IActivityController.Stub() {
        @Override
        public boolean activityStarting(Intent intent, String pkg) {
            return ActivityControllerWrapper.this.activityStarting(intent, pkg);
        }

        @Override
        public boolean activityResuming(String pkg) {
            return ActivityControllerWrapper.this.activityResuming(pkg);
        }

        @Override
        public boolean appCrashed(String processName, int pid, String shortMsg,
                                  String longMsg, long timeMillis, String stackTrace) {
            return ActivityControllerWrapper.this.appCrashed(processName, pid,
                    shortMsg, longMsg, timeMillis, stackTrace);
        }

        @Override
        public int appEarlyNotResponding(String processName, int pid, String annotation) {
            return ActivityControllerWrapper.this.appEarlyNotResponding(processName, pid, annotation);
        }

        @Override
        public int appNotResponding(String processName, int pid, String processStats) {
            return ActivityControllerWrapper.this.appNotResponding(processName, pid, processStats);
        }

        @Override
        public int systemNotResponding(String msg) {
            return ActivityControllerWrapper.this.systemNotResponding(msg);
        }
    };

    /**
     * Implementations run on the thread the stub is invoked on, which for incoming binder calls is
     * a binder pool thread rather than the main thread.
     */
    abstract public boolean activityStarting(Intent intent, String pkg);

    abstract public boolean activityResuming(String pkg);

    abstract public boolean appCrashed(String processName, int pid, String shortMsg,
                                       String longMsg, long timeMillis, String stackTrace);

    abstract public int appEarlyNotResponding(String processName, int pid, String annotation);

    abstract public int appNotResponding(String processName, int pid, String processStats);

    abstract public int systemNotResponding(String msg);
}
