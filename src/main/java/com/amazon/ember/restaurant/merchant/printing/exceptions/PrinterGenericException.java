/*
 * Checked exception for printer failures that fit no narrower type, built from a message or a
 * cause.
 */
package com.amazon.ember.restaurant.merchant.printing.exceptions;

public class PrinterGenericException extends Exception {

    public PrinterGenericException(String message) {
        super(message);
    }

    public PrinterGenericException(Exception ex) {
        super(ex);
    }
}
