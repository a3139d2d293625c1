// Stand-in for the Star Micronics printer SDK's StarIoExt (the SDK is not served by any registry and needs a printer).
package com.starmicronics.starioextension;

public class StarIoExt {
    public enum Emulation {
        StarPRNT,
        StarLine,
        StarGraphic,
        EscPos,
        EscPosMobile,
        StarDotImpact
    }

    public static ICommandBuilder createCommandBuilder(Emulation emulation) {
        // Emulation is ignored here.
        return new CommandBuilder();
    }
}
