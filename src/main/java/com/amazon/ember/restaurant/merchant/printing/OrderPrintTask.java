/*
 * Prints an order either through a web view for the system printer or through a printer interface
 * for other printer types. For a non-system printer, the work is a chain of background tasks:
 * connect, fetch the formatted order from the service using the printer's model and firmware, send
 * its commands to the printer, then disconnect. Each step starts the next from a completion
 * callback on the main thread. On the non-system path every failure posts PrintFailure, and the
 * system path posts PrintSuccess as soon as the web view is scheduled. The fields
 * mPrinterInterface, mLastPrintedOrderId and mContext are set when a print starts and read by
 * later tasks, so overlapping calls on one instance share them.
 */
package com.amazon.ember.restaurant.merchant.printing;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.ember.restaurant.merchant.http.EmberHttp;
import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.amazon.ember.restaurant.merchant.util.ThreadUtils;
import com.amazon.ember.restaurant.merchant.webview.PrintWebView;
import com.amazon.embermerchantmobileappservice.GetPrintFormattedOrderOutput;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OrderPrintTask {

    /**
     * Five %s slots are filled in order: marketplace id, order id, service printer type, model and
     * firmware. Parameters are joined with semicolons; for STAR the printerType slot gets "Star".
     */
    private static final String GET_FORMATTED_ORDER_URL = "/businesses/merchant-mobile/printFormattedOrder?marketplaceId=%s;" +
            "orderId=%s;printerType=%s;model=%s;firmwareVersion=%s";

    /**
     * Set when a non-system print starts and read by the connect success callback. It is cleared
     * only after a successful print.
     */
    private String mLastPrintedOrderId;
    private Context mContext;
    /**
     * Null for the system printer, after a factory failure on first setup, or after any disconnect
     * completes; the connect, fetch and print tasks dereference it.
     */
    private PrinterInterface mPrinterInterface;

    public OrderPrintTask(Context context) {
        this.mContext = context;
    }

    /**
     * Leaves the field as it was for SYSTEM or when the factory throws, so the next connect may
     * see null and report failure.
     */
    private void setupPrinter() {
        final PrinterType printerType = SharedPreferenceManager.getPrinterType(mContext);
        if (printerType != PrinterType.SYSTEM) {
            try {
                mPrinterInterface = PrinterInterfaceFactory.getPrinterInterface(printerType, mContext);
            } catch (Exception e) {
                ALog.error("Could not get printer interface", e);
            }
        }
    }

    /**
     * With a null interface the error callback runs, so the caller learns the print failed.
     */
    private void connectPrinter(Runnable successCallback, Runnable errorCallback) {
        if (mPrinterInterface == null) {
            ALog.debug("tried to connect to null printer");
            if (errorCallback != null) {
                errorCallback.run();
            }
        } else {
            // Connecting runs off the main thread; whichever callback the task returns is run in
            // onPostExecute on the main thread.
            ConnectPrinterTask connectPrinterTask = new ConnectPrinterTask();
            connectPrinterTask.execute(successCallback, errorCallback);
        }
    }

    /**
     * A null interface makes this a no-op, and neither callback runs.
     */
    private void disconnectPrinter(Runnable successCallback, Runnable errorCallback) {
        if (mPrinterInterface != null) {
            DisconnectPrinterTask disconnectPrinterTask = new DisconnectPrinterTask();
            disconnectPrinterTask.execute(successCallback, errorCallback);
        }
    }

    /**
     * The printer type is re-read from preferences on each call; url is used only for the system
     * printer and orderId only for the other types.
     */
    public void printOrder(final String url, String orderId) {

        final PrinterType printerType = SharedPreferenceManager.getPrinterType(mContext);
        if (printerType == PrinterType.SYSTEM) {
            printWithSystemPrinter(url);
        } else {
            printWithBluetooth(orderId);
        }
    }

    private void printWithSystemPrinter(final String url) {
        ALog.info("creating print webview");
        // The web view is built on the main thread because Android views must be created there.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PrintWebView printWebView = new PrintWebView(mContext);
                printWebView.loadUrl(url);
            }
        });
        // Success is posted right after scheduling, without waiting for the page to load.
        EmberRestaurantApplication.safePost(new PrintSuccess());
        MetricService.getInstance(mContext).emitCompoundMetric(
                MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_SYSTEM_PRINTER_EVENT), "ORDER_PRINTING_SYSTEM_PRINTER");
    }

    private void printWithBluetooth(String orderId) {
        // From here on, this instance uses the application context, including in later calls,
        // because the task chain can outlive the caller's context.
        mContext = mContext.getApplicationContext();
        mLastPrintedOrderId = orderId;
        setupPrinter();
        // on connect fetch the printable order, otherwise report failure and release the printer
        connectPrinter(new Runnable() {
            @Override
            public void run() {
                FetchPrintableOrderTask fetchPrintableOrderTask = new FetchPrintableOrderTask();
                fetchPrintableOrderTask.execute(mLastPrintedOrderId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                EmberRestaurantApplication.safePost(new PrintFailure());
                disconnectPrinter(null, null);
            }
        });
        // Emitted when the chain starts, before the connection result is known.
        MetricService.getInstance(mContext).emitCompoundMetric(
                MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_STAR_PRINTER_EVENT), "ORDER_PRINTING_STAR_PRINTER");
    }

    private class ConnectPrinterTask extends AsyncTask<Runnable, Void, Runnable> {
        @Override
        protected Runnable doInBackground(Runnable... runnables) {
            // Index 0 is the success callback and index 1 the error callback; a missing element
            // stays null, and that outcome then runs nothing.
            Runnable successCallback = null;
            if (runnables != null && runnables.length >= 1) {
                successCallback = runnables[0];
            }

            Runnable errorCallback = null;
            if (runnables != null && runnables.length >= 2) {
                errorCallback = runnables[1];
            }

            try {
                // If the interface was cleared before this runs, the resulting exception takes the
                // error path like any connect failure.
                mPrinterInterface.connectToPrinter();
                ALog.debug("OrderPrintTask.connectPrinter: onConnected");
                MetricService.getInstance(mContext).emitCompoundMetric(
                        MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_CONNECT_SUCCESS_EVENT), "PRINT_SETTINGS_CONNECT_SUCCESS_EVENT");
                return successCallback;
            } catch (Exception e) {
                ALog.error("OrderPrintTask.connectPrinter: onConnectionFailure", e);
                MetricService.getInstance(mContext).emitCompoundMetric(
                        MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_CONNECT_FAIL_EVENT), "PRINT_SETTINGS_CONNECT_FAIL_EVENT");
                return errorCallback;
            }
        }

        @Override
        protected void onPostExecute(Runnable callback) {
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Mirrors ConnectPrinterTask's callback selection, but for disconnecting.
     */
    private class DisconnectPrinterTask extends AsyncTask<Runnable, Void, Runnable> {
        @Override
        protected Runnable doInBackground(Runnable... runnables) {
            Runnable successCallback = null;
            if (runnables != null && runnables.length >= 1) {
                successCallback = runnables[0];
            }

            Runnable errorCallback = null;
            if (runnables != null && runnables.length >= 2) {
                errorCallback = runnables[1];
            }

            try {
                mPrinterInterface.disconnectPrinter();
                ALog.debug("OrderPrintTask.disconnectPrinter: onDisconnected");
                MetricService.getInstance(mContext).emitCompoundMetric(
                        MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_DISCONNECT_SUCCESS_EVENT), "PRINT_SETTINGS_DISCONNECT_SUCCESS_EVENT");
                return successCallback;
            } catch (Exception e) {
                ALog.error("OrderPrintTask.disconnectPrinter: Exception while trying to disconnect", e);
                MetricService.getInstance(mContext).emitCompoundMetric(
                        MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_DISCONNECT_FAIL_EVENT), "PRINT_SETTINGS_DISCONNECT_FAIL_EVENT");
                // errorCallback may be null
                return errorCallback;
            }
        }

        @Override
        protected void onPostExecute(Runnable callback) {
            // Cleared after every attempt, whether or not it failed, and before the callback runs,
            // so another print must go through setupPrinter again.
            mPrinterInterface = null;
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Returning true only means the request was handed to EmberHttp; the response and error
     * listeners decide the outcome.
     */
    private class FetchPrintableOrderTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String marketplace = MarketplaceManager.INSTANCE.getCurrentMarketplace(mContext)
                        .obfuscatedMarketplaceId;
                PrinterType pType = SharedPreferenceManager.getPrinterType(mContext);
                // Asks the connected printer for its model and firmware; an exception here or
                // while building the request returns false.
                PrinterInfo printerInfo = mPrinterInterface.getPrinterInfo();

                EmberHttp.init()
                        .metricTag("GetPrintFormattedOrder")
                        .relativePath(String.format(GET_FORMATTED_ORDER_URL, marketplace, strings[0],
                                pType.getEMMASType(), printerInfo.getModel(), printerInfo.getFirmware()))
                        .method(Request.Method.GET)
                        .responseClass(GetPrintFormattedOrderOutput.class)
                        .listener(getFormattedOrderResponseHandler())
                        .errorListener(getFormattedOrderErrorHandler())
                        .useNewToken(true)
                        .makeRequest(mContext);
                return true;
            } catch (Exception e) {
                MetricService.getInstance(mContext).emitCompoundMetric(
                        MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_PRINTER_INFO_FAIL_EVENT), "PRINT_SETTINGS_PRINTER_INFO_FAIL_EVENT");
                ALog.warn("Couldn't get printer info", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only a failure to issue the request is handled here; a successful request continues
            // in the response handler.
            if (!success) {
                EmberRestaurantApplication.safePost(new PrintFailure());
                disconnectPrinter(null, null);
            }
        }
    }

    private class SendOrderToPrinter extends AsyncTask<GetPrintFormattedOrderOutput, Void, Boolean> {
        @Override
        protected Boolean doInBackground(GetPrintFormattedOrderOutput... outputs) {
            try {
                // Sends the service-supplied command list as-is; the first output element is the
                // only one used.
                mPrinterInterface.print(outputs[0].getCommands());
                MetricService.getInstance(mContext).emitCompoundMetric(
                        MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_PRINT_SUCCESS_EVENT), "ORDER_PRINTING_PRINT_SUCCESS");
                return true;
            } catch (Exception e) {
                MetricService.getInstance(mContext).emitCompoundMetric(
                        MetricEventGenerator.generateDCMEvent(DCMDefinitions.ORDER_PRINTING_PRINT_FAIL_EVENT), "ORDER_PRINTING_PRINT_FAIL_EVENT");
                ALog.error("Error while printing order", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The disconnect is requested before the result event is posted, but it runs
            // asynchronously, so the event may arrive first.
            disconnectPrinter(null, null);
            if (success) {
                mLastPrintedOrderId = null;
                EmberRestaurantApplication.safePost(new PrintSuccess());
            } else {
                EmberRestaurantApplication.safePost(new PrintFailure());
            }
        }
    }

    /**
     * Each response starts a new send task, keeping the printer I/O off the listener's thread.
     */
    private Response.Listener<GetPrintFormattedOrderOutput> getFormattedOrderResponseHandler() {

        return new Response.Listener<GetPrintFormattedOrderOutput>() {
            @Override
            public void onResponse(GetPrintFormattedOrderOutput output) {
                SendOrderToPrinter sendOrderToPrinter = new SendOrderToPrinter();
                sendOrderToPrinter.execute(output);
            }
        };
    }

    /**
     * A failed fetch ends the chain: it logs the error message, posts PrintFailure and releases
     * the printer.
     */
    private Response.ErrorListener getFormattedOrderErrorHandler() {

        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                ALog.error(String.format("Error getting printable order: %s", error.getMessage()));
                EmberRestaurantApplication.safePost(new PrintFailure());
                disconnectPrinter(null, null);
            }
        };
    }

    /**
     * Empty event types posted through safePost; receivers tell outcomes apart only by type.
     */
    public static class PrintFailure {
    }

    public static class PrintSuccess {
    }
}
