package amazon.communication.identity;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * Endpoint identified by a URN string; toString returns the raw URN, so log with toLogSafeString
 * instead.
 */
public class UrlEndpointIdentity extends EndpointIdentity {
	private final String mUrn;
	
	UrlEndpointIdentity(String urn) {
		mUrn = urn;
	}
	
	@Override
	@FireOsSdk
	public Type getType() {
		return Type.URL;
	}
	
	@Override
	@FireOsSdk
	public String toString() {
		return mUrn;
	}
	
	/**
	 * Since URNs can contain PII or other confidential data, the URN itself is never returned here.
	 */
	@Override
	@FireOsSdk
	public String toLogSafeString() {
		return "URNs may contain PII";
	}

}
