// Stand-in for the device metrics client's DataPointType (the client is not served by any registry and reports to a device service).
package com.amazon.client.metrics;

public enum DataPointType {
    CK
}
