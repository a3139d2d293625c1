/*
 * Bridges the public rmr package to the common base implementation, passing the protocol id and
 * communication manager through unchanged.
 */
package amazon.communication.rmr;

import amazon.communication.CommunicationManager;
import amazon.communication.Message;
import amazon.communication.identity.EndpointIdentity;

import com.amazon.client.metrics.MetricEvent;

public abstract class RmrManagerBase extends com.amazon.communication.rmr.RmrManagerBase {

    public RmrManagerBase(int rmrProtocolId, CommunicationManager communicationManager)
            throws RmrInitializationFailedException {
        super(rmrProtocolId, communicationManager);
    }

    /**
     * Only delegates, so the result is the same as calling createRmrRequest with these arguments.
     */
    public RmrRequest makeRequestMultipleResponses(EndpointIdentity destinationIdentity, Message message,
            RmrResponseHandler rmrHandler, MetricEvent requestMetric) {
        return createRmrRequest(destinationIdentity, message, rmrHandler, requestMetric);
    }
}
