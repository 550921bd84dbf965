/*
 * Stand-in for the watch's account service callbacks (see WatchSettings).
 */
package com.brirevan.system.account;

public class InitServiceData {

    public interface OnGetWatchIdListener {
        void onSuccess(String watchId);

        void onFail();
    }
}
