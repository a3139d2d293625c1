// Stand-in for the device-communication SDK's SingleRequestResponseManager (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.srr;

public interface SingleRequestResponseManager {
}
