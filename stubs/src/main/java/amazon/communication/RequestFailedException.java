// Stand-in for the device-communication SDK's RequestFailedException (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication;

public class RequestFailedException extends CommunicationBaseException {
    public RequestFailedException(String message) {
        super(message);
    }

    public RequestFailedException(Exception cause) {
        super(cause);
    }
}
