/*
 * Checked exception reporting that the printer is offline, built from a message or a cause.
 */
package com.amazon.ember.restaurant.merchant.printing.exceptions;

public class PrinterOfflineException extends Exception {

    public PrinterOfflineException(String message) {
        super(message);
    }

    public PrinterOfflineException(Exception ex) {
        super(ex);
    }
}
