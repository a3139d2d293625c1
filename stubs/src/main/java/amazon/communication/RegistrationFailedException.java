// Stand-in for the device-communication SDK's RegistrationFailedException (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication;

public class RegistrationFailedException extends CommunicationBaseException {
    public RegistrationFailedException(String message) {
        super(message);
    }
}
