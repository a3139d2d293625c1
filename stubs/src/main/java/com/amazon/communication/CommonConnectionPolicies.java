// Stand-in for the device-communication SDK's CommonConnectionPolicies (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package com.amazon.communication;

import amazon.communication.DeviceConnectionPolicyBuilder;
import amazon.communication.connection.ConnectionPolicy;
import amazon.communication.connection.ConnectionPolicyException;

public class CommonConnectionPolicies {
    public static ConnectionPolicy createConnectionPolicySharedBidirectional(DeviceConnectionPolicyBuilder builder)
            throws ConnectionPolicyException {
        return new ConnectionPolicy(true, true);
    }
}
