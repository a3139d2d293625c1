package com.amazon.ember.restaurant.merchant.notifications;

import java.util.Map;

/**
 * Interface for running a task with a {@code Map<String, Object>} bag of data.
 */
public interface NotificationAction {
    /**
     * Handles the actual task run for a notification. For example, for an order refresh
     * notification or an app alive notification.
     * @param data Data bag.
     */
    void run(Map<String, Object> data);
}
