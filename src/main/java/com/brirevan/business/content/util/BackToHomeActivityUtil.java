/*
 * Process-wide singleton holding a single OtherModuleBackHomeListener, set by one caller and
 * fetched by another.
 */
package com.brirevan.business.content.util;

public class BackToHomeActivityUtil {
    private static volatile BackToHomeActivityUtil instance = null;

    private OtherModuleBackHomeListener otherModuleBackHomeListener;

    public interface OtherModuleBackHomeListener {
        void backHome();
    }

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static BackToHomeActivityUtil getInstance() {
        if (instance == null) {
            synchronized (BackToHomeActivityUtil.class) {
                if (instance == null) {
                    instance = new BackToHomeActivityUtil();
                }
            }
        }
        return instance;
    }

    private BackToHomeActivityUtil() {
    }

    public OtherModuleBackHomeListener getOtherModuleBackHomeListener() {
        return otherModuleBackHomeListener;
    }

    /**
     * Replaces any earlier listener; the getter returns null until one is set.
     */
    public void setOtherModuleBackHomeListener(OtherModuleBackHomeListener otherModuleBackHomeListener) {
        this.otherModuleBackHomeListener = otherModuleBackHomeListener;
    }
}
