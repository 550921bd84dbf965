/*
 * Holds a single flag telling whether a red dot should show; it is false until setShowRedDot
 * changes it.
 */
package com.brirevan.business.content.module.bean;

public class RedDotBean {
    private boolean isShowRedDot;

    public RedDotBean() {
    }

    public boolean isShowRedDot() {
        return isShowRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        isShowRedDot = showRedDot;
    }

    @Override
    public String toString() {
        return "RedDotBean{"
                + "isShowRedDot=" + isShowRedDot
                + '}';
    }
}
