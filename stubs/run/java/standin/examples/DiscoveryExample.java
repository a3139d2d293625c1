// Example (run support, not a test): a caller of the device-communication library. It sends this
// device's serial through SrrUriDiscoveryRequestProcessor to the stand-in server's discovery
// endpoint and prints the answer.
//
//   mvn -q test -Dtest=DiscoveryExample -Dexample.path=/discovery/devices
package standin.examples;

import amazon.communication.identity.EndpointIdentityFactory;
import amazon.communication.serialize.ObjectMapperFactory;
import amazon.communication.srr.HttpClientSrrManager;
import amazon.communication.srr.SrrUriDiscoveryRequestProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryExample {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(new File(StandInServer.DEFAULT_DATA_FILE)).start(0);
        SrrUriDiscoveryRequestProcessor<Map<String, String>> discovery = new SrrUriDiscoveryRequestProcessor<>(
                new HttpClientSrrManager(), ObjectMapperFactory.ContentType.JSON,
                EndpointIdentityFactory.createFromUrn(server.getBaseUrl()), System.getProperty("example.path", "/discovery/devices"), null);
        Map<?, ?> answer = discovery.executeDiscovery(Map.of("serial", "G0W1"), Map.class, 5000);
        System.out.println("[example] discovery answer: " + answer);
        server.stop();
    }
}
