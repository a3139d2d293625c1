/*
 * Operations a printer must supply: connect, report model info, print service commands and
 * disconnect. Each may throw, and OrderPrintTask turns exceptions into failure events.
 */
package com.amazon.ember.restaurant.merchant.printing;

import com.amazon.embermerchantmobileappservice.PrintCommand;

import java.util.List;

public interface PrinterInterface {
    void print(List<PrintCommand> commands) throws Exception;
    void connectToPrinter() throws Exception;
    void disconnectPrinter() throws Exception;
    PrinterInfo getPrinterInfo() throws Exception;
}
