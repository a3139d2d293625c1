/*
 * String constants naming the offline command service and its instructions key.
 */
package com.amazon.uitoolkit.config;

public abstract class UITConstants {
    public static final String OFFLINE_COMMAND_SERVICE = "OfflineCommandService";
    public static final String OFFLINE_INSTRUCTIONS_KEY = "instructions";
}
