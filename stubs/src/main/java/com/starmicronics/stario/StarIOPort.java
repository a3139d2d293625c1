// Stand-in for the Star Micronics printer SDK's StarIOPort (the SDK is not served by any registry and needs a printer).
// One virtual printer per process: tests and the runner set whether it is attached, its firmware
// information and status flags, and read every byte written to it.
package com.starmicronics.stario;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class StarIOPort {
    /** Whether a printer answers on any port name. */
    public static volatile boolean attached = true;
    /**
     * Firmware information; the values go unencoded into a URL, so they hold no spaces. Empty, the
     * printer does not answer the request for it.
     */
    public static final Map<String, String> firmware = new LinkedHashMap<>();
    /** Status reported by beginCheckedBlock and endCheckedBlock. */
    public static final StarPrinterStatus status = new StarPrinterStatus();
    /** Every byte written to the printer, in order. */
    public static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /** The port name of the last successful getPort. */
    public static volatile String lastPortName;
    private static StarIOPort openPort;

    static {
        firmware.put("ModelName", "TSP654II");
        firmware.put("FirmwareVersion", "1.0");
    }

    private StarIOPort() {
    }

    /**
     * Ignores portSettings, timeoutMillis and context, which the real SDK uses to open the port.
     */
    public static synchronized StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context)
            throws StarIOPortException {
        if (!attached) {
            throw new StarIOPortException("Cannot find printer on " + portName);
        }
        if (openPort != null) {
            throw new StarIOPortException("Port " + lastPortName + " is in use");
        }
        lastPortName = portName;
        openPort = new StarIOPort();
        return openPort;
    }

    public static synchronized void releasePort(StarIOPort port) throws StarIOPortException {
        if (port != openPort) {
            throw new StarIOPortException("Port is not open");
        }
        openPort = null;
    }

    /** Whether a port is held and not yet released. */
    public static synchronized boolean isPortOpen() {
        return openPort != null;
    }

    public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
        return currentStatus();
    }

    public void writePort(byte[] data, int offset, int length) throws StarIOPortException {
        checkOpen();
        synchronized (written) {
            written.write(data, offset, length);
        }
    }

    public void setEndCheckedBlockTimeoutMillis(int timeoutMillis) throws StarIOPortException {
        // The timeout is ignored; endCheckedBlock here returns at once.
        checkOpen();
    }

    public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
        return currentStatus();
    }

    public Map<String, String> getFirmwareInformation() throws StarIOPortException {
        checkOpen();
        if (!attached || firmware.isEmpty()) {
            throw new StarIOPortException("No answer from the printer");
        }
        return new LinkedHashMap<>(firmware);
    }

    private StarPrinterStatus currentStatus() throws StarIOPortException {
        checkOpen();
        StarPrinterStatus copy = new StarPrinterStatus();
        copy.offline = status.offline || !attached;
        copy.coverOpen = status.coverOpen;
        copy.receiptPaperEmpty = status.receiptPaperEmpty;
        return copy;
    }

    private void checkOpen() throws StarIOPortException {
        if (this != openPort) {
            throw new StarIOPortException("Port was released");
        }
    }
}
