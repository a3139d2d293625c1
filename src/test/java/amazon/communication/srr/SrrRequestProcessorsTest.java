/*
 * Exercises the SRR request processors. It first builds a POST request with no network use, then
 * runs discovery against the test backend's server. Discovery is checked for a good answer, for
 * error statuses, for a manager that gives no connection, and for a call that discards the answer.
 * The server records each request it receives, so the test can check what was actually sent.
 */
package amazon.communication.srr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import amazon.communication.RequestFailedException;
import amazon.communication.identity.EndpointIdentity;
import amazon.communication.identity.EndpointIdentityFactory;
import amazon.communication.serialize.ObjectMapperFactory;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SrrRequestProcessorsTest {

    /** The answer of the stand-in server's discovery endpoint. */
    public static class Discovery {
        /**
         * The assertions below expect the answer's endpoint and poll interval in these two public
         * fields.
         */
        public String endpoint;
        public int pollSeconds;
    }

    private static final Map<String, String> DEVICE = Map.of("serial", "G0W1");

    @Test
    public void postRequestsCarryTheContentTypeAndTheSerializedBean() throws Exception {
        // An empty SrrManager is enough, because createRequest only builds the HttpPost and sends
        // nothing.
        SrrPostRequestProcessor<Map<String, String>> processor = new SrrPostRequestProcessor<>(new SrrManager() { },
                ObjectMapperFactory.ContentType.JSON, EndpointIdentityFactory.createFromUrn("https://shop.local"), "/discovery/devices", null);
        HttpPost post = processor.createRequest(DEVICE);
        // The URI is just the path, so the endpoint's host does not appear in the request built
        // here.
        assertEquals("POST /discovery/devices", post.getMethod() + " " + post.getURI());
        assertEquals("application/json", post.getFirstHeader("Content-Type").getValue());
        // The expected body is the map written as compact JSON in UTF-8, and its byte length must
        // equal the entity's declared length.
        byte[] body = "{\"serial\":\"G0W1\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals(body.length, post.getEntity().getContentLength());
        assertArrayEquals(body, EntityUtils.toByteArray(post.getEntity()));
        // A null bean gives a request with no entity at all.
        assertNull(processor.createRequest(null).getEntity());
    }

    @Test
    public void discoveryPostsToTheEndpointAndReadsTheAnswerOrFails() throws Exception {
        StandInServer server = TestBackend.start();
        EndpointIdentity endpoint = EndpointIdentityFactory.createFromUrn(server.getBaseUrl());
        // This overload posts the device map as the request body and maps the answer onto
        // Discovery.
        Discovery answer = new SrrUriDiscoveryRequestProcessor<Map<String, String>>(new HttpClientSrrManager(),
                ObjectMapperFactory.ContentType.JSON, endpoint, "/discovery/devices", null).executeDiscovery(DEVICE, Discovery.class, 5000);
        assertEquals("/merchantmobile/", answer.endpoint);
        assertEquals(30, answer.pollSeconds);
        List<ObjectNode> requests = server.getRequests();
        // The newest recorded request is the discovery POST just made.
        ObjectNode sent = requests.get(requests.size() - 1);
        assertEquals("POST {\"serial\":\"G0W1\"} application/json",
                sent.path("method").asText() + " " + sent.path("body").asText() + " " + sent.path("headers").path("content-type").asText());

        // 401 and other statuses fail the request, each with its own message.
        for (String[] failure : new String[][]{{"/discovery/locked", "Http unauthorized"}, {"/uitoolkit/broken", "Http response status is not OK"}}) {
            // Each pair holds a path and the exact message that its failure must carry.
            try {
                new SrrUriDiscoveryRequestProcessor<Map<String, String>>(new HttpClientSrrManager(), ObjectMapperFactory.ContentType.JSON,
                        endpoint, failure[0], null).executeDiscovery(Discovery.class, 5000);
                // This line is reached only when executeDiscovery returns instead of throwing.
                throw new AssertionError("no failure from " + failure[0]);
            } catch (RequestFailedException e) {
                assertEquals(failure[1], e.getMessage());
            }
        }

        // A manager that gives no connection gives no answer.
        HttpClientSrrManager noConnection = new HttpClientSrrManager() {
            @Override
            public HttpURLConnection makeRequestSyncDiscovery(SrrRequest srrRequest) {
                // A null connection is the case under test; no request is sent.
                return null;
            }
        };
        // With no connection, executeDiscovery returns null instead of throwing.
        assertNull(new SrrUriDiscoveryRequestProcessor<Map<String, String>>(noConnection, ObjectMapperFactory.ContentType.JSON,
                endpoint, "/discovery/devices", null).executeDiscovery(Discovery.class, 5000));

        // A call that wants no answer still releases its connection.
        boolean[] released = {false};
        // The flag is held in an array so that the anonymous connection class can set it.
        HttpClientSrrManager answersOk = new HttpClientSrrManager() {
            @Override
            public HttpURLConnection makeRequestSyncDiscovery(SrrRequest srrRequest) throws IOException {
                // A minimal HttpURLConnection. connect, disconnect and usingProxy are abstract and
                // must be overridden, and the fixed 200 response code means nothing is fetched.
                return new HttpURLConnection(new URL(server.getBaseUrl())) {
                    public int getResponseCode() {
                        return HTTP_OK;
                    }

                    public void disconnect() {
                        released[0] = true;
                    }

                    public boolean usingProxy() {
                        return false;
                    }

                    public void connect() {
                    }
                };
            }
        };
        // This overload takes only a number, sends no bean and reads no answer, yet it must still
        // disconnect the connection.
        new SrrUriDiscoveryRequestProcessor<Map<String, String>>(answersOk, ObjectMapperFactory.ContentType.JSON,
                endpoint, "/discovery/devices", null).executeDiscovery(5000);
        assertTrue(released[0]);
    }
}
