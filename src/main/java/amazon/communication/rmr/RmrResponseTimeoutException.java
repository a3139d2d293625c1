package amazon.communication.rmr;

/**
 * Represents a response timeout, the amount of time that we've elapsed before timing out is contained in
 * this exception.
 */
public class RmrResponseTimeoutException extends RmrResponseException {

    /**
     * This class also carries its own field, so changing the field set should come with a new
     * version number.
     */
    public static final long serialVersionUID = 1L;

    private final int mTimeoutTime;

    /**
     * Creates a new rmr response timeout exception.
     * 
     * @param timeoutTime
     *            the time in milliseconds that we waited before timing out
     */
    public RmrResponseTimeoutException(int timeoutTime) {
        // For example, 5000 gives the message "Connection timed out after 5000 ms.".
        super("Connection timed out after " + timeoutTime + " ms.");
        mTimeoutTime = timeoutTime;
    }

    /**
     * Retrieves the amount of time that elapsed before timing out.
     * 
     * @return the time in milliseconds that we waited before timing out
     */
    public int getTimeoutTime() {
        return mTimeoutTime;
    }

}
