package com.brirevan.ultraframework.os;

/**
 * Constants for reading charger fault status; each FAULT_STATUS value is a single-bit mask to AND
 * against the value of FAULT_PROPERTY_STATUS.
 */
public class BatteryManagerEx {

    /**
     * Bit position of the VBUS overvoltage fault status bit in the property
     * {@link #FAULT_PROPERTY_STATUS}.
     */
    public static final int FAULT_STATUS_VBUS_OVP  = 0x0008;

    /**
     * Bit position of the Battery overheat fault status bit in the property
     * {@link #FAULT_PROPERTY_STATUS}.
     */
    public static final int FAULT_STATUS_BATT_HOT  = 0x0040;

    /**
     * Bit position of the Battery cold fault status bit in the property
     * {@link #FAULT_PROPERTY_STATUS}.
     */
    public static final int FAULT_STATUS_BATT_COLD  = 0x0080;

    /**
     * Bit position of the Battery absent fault status bit in the property
     * {@link #FAULT_PROPERTY_STATUS}.
     */
    public static final int FAULT_STATUS_BATT_MISSING  = 0x0100;

    /**
     * Bit position of the Weak Charger fault status bit in the property
     * {@link #FAULT_PROPERTY_STATUS}
     */
    public static final int FAULT_STATUS_WEAK_CHARGER  = 0x0200;

    /**
     * Integer property that specifies the mask of charger fault status bits
     */
    public static final int FAULT_PROPERTY_STATUS = 20;

    
}
