/*
 * Message-less checked exception thrown when printing finds no open printer port.
 */
package com.amazon.ember.restaurant.merchant.printing.exceptions;

public class PrinterNotConnectedException extends Exception {
}
