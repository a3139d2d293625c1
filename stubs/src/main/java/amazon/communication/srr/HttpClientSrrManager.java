// Stand-in for the device-communication SDK's HttpClientSrrManager (not served by any registry; the device communication service behind it runs only on Fire OS devices).
// It makes the request for real with HttpURLConnection.
package amazon.communication.srr;

import amazon.communication.MissingCredentialsException;
import amazon.communication.TimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpRequestBase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;

public class HttpClientSrrManager {

    /**
     * Sends the request to the endpoint (its URL resolved with the request's URI) and returns the
     * connection, whose response the caller reads.
     */
    public HttpURLConnection makeRequestSyncDiscovery(SrrRequest srrRequest)
            throws IllegalAccessException, TimeoutException, MissingCredentialsException, IOException {
        HttpRequestBase request = srrRequest.getRequest();
        URI url = URI.create(srrRequest.getEndpointIdentity().toString()).resolve(request.getURI());
        HttpURLConnection connection = (HttpURLConnection) url.toURL().openConnection();
        try {
            connection.setConnectTimeout(srrRequest.getTimeout());
            connection.setReadTimeout(srrRequest.getTimeout());
            connection.setRequestMethod(request.getMethod());
            for (Header header : request.getAllHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            HttpEntity entity = request instanceof HttpEntityEnclosingRequest
                    ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
            if (entity != null) {
                connection.setDoOutput(true);
                if (entity.getContentLength() >= 0) {
                    connection.setFixedLengthStreamingMode(entity.getContentLength());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            connection.getResponseCode();
            return connection;
        } catch (SocketTimeoutException e) {
            connection.disconnect();
            throw new TimeoutException("Request to " + url + " timed out after " + srrRequest.getTimeout() + " ms");
        }
    }
}
