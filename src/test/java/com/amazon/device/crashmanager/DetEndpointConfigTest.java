/*
 * Checks the endpoint DetEndpointConfig gives for the production domain and for the beta domain.
 */
package com.amazon.device.crashmanager;

import static org.junit.Assert.assertEquals;

import amazon.communication.identity.EndpointIdentity;

import org.junit.Test;

public class DetEndpointConfigTest {

    @Test
    public void productionAndOtherDomainsGetTheirOwnEndpoints() throws Exception {
        EndpointIdentity prod = DetEndpointConfig.getServiceEndpoint(Domain.PROD);
        assertEquals("https://endpoint-prod.example:443", prod.toString());
        assertEquals(EndpointIdentity.Type.URL, prod.getType());
        // The log-safe form is fixed text rather than the URL.
        assertEquals("URNs may contain PII", prod.toLogSafeString());
        assertEquals("https://endpoint-beta.example:443", DetEndpointConfig.getServiceEndpoint(Domain.BETA).toString());
    }
}
