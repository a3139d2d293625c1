/*
 * Response exception with a fixed message, signalling cleanup of the owning manager while a
 * response was pending.
 */
package amazon.communication.rmr;

public class RmrResponseCleanedUpException extends RmrResponseException {

    public static final long serialVersionUID = 1L;

    /**
     * Creates a new RmrResponseCleanedUpException.
     */
    public RmrResponseCleanedUpException() {
        super("Underlying RmrManager was cleaned up while a response was still pending");
    }

}
