// Stand-in for the device-communication SDK's CommunicationBaseException (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication;

public class CommunicationBaseException extends Exception {
    public CommunicationBaseException(Exception cause) {
        super(cause);
    }

    public CommunicationBaseException(String message) {
        super(message);
    }

    public CommunicationBaseException(String message, Exception cause) {
        super(message, cause);
    }
}
