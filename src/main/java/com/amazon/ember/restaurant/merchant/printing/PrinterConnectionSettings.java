/*
 * Declares no members and serves only as a shared type.
 */
package com.amazon.ember.restaurant.merchant.printing;

public interface PrinterConnectionSettings {
}
