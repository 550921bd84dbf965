/*
 * A process-wide singleton keeps three in-memory flags that record whether a traffic reminder has
 * been shown for playing, creating or downloading. Each setter only turns its own flag on, each
 * getter reads it, and clearState is the only way to turn all three off again. Because nothing is
 * stored, every flag starts false in a new process.
 */
package com.brirevan.vlog.account.provider;

public class VLogTrafficStateManager {

    private static final String TAG = "VLogTrafficStateManager";
    private static volatile VLogTrafficStateManager instance;

    private boolean hasRemindTrafficPlay = false;
    private boolean hasRemindTrafficCreate = false;
    private boolean hasRemindTrafficDownload = false;

    private VLogTrafficStateManager() {
    }

    public static VLogTrafficStateManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building one. Because the field is volatile, the
        // finished object is visible to other threads.
        if (instance == null) {
            synchronized (VLogTrafficStateManager.class) {
                if (instance == null) {
                    instance = new VLogTrafficStateManager();
                }
            }
        }
        return instance;
    }

    public void setHasRemindTrafficPlay() {
        hasRemindTrafficPlay = true;
    }

    public void setHasRemindTrafficCreate() {
        hasRemindTrafficCreate = true;
    }

    public void setHasRemindTrafficDownload() {
        hasRemindTrafficDownload = true;
    }

    public boolean getHasRemindTrafficPlay() {
        return hasRemindTrafficPlay;
    }

    public boolean getHasRemindTrafficCreate() {
        return hasRemindTrafficCreate;
    }

    public boolean getHasRemindTrafficDownload() {
        return hasRemindTrafficDownload;
    }

    /**
     * After this call each getter returns false until its own setter runs again.
     */
    public void clearState() {
        hasRemindTrafficPlay = false;
        hasRemindTrafficCreate = false;
        hasRemindTrafficDownload = false;
    }

}
