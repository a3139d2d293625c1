package com.amazon.ember.restaurant.merchant.printing;

import static com.amazon.ember.restaurant.merchant.TestBackend.metricCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.nativeModule;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.ui.Reactivity;
import com.amazon.ember.restaurant.merchant.ui.modules.ConfigurationModule;
import com.amazon.ember.restaurant.merchant.ui.modules.PrintModule;
import com.facebook.react.bridge.ReactContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.starmicronics.stario.StarIOPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrintOrderTest.RecordingWebView.class, PrintOrderTest.RecordingPrintManager.class})
public class PrintOrderTest {
    private StandInServer server;

    /** Keeps the web view that loaded a page last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static WebView last;
        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            last = real;
        }
    }

    /** Keeps the names of the jobs handed to the print service (which the JVM does not have). */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(name);
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
        StarIOPort.written.reset();
        StarIOPort.firmware.put("ModelName", "TSP654II");
        StarIOPort.firmware.put("FirmwareVersion", "1.0");
        ReactContext.EMITTED_EVENTS.clear();
        AndroidMetricsFactoryImpl.RECORDED.clear();
        // The dashboard is in front: JS asks it to print, and it hears how printing went.
        Robolectric.buildActivity(Reactivity.class, new Intent(RuntimeEnvironment.getApplication(), Reactivity.class)).setup();
    }

    private static String lastEventToJs() {
        int count = ReactContext.EMITTED_EVENTS.size();
        return count == 0 ? "" : ReactContext.EMITTED_EVENTS.get(count - 1).name;
    }

    @Test
    public void systemPrinterPrintsThePageOnceItHasLoaded() throws Exception {
        String url = server.getBaseUrl() + "/receipts/ORD-1001";
        TestBackend.<PrintModule>nativeModule("PrintModule").printOrder(url, "ORD-1001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("printSuccessEvent", lastEventToJs());
        assertEquals(url, shadowOf(RecordingWebView.last).getLastLoadedUrl());

        // The page finishes loading (twice: the second time prints nothing more).
        shadowOf(RecordingWebView.last).getWebViewClient().onPageFinished(RecordingWebView.last, url);
        shadowOf(RecordingWebView.last).getWebViewClient().onPageFinished(RecordingWebView.last, url);
        assertEquals(List.of("Restaurant Merchant Document"), RecordingPrintManager.jobs);
    }

    @Test
    public void starPrinterPrintsTheFormattedOrderAndReleasesThePort() throws Exception {
        ((ConfigurationModule) nativeModule("ConfigurationModule")).setPreference("printer-type", "star");
        TestBackend.<PrintModule>nativeModule("PrintModule").printOrder("unused", "ORD-1001");
        waitFor("print result", () -> lastEventToJs().startsWith("print"));
        assertEquals("printSuccessEvent", lastEventToJs());

        assertEquals("BT:", StarIOPort.lastPortName);
        JsonNode request = server.getRequests().get(server.getRequests().size() - 1);
        assertEquals("/businesses/merchant-mobile/printFormattedOrder", request.path("path").asText());
        assertEquals("marketplaceId=A1PM6DW4PICP7D;orderId=ORD-1001;printerType=Star;model=TSP654II;firmwareVersion=1.0",
                request.path("query").asText());
        String printed = new String(StarIOPort.written.toByteArray(), StandardCharsets.UTF_8);
        // Initialization, UTF-8, centered double-size emphasized name, ..., partial cut with feed.
        assertTrue(printed.startsWith("\u001b@\u001bt"));
        assertTrue(printed.contains("\u001ba\u0001\u001bE\u0001\u001d!\u0011Spice Garden\n"));
        assertTrue(printed.contains("2 x Masala Dosa  120.00\nExtra chutney\n"));
        assertTrue(printed.endsWith("\n\n\u001dVB\u0000"));
        waitFor("released port", () -> !StarIOPort.isPortOpen());
        assertEquals(1, metricCount("PRINT_SETTINGS_CONNECT_SUCCESS_EVENT"));
        assertEquals(1, metricCount("ORDER_PRINTING_PRINT_SUCCESS"));
        waitFor("disconnect metric", () -> metricCount("PRINT_SETTINGS_DISCONNECT_SUCCESS_EVENT") == 1);
    }

    @Test
    public void printerThatDoesNotAnswerEndsInFailureAndIsReleased() throws Exception {
        ((ConfigurationModule) nativeModule("ConfigurationModule")).setPreference("printer-type", "star");
        StarIOPort.firmware.clear();
        TestBackend.<PrintModule>nativeModule("PrintModule").printOrder("unused", "ORD-1001");
        waitFor("print result", () -> lastEventToJs().startsWith("print"));
        assertEquals("printFailureEvent", lastEventToJs());
        waitFor("released port", () -> !StarIOPort.isPortOpen());
        assertEquals(1, metricCount("PRINT_SETTINGS_PRINTER_INFO_FAIL_EVENT"));
        assertFalse(server.getRequests().toString().contains("printFormattedOrder"));
    }
}
