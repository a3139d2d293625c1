// Stand-in for the device-communication SDK's Policy (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.connection;

public enum Policy {
    SHARED_BIDI
}
