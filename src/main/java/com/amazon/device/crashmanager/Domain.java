package com.amazon.device.crashmanager;

/**
 * The service domain crash reports go to.
 */
public enum Domain {
    /**
     * Declaration order sets ordinal(); reordering changes any value saved by ordinal.
     */
    PROD,
    BETA
}
