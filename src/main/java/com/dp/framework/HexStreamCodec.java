package com.dp.framework;

/**
 * The codec handed to the device RMR protocol handler; no member of it is called here.
 */
public class HexStreamCodec {
    /**
     * It holds no state, so any instance serves as well as another.
     */
    public HexStreamCodec() {
    }
}
