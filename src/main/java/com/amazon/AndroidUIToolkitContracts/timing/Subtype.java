package com.amazon.AndroidUIToolkitContracts.timing;

/**
 * List of common Subtypes that can be used to create consistency
 * across timing segments for analysis.
 */
public enum Subtype {
    /**
     * When initializing view resources, including special resources
     * like RecyclerView, WebView, etc.
     * Note:  Data or content should be timed separately.
     */
    View,
    /**
     * For timing acquiring data, such as reading from Shared Prefs,
     * or any storage (internal or external), or accessing values
     * in a Layout XML, or building an AuthResult, etc.
     * If a network request is being timed, also consider
     * the Network subtype
     */
    Data,
    /**
     * Use when preparing information for render on a view,
     * such as populating the data in an Adapter or slightly
     * transforming a contentful string before it's give to a
     * text view.
     */
    PrepareView,
    /**
     * For setting up general values, such as initializing
     * a webview client, or a series of networks objects.
     */
    Initialize,
    /**
     * Not to be confused with general UI onClick operations,
     * this is to be used when moving from one route to another
     * within an application.
     */
    Navigate,
    /**
     * When using network requests for acquiring data.
     * This should generally only be used within something
     * like the doInBackground method of an AsyncTask.
     * Note: Generally, the View subtype is use for updating
     * the UI to represent that data.
     */
    Network,
    /**
     * Used when analyzing UI rendering, such as when loading
     * a local url into a WebView.
     */
    Render,
    /**
     * Used when a data request comes from a locally-hosted
     * cache, like an ImageCache or "cold state" of a URL.
     */
    CachedNetwork,
    /**
     * Time To First Byte.
     * Used when looking at the network and timing from
     * Start of request to beginning of first byte (even if
     * the byte is literally just size==0)
     */
    TTFB,
    /**
     * Time To Last Byte.
     * Used when looking at the network and timing from
     * Start of request to reading the last byte (size==0)
     */
    TTLB,
}
