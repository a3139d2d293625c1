/*
 * Checked exception reporting that the printer cover is open, built from a message or a cause.
 */
package com.amazon.ember.restaurant.merchant.printing.exceptions;

public class PrinterCoverOpenException extends Exception {

    public PrinterCoverOpenException(String message) {
        super(message);
    }

    public PrinterCoverOpenException(Exception ex) {
        super(ex);
    }
}
