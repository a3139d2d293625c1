/*
 * Registers itself on the app's bus when constructed and keeps every event of four worker event
 * types in arrival order. Tests then use of() to filter the kept events by class.
 */
package com.amazon.ember.restaurant.merchant;

import com.amazon.ember.restaurant.merchant.scheduler.workers.DeviceVolumeWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.MessageWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.OrderDashboardWorker;
import com.amazon.ember.restaurant.merchant.util.AppUpdateUtil;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the events the workers post on the app's bus.
 */
public class BusRecorder {
    /**
     * A synchronized list, so adds from the subscriber methods and reads from tests do not corrupt
     * it.
     */
    public final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    public BusRecorder() {
        // Registration happens in the constructor, so events posted before construction are not
        // kept.
        EmberRestaurantApplication.safeRegister(this);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> of(Class<T> type) {
        List<T> matching = new ArrayList<>();
        // Iterates over a copy because a synchronized list's iterator is not itself locked, and an
        // add during the loop could otherwise throw ConcurrentModificationException.
        for (Object event : new ArrayList<>(events)) {
            if (type.isInstance(event)) {
                matching.add((T) event);
            }
        }
        return matching;
    }

    @Subscribe
    public void dashboard(OrderDashboardWorker.DashboardDataUpdated event) {
        events.add(event);
    }

    @Subscribe
    public void messages(MessageWorker.MessageListUpdated event) {
        events.add(event);
    }

    @Subscribe
    public void volume(DeviceVolumeWorker.VolumeWarningEvent event) {
        events.add(event);
    }

    @Subscribe
    public void hide(AppUpdateUtil.HideAppInBackgroundEvent event) {
        events.add(event);
    }
}
