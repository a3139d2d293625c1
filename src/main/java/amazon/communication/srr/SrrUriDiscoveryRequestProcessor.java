package amazon.communication.srr;

import amazon.communication.MissingCredentialsException;
import amazon.communication.RequestFailedException;
import amazon.communication.TimeoutException;
import amazon.communication.authentication.RequestContext;
import amazon.communication.identity.EndpointIdentity;
import amazon.communication.serialize.ObjectMapper;
import amazon.communication.serialize.ObjectMapperFactory;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.dp.logger.DPLogger;
import com.amazon.fireos.sdk.annotations.FireOsSdk;
import com.dp.framework.ByteBufferInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;

/**
 * Helper class that gets post http requests sent to a uri path
 * through the SRR channel for discovery.
 */
public class SrrUriDiscoveryRequestProcessor <I extends Object> {
    /**
     * One logger shared by all instances, used only for verbose validation tracing.
     */
    private static final DPLogger log = new DPLogger("TComm.SrrUriDiscoveryRequestProcessor");
    private final HttpClientSrrManager mSrrManager;
    private final ObjectMapperFactory.ContentType mContentType;
    private final EndpointIdentity mDestinationIdentity;
    private final String mUrlPath;
    /**
     * May be null; the constructor does not check it and passes it to each request unchanged.
     */
    private final MetricEvent mMetricEvent;
    /**
     * Built once from the content type, so requests and responses always use the same format.
     */
    private final ObjectMapper mMapper;

    /**
     * Creates an instance of {@link SrrUriDiscoveryRequestProcessor}.
     * @param httpClientSrrManager The manager used to send the requests.
     * @param contentType Specifies the content type that the end point expects.
     * @param baseEndpointIdentity The destination endpoint of the requests.
     * @param urlPath The relative path for the request.
     * @throws IllegalArgumentException If the manager, endpoint or content type is null,
     * or the url path is null or empty.
     */
    @FireOsSdk
    public SrrUriDiscoveryRequestProcessor(HttpClientSrrManager httpClientSrrManager,
        ObjectMapperFactory.ContentType contentType,
        EndpointIdentity baseEndpointIdentity,
        String urlPath,
        MetricEvent metricEvent) {
        // All required arguments are checked before any field is set, so a rejected call leaves no
        // partial object.
        if (httpClientSrrManager == null) {
            throw new IllegalArgumentException("Srr manager can't be null.");
        }
        if (baseEndpointIdentity == null) {
            throw new IllegalArgumentException("Destination endpoint can't be null.");
        }
        // A path of only whitespace, such as "  ", is rejected; a non-empty path is stored
        // untrimmed.
        if (urlPath == null || urlPath.trim().equals("")) {
            throw new IllegalArgumentException("Url path can't be empty or null.");
        }
        if (contentType == null) {
            throw new IllegalArgumentException("Content type can't be null.");
        }
        mSrrManager = httpClientSrrManager;
        mContentType = contentType;
        mDestinationIdentity = baseEndpointIdentity;
        mUrlPath = urlPath;
        mMetricEvent = metricEvent;
        // Created last because it depends on the validated content type.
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
     * Creates an entity with request bean by using
     * the instance of {@link ObjectMapper}.
     * @param requestBean Use this request bean as the content of the post request.
     * @return The http entity created using request bean.
     */
    private HttpEntity createRequestEntity(I requestBean) {
        // The buffer's remaining bytes define the body, so its position must not be moved before
        // the length is read below.
        ByteBuffer jsonSerializedBean = getObjectMapper().serialize(requestBean);
        InputStream requestInputStream = new ByteBufferInputStream(jsonSerializedBean);
        // A fixed length from remaining() gives a Content-Length instead of chunked transfer; an
        // empty serialization yields a zero-length body.
        HttpEntity requestEntity = new InputStreamEntity(
                requestInputStream, 
                jsonSerializedBean.remaining());
        return requestEntity;
    }

    /**
     * It uses passed request bean to create post request with content type specified 
     * during the instantiation. A null request bean gives a request without content.
     */
    @FireOsSdk
    public HttpPost createRequest(I requestBean) {
        // The path is used as the request URI as given, without a host.
        HttpPost httpRequest = new HttpPost(getUrlPath());
        httpRequest.addHeader("Content-Type",
                getContentType().toString());
        // A null bean produces a POST with no entity rather than serializing null.
        if (requestBean != null) {
            HttpEntity requestEntity = createRequestEntity(requestBean);
            httpRequest.setEntity(requestEntity);
        }
        return httpRequest;
    }

    /**
     * This method makes a http request without content.
     * Uses void as response bean, so any response is ignored.
     * @param connectionTimeoutInMillis for the discovery request. times out after this duration.
     * @throws RequestFailedException If request fails.
     * @throws IllegalStateException If the request can't be executed.
     * @throws IOException If an I/O error occurs.
     */
    @FireOsSdk
    public void executeDiscovery(int connectionTimeoutInMillis) throws RequestFailedException,
                                                                       IllegalStateException, IOException {
        // Sends no body and asks for a Void response, so nothing is read back.
        executeDiscovery(Void.class, connectionTimeoutInMillis);
    }

    /**
     * This method makes a http request with content.
     * Uses void as response bean, so any response is ignored.
     * @param requestBean Creates a request using this contents and sends the same to endpoint.
     * @param connectionTimeoutInMillis for the discovery request. times out after this duration.
     * @throws RequestFailedException If request fails.
     * @throws IllegalStateException If the request can't be executed.
     * @throws IOException If an I/O error occurs.
     */
    @FireOsSdk
    public void executeDiscovery(I requestBean,
        int connectionTimeoutInMillis) throws RequestFailedException,
                                              IllegalStateException, IOException {
        // Passing Void.class makes the main overload skip reading and deserializing the response
        // body.
        executeDiscovery(requestBean, Void.class, connectionTimeoutInMillis);
    }

    /**
     * This method makes a http request without content and reads response content.
     * Deserializes the http response content into response bean of passed type.
     * @param <O> Response bean type.
     * @param responseBeanClazz An instance of this bean is returned as operation response.
     * @param connectionTimeoutInMillis for the discovery request. times out after this duration.
     * @return Contents of response bean.
     * @throws RequestFailedException If request fails.
     * @throws IllegalStateException If the request can't be executed.
     * @throws IOException If an I/O error occurs.
     */
    @FireOsSdk
    public <O extends Object> O executeDiscovery(Class<O> responseBeanClazz,
        int connectionTimeoutInMillis) throws RequestFailedException,
                                              IllegalStateException, IOException {
        // A null request bean means the request carries no content.
        return executeDiscovery(null, responseBeanClazz, connectionTimeoutInMillis);
    }

    /**
     * This method makes a http request and reads response content.
     * Deserializes the http response content into response bean of passed type.
     * @param <O> Response bean type.
     * @param requestBean Creates a request using this contents and sends the same to endpoint.
     * @param responseBeanClazz An instance of this bean is returned as operation response.
     * @param connectionTimeoutInMillis for the discovery request. times out after this duration.
     * @return Contents of response bean.
     * @throws RequestFailedException If request fails.
     * @throws IllegalStateException If the request can't be executed.
     * @throws IOException If an I/O error occurs.
     */
    @FireOsSdk
    public <O extends Object> O executeDiscovery(I requestBean,
        Class<O> responseBeanClazz,
        int connectionTimeoutInMillis) throws RequestFailedException,
                                              IllegalStateException, IOException {
        // No request context, so the builder keeps its default.
        return executeDiscovery(null, requestBean, responseBeanClazz, connectionTimeoutInMillis);
    }

    /**
     * This method makes a http request and reads response content.
     * Deserializes the http response content into response bean of passed type,
     * unless the response bean type is {@link Void}.
     * 
     * @param requestContext Optional information about the request.
     * @param <O> Response bean type.
     * @param requestBean Creates a request using this contents and sends the same to endpoint.
     * If it is null, no contents are added to request.
     * @param responseBeanClazz An instance of this bean is returned as operation response.
     * @param connectionTimeoutInMillis for the discovery request. times out after this duration.
     * @return Contents of response bean.
     * @throws RequestFailedException When the request fails or the response status is not OK.
     * @throws IllegalStateException If the request can't be executed.
     * @throws IOException If an I/O error occurs while sending or receiving.
     */
    @FireOsSdk
    public <O extends Object> O executeDiscovery(RequestContext requestContext,
        I requestBean,
        Class<O> responseBeanClazz,
        int connectionTimeoutInMillis) throws RequestFailedException,
                                              IllegalStateException, IOException {
        final HttpURLConnection httpURLConnection;
        // The request is built before the try block, so serialization errors propagate as-is
        // instead of being wrapped.
        HttpRequestBase requestBase = createRequest(requestBean);
        try {
        	SrrRequest.Builder builder = new SrrRequest.Builder();
        	// The context is optional; setting it only when present leaves the builder default
        	// otherwise.
        	if(requestContext != null) {
        		builder.setRequestContext(requestContext);
        	}
            // The timeout and the metric event are handed to the manager on every call; the
            // connection comes back synchronously.
            httpURLConnection = mSrrManager.makeRequestSyncDiscovery(
            	builder.setRequest(requestBase)
            		.setEndpointIdentity(mDestinationIdentity)
            		.setTimeout(connectionTimeoutInMillis)
            		.setMetricEvent(mMetricEvent).build());
        } catch(IllegalAccessException e) {
            // Access, timeout and credential failures are all surfaced as RequestFailedException
            // so callers handle one type.
            throw new RequestFailedException(e);
        } catch (TimeoutException e) {
            throw new RequestFailedException(e);
		} catch (MissingCredentialsException e) {
		    throw new RequestFailedException(e);
		}
        // Runs before any body is read, so a non-OK status throws without reading the response
        // content, after releasing the connection; a manager that gave no connection gives no
        // response.
        if (httpURLConnection != null) {
            try {
                validateHttpURLConnection(httpURLConnection);
            } catch (RequestFailedException e) {
                httpURLConnection.disconnect();
                throw e;
            }
        }
        O responseBean = null;
        // Any status other than 200 has already thrown above. For Void responses the connection is
        // only released.
        if (httpURLConnection != null && responseBeanClazz == Void.class) {
            httpURLConnection.disconnect();
        } else if (httpURLConnection != null) {
        	InputStream serializedContent = httpURLConnection.getInputStream();
            // Read the response before releasing the connection.
            try {
                responseBean = mMapper
                    .deserialize(serializedContent, responseBeanClazz);
            } finally {
                // Disconnect even if deserialization throws, so the connection is released on
                // every path that reads the body.
                httpURLConnection.disconnect();
            }
        }
        // Null whenever the response type is Void.
        return responseBean;
    }
    
    /**
     * Only HTTP 200 passes. 401 gets its own message so it can be told apart from other failures.
     */
    private void validateHttpURLConnection(final HttpURLConnection httpURLConnection) throws RequestFailedException {
        log.verbose("validateHttpURLConnection", "Validating response from connection");
        try {
            // Reading the response code may throw IOException; it is rethrown as
            // RequestFailedException.
            switch (httpURLConnection.getResponseCode()) {
            case HttpURLConnection.HTTP_OK:
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                throw new RequestFailedException("Http unauthorized");
            default:
                throw new RequestFailedException("Http response status is not OK");
            }
        } catch (IOException e) {
            throw new RequestFailedException(e);
        }
    }
}
