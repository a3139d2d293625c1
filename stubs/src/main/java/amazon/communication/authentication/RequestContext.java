// Stand-in for the device-communication SDK's RequestContext (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.authentication;

public class RequestContext {
}
