/*
 * Plain data holder for one quick-function entry: a type code, an icon as an int, a display name
 * and an on/off flag, set through constructors or setters with no checks.
 */
package com.brirevan.business.content.module.bean;

public class ItemQuickData {

    /**
     * 快捷功能类型
     */
    private int quickType;

    /**
     * 图标
     */
    private int quickIcon;

    /**
     * 名称
     */
    private String quickName;

    /**
     * 是否打开
     */
    private boolean switchOn;

    /**
     * The no-arg form leaves both ints at 0, the name null and switchOn false.
     */
    public ItemQuickData() {
    }

    /**
     * Full constructor; the three-argument form below leaves switchOn at its default false.
     */
    public ItemQuickData(int quickType, int quickIcon, String quickName, boolean switchOn) {
        this.quickType = quickType;
        this.quickIcon = quickIcon;
        this.quickName = quickName;
        this.switchOn = switchOn;
    }

    public ItemQuickData(int quickType, int quickIcon, String quickName) {
        this.quickType = quickType;
        this.quickIcon = quickIcon;
        this.quickName = quickName;
    }

    public int getQuickType() {
        return quickType;
    }

    public void setQuickType(int quickType) {
        this.quickType = quickType;
    }

    public int getQuickIcon() {
        return quickIcon;
    }

    public void setQuickIcon(int quickIcon) {
        this.quickIcon = quickIcon;
    }

    public String getQuickName() {
        return quickName;
    }

    public void setQuickName(String quickName) {
        this.quickName = quickName;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    @Override
    public String toString() {
        // switchOn is printed inside quotes like a string, e.g. switchOn='true', unlike the other
        // non-text fields.
        return "ItemQuickData{"
            + "quickType=" + quickType
            + ", quickIcon=" + quickIcon
            + ", quickName='" + quickName + '\''
            + ", switchOn='" + switchOn + '\''
            + '}';
    }
}
