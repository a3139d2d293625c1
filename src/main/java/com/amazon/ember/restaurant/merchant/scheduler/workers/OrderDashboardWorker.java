package com.amazon.ember.restaurant.merchant.scheduler.workers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amazon.ember.restaurant.merchant.http.RestaurantManagerRequest;
import com.amazon.ember.restaurant.merchant.scheduler.Worker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.JSONUtil;
import com.amazon.ember.restaurant.merchant.util.SoundPlayer;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The OrderDashboardWorker is a worker thread that pulls pending order information down from the server, stores
 * it, and sends an event indicating that the data has been updated.
 */
public class OrderDashboardWorker extends Worker {

    // constants
    private static final String DASHBOARD_ORDERS_PATH = "/businesses/rest-manager/dashboardOrders";
    private static final String DASHBOARD_ORDERS_METRIC = "DashboardOrders";

    private static final int ALERT_INTERVAL_SECONDS = 10;
    private static final int ALERT_DELAY_SECONDS = 0;
    private static final String DATE_TIME_ZONE_FORMAT = "M/d/yyyy H:mm:ssZ"; // "10/4/2017 0:31:05-0000"

    private static final String NEW_ORDERS = "incoming";
    private static final String CANCELLED_ORDERS = "cancelled";
    private static final String AUTO_CANCEL_TIME = "autoCancellationTime";

    private static final boolean USE_TOKEN = true;

    // Incoming order data retrieved from server
    private Bundle mDashboardData;
    // Background thread to trigger incoming order alerts
    private ScheduledExecutorService mScheduler;

    /**
     * Event representing the fact that dashboard data has been received.  Includes the data.
     */
    public static class DashboardDataUpdated {
        private Bundle mData;

        public DashboardDataUpdated(Bundle dashboardData) {
            mData = dashboardData;
        }

        public Bundle getDashboardData() {
            return mData;
        }
    }

    /**
     * Request an update of dashboard data.
     */
    public static class RequestUpdate {
        public boolean mForceServerLoad;

        public RequestUpdate(boolean forceServerLoad) {
            mForceServerLoad = forceServerLoad;
        }

        public RequestUpdate() {
            mForceServerLoad = false;
        }
    }

    /**
     * Creates an OrderDashboardWorker that will fetch data from the server.
     *
     * @param context App context for network call.
     */
    public OrderDashboardWorker(Context context) {
        super("ordersRefreshMilliseconds", context);
        EmberRestaurantApplication.safeRegister(this);
    }

    /**
     * Fetch data, parse it, update related structures, post event with updated data, and check for new data.
     *
     * @return true if successful; false if failure.
     */
    @Override
    protected Boolean doWork() {
        // Cancels the repeating alert from the previous run first, so a failed fetch or an empty
        // incoming list leaves the device silent rather than ringing on stale data.
        stopRinging();

        // A null result means the request or parsing failed; the previous data is kept and the run
        // reports failure.
        Bundle dashboardData = fetchDashboardData(mApplicationContext);
        if (dashboardData == null) {
            return false;
        }

        // update dash board data
        mDashboardData = dashboardData;

        // Hold the data for later if the app is in the background, otherwise publish it now
        if (EmberRestaurantApplication.isAppBackground()) {
            // While in the background the data is parked on the application object, and the flag
            // tells the next onResume to publish it, since no subscriber may be registered.
            EmberRestaurantApplication.setNewOrdersWaiting(true);
            EmberRestaurantApplication.setDashboardData(dashboardData);
        } else {
            EmberRestaurantApplication.setNewOrdersWaiting(false);
            EmberRestaurantApplication.safePost(new DashboardDataUpdated(dashboardData));
        }
        // New orders take priority: when both incoming and cancelled orders exist, only the
        // new-order ringing starts and the cancel sound is not played.
        if(hasNewOrders()) {
            startRinging();
        } else if (hasCancelledOrders()) {
            playCancelledOrderSound();
        }

        return true;
    }

    /**
     * Synchronized with startRinging so two threads never race over replacing or shutting down the
     * scheduler.
     */
    private synchronized void stopRinging() {
        if (mScheduler != null) {
            mScheduler.shutdownNow();
        }
    }

    private synchronized void startRinging() {
        // Looks like we have at least one order - kick off audible alert for existing orders
        if (mScheduler != null) {
            // Only one ringing executor may exist; shutting down the old one keeps alerts from
            // stacking when doWork runs again.
            mScheduler.shutdownNow();
        }

        mScheduler = Executors.newSingleThreadScheduledExecutor();
        // The first alert plays at once (zero delay) and then every 10 seconds until stopRinging
        // or the next run. Each tick re-checks the orders, so ringing stops on its own once every
        // auto-cancel time has passed.
        mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (hasNewOrders()) {
                    SoundPlayer.playSound(mApplicationContext, SoundPlayer.SoundType.NewOrder);
                }
            }
        }, ALERT_DELAY_SECONDS, ALERT_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public void playCancelledOrderSound() {
        SoundPlayer.playSound(mApplicationContext, SoundPlayer.SoundType.CanceledOrder);
    }

    /**
     * Look at incoming order data to see if any incoming orders need attention.
     *
     * @return true if there are unacknowledged incoming orders; false if waiting for new orders.
     */
    private boolean hasNewOrders() {
        // An order counts as needing attention only while its auto-cancel time is still in the
        // future. Blank or unparseable times are logged and skipped, so such orders never ring.
        if (mDashboardData != null) {
            Parcelable[] newOrders = mDashboardData.getParcelableArray(NEW_ORDERS);
            if (newOrders != null && newOrders.length != 0) {
                // The pattern carries a numeric zone offset, e.g. "10/4/2017 0:31:05-0000". A new
                // formatter is built on each call because SimpleDateFormat is not thread-safe, and
                // this method runs on both the worker and the scheduler threads.
                SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_ZONE_FORMAT);
                for (Parcelable orderParcelable : newOrders) {
                    Bundle order = (Bundle) orderParcelable;
                    String autoCancelTime = order.getString(AUTO_CANCEL_TIME);
                    if (TextUtils.isEmpty(autoCancelTime)) {
                        ALog.error("[ORDER_UPDATER] Got blank autoCancelTime");
                        continue;
                    }
                    Date autoCancelDate = null;
                    try {
                        autoCancelDate = formatter.parse(autoCancelTime);
                    } catch (Exception ex) {
                        ALog.error(String.format("[ORDER_UPDATER] Could not parse date: %s", autoCancelTime), ex);
                    }
                    if (autoCancelDate != null) {
                        Date now = new Date();
                        if (autoCancelDate.after(now)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private boolean hasCancelledOrders() {
        if (mDashboardData != null) {
            Parcelable[] cancelledOrders = mDashboardData.getParcelableArray(CANCELLED_ORDERS);
            // Any entry in the cancelled list counts, so the cancel sound plays on every run for
            // as long as the server keeps returning it.
            if (cancelledOrders != null && cancelledOrders.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetch dashboard data from server.
     *
     * @param context App context for network call.
     * @return Bundle of dashboard data, or null if the fetch failed.
     */
    private static Bundle fetchDashboardData(Context context) {

        // Any failure, whether network, a non-JSON body or a conversion error, is caught and
        // turned into null for doWork to handle.
        Bundle returnBundle;
        try {
            String response = RestaurantManagerRequest.getInstance().get(context, DASHBOARD_ORDERS_PATH, DASHBOARD_ORDERS_METRIC, USE_TOKEN);
            JSONObject orderDashboardJSON = new JSONObject(response);
            returnBundle = JSONUtil.getBundle(orderDashboardJSON);

        } catch (Exception ex) {
            ALog.error("[ORDER_UPDATER] Could not fetch dashboard data", ex);
            returnBundle = null;
        }
        return returnBundle;
    }

    @Subscribe
    public void handleUpdateRequested(RequestUpdate request) {
        // A forced load drops the cached data so the branch below always goes to the server.
        if (request.mForceServerLoad) {
            mDashboardData = null;
        }
        // Cached data is republished at once without a network call. Otherwise the next run is
        // forced and performed synchronously on the calling thread.
        if (mDashboardData != null) {
            EmberRestaurantApplication.safePost(new DashboardDataUpdated(mDashboardData));
        } else {
            this.forceNextRun();
            this.call();
        }
    }
}
