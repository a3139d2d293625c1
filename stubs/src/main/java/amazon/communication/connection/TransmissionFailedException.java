// Stand-in for the device-communication SDK's TransmissionFailedException (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.connection;

public class TransmissionFailedException extends amazon.communication.CommunicationBaseException {
    public TransmissionFailedException(String message) {
        super(message);
    }
}
