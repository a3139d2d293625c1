// Stand-in for the device-communication SDK's RmrProtocolHandler (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package com.amazon.communication.rmr;

public interface RmrProtocolHandler {
}
