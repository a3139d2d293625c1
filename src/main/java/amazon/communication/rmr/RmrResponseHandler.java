package amazon.communication.rmr;

import amazon.communication.Message;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * The handler for a request.
 */
public interface RmrResponseHandler {
    /**
     * This method is called when a request with a particular {@link RmrRequest} object starts.
     */
    @FireOsSdk
    public void onStart(RmrRequest request);

    /**
     * This method is called when a request with a particular {@link RmrRequest}
     * object finishes.
     */
    @FireOsSdk
    public void onFinish(RmrRequest request);

    /**
     * This method is called on every message response
     * 
     * @param request
     *            Threads through the original object
     * @param response
     *            Handles a response message
     */
    @FireOsSdk
    public void onResponse(RmrRequest request, Message response);

    /**
     * This method is called when an error occurs.
     * 
     * @param request
     *            Threads through the original object.
     * @param rmrResponseException
     *            Handles a particular
     *            {@link RmrResponseException}
     */
    @FireOsSdk
    public void onError(RmrRequest request, RmrResponseException rmrResponseException);

}
