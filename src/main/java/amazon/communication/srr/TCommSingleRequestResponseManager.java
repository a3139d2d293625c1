/*
 * Subclasses TCommSrrManager without adding state or behavior, passing the communication manager
 * and policy straight to the parent constructor.
 */
package amazon.communication.srr;

import amazon.communication.CommunicationManager;
import amazon.communication.connection.Policy;

public class TCommSingleRequestResponseManager extends TCommSrrManager {

    public TCommSingleRequestResponseManager(CommunicationManager commManager, Policy policy) {
        super(commManager, policy);
    }

}
