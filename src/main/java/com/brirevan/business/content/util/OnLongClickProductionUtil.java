/*
 * Process-wide singleton holding one long-click callback that receives a vlog id; one caller sets
 * it and another component fetches and invokes it.
 */
package com.brirevan.business.content.util;

public class OnLongClickProductionUtil {
    private static volatile OnLongClickProductionUtil instance = null;
    private OnLongClickListener onLongClickListener;
    public interface OnLongClickListener{
        void longClick(long vLogId);
    }

    /**
     * Double-checked locking; the volatile field keeps the lazily built instance visible across
     * threads.
     */
    public static OnLongClickProductionUtil getInstance() {
        if (instance == null) {
            synchronized (OnLongClickProductionUtil.class) {
                if (instance == null) {
                    instance = new OnLongClickProductionUtil();
                }
            }
        }
        return instance;
    }

    private OnLongClickProductionUtil() {
    }

    public OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    /**
     * Keeps only the latest listener, replacing any earlier one.
     */
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }
}
