/*
 * Fixed connection settings that pass constant port name and port settings strings, plus a 10000
 * ms connection timeout, to the base class, so construction with no arguments gives a complete
 * configuration.
 */
package com.amazon.ember.restaurant.merchant.printing.star;

public class DefaultStarConnectionSettings extends StarConnectionSettings {
    private static final String PORT_NAME_BLUETOOTH_CONNECT_TO_ANY_STAR_PRINTER = "BT:";
    private static final String PORT_SETTINGS_PORTABLE_WITH_CONNECTION_RETRIES = "portable;l";
    private static final int TIMEOUT_MILLISECONDS = 10000;

    public DefaultStarConnectionSettings() {
        super(PORT_NAME_BLUETOOTH_CONNECT_TO_ANY_STAR_PRINTER,
                PORT_SETTINGS_PORTABLE_WITH_CONNECTION_RETRIES, TIMEOUT_MILLISECONDS);
    }
}
