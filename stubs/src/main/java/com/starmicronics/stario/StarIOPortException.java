// Stand-in for the Star Micronics printer SDK's StarIOPortException (the SDK is not served by any registry and needs a printer).
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
    public StarIOPortException(String message) {
        super(message);
    }
}
