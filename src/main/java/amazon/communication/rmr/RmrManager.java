package amazon.communication.rmr;

import amazon.communication.Message;
import amazon.communication.identity.EndpointIdentity;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * Creates RMR requests and owns the connections they use; after shutdown this manager must not be
 * used to create or send requests.
 */
public interface RmrManager {

    /**
     *  Returns an {@link RmrRequest}
     *
     * @param destinationIdentity of type {@link EndpointIdentity} the desired destination for the message
     * @param message of type {@link Message} the message to be sent to the destination
     * @param rmrResponseHandler of type {@link RmrResponseHandler} is the RMR Response Handler
     * @param requestMetric is the top level MetricEvent for the RMR Request to be created.
     * @return {@link RmrRequest}
     */
    @FireOsSdk
    public RmrRequest createRmrRequest(
            EndpointIdentity destinationIdentity,
            Message message,
            RmrResponseHandler rmrResponseHandler, MetricEvent requestMetric);

    /**
     * Cleans up any connections held by the RMR. After cleanup is performed, no
     * more requests can be sent using this manager.
     */
    @FireOsSdk
    public void shutdown();

}
