/*
 * Holds the three dialog type names as string constants and returns them in this order from
 * values(); the private constructor throws, so the class is never instantiated.
 */
package com.amazon.embermerchantmobileappservice;

public class DialogType {
    private static final String[] values =
            { DialogType.ENABLE, DialogType.DISABLE, DialogType.MESSAGE_ONLY };
    
    public static String[] values() {
        return values;
    }
    
    public static final String ENABLE = "ENABLE";
    public static final String DISABLE = "DISABLE";
    public static final String MESSAGE_ONLY = "MESSAGE_ONLY";
    
    private DialogType() {
        throw new UnsupportedOperationException();
    }

}
