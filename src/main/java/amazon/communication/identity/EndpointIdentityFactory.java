package amazon.communication.identity;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * Creates endpoint identities.
 */
public class EndpointIdentityFactory {

    /**
     * An identity for the endpoint at the given URL.
     */
    @FireOsSdk
    public static EndpointIdentity createFromUrn(String urn) {
        // The string is handed to the identity exactly as given; nothing here checks or parses it.
        return new UrlEndpointIdentity(urn);
    }
}
