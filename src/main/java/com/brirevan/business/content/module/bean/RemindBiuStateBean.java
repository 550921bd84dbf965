/*
 * Holds one flag for the Biu remind state; a new instance starts with it false until setRemindBiu
 * is called.
 */
package com.brirevan.business.content.module.bean;

public class RemindBiuStateBean {
    private boolean isRemindBiu;

    public RemindBiuStateBean() {
    }

    public boolean isRemindBiu() {
        return isRemindBiu;
    }

    public void setRemindBiu(boolean isRemindBiu) {
        this.isRemindBiu = isRemindBiu;
    }

    @Override
    public String toString() {
        return "RemindBiuStateBean{"
            + "isRemindBiu=" + isRemindBiu
            + '}';
    }
}
