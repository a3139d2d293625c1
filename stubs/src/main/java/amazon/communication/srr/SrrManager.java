// Stand-in for the device-communication SDK's SrrManager (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.srr;

public interface SrrManager {
}
