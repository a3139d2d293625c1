// Stand-in for the Fire OS SDK marker annotation (not served by any registry).
// It only marks methods, constructors and fields of the device-communication library.
package com.amazon.fireos.sdk.annotations;

public @interface FireOsSdk {
}
