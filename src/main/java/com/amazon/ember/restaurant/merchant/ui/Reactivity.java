package com.amazon.ember.restaurant.merchant.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.metrics.DCMEvent;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.amazon.ember.restaurant.merchant.printing.OrderPrintTask;
import com.amazon.ember.restaurant.merchant.scheduler.workers.DeviceVolumeWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.MessageWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.OrderDashboardWorker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.ApplicationInfoHelper;
import com.amazon.ember.restaurant.merchant.util.BrightnessUtil;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.webview.CookieUtils;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.squareup.otto.Subscribe;

/**
 * The reactivity class is the desinated Android host activity to the react native code.
 */
public class Reactivity extends ReactActivity {

    @Override
    public String getMainComponentName() {
        return "AwesomeProject";
    }

    /**
     * Initiates the first launch of the MainActivity defined in react-native.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set RMWA cookies
        CookieUtils.setCookiesForRMWA(this,
                MarketplaceManager.INSTANCE.getRMWAEndpoint(this),
                CookieManager.getInstance());
        // Lock screen to min brightness levels and keep the screen on
        BrightnessUtil.setMinimumBrightness(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        // Marks the app as foreground right away, so OrderDashboardWorker publishes events instead
        // of parking data.
        EmberRestaurantApplication.setAppBackground(false);
    }

    /**
     * Unregister mainScreen from the EmberRestaurantApplication on onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering while paused means worker events stop reaching this activity. Setting the
        // background flag makes the dashboard worker store its data for onResume instead.
        EmberRestaurantApplication.safeUnregister(this);
        EmberRestaurantApplication.setForegroundFeatureId(null);
        EmberRestaurantApplication.setAppBackground(true);
    }

    /**
     * Register mainScreen for listening event through the EmberRestaurantApplication.
     * mainScreen registers for orderDashboardUpdatedEventHandler, messagesUpdatedEventHandler, and
     * volumeBelowThresholdEventHandler
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The order matters: register first so the replayed event below has a subscriber, then
        // clear the background flag so the worker posts directly from now on.
        EmberRestaurantApplication.safeRegister(this);
        EmberRestaurantApplication.setForegroundFeatureId(getInitiatingFeatureIdentifier());
        EmberRestaurantApplication.setAppBackground(false);
        // Replays the last data stored while in the background, then clears the flag so it is not
        // sent twice.
        if (EmberRestaurantApplication.isNewOrdersWaiting()) {
            Bundle dashboardData = EmberRestaurantApplication.getDashboardData();
            if (dashboardData != null) {
                EmberRestaurantApplication.safePost(new OrderDashboardWorker.DashboardDataUpdated(dashboardData));
            }
            EmberRestaurantApplication.setNewOrdersWaiting(false);
        }
    }

    /**
     * Send dashboard data of orders to the mainScreen of the react native app when new data
     * is available
     *
     * @param dashboardDataUpdated Bundle of the format {cancelled: [], incoming: [], accepted:
     *                             [{ timeSlot: "TODAY,10PM-10:59PM", orders: [ {business: "",
     *                             restaurantMessage: "", promisedDeliveryTime: "",
     *                             cancellationEnabled: bool, maxAutoCancellationTime: "",
     *                             deliveryInstructions: "", suppressTablets: , createdAt: "", id: "",
     *                             userName: "", customerEmail: "", isPassPurchase: bool,
     *                             isDynamicMenu: bool,
     *                             lineItemGroups: [{businessAccountId: "", deliveryOption:
     *                             "PICKUP", carryOutAddress: {…}, businessName: "", mainCategories:
     *                             ["Burgers"], lineItems: [{itemSizePrice: "", isSpecialPrice: bool,
     *                             customizationTexts: "†¡No Meat |", pricePerAmount: "31.69",
     *                             quantityType: "Units", amount: 1, mainCategory: "", itemName:
     *                             "Vegetarian Burger", ribeyeSteakPricePerLb: "", tzName: "",
     *                             metadataStr: "Customization-0.16-a7f1eef2c25947f1ee33ff1ad33a642ce2c83d14280836f81fd75cbcc98ab723", lineItemName: "2_a7f1eef2c25947f1ee33ff1ad33a642ce2c83d14280836f81fd75cbcc98ab723", isRibeyeSteak: bool } ]
     *                             }]
     *                             }]
     *                             }
     */
    @Subscribe
    public void orderDashboardUpdatedEventHandler(OrderDashboardWorker.DashboardDataUpdated dashboardDataUpdated) {
        ALog.info("Sending order data updated event to react");
        WritableMap orderData = Arguments.fromBundle(dashboardDataUpdated.getDashboardData());
        // Before React finishes loading the context is null, and sendEvent drops the event with
        // only an error log.
        sendEvent(getReactInstanceManager().getCurrentReactContext(), "orderDashboardUpdatedEvent", orderData);
    }

    /**
     * Send marketing messages from the MessageWorker to the react native app.
     * @param messageListUpdated Bundle of the format {messages: [{}, {}]}
     */
    @Subscribe
    public void messagesUpdatedEventHandler(MessageWorker.MessageListUpdated messageListUpdated) {
        ALog.info("Sending message data updated event to react");
        WritableMap messageData = Arguments.fromBundle(messageListUpdated.getMessageList());
        sendEvent(getReactInstanceManager().getCurrentReactContext(), "messagesUpdatedEvent", messageData);
    }


    /**
     * Send warning when device volume is below threshold from DeviceVolumeWorker to the react native app
     * @param volumeWarningEvent contains volumePercent and volumePercentThreshold
     */
    @Subscribe
    public void volumeBelowThresholdEventHandler(DeviceVolumeWorker.VolumeWarningEvent volumeWarningEvent) {
        ALog.info("Sending volume warning event to react");
        // build data struct
        WritableMap warningVolumeData = Arguments.createMap();
        warningVolumeData.putInt("volumePercent", volumeWarningEvent.getVolumePercent());
        warningVolumeData.putInt("volumePercentThreshold", volumeWarningEvent.getVolumePercentThreshold());

        // build event
        sendEvent(getReactInstanceManager().getCurrentReactContext(), "volumeWarningEvent", warningVolumeData);
        // emit metric
        DCMEvent dcmEvent = MetricEventGenerator.generateDCMEvent("VolumeWarning", "VolumeWarning", "VolumeWarning", "VolumeWarningSent");
        MetricService.getInstance(getApplicationContext()).emitCompoundMetric(dcmEvent, "VolumeWarningSent");
    }


    @Subscribe
    public void printFailureEventHandler(OrderPrintTask.PrintFailure printFailure) {
        ALog.info("Sending print failure event to react");
        sendEvent(getReactInstanceManager().getCurrentReactContext(), "printFailureEvent", null);
    }

    @Subscribe
    public void printSuccessEventHandler(OrderPrintTask.PrintSuccess printSuccess) {
        ALog.info("Sending print success event to react");
        sendEvent(getReactInstanceManager().getCurrentReactContext(), "printSuccessEvent", null);
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // Events arriving before React is ready are lost, not queued.
        if (reactContext == null) {
            ALog.error("got null react context");
        } else {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                String version = String.format("%s %s %s",
                        ApplicationInfoHelper.getApplicationVersionName(Reactivity.this),
                        ApplicationInfoHelper.getApplicationVersionCode(Reactivity.this),
                        ApplicationInfoHelper.getBundleVersion(Reactivity.this));
                Bundle bundle = new Bundle();
                bundle.putString("BASE_LAUNCH_URL", MarketplaceManager.INSTANCE.getRMWAEndpoint(Reactivity.this));
                bundle.putString("VERSION", version);
                // Always reports a non-debug build to the JS side, whatever the real build type.
                bundle.putBoolean("IS_DEBUG", false);
                return bundle;
            }
        };
    }

    private String getInitiatingFeatureIdentifier(){
        return getIntent().getStringExtra(BaseActivity.FEATURE_ID_EXTRA);
    }
}
