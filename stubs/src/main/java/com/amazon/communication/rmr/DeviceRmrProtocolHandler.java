// Stand-in for the device-communication SDK's DeviceRmrProtocolHandler (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package com.amazon.communication.rmr;

import com.dp.framework.HexStreamCodec;

public class DeviceRmrProtocolHandler implements RmrProtocolHandler {
    private final RmrManagerBase manager;
    private final HexStreamCodec codec;

    public DeviceRmrProtocolHandler(RmrManagerBase manager, HexStreamCodec codec) {
        this.manager = manager;
        this.codec = codec;
    }
}
