/*
 * Holds the port name, port settings string and connection timeout used to open a StarIO port,
 * with subclasses supplying the concrete values. The values are fixed at construction and only
 * read afterwards.
 */
package com.amazon.ember.restaurant.merchant.printing.star;

public abstract class StarConnectionSettings {
    private String portName;
    private String portSettings;
    private int connectionTimeout;

    public StarConnectionSettings(String portName, String portSettings, int connectionTimeout) {
        this.portName = portName;
        this.portSettings = portSettings;
        this.connectionTimeout = connectionTimeout;
    }

    public String getPortName() {
        return portName;
    }

    public String getPortSettings() {
        return portSettings;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}
