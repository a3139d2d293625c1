/*
 * Constants class naming three platforms; the private constructor throws, so it is never
 * instantiated.
 */
package com.amazon.embermerchantmobileappservice;

public class PlatformName
{
    public static final String IOS = "IOS";
    public static final String ANDROID = "ANDROID";
    public static final String FIRE = "FIRE";
    private static final String[] values;

    private PlatformName()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the single shared array, so a change by one caller shows up in every later call.
     */
    public static String[] values()
    {
        return PlatformName.values;
    }

    static
    {
        values = new String[] { PlatformName.IOS, PlatformName.ANDROID, PlatformName.FIRE };
    }
}
