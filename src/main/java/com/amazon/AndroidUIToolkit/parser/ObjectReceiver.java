package com.amazon.AndroidUIToolkit.parser;

/**
 * Called when a data source has been resolved
 */
interface ObjectReceiver {
    /**
     * dataSourceId names the resolved source, not the id a listener registered under.
     */
    void receivedData(String dataSourceId, Object objectData);
}
