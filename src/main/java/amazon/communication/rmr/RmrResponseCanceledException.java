/*
 * Response exception with a fixed message, signalling that a request was canceled.
 */
package amazon.communication.rmr;

public class RmrResponseCanceledException extends RmrResponseException {

    public static final long serialVersionUID = 1L;

    /**
     * Creates a new RmrResponseCanceledException.
     */
    public RmrResponseCanceledException() {
        super("Request canceled");
    }

}
