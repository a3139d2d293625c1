/*
 * Checks that DeviceRmrManager registers a DeviceRmrProtocolHandler under the SHARED_BIDI policy
 * when it is created, drops that handler on shutdown, and builds a new one when the service's
 * reconnect callback fires.
 */
package amazon.communication.rmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import amazon.communication.RemoteCommunicationManager;
import amazon.communication.ServiceConnectedHandler;
import amazon.communication.connection.Policy;

import com.amazon.communication.rmr.DeviceRmrProtocolHandler;
import com.amazon.communication.rmr.RmrProtocolHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceRmrManagerTest {

    @Test
    public void theManagerRegistersItsHandlerAndRegistersItAgainWhenTheServiceReconnects() throws Exception {
        List<ServiceConnectedHandler> reconnectHandlers = new ArrayList<>();
        // The service is a lambda that only records each reconnect handler passed to it, so the
        // test can fire the callback itself.
        RemoteCommunicationManager service = reconnectHandlers::add;
        DeviceRmrManager manager = new DeviceRmrManager(service, 7);
        assertEquals(Policy.SHARED_BIDI, manager.getPolicy());
        RmrProtocolHandler registered = manager.getProtocolHandler();
        assertTrue(registered instanceof DeviceRmrProtocolHandler);
        // Creating the manager registers exactly one reconnect handler.
        assertEquals(1, reconnectHandlers.size());

        // The registration is lost with the service; the reconnect callback makes a new one.
        manager.shutdown();
        assertNull(manager.getProtocolHandler());
        // The callback is fired by hand, as the service would do after reconnecting.
        reconnectHandlers.get(0).onServiceConnected();
        assertNotNull(manager.getProtocolHandler());
        // A different instance shows that the handler was rebuilt rather than the old one
        // restored.
        assertNotSame(registered, manager.getProtocolHandler());
    }
}
