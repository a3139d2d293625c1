/*
 * Catalogues the toolkit's error codes. Each code pairs a default message template with a bitmask
 * of ErrorType flags that are OR-ed together at construction. The query methods test bits of that
 * mask, and getFlags exposes the raw mask to filters. Together they let the dispatcher and filters
 * choose the log level, prompting, retry and assertion behaviour from a code alone.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

public enum ErrorCode {
    ASSERT_LOG("Assert: %1$s", ErrorType.ASSERT),
    CANNOT_FETCH_ROUTECACHE("Unable to load route cache from '%1$s' (expected json route configuration).", ErrorType.FATAL),
    COMPONENT_BAD_ATTRIBUTE("Component %1$s did not understand attribute '%2$s'.", ErrorType.NOT_REPORTED),
    COMPONENT_SERVER_EXCEPTION("Component %1$s received server exception.", ErrorType.WARNING),
    CREATING_COMPONENT("An error occurred creating component for '%1$s%2$s'", ErrorType.ERROR),
    CREATING_LAYOUT("An error occurred creating the page.", ErrorType.ERROR),
    DATA_SERVER_EXCEPTION("Data source %1$s received server exception.", ErrorType.WARNING),
    /**
     * Because it carries both DEBUG and NOT_REPORTED, this code logs at debug level and gets no
     * code-name suffix in DefaultLoggingHandler messages.
     */
    DEBUG_LOG("%1$s", ErrorType.DEBUG, ErrorType.NOT_REPORTED),
    /**
     * Both FATAL and WARNING are set; fatal is checked before warning when logging, so this code
     * logs as an error.
     */
    FAILED_TO_START_UITOOLKIT("UIToolkit failed to initialize.", ErrorType.FATAL, ErrorType.WARNING),
    JAVASCRIPT_BRIDGE_NOT_SET("Not enabling JS interfaces for API %d", ErrorType.WARNING),
    MISSING_DATASOURCE_TYPE("No type for data source '%1$s'.", ErrorType.ASSERT),
    NETWORK_GENERAL("A network error occurred (${exception}).", ErrorType.USER_PROMPT, ErrorType.RETRYABLE),
    CLICKPIXEL_NETWORK_GENERAL("A network error occurred fetching click pixel (${exception}) from %1$s.", ErrorType.WARNING),
    NO_NETWORK("No network connection found.", ErrorType.USER_PROMPT),
    AIRPLANE_MODE("Airplane mode is on", ErrorType.USER_PROMPT, ErrorType.RETRYABLE),
    PROMPTING_USER_WITHOUT_ACTIVITY("An attempt was made to raise a user-prompting error outside of an activity.", ErrorType.ASSERT),
    READING_BLOCK("An error occurred reading from the server.", ErrorType.USER_PROMPT, ErrorType.RETRYABLE),
    READING_DATA("An error occurred reading data from the server.", ErrorType.USER_PROMPT, ErrorType.RETRYABLE),
    ROUTECACHE_NOT_INITIALIZED("Routes was empty, has not been initialized.", ErrorType.ASSERT),
    UNABLE_TO_NAVIGATE_MISSING_URL("No uri specified; Don't know what to load.", ErrorType.ASSERT),
    UNABLE_TO_NAVIGATE("Unable to navigate to '%1$s'.", ErrorType.ASSERT),
    UNEXPECTED_DATA_TYPE("The server did not send the expected data.", ErrorType.WARNING),
    UNEXPECTED_NONUSER_EXCEPTION("An unexpected error occurred (${exception}).", ErrorType.ERROR),
    CODE_DOWNLOAD_ERROR("An unexpected error occurred while downloading React Native code", ErrorType.ERROR),
    UNEXPECTED_USER_EXCEPTION("An unexpected error occurred (${exception}).", ErrorType.USER_PROMPT, ErrorType.RETRYABLE),
    UNRESOLVED_COMPONENT("No component registered for '%1$s'", ErrorType.WARNING),
    USING_UITOOLKIT_AFTER_FAILED_START("Cannot use parser due to exception at startup (%1$s)", ErrorType.ASSERT),
    /**
     * Only NOT_REPORTED is set, so ErrorDispatcher.log falls through to verbose.
     */
    VERBOSE_LOG("%1$s", ErrorType.NOT_REPORTED),
    CLICK_STREAM_PAGE_TYPE_MISSING("Clickpixel URI has missing page-type get parameter", ErrorType.ERROR),
    CLICK_STREAM_REF_TAG_MISSING("URI has missing ref get parameter", ErrorType.ERROR),
    OTTO_BUS_REG_DEREG_ERROR("Failed to register/unregister on Otto Bus", ErrorType.ERROR);

    private final String defaultMessage;
    private final int flags;

    /**
     * Each flag is a distinct power of two, so several can be OR-ed into one int without overlap;
     * NONE is zero.
     */
    enum ErrorType {
        NONE(0),
        NOT_REPORTED(1),
        RETRYABLE(2),
        WARNING(4),
        USER_PROMPT(8),
        FATAL(16),
        DEBUG(32),
        ASSERT(64),
        ERROR(128);

        private final int flag;

        private ErrorType(int flag) {
            this.flag = flag;
        }

        /**
         * True when every bit of this flag is set in the mask; NONE, being zero, is in every mask.
         */
        public boolean isIn(int flags) {
            return (this.flag & flags) == this.flag;
        }

        public boolean isNotIn(int flags) {
            return !isIn(flags);
        }
    }

    /**
     * OR-s the given types together; NETWORK_GENERAL, for instance, gets USER_PROMPT 8 | RETRYABLE
     * 2 = 10.
     */
    private ErrorCode(String defaultMessage, ErrorType... flags) {
        int flag = 0;
        for (ErrorType errorType : flags) {
            flag |= errorType.flag;
        }
        this.defaultMessage = defaultMessage;
        this.flags = flag;
    }

    public boolean isRetryable() {
        return ErrorType.RETRYABLE.isIn(this.flags);
    }

    public boolean isWarning() {
        return ErrorType.WARNING.isIn(this.flags);
    }

    /**
     * Broader than the ERROR bit alone: assert, fatal and user-prompt codes also count. So
     * NO_NETWORK, which only prompts, is an error here.
     */
    public boolean isError() {
        return ErrorType.ERROR.isIn(this.flags) || shouldAssert() || isFatal() || shouldPrompt();
    }

    public boolean isFatal() {
        return ErrorType.FATAL.isIn(this.flags);
    }

    public boolean isDebug() {
        return ErrorType.DEBUG.isIn(this.flags);
    }

    /**
     * False only for codes carrying NOT_REPORTED, such as COMPONENT_BAD_ATTRIBUTE, DEBUG_LOG and
     * VERBOSE_LOG.
     */
    public boolean shouldReport() {
        return ErrorType.NOT_REPORTED.isNotIn(this.flags);
    }

    public boolean shouldAssert() {
        return ErrorType.ASSERT.isIn(this.flags);
    }

    public boolean shouldPrompt() {
        return ErrorType.USER_PROMPT.isIn(this.flags);
    }

    public String getDefaultMessage() {
        return this.defaultMessage;
    }

    public int getFlags() {
        return this.flags;
    }
}
