/*
 * Holds a printer's model and firmware strings, which the print flow puts into the formatted-order
 * request. Both stay null until set.
 */
package com.amazon.ember.restaurant.merchant.printing;

public class PrinterInfo {
    private String mModel;
    private String mFirmware;

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public void setFirmware(String firmware) {
        mFirmware = firmware;
    }
}
