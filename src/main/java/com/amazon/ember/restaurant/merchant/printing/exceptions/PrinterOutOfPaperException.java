/*
 * Checked exception reporting that the receipt paper is empty, built from a message or a cause.
 */
package com.amazon.ember.restaurant.merchant.printing.exceptions;

public class PrinterOutOfPaperException extends Exception {
    public PrinterOutOfPaperException(String message) {
        super(message);
    }

    public PrinterOutOfPaperException(Exception ex) {
        super(ex);
    }
}
