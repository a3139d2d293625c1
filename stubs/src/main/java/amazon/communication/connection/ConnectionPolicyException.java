// Stand-in for the device-communication SDK's ConnectionPolicyException (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.connection;

public class ConnectionPolicyException extends amazon.communication.CommunicationBaseException {
    public ConnectionPolicyException(String message) {
        super(message);
    }
}
