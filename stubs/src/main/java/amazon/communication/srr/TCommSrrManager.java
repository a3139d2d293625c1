// Stand-in for the device-communication SDK's TCommSrrManager (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.srr;

import amazon.communication.CommunicationManager;
import amazon.communication.connection.Policy;

public class TCommSrrManager implements SrrManager, SingleRequestResponseManager {
    private final CommunicationManager communicationManager;
    private final Policy policy;

    public TCommSrrManager(CommunicationManager communicationManager, Policy policy) {
        this.communicationManager = communicationManager;
        this.policy = policy;
    }

}
