// Stand-in for the device-communication SDK's ConnectionPolicy (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.connection;

/**
 * Describes how a connection is acquired: shared between clients, and whether it is
 * bidirectional.
 */
public class ConnectionPolicy {
    public final boolean shared;
    public final boolean bidirectional;

    public ConnectionPolicy(boolean shared, boolean bidirectional) {
        this.shared = shared;
        this.bidirectional = bidirectional;
    }
}
