/*
 * Builds the device-side RMR manager: the base class receives the protocol id and communication
 * manager, and this subclass supplies a shared bidirectional connection policy and a protocol
 * handler using a hex stream codec. When the communication manager is a
 * RemoteCommunicationManager, an inner handler is registered so that each service reconnection
 * calls registerMessageHandler again. A RegistrationFailedException during that re-registration is
 * logged as a warning instead of being thrown out of the callback.
 */
package amazon.communication.rmr;

import amazon.communication.CommunicationManager;
import amazon.communication.DeviceConnectionPolicyBuilder;
import amazon.communication.RegistrationFailedException;
import amazon.communication.RemoteCommunicationManager;
import amazon.communication.ServiceConnectedHandler;
import amazon.communication.connection.ConnectionPolicy;
import amazon.communication.connection.ConnectionPolicyException;
import amazon.communication.connection.Policy;

import com.amazon.communication.CommonConnectionPolicies;
import com.amazon.communication.rmr.DeviceRmrProtocolHandler;
import com.amazon.communication.rmr.RmrProtocolHandler;
import com.amazon.dp.logger.DPLogger;
import com.dp.framework.HexStreamCodec;

public class DeviceRmrManager extends RmrManagerBase {
    private static final DPLogger log = new DPLogger("TComm.DeviceRmrManager");

    public DeviceRmrManager(CommunicationManager communicationManager, int rmrProtocolId)
            throws RmrInitializationFailedException {
        // If the base constructor throws RmrInitializationFailedException, the reconnection
        // handler below is not registered.
        super(rmrProtocolId, communicationManager);

        // Reregister the message handler whenever the remote service reconnects.
        if (communicationManager instanceof RemoteCommunicationManager) {
            log.info("DeviceRmrManager", "Registering callback for service disconnected handler");
            ((RemoteCommunicationManager)communicationManager).registerServiceConnectedHandler(new ChannelReregistrar());
        }
    }

    /**
     * Deprecated path that builds the same shared bidirectional policy from a device policy
     * builder; getPolicy returns the corresponding SHARED_BIDI value.
     */
    @Override
    @Deprecated
    protected ConnectionPolicy getConnectionPolicy() throws ConnectionPolicyException {
        return CommonConnectionPolicies.createConnectionPolicySharedBidirectional(new DeviceConnectionPolicyBuilder());
    }

    @Override
    protected Policy getPolicy() {
        return Policy.SHARED_BIDI;
    }

    @Override
    protected RmrProtocolHandler getRmrProtocolHandler() {
        // Each call creates a new handler and codec, and the handler is bound to this manager.
        return new DeviceRmrProtocolHandler(this, new HexStreamCodec());
    }

    /**
     * Non-static inner class, so it can call the enclosing manager's registerMessageHandler.
     */
    private class ChannelReregistrar implements ServiceConnectedHandler {
        @Override
        public void onServiceConnected() {
            try {
                log.info("onServiceConnected", "Will reregister the message handler");
                registerMessageHandler();
            } catch (RegistrationFailedException e) {
                log.warn("onServiceConnected", "Exception occurred reregistering the message handler", e);
            }
        }
    }

}
