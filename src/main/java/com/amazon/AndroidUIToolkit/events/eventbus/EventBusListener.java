package com.amazon.AndroidUIToolkit.events.eventbus;

/**
 * Interface for components which wish to participate in EventBus messages.
 *
 * Components at all levels of the hierarchy can implement this interface to receive and
 * respond to notifications sent over the {@link EventBusManager}.
 *
 * Any object which implements this interface must
 * call both {@link EventBusManager#registerEventBusSubscriber(Object)} and
 * {@link EventBusManager#unregisterEventBusSubscriber(Object)} on the
 * {@link EventBusManager} that it is using to receive events.
 */
public interface EventBusListener {
}
