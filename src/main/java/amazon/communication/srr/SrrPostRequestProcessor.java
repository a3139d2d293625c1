package amazon.communication.srr;

import amazon.communication.identity.EndpointIdentity;
import amazon.communication.serialize.ObjectMapperFactory;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.fireos.sdk.annotations.FireOsSdk;
import com.dp.framework.ByteBufferInputStream;

import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;

/**
 * Defines a request processor, that helps you create 
 * uri based post requests.
 */
public class SrrPostRequestProcessor <I extends Object> extends SrrUriRequestProcessor<I> {

    /**
     * Creates an instance of {@link SrrPostRequestProcessor}.
     * @param httpClientSrrManager The manager used to send the requests.
     * @param contentType Specifies the content type that the end point expects.
     * @param baseEndpointIdentity The destination endpoint of the requests.
     * @param urlPath The relative path for the post request.
     */
    @FireOsSdk
    public SrrPostRequestProcessor(SrrManager httpClientSrrManager,
            ObjectMapperFactory.ContentType contentType,
            EndpointIdentity baseEndpointIdentity,
            String urlPath,
            MetricEvent metricEvent) {
        // Validation and mapper setup happen in the superclass; this class only adds how the POST
        // body is built.
        super(httpClientSrrManager, contentType, baseEndpointIdentity, urlPath, metricEvent);
    }
    
    /**
     * Creates an instance of {@link SrrPostRequestProcessor}.
     * @param httpClientSrrManager The manager used to send the requests.
     * @param contentType Specifies the content type that the end point expects.
     * @param baseEndpointIdentity The destination endpoint of the requests.
     * @param urlPath The relative path for the post request.
     */
    @FireOsSdk
    public SrrPostRequestProcessor(SingleRequestResponseManager httpClientSrrManager,
            ObjectMapperFactory.ContentType contentType,
            EndpointIdentity baseEndpointIdentity,
            String urlPath,
            MetricEvent metricEvent) {
        // Same as the other constructor but for a SingleRequestResponseManager; behavior after
        // construction is identical.
        super(httpClientSrrManager, contentType, baseEndpointIdentity, urlPath, metricEvent);
    }

    /**
     * Creates an entity with request bean by using
     * the object mapper of this processor.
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
    @Override
    @FireOsSdk
    public HttpPost createRequest(I requestBean) {
        // The path is used as the request URI as given; it is relative and resolved against the
        // endpoint when sent.
        HttpPost httpRequest = new HttpPost(getUrlPath());
        // The header is set even when there is no body, so the endpoint always sees the configured
        // content type.
        httpRequest.addHeader("Content-Type",
                getContentType().toString());
        // A null bean produces a POST with no entity rather than serializing null.
        if (requestBean != null) {
            HttpEntity requestEntity = createRequestEntity(requestBean);
            httpRequest.setEntity(requestEntity);
        }
        return httpRequest;
    }

}
