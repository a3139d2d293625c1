/*
 * Maps text names to StarIO emulation types and records, for each one, whether a print should wrap
 * its write in a checked block that reads printer status. A caller looks up a constant by name
 * with getType, then takes the StarIO emulation to build commands and the flag to decide on status
 * checks.
 */
package com.amazon.ember.restaurant.merchant.printing.star;

import com.starmicronics.starioextension.StarIoExt;

public enum PrinterEmulation {
    // The boolean value sets whether check blocks should be used
    StarPRNT(StarIoExt.Emulation.StarPRNT, true),
    StarLine(StarIoExt.Emulation.StarLine, true),
    StarGraphic(StarIoExt.Emulation.StarGraphic, true),
    EscPos(StarIoExt.Emulation.EscPos, false),
    EscPosMobile(StarIoExt.Emulation.EscPosMobile, false),
    StarDotImpact(StarIoExt.Emulation.StarDotImpact, true);

    private StarIoExt.Emulation emulation;
    private boolean shouldUseCheckBlocks;

    PrinterEmulation(StarIoExt.Emulation emulation, boolean shouldUseCheckBlocks) {
        this.emulation = emulation;
        this.shouldUseCheckBlocks = shouldUseCheckBlocks;
    }

    public StarIoExt.Emulation getStarEmulation() {
        return emulation;
    }

    public boolean shouldUseCheckBlocks() {
        return shouldUseCheckBlocks;
    }

    /**
     * The match is exact and case-sensitive on the constant name, and unknown or null text returns
     * null; for example "EscPos" finds EscPos but "escpos" gives null.
     */
    public static PrinterEmulation getType(String textType) {
        PrinterEmulation printerEmulation = null;
        for (PrinterEmulation emulation: PrinterEmulation.values()) {
            if (emulation.name().equals(textType)) {
                printerEmulation = emulation;
                break;
            }
        }
        return printerEmulation;
    }
}
