// Stand-in for the device-communication SDK's IllegalConnectionStateException (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.connection;

public class IllegalConnectionStateException extends amazon.communication.CommunicationBaseException {
    public IllegalConnectionStateException(String message) {
        super(message);
    }
}
