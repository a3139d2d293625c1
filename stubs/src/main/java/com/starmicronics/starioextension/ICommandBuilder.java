// Stand-in for the Star Micronics printer SDK's ICommandBuilder (the SDK is not served by any registry and needs a printer).
package com.starmicronics.starioextension;

public interface ICommandBuilder {
    enum InitializationType { Command }

    /**
     * Only UTF8, of the real SDK's many code pages.
     */
    enum CodePageType { UTF8 }

    enum AlignmentPosition { Left, Center, Right }

    enum CutPaperAction { PartialCut, FullCut, PartialCutWithFeed, FullCutWithFeed }

    void beginDocument();

    void endDocument();

    byte[] getCommands();

    void appendInitialization(InitializationType type);

    void appendCodePage(CodePageType type);

    void append(byte[] data);

    void append(byte data);

    void appendAlignment(AlignmentPosition position);

    void appendCutPaper(CutPaperAction action);

    void appendUnderLine(boolean underLine);

    void appendInvert(boolean invert);

    void appendEmphasis(boolean emphasis);

    void appendMultipleWidth(int width);

    void appendMultipleHeight(int height);

    void appendMultiple(int width, int height);
}
