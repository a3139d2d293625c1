package amazon.communication.rlm;

import amazon.communication.Message;
import amazon.communication.MissingCredentialsException;
import amazon.communication.connection.Connection;
import amazon.communication.connection.IllegalConnectionStateException;
import amazon.communication.connection.TransmissionFailedException;

import com.amazon.client.metrics.MetricEvent;

/**
 * A connection through which to send messages reliably.
 */
public interface ReliableConnection extends Connection {

    /**
     * This method sends a message with reliable delivery.
     *
     * @param msg A complete message ready to be sent to the server
     * @param timeout Time to wait for a response to the message
     * @param txId transaction Id for the request
     * @param metricEvent the metric event this message is associated with
     * @throws IllegalConnectionStateException if the connection is in an illegal state
     * @throws TransmissionFailedException if the transmission fails
     * @throws MissingCredentialsException if credentials are missing
     */
    public void sendReliableMessage(final Message msg, final int timeout, int txId, MetricEvent metricEvent)
            throws IllegalConnectionStateException, TransmissionFailedException, MissingCredentialsException;

}
