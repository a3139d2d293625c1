// Stand-in for the device-communication SDK's RmrManagerBase (not served by any registry; the device communication service behind it runs only on Fire OS devices).
// Registering keeps the protocol handler; requests cannot reach a device channel, so starting one
// fails with ConnectionAcquisitionFailedException.
package com.amazon.communication.rmr;

import amazon.communication.CommunicationManager;
import amazon.communication.ConnectionAcquisitionFailedException;
import amazon.communication.Message;
import amazon.communication.RegistrationFailedException;
import amazon.communication.connection.ConnectionPolicy;
import amazon.communication.connection.ConnectionPolicyException;
import amazon.communication.connection.Policy;
import amazon.communication.identity.EndpointIdentity;
import amazon.communication.rmr.RmrInitializationFailedException;
import amazon.communication.rmr.RmrManager;
import amazon.communication.rmr.RmrRequest;
import amazon.communication.rmr.RmrResponseException;
import amazon.communication.rmr.RmrResponseHandler;

import com.amazon.client.metrics.MetricEvent;

public abstract class RmrManagerBase implements RmrManager {
    private RmrProtocolHandler protocolHandler;

    public RmrManagerBase(int rmrProtocolId, CommunicationManager communicationManager)
            throws RmrInitializationFailedException {
        if (communicationManager == null) {
            throw new RmrInitializationFailedException("Communication manager can't be null.");
        }
        try {
            registerMessageHandler();
        } catch (RegistrationFailedException e) {
            throw new RmrInitializationFailedException(e);
        }
    }

    /**
     * The handler kept by the last registration, or null after shutdown.
     */
    public RmrProtocolHandler getProtocolHandler() {
        return protocolHandler;
    }

    @Override
    public RmrRequest createRmrRequest(EndpointIdentity destinationIdentity, Message message,
                                       final RmrResponseHandler handler, MetricEvent requestMetric) {
        return new RmrRequest() {
            @Override
            public void cancelRequest() {
                handler.onFinish(this);
            }

            @Override
            public void cancelRequest(RmrResponseException rmrResponseException) {
                handler.onError(this, rmrResponseException);
            }

            @Override
            public void startRequest() throws ConnectionAcquisitionFailedException {
                throw new ConnectionAcquisitionFailedException("no device communication service");
            }
        };
    }

    @Override
    public void shutdown() {
        protocolHandler = null;
    }

    protected abstract ConnectionPolicy getConnectionPolicy() throws ConnectionPolicyException;

    protected abstract Policy getPolicy();

    protected abstract RmrProtocolHandler getRmrProtocolHandler();

    protected void registerMessageHandler() throws RegistrationFailedException {
        protocolHandler = getRmrProtocolHandler();
    }
}
