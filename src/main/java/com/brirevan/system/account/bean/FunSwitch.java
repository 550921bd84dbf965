/*
 * Holds one switch as a mutable pair of ints, its id and its status, with a getter and setter for
 * each and a toString that prints both values.
 */
package com.brirevan.system.account.bean;

public class FunSwitch {

    private int switchStatus;

    private int switchId;

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public int getSwitchId() {
        return switchId;
    }

    public void setSwitchId(int switchId) {
        this.switchId = switchId;
    }

    @Override
    public String toString() {
        return "FunSwitch{" +
                "switchStatus=" + switchStatus +
                ", switchId=" + switchId +
                '}';
    }
}
