// Stand-in for the Star Micronics printer SDK's command builder (the SDK is not served by any registry and needs a printer).
// Each command appends one fixed ESC/POS-style byte sequence, defined here once; text bytes are
// appended as given.
package com.starmicronics.starioextension;

import java.io.ByteArrayOutputStream;

/**
 * Every emulation gets the same ESC/POS-style bytes; the real builders differ by emulation.
 */
class CommandBuilder implements ICommandBuilder {
    private static final int ESC = 0x1b;
    private static final int GS = 0x1d;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int width = 1;
    private int height = 1;

    @Override
    public void beginDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public byte[] getCommands() {
        return buffer.toByteArray();
    }

    @Override
    public void appendInitialization(InitializationType type) {
        bytes(ESC, '@');
    }

    @Override
    public void appendCodePage(CodePageType type) {
        // ESC t n selects the code page; 0xff stands for UTF-8 here.
        bytes(ESC, 't', 0xff);
    }

    @Override
    public void append(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    @Override
    public void append(byte data) {
        buffer.write(data);
    }

    @Override
    public void appendAlignment(AlignmentPosition position) {
        bytes(ESC, 'a', position.ordinal());
    }

    @Override
    public void appendCutPaper(CutPaperAction action) {
        boolean feed = action == CutPaperAction.PartialCutWithFeed || action == CutPaperAction.FullCutWithFeed;
        boolean partial = action == CutPaperAction.PartialCut || action == CutPaperAction.PartialCutWithFeed;
        bytes(GS, 'V', (feed ? 65 : 0) + (partial ? 1 : 0), 0);
    }

    @Override
    public void appendUnderLine(boolean underLine) {
        bytes(ESC, '-', underLine ? 1 : 0);
    }

    @Override
    public void appendInvert(boolean invert) {
        bytes(GS, 'B', invert ? 1 : 0);
    }

    @Override
    public void appendEmphasis(boolean emphasis) {
        bytes(ESC, 'E', emphasis ? 1 : 0);
    }

    @Override
    public void appendMultipleWidth(int width) {
        appendMultiple(width, height);
    }

    @Override
    public void appendMultipleHeight(int height) {
        appendMultiple(width, height);
    }

    @Override
    public void appendMultiple(int width, int height) {
        this.width = width;
        this.height = height;
        bytes(GS, '!', ((width - 1) << 4) | (height - 1));
    }

    private void bytes(int... values) {
        for (int value : values) {
            buffer.write(value);
        }
    }
}
