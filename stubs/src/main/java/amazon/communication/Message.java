// Stand-in for the device-communication SDK's Message (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication;

public interface Message {
}
