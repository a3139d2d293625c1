/*
 * Maps a printer type to its printer implementation. Only STAR yields one, built with default
 * connection settings and the application context.
 */
package com.amazon.ember.restaurant.merchant.printing;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.printing.star.DefaultStarConnectionSettings;
import com.amazon.ember.restaurant.merchant.printing.star.StarPrinter;

import java.security.InvalidParameterException;

public class PrinterInterfaceFactory {
    public static PrinterInterface getPrinterInterface(PrinterType type, Context context) {

        switch (type) {
            case STAR:
                return new StarPrinter(new DefaultStarConnectionSettings(),
                        context.getApplicationContext());
            // SYSTEM prints through a web view and has no interface, so it throws like an unknown
            // value; a null type fails at the switch itself.
            case SYSTEM:
            default:
                throw new InvalidParameterException("Printer type not supported");
        }
    }
}
