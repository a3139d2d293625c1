// Stand-in for the device-communication SDK's ConnectionAcquisitionFailedException (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication;

public class ConnectionAcquisitionFailedException extends CommunicationBaseException {
    public ConnectionAcquisitionFailedException(String message) {
        super(message);
    }
}
