package amazon.communication.rmr;

import amazon.communication.CommunicationBaseException;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * A general exception to wrap {@link Exception} objects that are thrown during the creation of a Rmr request.
 */
public class RmrException extends CommunicationBaseException {

    /**
     * Creates a new rmr exception.
     * 
     * @param exception
     *            original exception that occured during creation of rmr request
     */
    @FireOsSdk
    public RmrException(Exception exception) {
        // Wraps the cause unchanged, so callers can still inspect the original failure.
        super(exception);
    }

    /**
     * Creates a new rmr exception.
     * 
     * @param message
     *            Message explaining the error
     */
    @FireOsSdk
    public RmrException(String message) {
        super(message);
    }

    /**
     * Creates a new rmr exception.
     * 
     * @param message
     *            a message explaining the error
     * @param cause
     *            original exception that occurred during creation of rmr request
     */
    @FireOsSdk
    public RmrException(String message, Exception cause) {
        // Keeps both a readable message and the underlying cause.
        super(message, cause);
    }
}
