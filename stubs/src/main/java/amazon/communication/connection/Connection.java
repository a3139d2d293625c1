// Stand-in for the device-communication SDK's Connection (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.connection;

public interface Connection {
}
