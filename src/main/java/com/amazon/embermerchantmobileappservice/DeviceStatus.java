/*
 * Holds the four device status names as string constants and lists them through values(); the
 * private constructor throws, so no instance ever exists.
 */
package com.amazon.embermerchantmobileappservice;

public class DeviceStatus {
    /**
     * The array can refer to constants declared below it because they are compile-time constants
     * and are inlined.
     */
    private static final String[] values =
            { DeviceStatus.Unpaired, DeviceStatus.Pending, DeviceStatus.Active, DeviceStatus.Inactive };
    
    public static String[] values() {
        return values;
    }
    
    public static final String Unpaired = "Unpaired";
    public static final String Pending = "Pending";
    public static final String Active = "Active";
    public static final String Inactive = "Inactive";
    
    private DeviceStatus() {
        throw new UnsupportedOperationException();
    }

}
