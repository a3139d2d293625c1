package com.amazon.ember.restaurant.merchant;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.amazon.ember.restaurant.merchant";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "normal";
    public static final int VERSION_CODE = 188500;
    public static final String VERSION_NAME = "4.2.2";
    // Fields from build type: release
    public static final String REMOTE_CONFIG_ARN = "arn:aws:remote-config:us-west-2:<ACCOUNT_ID>:appConfig:<APP_CONFIG_ID>";
    public static final boolean LOG_TO_DISK = false;
}
