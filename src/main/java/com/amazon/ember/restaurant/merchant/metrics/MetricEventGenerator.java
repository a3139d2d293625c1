/*
 * Builds DCMEvent descriptions for the metrics code by filling in four fields through the DCMEvent
 * builder: event unique identifier, page type, sub page type and page action. The main overload
 * maps an int event code from DCMDefinitions to fixed field values. For most codes the page action
 * comes from the caller, while the heartbeat, WiFi cycle and power state codes use a fixed action.
 * An unknown code is logged and yields null, so callers must check the result before using it. The
 * other overloads build an event from explicit strings, or build an HTTP request event whose
 * identifier and sub page type are fixed.
 */
package com.amazon.ember.restaurant.merchant.metrics;

import com.amazon.ember.restaurant.merchant.util.ALog;

/**
 * Static class to generate various DCMEvents.
 */
public class MetricEventGenerator {

    /**
     * Passes a null page action, so this overload gives a full event only for codes whose action
     * is fixed (heartbeat, WiFi cycle, power state). For example, SCREEN_CHANGED_EVENT through
     * this overload gets a null page action.
     */
    public static final DCMEvent generateDCMEvent(final int metricEventType) {
        return generateDCMEvent(metricEventType, null);
    }

    /**
     * Each case builds its event independently, and the result is held in a local until the single
     * return. For example, WIFI_CYCLE_EVENT gives identifier and page type
     * "WiFiManagementService", sub page type "WiFiManagement" and action "WiFiCycle", and
     * pageActionStr is ignored.
     */
    public static final DCMEvent generateDCMEvent(final int metricEventType, final String pageActionStr) {
        // Stays null when no case matches, and that null is what the method returns for an unknown
        // code.
        DCMEvent dcmEvent = null;
        // Switching on an int means every DCMDefinitions value used as a label must be a
        // compile-time constant, and no two labels can share a value. A new event code therefore
        // needs both a constant and a case here.
        switch (metricEventType) {
            // The three heartbeat cases share identifier, page type and sub page type, and differ
            // only in the fixed action: scheduled, success or fail.
            case DCMDefinitions.HEARTBEAT_SCHEDULED_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("HeartbeatService")
                        .withPageType("HeartbeatService")
                        .withSubPageType("Heartbeat")
                        .withPageAction("HeartbeatScheduled");
                break;
            case DCMDefinitions.HEARTBEAT_SUCCESS_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("HeartbeatService")
                        .withPageType("HeartbeatService")
                        .withSubPageType("Heartbeat")
                        .withPageAction("HeartbeatSuccess");
                break;
            case DCMDefinitions.HEARTBEAT_FAIL_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("HeartbeatService")
                        .withPageType("HeartbeatService")
                        .withSubPageType("Heartbeat")
                        .withPageAction("HeartbeatFail");
                break;
            case DCMDefinitions.WIFI_CYCLE_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("WiFiManagementService")
                        .withPageType("WiFiManagementService")
                        .withSubPageType("WiFiManagement")
                        .withPageAction("WiFiCycle");
                break;
            // For this receiver and the connectivity, power source and screen receivers, the class
            // name-like string fills both identifier and page type. The page action is whatever
            // the caller passed, null included.
            case DCMDefinitions.AIRPLANE_MODE_CHANGED_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("AirplaneModeChangeReceiver")
                        .withPageType("AirplaneModeChangeReceiver")
                        .withSubPageType("AirplaneModeChanged")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.CONNECTIVITY_CHANGED_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("ConnectivityChangeReceiver")
                        .withPageType("ConnectivityChangeReceiver")
                        .withSubPageType("ConnectivityChanged")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.POWER_SOURCE_CHANGED_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("PowerSourceChangeReceiver")
                        .withPageType("PowerSourceChangeReceiver")
                        .withSubPageType("PowerSourceChanged")
                        .withPageAction(pageActionStr);
                break;
            // Unlike the other receiver cases, the action here is always "PowerOff", and
            // pageActionStr is not used even when given.
            case DCMDefinitions.POWER_STATE_CHANGED_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("PowerStateChangeReceiver")
                        .withPageType("PowerStateChangeReceiver")
                        .withSubPageType("PowerStateChanged")
                        .withPageAction("PowerOff");
                break;
            case DCMDefinitions.SCREEN_CHANGED_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("ScreenChangeReceiver")
                        .withPageType("ScreenChangeReceiver")
                        .withSubPageType("ScreenChanged")
                        .withPageAction(pageActionStr);
                break;
            // The five PrintSettings cases encode the outcome in the sub page type (Paused,
            // Resumed, ConnectSuccess, ConnectFail, DisconnectSuccess, DisconnectFail). The
            // caller's action string supplies the detail.
            case DCMDefinitions.PRINT_SETTINGS_PAUSED_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("PrintSettings")
                        .withPageType("PrintSettings")
                        .withSubPageType("Paused")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.PRINT_SETTINGS_RESUMED_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("PrintSettings")
                        .withPageType("PrintSettings")
                        .withSubPageType("Resumed")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.PRINT_SETTINGS_CONNECT_SUCCESS_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("PrintSettings")
                        .withPageType("PrintSettings")
                        .withSubPageType("ConnectSuccess")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.PRINT_SETTINGS_CONNECT_FAIL_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("PrintSettings")
                        .withPageType("PrintSettings")
                        .withSubPageType("ConnectFail")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.PRINT_SETTINGS_DISCONNECT_SUCCESS_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("PrintSettings")
                        .withPageType("PrintSettings")
                        .withSubPageType("DisconnectSuccess")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.PRINT_SETTINGS_DISCONNECT_FAIL_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("PrintSettings")
                        .withPageType("PrintSettings")
                        .withSubPageType("DisconnectFail")
                        .withPageAction(pageActionStr);
                break;
            // The OrderPrinting cases follow the same pattern as PrintSettings. The sub page type
            // names the outcome or printer kind, such as ConnectFail, PrintSuccess or StarPrinter,
            // and the action comes from the caller.
            case DCMDefinitions.ORDER_PRINTING_CONNECT_SUCCESS_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("ConnectSuccess")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_CONNECT_FAIL_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("ConnectFail")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_DISCONNECT_SUCCESS_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("DisconnectSuccess")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_DISCONNECT_FAIL_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("DisconnectFail")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_PRINTER_INFO_FAIL_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("PrinterInfoFail")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_PRINT_FAIL_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("PrintFail")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_PRINT_SUCCESS_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("PrintSuccess")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_PRINT_BAD_COMMAND_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("PrintBadCommand")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_SYSTEM_PRINTER_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("SystemPrinter")
                        .withPageAction(pageActionStr);
                break;
            case DCMDefinitions.ORDER_PRINTING_STAR_PRINTER_EVENT:
                dcmEvent = DCMEvent.builder()
                        .withEventUniqueIdentifier("OrderPrinting")
                        .withPageType("OrderPrinting")
                        .withSubPageType("StarPrinter")
                        .withPageAction(pageActionStr);
                break;
            // Reached for any code without a case. It logs the numeric code and leaves dcmEvent
            // null instead of throwing.
            default:
                // String.format with %d prints the raw int code, for example "eventType 42", since
                // no name lookup exists for unmatched codes.
                ALog.error(String.format("Failed to find a matching DCMEvent type for eventType %d", metricEventType));
                break;
        }
        // Each matched case returns a freshly built event; null is returned only when the default
        // branch was taken.
        return dcmEvent;
    }

    /**
     * Construct a DCMEvent with given options.
     * @param eventUniqueIdentifier the unique identifier of this event.
     * @param pageType the page type of this event.
     * @param subPageType the sub page type of this event.
     * @param pageAction the page action of this event.
     * @return a DCMEvent with given options.
     */
    public static final DCMEvent generateDCMEvent(final String eventUniqueIdentifier, final String pageType,
        final String subPageType, final String pageAction) {
        // Sets no fields beyond the four given, and does no null checks, so null arguments go
        // straight to the builder.
        return DCMEvent.builder()
                .withEventUniqueIdentifier(eventUniqueIdentifier)
                .withPageType(pageType)
                .withSubPageType(subPageType)
                .withPageAction(pageAction);
    }

    /**
     * Construct a special EmberHTTP DCMEvent for an HTTP request.
     * @param pageType the page type of this event.
     * @param pageAction the page action of this event.
     * @return an EmberHTTP DCMEvent.
     */
    public static final DCMEvent generateEmberHTTPDCMEvent(final String pageType, final String pageAction) {
        // Only the page type and page action vary. Identifier "EmberHttp" and sub page type
        // "HTTPRequest" are fixed, so every HTTP request event groups under the same identifier
        // and sub page.
        return DCMEvent.builder()
                .withEventUniqueIdentifier("EmberHttp")
                .withPageType(pageType)
                .withSubPageType("HTTPRequest").withPageAction(pageAction);
    }
}
