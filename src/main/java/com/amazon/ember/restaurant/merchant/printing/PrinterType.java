/*
 * Printer types, each with a text key used for lookup and a name sent to the formatted-order
 * service.
 */
package com.amazon.ember.restaurant.merchant.printing;

public enum PrinterType {

    SYSTEM("system", null),
    STAR("star", "Star");

    private String textType;
    private String emmasType;

    PrinterType(String textType, String emmasType) {
        this.textType = textType;
        this.emmasType = emmasType;
    }

    /**
     * Case-sensitive linear match on the text key: getType("star") gives STAR, while
     * getType("Star") or null gives null.
     */
    public static PrinterType getType(String type) {
        for (PrinterType pType : PrinterType.values()) {
            if (pType.textType.equals(type)) {
                return pType;
            }
        }

        return null;
    }

    public String getTextType() {
        return textType;
    }

    /**
     * Null for SYSTEM, which never reaches the service request.
     */
    public String getEMMASType() {
        return emmasType;
    }
}
