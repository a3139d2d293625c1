package amazon.communication.rmr;

import amazon.communication.CommunicationBaseException;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * Represents any type of exception that may occur during processing of a response to a request.
 */
public class RmrResponseException extends CommunicationBaseException {

    /**
     * Creates a new rmr response exception.
     * 
     * @param exception
     *            original exception that occured during processing of rmr response
     */
    @FireOsSdk
    public RmrResponseException(Exception exception) {
        // Wraps the cause, keeping the original response failure available.
        super(exception);
    }

    /**
     * Creates a new rmr response exception.
     * 
     * @param message
     *            Message explaining the error
     */
    @FireOsSdk
    public RmrResponseException(String message) {
        super(message);
    }

    /**
     * Creates a new rmr response exception.
     * 
     * @param message
     *            a message explaining the error
     * @param cause
     *            original exception that occurred during processing of rmr response
     */
    @FireOsSdk
    public RmrResponseException(String message, Exception cause) {
        // Keeps both a readable message and the underlying cause.
        super(message, cause);
    }
}
