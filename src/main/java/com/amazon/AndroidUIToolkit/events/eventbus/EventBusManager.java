package com.amazon.AndroidUIToolkit.events.eventbus;

/**
 * An interface which defines access to the host application's EventBus messaging,
 * if there is one.
 */
public interface EventBusManager {

  /**
   * Post an event on the EventBus
   * @param event The event to post
   */
  void postEvent(Object event);

  /**
   * Register an object for subscribing to events on the bus
   * @param eventSubscriber The subscriber to register
   */
  void registerEventBusSubscriber(Object eventSubscriber);

  /**
   * Unregister an object from the bus which is no longer using it
   * @param eventSubscriber The subscriber to unregister
   */
  void unregisterEventBusSubscriber(Object eventSubscriber);
}
