// Stand-in for the device-communication SDK's RemoteCommunicationManager (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication;

public interface RemoteCommunicationManager extends CommunicationManager {
    void registerServiceConnectedHandler(ServiceConnectedHandler handler);
}
