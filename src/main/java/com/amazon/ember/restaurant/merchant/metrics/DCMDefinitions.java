/*
 * Holds the string and integer constants that metrics code uses to label events: identifiers for
 * the component that raised an event, tags and integer codes for the kind of event, and page type,
 * sub page type and page action strings for where it happened. Nothing here runs. Every value is a
 * public static final compile-time constant, so Java copies it into each class that reads it, and
 * a changed value reaches those callers only after they are recompiled. Several strings repeat
 * across groups; for example, "HeartbeatService" is both an event identifier and a page type.
 */
package com.amazon.ember.restaurant.merchant.metrics;

/**
 * Keys that will be used for application metrics.
 */
@SuppressWarnings("unused")
public class DCMDefinitions {

    // Metrics Identifiers
    public static final String EVENT_UNIQUE_IDENTIFIER_HEARTBEAT_SERVICE = "HeartbeatService";
    /**
     * Identifiers are compared by string value. An identifier whose text equals a page type below,
     * such as "WiFiManagementService" or "ScreenChangeReceiver", cannot be told apart from that
     * page type by any code that compares values.
     */
    public static final String EVENT_UNIQUE_IDENTIFIER_EMBER_HTTP = "EmberHttp";
    public static final String EVENT_UNIQUE_IDENTIFIER_WIFI_MANAGEMENT_SERVICE = "WiFiManagementService";
    public static final String EVENT_UNIQUE_AIRPLANE_MODE_CHANGE_RECEIVER = "AirplaneModeChangeReceiver";
    public static final String EVENT_UNIQUE_CONNECTIVITY_CHANGE_RECEIVER = "ConnectivityChangeReceiver";
    public static final String EVENT_UNIQUE_POWER_SOURCE_CHANGE_RECEIVER = "PowerSourceChangeReceiver";
    public static final String EVENT_UNIQUE_POWER_STATE_CHANGE_RECEIVER = "PowerStateChangeReceiver";
    public static final String EVENT_UNIQUE_PRINT_SETTINGS = "PrintSettings";
    public static final String EVENT_UNIQUE_ORDER_PRINTING = "OrderPrinting";
    public static final String EVENT_UNIQUE_SCREEN_CHANGE_RECEIVER = "ScreenChangeReceiver";

    // Event Tags
    public static final String HEARTBEAT_SUCCESS_EVENT_TAG = "HEARTBEAT_SUCCESS_EVENT";
    /**
     * Each tag here holds the name of an int event code below without the _TAG suffix. For
     * example, HEARTBEAT_FAIL_EVENT_TAG holds "HEARTBEAT_FAIL_EVENT", beside HEARTBEAT_FAIL_EVENT
     * = 2. HEARTBEAT_SCHEDULED_EVENT = 0 has no tag.
     */
    public static final String HEARTBEAT_FAIL_EVENT_TAG = "HEARTBEAT_FAIL_EVENT";
    public static final String WIFI_CYCLE_EVENT_TAG = "WIFI_CYCLE_EVENT";
    public static final String AIRPLANE_MODE_CHANGED_EVENT_TAG = "AIRPLANE_MODE_CHANGED_EVENT";
    public static final String CONNECTIVITY_CHANGED_EVENT_TAG = "CONNECTIVITY_CHANGED_EVENT";
    public static final String POWER_SOURCE_CHANGED_EVENT_TAG = "POWER_SOURCE_CHANGED_EVENT";
    public static final String POWER_STATE_CHANGED_EVENT_TAG = "POWER_STATE_CHANGED_EVENT";
    public static final String PRINT_SETTINGS_PAUSED_EVENT_TAG = "PRINT_SETTINGS_PAUSED_EVENT";
    public static final String PRINT_SETTINGS_RESUMED_EVENT_TAG = "PRINT_SETTINGS_RESUMED_EVENT";

    // Event Types
    public static final int HEARTBEAT_SCHEDULED_EVENT = 0;
    /**
     * Across this block and the order printing block, the integer codes run from 0 to 8 and then
     * from 10 to 25. No value is used twice and none equals 9, so a new code that took an existing
     * value would share its number with another event.
     */
    public static final int HEARTBEAT_SUCCESS_EVENT = 1;
    public static final int HEARTBEAT_FAIL_EVENT = 2;
    public static final int WIFI_CYCLE_EVENT = 3;
    public static final int AIRPLANE_MODE_CHANGED_EVENT = 4;
    public static final int CONNECTIVITY_CHANGED_EVENT = 5;
    public static final int POWER_SOURCE_CHANGED_EVENT = 6;
    public static final int POWER_STATE_CHANGED_EVENT = 7;
    public static final int SCREEN_CHANGED_EVENT = 8;
    /**
     * This tag sits among the int codes but follows the same pattern as the tags above, holding
     * "SCREEN_CHANGED_EVENT" for SCREEN_CHANGED_EVENT = 8 just before it.
     */
    public static final String SCREEN_CHANGED_EVENT_TAG = "SCREEN_CHANGED_EVENT";
    public static final int PRINT_SETTINGS_PAUSED_EVENT = 10;
    public static final int PRINT_SETTINGS_RESUMED_EVENT = 11;
    public static final int PRINT_SETTINGS_CONNECT_SUCCESS_EVENT = 12;
    public static final int PRINT_SETTINGS_CONNECT_FAIL_EVENT = 13;
    public static final int PRINT_SETTINGS_DISCONNECT_SUCCESS_EVENT = 14;
    public static final int PRINT_SETTINGS_DISCONNECT_FAIL_EVENT = 15;

    /**
     * These values are stored exactly as written. The first five begin with PRINT_SETTINGS_, so
     * ORDER_PRINTING_CONNECT_SUCCESS_EVENT_TAG carries "PRINT_SETTINGS_CONNECT_SUCCESS_EVENT", the
     * name of code 12, not of code 16. The last four values have no _EVENT ending. Code that
     * matches tags by text must use these exact strings.
     */
    public static final String ORDER_PRINTING_CONNECT_SUCCESS_EVENT_TAG = "PRINT_SETTINGS_CONNECT_SUCCESS_EVENT";
    public static final String ORDER_PRINTING_CONNECT_FAIL_EVENT_TAG = "PRINT_SETTINGS_CONNECT_FAIL_EVENT";
    public static final String ORDER_PRINTING_DISCONNECT_SUCCESS_EVENT_TAG = "PRINT_SETTINGS_DISCONNECT_SUCCESS_EVENT";
    public static final String ORDER_PRINTING_DISCONNECT_FAIL_EVENT_TAG = "PRINT_SETTINGS_DISCONNECT_FAIL_EVENT";
    public static final String ORDER_PRINTING_PRINTER_INFO_FAIL_EVENT_TAG = "PRINT_SETTINGS_PRINTER_INFO_FAIL_EVENT";
    public static final String ORDER_PRINTING_PRINT_FAIL_EVENT_TAG = "ORDER_PRINTING_PRINT_FAIL_EVENT";
    public static final String ORDER_PRINTING_PRINT_SUCCESS_EVENT_TAG = "ORDER_PRINTING_PRINT_SUCCESS";
    public static final String ORDER_PRINTING_PRINT_BAD_COMMAND_EVENT_TAG = "ORDER_PRINTING_BAD_COMMAND";
    public static final String ORDER_PRINTING_SYSTEM_PRINTER_EVENT_TAG = "ORDER_PRINTING_SYSTEM_PRINTER";
    public static final String ORDER_PRINTING_STAR_PRINTER_EVENT_TAG = "ORDER_PRINTING_STAR_PRINTER";

    /**
     * Codes 16 to 25 come directly after the print settings codes 10 to 15, in the same order as
     * the tags above, from connect success at 16 to star printer at 25.
     */
    public static final int ORDER_PRINTING_CONNECT_SUCCESS_EVENT = 16;
    public static final int ORDER_PRINTING_CONNECT_FAIL_EVENT = 17;
    public static final int ORDER_PRINTING_DISCONNECT_SUCCESS_EVENT = 18;
    public static final int ORDER_PRINTING_DISCONNECT_FAIL_EVENT = 19;
    public static final int ORDER_PRINTING_PRINTER_INFO_FAIL_EVENT = 20;
    public static final int ORDER_PRINTING_PRINT_FAIL_EVENT = 21;
    public static final int ORDER_PRINTING_PRINT_SUCCESS_EVENT = 22;
    public static final int ORDER_PRINTING_PRINT_BAD_COMMAND_EVENT = 23;
    public static final int ORDER_PRINTING_SYSTEM_PRINTER_EVENT = 24;
    public static final int ORDER_PRINTING_STAR_PRINTER_EVENT = 25;

    // Page Actions
    public static final String PAGE_ACTION_HEARTBEAT_SCHEDULED = "HeartbeatScheduled";
    /**
     * The heartbeat actions cover the scheduled, success and fail cases that event codes 0, 1 and
     * 2 count.
     */
    public static final String PAGE_ACTION_HEARTBEAT_SUCCESS = "HeartbeatSuccess";
    public static final String PAGE_ACTION_HEARTBEAT_FAIL = "HeartbeatFail";
    public static final String PAGE_ACTION_WIFI_CYCLE = "WiFiCycle";
    public static final String PAGE_ACTION_POWER_OFF = "PowerOff";

    // Page Types
    public static final String PAGE_TYPE_HEARTBEAT_SERVICE = "HeartbeatService";
    /**
     * Nine of these page type values equal an event identifier above; "EmberHttp" is the only
     * identifier with no match here. Request-style values such as "RegisterDevice",
     * "GetPrintFormattedOrder" and "CheckUpdateAvailable" have no matching identifier.
     */
    public static final String PAGE_TYPE_INITIATE_HEARTBEAT = "InitiateHeartbeat";
    public static final String PAGE_TYPE_WIFI_MANAGEMENT_SERVICE = "WiFiManagementService";
    public static final String PAGE_TYPE_Register_DEVICE = "RegisterDevice";
    public static final String PAGE_TYPE_ACTIVATE_DEVICE = "ActivateDevice";
    public static final String PAGE_TYPE_AIRPLANE_MODE_CHANGE_RECEIVER = "AirplaneModeChangeReceiver";
    public static final String PAGE_TYPE_CONNECTIVITY_CHANGE_RECEIVER = "ConnectivityChangeReceiver";
    public static final String PAGE_TYPE_POWER_SOURCE_CHANGE_RECEIVER = "PowerSourceChangeReceiver";
    public static final String PAGE_TYPE_POWER_STATE_CHANGE_RECEIVER = "PowerStateChangeReceiver";
    public static final String PAGE_TYPE_GET_ONBOARDING_STATUS = "GetOnboardingStatus";
    public static final String PAGE_TYPE_PRINT_SETTINGS = "PrintSettings";
    public static final String PAGE_TYPE_ORDER_PRINTING = "OrderPrinting";
    public static final String PAGE_TYPE_SCREEN_CHANGE_RECEIVER = "ScreenChangeReceiver";

    public static final String PAGE_TYPE_GET_PRINT_FORMATTED_ORDER = "GetPrintFormattedOrder";

    public static final String PAGE_TYPE_CHECK_APP_UPDATE_AVAILABLE = "CheckUpdateAvailable";


    // Sub Page Types
    public static final String SUB_PAGE_TYPE_EMBER_HTTP = "HTTPRequest";
    /**
     * From "Paused" onward, these values carry no component prefix. The same string can therefore
     * describe either a print settings event or an order printing event, and only the page type
     * sent with it tells the two apart.
     */
    public static final String SUB_PAGE_TYPE_HEARTBEAT = "Heartbeat";
    public static final String SUB_PAGE_TYPE_WIFI_MANAGEMENT_SERVICE = "WiFiManagement";
    public static final String SUB_PAGE_TYPE_AIRLANE_MODE_CHANGED = "AirplaneModeChanged";
    public static final String SUB_PAGE_TYPE_CONNECTIVITY_CHANGED = "ConnectivityChanged";
    public static final String SUB_PAGE_TYPE_POWER_SOURCE_CHANGED = "PowerSourceChanged";
    public static final String SUB_PAGE_TYPE_POWER_STATE_CHANGED = "PowerStateChanged";
    public static final String SUB_PAGE_TYPE_PAUSED = "Paused";
    public static final String SUB_PAGE_TYPE_RESUMED = "Resumed";
    public static final String SUB_PAGE_TYPE_CONNECT_SUCCESS = "ConnectSuccess";
    public static final String SUB_PAGE_TYPE_CONNECT_FAIL = "ConnectFail";
    public static final String SUB_PAGE_TYPE_DISCONNECT_SUCCESS = "DisconnectSuccess";
    public static final String SUB_PAGE_TYPE_DISCONNECT_FAIL = "DisconnectFail";
    public static final String SUB_PAGE_TYPE_PRINTER_INFO_FAIL = "PrinterInfoFail";
    public static final String SUB_PAGE_TYPE_PRINT_FAIL = "PrintFail";
    public static final String SUB_PAGE_TYPE_PRINT_SUCCESS = "PrintSuccess";
    public static final String SUB_PAGE_TYPE_PRINT_BAD_COMMAND = "PrintBadCommand";
    public static final String SUB_PAGE_TYPE_SYSTEM_PRINTER = "SystemPrinter";
    public static final String SUB_PAGE_TYPE_STAR_PRINTER = "StarPrinter";

    public static final String SUB_PAGE_TYPE_SCREEN_CHANGED = "ScreenChanged" ;


    /**
     * The HTTP actions split into request-side values (request, success, fail) and response-side
     * values (auth retry, fail, success). Each is sent as written, so matching code must use these
     * exact strings.
     */
    public static final String PAGE_ACTION_EMBER_HTTP_REQUEST = "EmberHTTPRequest";
    public static final String PAGE_ACTION_EMBER_HTTP_REQUEST_SUCCESS = "EmberHTTPRequestSuccess";
    public static final String PAGE_ACTION_EMBER_HTTP_REQUEST_FAIL = "EmberHTTPRequestFailrue";
    public static final String PAGE_ACTION_EMBER_HTTP_RESPONSE_AUTH_RETRY = "EmberHTTPResponseAuthRetry";
    public static final String PAGE_ACTION_EMBER_HTTP_RESPONSE_FAIL = "EmberHTTPResponseFailrue";
    public static final String PAGE_ACTION_EMBER_HTTP_RESPONSE_SUCCESS = "EmberHTTPResponseSuccess";

}
