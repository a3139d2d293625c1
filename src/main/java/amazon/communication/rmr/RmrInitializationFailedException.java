package amazon.communication.rmr;

import amazon.communication.CommunicationBaseException;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * Raised from the manager constructors when setting up the RMR protocol fails, so no manager
 * instance exists afterwards.
 */
public class RmrInitializationFailedException extends CommunicationBaseException {
    /**
     * Creates a new RmrInitializationFailedException
     *
     * @param cause the original exception that occured during initialization
     */
    @FireOsSdk
    public RmrInitializationFailedException(Exception cause) {
        // The message comes from the superclass handling of the cause alone.
        super(cause);
    }

    /**
     * Creates a new RmrInitializationFailedException
     *
     * @param message description explaining the initialization failure
     * @param cause the original exeption that occured during initialization
     */
    @FireOsSdk
    public RmrInitializationFailedException(String message, Exception cause) {
        super(message, cause);
    }

    /**
     * Creates a new RmrInitializationFailedException
     *
     * @param message description explaining the initialization failure
     */
    @FireOsSdk
    public RmrInitializationFailedException(String message) {
        super(message);
    }
}
