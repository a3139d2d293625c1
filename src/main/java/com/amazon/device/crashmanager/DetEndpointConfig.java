/*
 * Resolves a Domain to the crash service endpoint identity, with PROD building it from the
 * production URN and every other domain falling back to the beta URN.
 */
package com.amazon.device.crashmanager;

import amazon.communication.identity.EndpointIdentity;
import amazon.communication.identity.EndpointIdentityFactory;

public class DetEndpointConfig {
    private static final String DET_BETA_URN = "https://endpoint-beta.example:443";
    private static final String DET_PROD_URN = "https://endpoint-prod.example:443";
    
    public static EndpointIdentity getServiceEndpoint(Domain domain) throws Exception {
        EndpointIdentity identity = null;
        // Switching on a null domain throws NullPointerException before any identity is created.
        switch(domain) {
        case PROD:
            identity = EndpointIdentityFactory.createFromUrn(DET_PROD_URN);
            break;
        default:
            identity = EndpointIdentityFactory.createFromUrn(DET_BETA_URN);
            break;
        }
        return identity;
    }
}
