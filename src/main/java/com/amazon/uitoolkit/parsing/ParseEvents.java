package com.amazon.uitoolkit.parsing;

import com.amazon.uitoolkit.logging.ErrorModel;
import com.facebook.react.bridge.WritableMap;

/**
 * Listener for one page parse. Data and metadata arrive block by block, then completed() follows a
 * successful parse, and onError can fire at any point.
 */
public interface ParseEvents {

    /**
     * Used when we receive parsed metadata
     *
     */
    public void receivedMetadata(String key, Object value);

    /**
     * Used when we receive parsed widget data
     *
     */

    public void receivedData(String key, Object value);

    /**
     * Called when the widget has been completely parsed
     *
     */
    public void dataBlockComplete(String priority);

    /**
     * Used when we receive the layout information.
     *
     */
    public void receivedLayout(WritableMap layout);

    /**
     * Used when a network or parsing error happens.
     *
     * @param errorModel An object containing information that would be useful for debugging.
     */
    public void onError(ErrorModel errorModel);

    /**
     * Completed when we have finished completing parsing of the response
     *
     */
    public void completed();

    /**
    * Used when we receive parsed target data (TDA).
    * */
    public void receivedTargetData(String tdaId, Object object);
}
