// Stand-in for the device-communication SDK's ServiceConnectedHandler (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication;

public interface ServiceConnectedHandler {
    void onServiceConnected();
}
