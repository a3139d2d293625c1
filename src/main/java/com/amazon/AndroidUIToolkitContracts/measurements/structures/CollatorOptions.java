package com.amazon.AndroidUIToolkitContracts.measurements.structures;

/**
 * Plain options holder whose public fields keep their defaults unless something assigns them; the
 * code here does no range checks.
 */
public class CollatorOptions {
    /* Options for Collation Client goes here to be populated from JSON (via a POJO) */
    public int queueAtMost = 200;

    /* Sampling of remote logs (i.e. not DEBUG ones); ranges from 0.0 (no sampling)) to 1.0 (log all) */
    public float sampleRatio = 0.01F;

    /* Regional policy for remote log collection */
    public Region reportToRegion = Region.UNKNOWN;

    /* When flushing from disk to network, maximum number of events to take at once. */
    public int sendAtMostFromPrefs = 400;

    /* Connection timeout, in seconds, for data flush network connection */
    public int connectTimeoutSec = 5;

    /**
     * UNKNOWN is the default for reportToRegion.
     */
    public enum Region { NA, EU, FE, CN, UNKNOWN }
}
