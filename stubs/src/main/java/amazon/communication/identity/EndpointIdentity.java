// Stand-in for the device-communication SDK's EndpointIdentity (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.identity;

public abstract class EndpointIdentity {
    public enum Type {
        URL
    }

    protected EndpointIdentity() {
    }

    public abstract Type getType();

    public abstract String toLogSafeString();
}
