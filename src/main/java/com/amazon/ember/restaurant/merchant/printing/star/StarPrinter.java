/*
 * Drives a StarIO receipt printer: connectToPrinter opens a port from the injected settings, print
 * turns a list of text and named-command entries into one byte buffer and writes it, and
 * disconnectPrinter releases the port. The emulation fetched on each print picks the command
 * builder and decides whether the write is wrapped in a checked block, whose status is turned into
 * specific exceptions. The open port is state shared by these methods, so print and getPrinterInfo
 * need connectToPrinter to have succeeded first. StarIO port errors reach callers as
 * PrinterGenericException.
 */
package com.amazon.ember.restaurant.merchant.printing.star;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.amazon.ember.restaurant.merchant.printing.PrinterInfo;
import com.amazon.ember.restaurant.merchant.printing.PrinterInterface;
import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterCoverOpenException;
import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterGenericException;
import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterNotConnectedException;
import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterOfflineException;
import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterOutOfPaperException;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.amazon.embermerchantmobileappservice.PrintCommand;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class StarPrinter implements PrinterInterface {
    private static final String FIRMWARE_MODEL_KEY = "ModelName";
    private static final String FIRMWARE_VERSION_KEY = "FirmwareVersion";
    /**
     * TEXT entries are encoded with this charset, matching the UTF-8 code page set at the start of
     * every document.
     */
    private static final Charset ENCODING = Charset.forName("UTF-8");
    /**
     * Writes always start at the first byte of the built buffer.
     */
    private static final int BUFFER_OFFSET = 0;
    /**
     * How long endCheckedBlock may wait for the printer to finish before status is read.
     */
    private static final int WRITE_TIMEOUT_MS = 30000;

    // Commands
    private static final byte ESC = 0x1b;
    /**
     * These bytes are appended raw for the two commands that use no builder method: ESC, then a
     * selector byte, then ON or OFF.
     */
    private static final byte UNDERSCORE = 0x5f;
    private static final byte SLASH = 0x2f;
    private static final byte ON = 0x01;
    private static final byte OFF = 0x00;

    private Context mAppContext;
    /**
     * Null until connectToPrinter succeeds and again after disconnectPrinter; print throws
     * PrinterNotConnectedException while it is null.
     */
    private StarIOPort mStarPort;
    private StarConnectionSettings mConnectionSettings;
    /**
     * Returned as-is by getPrinterInfo when set, and cleared on every disconnect so a later
     * connection doesn't report old details.
     */
    private PrinterInfo mPrinterInfo;

    public StarPrinter(StarConnectionSettings connectionSettings,
                       Context appContext) {
        this.mAppContext = appContext;
        this.mConnectionSettings = connectionSettings;
    }

    @Override
    public void connectToPrinter() throws PrinterGenericException {
        try {
            // Opens the port with the settings' name, options and timeout; a StarIOPortException
            // is logged and rethrown wrapped, so callers only see the printing exceptions.
            mStarPort = StarIOPort.getPort(mConnectionSettings.getPortName(),
                    mConnectionSettings.getPortSettings(),
                    mConnectionSettings.getConnectionTimeout(),
                    mAppContext);
        } catch (StarIOPortException starIOPortException) {
            ALog.error("Error getting star port", starIOPortException);
            throw new PrinterGenericException(starIOPortException);
        }
    }

    @Override
    public void disconnectPrinter() throws PrinterGenericException {
        // Does nothing when never connected or already disconnected.
        if (mStarPort != null) {
            try {
                StarIOPort.releasePort(mStarPort);
                mStarPort = null;
                mPrinterInfo = null;
            } catch (StarIOPortException starIOPortException) {
                // The fields are cleared even when release fails, so afterwards the printer counts
                // as disconnected and the next print reports PrinterNotConnectedException instead
                // of reusing the old port.
                ALog.warn("Issue while trying to release port", starIOPortException);
                mStarPort = null;
                mPrinterInfo = null;
                throw new PrinterGenericException(starIOPortException);
            }
        }
    }

    @Override
    public void print(List<PrintCommand> printCommands) throws Exception {

        // The emulation is looked up on each call and decides both the command dialect and whether
        // status is checked.
        PrinterEmulation printerEmulation = SharedPreferenceManager.getPrinterEmulation(mAppContext);
        // The whole receipt is built into one buffer before the port is touched, so it goes out in
        // a single writePort call.
        byte[] receiptData = getByteDataForCommands(printCommands, printerEmulation);

        try {
            if (mStarPort == null) {
                throw new PrinterNotConnectedException();
            }
            // Only emulations flagged for check blocks read status, which is every one but EscPos
            // and EscPosMobile; for those two the bytes are written with no status check, so no
            // cover, paper or offline exception can come from this method.
            if (printerEmulation.shouldUseCheckBlocks() ) {
                StarPrinterStatus status = mStarPort.beginCheckedBlock();
                // An offline printer is rejected before any data is sent.
                if (status.offline) {
                    throw new PrinterOfflineException("Printer is offline");
                }
            }

            mStarPort.writePort(receiptData, BUFFER_OFFSET, receiptData.length);

            if (printerEmulation.shouldUseCheckBlocks()) {
                // The timeout has to be set before endCheckedBlock, which then waits up to 30 s
                // for the printer to finish.
                mStarPort.setEndCheckedBlockTimeoutMillis(WRITE_TIMEOUT_MS);
                StarPrinterStatus status = mStarPort.endCheckedBlock();

                // The checks run in a fixed order and only the first match is thrown; a status
                // with both the cover open and the paper empty yields PrinterCoverOpenException.
                if (status.coverOpen) {
                    throw new PrinterCoverOpenException("Printer cover is open");
                } else if (status.receiptPaperEmpty) {
                    throw new PrinterOutOfPaperException("Receipt paper is empty");
                } else if (status.offline) {
                    throw new PrinterOfflineException("Printer is offline");
                }
            }
        } catch (StarIOPortException starIOPortException) {
            // Only StarIOPortException is wrapped here; the printer-state exceptions thrown above
            // are not of that type and pass through unchanged.
            throw new PrinterGenericException(starIOPortException);
        }

    }

    @Override
    public PrinterInfo getPrinterInfo() throws Exception {
        PrinterInfo printerInfo;
        // Returns the stored info when present, and otherwise queries the firmware from the open
        // port.
        if (mPrinterInfo != null) {
            printerInfo = mPrinterInfo;
        } else {
            try {
                // Any failure in this block, including a call with no open port, is logged and
                // rethrown as PrinterGenericException.
                Map<String, String> firmwareInformationMap = mStarPort.getFirmwareInformation();
                printerInfo = new PrinterInfo();
                // A missing key leaves the model or firmware null rather than failing.
                printerInfo.setModel(firmwareInformationMap.get(FIRMWARE_MODEL_KEY));
                printerInfo.setFirmware(firmwareInformationMap.get(FIRMWARE_VERSION_KEY));
                ALog.info(String.format("Connected to printer model %s firmware %s",
                        printerInfo.getModel(), printerInfo.getFirmware()));
            } catch (Exception ex) {
                ALog.warn("Error getting printer information", ex);
                throw new PrinterGenericException(ex);
            }
        }

        return printerInfo;
    }

    private byte[] getByteDataForCommands(List<PrintCommand> printCommands, PrinterEmulation printerEmulation ) {

        // The builder is created for the given emulation, so the same command list produces
        // different bytes for each printer dialect.
        ICommandBuilder printDataBuilder = StarIoExt.createCommandBuilder(printerEmulation.getStarEmulation());
        printDataBuilder.beginDocument();

        // Initialize the printer settings
        printDataBuilder.appendInitialization(ICommandBuilder.InitializationType.Command);

        // Set Printer to support UTF-8
        printDataBuilder.appendCodePage(ICommandBuilder.CodePageType.UTF8);

        // Entries are appended in list order after the setup commands, so a formatting command
        // affects every later TEXT entry until another command changes it; an empty list still
        // yields a document with just the setup commands.
        for (PrintCommand printCommand : printCommands) {
            appendPrintCommand(printCommand, printDataBuilder);
        }

        // endDocument closes the document before getCommands returns the accumulated bytes.
        printDataBuilder.endDocument();
        return printDataBuilder.getCommands();
    }

    private void appendPrintCommand(final PrintCommand printCommand, ICommandBuilder printDataBuilder) {
        // String.valueOf turns a null type into "null", which falls to the default branch and is
        // logged instead of throwing.
        switch (String.valueOf(printCommand.getType())) {
            case "TEXT":
                // Text is sent as UTF-8 bytes with nothing added, so any line breaks have to be in
                // the data itself.
                printDataBuilder.append(printCommand.getData().getBytes(ENCODING));
                break;
            case "COMMAND":
                appendCommand(printCommand.getData(), printDataBuilder);
                break;
            // An unknown type is only logged, with no metric, and the rest of the receipt still
            // prints.
            default:
                ALog.error(String.format("Ignoring not supported print command with type: %s data: %s",
                        printCommand.getType(), printCommand.getData()));
        }
    }

    private void appendCommand(final String command, ICommandBuilder printDataBuilder) {
        // Each named command maps to one builder call or one raw byte sequence, and names are
        // matched exactly, case included.
        switch (command) {
            case "ALIGN_LEFT":
                printDataBuilder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
                break;
            case "ALIGN_RIGHT":
                printDataBuilder.appendAlignment(ICommandBuilder.AlignmentPosition.Right);
                break;
            case "ALIGN_CENTER":
                printDataBuilder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
                break;
            case "PAPER_CUT_PARTIAL":
                printDataBuilder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCut);
                break;
            case "PAPER_CUT_FULL":
                printDataBuilder.appendCutPaper(ICommandBuilder.CutPaperAction.FullCut);
                break;
            case "PAPER_CUT_PARTIAL_FEED":
                printDataBuilder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
                break;
            case "PAPER_CUT_FULL_FEED":
                printDataBuilder.appendCutPaper(ICommandBuilder.CutPaperAction.FullCutWithFeed);
                break;
            // Upperline is written as raw bytes: ESC, the underscore selector, then ON or OFF.
            case "UPPERLINE_ON":
                printDataBuilder.append(ESC);
                printDataBuilder.append(UNDERSCORE);
                printDataBuilder.append(ON);
                break;
            case "UPPERLINE_OFF":
                printDataBuilder.append(ESC);
                printDataBuilder.append(UNDERSCORE);
                printDataBuilder.append(OFF);
                break;
            case "UNDERLINE_ON":
                printDataBuilder.appendUnderLine(true);
                break;
            case "UNDERLINE_OFF":
                printDataBuilder.appendUnderLine(false);
                break;
            case "INVERT_COLOR_ON":
                printDataBuilder.appendInvert(true);
                break;
            case "INVERT_COLOR_OFF":
                printDataBuilder.appendInvert(false);
                break;
            case "EMPHASIZED_ON":
                printDataBuilder.appendEmphasis(true);
                break;
            case "EMPHASIZED_OFF":
                printDataBuilder.appendEmphasis(false);
                break;
            // Width and height commands change one dimension only, while the CHAR_SIZE commands
            // set both; for example CHAR_SIZE_2X gives the same scale as CHAR_WIDTH_2X plus
            // CHAR_HEIGHT_2X.
            case "CHAR_WIDTH_1X":
                printDataBuilder.appendMultipleWidth(1);
                break;
            case "CHAR_HEIGHT_1X":
                printDataBuilder.appendMultipleHeight(1);
                break;
            case "CHAR_WIDTH_2X":
                printDataBuilder.appendMultipleWidth(2);
                break;
            case "CHAR_HEIGHT_2X":
                printDataBuilder.appendMultipleHeight(2);
                break;
            case "CHAR_WIDTH_3X":
                printDataBuilder.appendMultipleWidth(3);
                break;
            case "CHAR_HEIGHT_3X":
                printDataBuilder.appendMultipleHeight(3);
                break;
            case "CHAR_SIZE_1X":
                printDataBuilder.appendMultiple(1, 1);
                break;
            case "CHAR_SIZE_2X":
                printDataBuilder.appendMultiple(2, 2);
                break;
            case "CHAR_SIZE_3X":
                printDataBuilder.appendMultiple(3, 3);
                break;
            // Slash-zero also uses raw bytes: ESC, the slash selector, then ON or OFF.
            case "SLASH_ZERO_ON":
                printDataBuilder.append(ESC);
                printDataBuilder.append(SLASH);
                printDataBuilder.append(ON);
                break;
            case "SLASH_ZERO_OFF":
                printDataBuilder.append(ESC);
                printDataBuilder.append(SLASH);
                printDataBuilder.append(OFF);
                break;
            // An unknown command is skipped rather than failing the print; it is logged and
            // counted with a bad-command metric, and the remaining entries are still appended.
            default:
                ALog.error(String.format("Ignoring not supported print command: %s", command));
                MetricService metricService = MetricService.getInstance(mAppContext);
                metricService.emitCompoundMetric(MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_PRINT_BAD_COMMAND_EVENT),
                        "ORDER_PRINTING_BAD_COMMAND");
                break;
        }
    }
}
