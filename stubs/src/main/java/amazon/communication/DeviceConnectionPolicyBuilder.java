// Stand-in for the device-communication SDK's DeviceConnectionPolicyBuilder (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication;

public class DeviceConnectionPolicyBuilder {
}
