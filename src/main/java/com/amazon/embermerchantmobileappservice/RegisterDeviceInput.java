/*
 * A mutable bean that holds three strings for a device registration call. The constructor sets
 * none of them, and the setters accept any value, including null, without checks.
 */
package com.amazon.embermerchantmobileappservice;

/**
 * Registers the device's push token with the service.
 */
public class RegisterDeviceInput {
    /**
     * All three fields start as null until a setter is called.
     */
    private String token;
    private String registrationType;
    private String domain;

    public RegisterDeviceInput() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
