package com.amazon.embermerchantmobileappservice;

/**
 * A value of the service model that no app code reads yet.
 */
public class AlertBanner {
}
