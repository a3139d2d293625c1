// Stand-in for the Star Micronics printer SDK's StarPrinterStatus (the SDK is not served by any registry and needs a printer).
package com.starmicronics.stario;

/**
 * Only three of the real status fields.
 */
public class StarPrinterStatus {
    public boolean offline;
    public boolean coverOpen;
    public boolean receiptPaperEmpty;
}
