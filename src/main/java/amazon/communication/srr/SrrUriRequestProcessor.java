/*
 * Validates and stores what every request processor shares: a content type, a URL path, and an
 * object mapper made for that content type. The two public constructors take either manager type
 * plus a metric event, and both funnel into one private constructor. That constructor checks the
 * arguments and keeps only the content type, the path and the mapper. Subclasses read these
 * through the getters when they implement createRequest to turn a bean into an HTTP request.
 */
package amazon.communication.srr;

import amazon.communication.identity.EndpointIdentity;
import amazon.communication.serialize.ObjectMapper;
import amazon.communication.serialize.ObjectMapperFactory;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.fireos.sdk.annotations.FireOsSdk;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Base of the request processors that send a bean to one path of an endpoint; subclasses decide
 * how the request is built.
 *
 * @param <I> The request bean type.
 */
public abstract class SrrUriRequestProcessor <I extends Object> {
    private final ObjectMapperFactory.ContentType mContentType;
    private final String mUrlPath;
    private final ObjectMapper mMapper;

    @FireOsSdk
    public SrrUriRequestProcessor(SrrManager srrManager,
        ObjectMapperFactory.ContentType contentType,
        EndpointIdentity baseEndpointIdentity,
        String urlPath,
        MetricEvent metricEvent) {
        // The cast to Object picks the private constructor over the two public overloads; the
        // metric event is not passed on.
        this((Object) srrManager, contentType, baseEndpointIdentity, urlPath);
    }

    @FireOsSdk
    public SrrUriRequestProcessor(SingleRequestResponseManager srrManager,
        ObjectMapperFactory.ContentType contentType,
        EndpointIdentity baseEndpointIdentity,
        String urlPath,
        MetricEvent metricEvent) {
        this((Object) srrManager, contentType, baseEndpointIdentity, urlPath);
    }

    private SrrUriRequestProcessor(Object srrManager,
        ObjectMapperFactory.ContentType contentType,
        EndpointIdentity baseEndpointIdentity,
        String urlPath) {
        // The checks run in this order (manager, endpoint, path, content type), so the first null
        // or blank argument decides which IllegalArgumentException is thrown.
        if (srrManager == null) {
            throw new IllegalArgumentException("Srr manager can't be null.");
        }
        if (baseEndpointIdentity == null) {
            throw new IllegalArgumentException("Destination endpoint can't be null.");
        }
        // Trimming first means a path of only spaces, such as "   ", counts as empty and is
        // rejected; an accepted path is stored untrimmed.
        if (urlPath == null || urlPath.trim().equals("")) {
            throw new IllegalArgumentException("Url path can't be empty or null.");
        }
        if (contentType == null) {
            throw new IllegalArgumentException("Content type can't be null.");
        }
        mContentType = contentType;
        mUrlPath = urlPath;
        // The mapper is built once per processor, after mContentType is assigned, so
        // getObjectMapper always matches getContentType.
        mMapper = ObjectMapperFactory.newObjectMapper(mContentType);
    }

    @FireOsSdk
    public ObjectMapperFactory.ContentType getContentType() {
        return mContentType;
    }

    @FireOsSdk
    public String getUrlPath() {
        return mUrlPath;
    }

    public ObjectMapper getObjectMapper() {
        return mMapper;
    }

    /**
     * Builds the request that carries the given bean.
     */
    @FireOsSdk
    public abstract HttpRequestBase createRequest(I requestBean);
}
