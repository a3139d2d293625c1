/*
 * Exercises StarPrinter against a recording StarIOPort. print turns each PrintCommand into bytes
 * written to the port, and the port's status flags decide which exception print raises. setUp
 * empties the written buffer and builds a fresh printer with the default connection settings.
 * tearDown disconnects the printer and clears the status flags, because both the buffer and the
 * flags live in static fields shared by every test. The commands helper builds a command list from
 * alternating type and data strings.
 */
package com.amazon.ember.restaurant.merchant.printing;

import static com.amazon.ember.restaurant.merchant.TestBackend.metricCount;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterCoverOpenException;
import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterNotConnectedException;
import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterOfflineException;
import com.amazon.ember.restaurant.merchant.printing.exceptions.PrinterOutOfPaperException;
import com.amazon.ember.restaurant.merchant.printing.star.DefaultStarConnectionSettings;
import com.amazon.ember.restaurant.merchant.printing.star.StarPrinter;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.amazon.embermerchantmobileappservice.PrintCommand;
import com.starmicronics.stario.StarIOPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarPrinterTest {
    private Application app;
    private StarPrinter printer;

    /**
     * Reads its arguments in pairs, type then data, so it needs an even count; each pair becomes
     * one PrintCommand, with null values stored as given.
     */
    private static List<PrintCommand> commands(String... typeAndData) {
        List<PrintCommand> commands = new ArrayList<>();
        // Steps by two, so fourteen strings yield seven commands.
        for (int i = 0; i < typeAndData.length; i += 2) {
            PrintCommand command = new PrintCommand();
            command.setType(typeAndData[i]);
            command.setData(typeAndData[i + 1]);
            commands.add(command);
        }
        return commands;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The written buffer is static, so it is reset before each test.
        StarIOPort.written.reset();
        printer = new StarPrinter(new DefaultStarConnectionSettings(), app);
    }

    @After
    public void tearDown() throws Exception {
        // Releases the port and resets the static status so the next test starts with a printer
        // reporting no fault.
        printer.disconnectPrinter();
        StarIOPort.status.offline = false;
        StarIOPort.status.coverOpen = false;
        StarIOPort.status.receiptPaperEmpty = false;
    }

    @Test
    public void commandsBecomeTheEmulationsBytesAndUnknownOnesAreSkipped() throws Exception {
        // print needs a connection first; without one it raises PrinterNotConnectedException, as
        // the second test shows.
        printer.connectToPrinter();
        // The TEXT contains a non-ASCII rupee sign, while BLINK, PICTURE and the null type add no
        // bytes to the output.
        printer.print(commands("TEXT", "\u20b9 120\n", "COMMAND", "UPPERLINE_ON", "COMMAND", "CHAR_WIDTH_2X",
                "COMMAND", "SLASH_ZERO_OFF", "COMMAND", "BLINK", "PICTURE", "x", null, "x"));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The prefix ESC @, ESC t 0xFF is written before any command's bytes.
        expected.write(new byte[]{0x1b, '@', 0x1b, 't', (byte) 0xff});
        expected.write("\u20b9 120\n".getBytes(StandardCharsets.UTF_8));
        // Each recognized command contributes three bytes, in order: UPPERLINE_ON, CHAR_WIDTH_2X,
        // then SLASH_ZERO_OFF.
        expected.write(new byte[]{0x1b, '_', 1, 0x1d, '!', 0x10, 0x1b, '/', 0});
        assertArrayEquals(expected.toByteArray(), StarIOPort.written.toByteArray());
        // Only one bad-command metric is expected for the skipped commands.
        assertEquals(1, metricCount("ORDER_PRINTING_BAD_COMMAND"));
    }

    @Test
    public void printerStatusRaisesItsExceptionWhenTheEmulationChecksIt() throws Exception {
        List<PrintCommand> receipt = commands("TEXT", "receipt\n");
        assertThrows(PrinterNotConnectedException.class, () -> printer.print(receipt));
        printer.connectToPrinter();
        // Each flag is set alone and cleared before the next one, so each assertion sees a single
        // fault.
        StarIOPort.status.offline = true;
        assertThrows(PrinterOfflineException.class, () -> printer.print(receipt));
        StarIOPort.status.offline = false;
        StarIOPort.status.coverOpen = true;
        assertThrows(PrinterCoverOpenException.class, () -> printer.print(receipt));
        StarIOPort.status.coverOpen = false;
        StarIOPort.status.receiptPaperEmpty = true;
        assertThrows(PrinterOutOfPaperException.class, () -> printer.print(receipt));

        // ESC/POS printers are written to without a checked block.
        SharedPreferenceManager.setPreference(app, "printer-emulation", "EscPos");
        // Reset so that only the ESC/POS output is compared.
        StarIOPort.written.reset();
        printer.print(receipt);
        // substring(5) drops the five characters the printer writes ahead of the text, leaving
        // only the receipt.
        assertEquals("receipt\n", new String(StarIOPort.written.toByteArray(), StandardCharsets.UTF_8).substring(5));
    }
}
