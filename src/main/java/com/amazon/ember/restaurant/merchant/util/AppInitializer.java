package com.amazon.ember.restaurant.merchant.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.client.metrics.MetricsFactory;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.device.utils.OAuthHelper;
import com.amazon.ember.restaurant.merchant.configuration.ConfigurationManager;
import com.amazon.ember.restaurant.merchant.exception.DefaultExceptionHandler;
import com.amazon.ember.restaurant.merchant.http.RequestQueueInstance;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.metrics.DCMInitializer;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.amazon.ember.restaurant.merchant.receivers.ScreenChangeReceiver;
import com.amazon.ember.restaurant.merchant.scheduler.WorkExecutor;
import com.amazon.ember.restaurant.merchant.ui.GlobalFontOverride;

/**
 * One-time startup wiring. The method is synchronized, so two concurrent calls cannot interleave
 * the setup.
 */
public class AppInitializer {

    /**
     * This method is a repository for code that needs to run only once when the app is initially
     * launched.
     */
    public static synchronized void initializeApp(Context context) {

        // Initialize sounds
        SoundPlayer.initSoundPlayer(context);

        // Initialize common components
        RequestQueueInstance.init(context);

        // Initialize the application update warning
        AppUpdateUtil.init(context);

        // Initialize the config manager
        ConfigurationManager.getInstance(context);

        // Create the workers, so the token worker exists before any screen asks for a token
        WorkExecutor.getInstance(context);

        // Initialize the DCMEvent library
        DCMInitializer.init(context);

        // Initialize crash detection libraries
        initCrashRestart();
        // Crash detection uses the metrics factory, so it runs after DCM initialization.
        initCrashManager(context);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        ScreenChangeReceiver receiver = new ScreenChangeReceiver();
        // Screen on/off broadcasts must be registered in code at runtime; registering them in the
        // manifest does not work. This receiver is never unregistered.
        context.registerReceiver(receiver, filter);

        GlobalFontOverride.replaceDefaultFonts(context);
    }

    /**
     * Initialize crash handling
     **/
    private static void initCrashRestart() {
        // Uncaught exceptions are handled by DefaultExceptionHandler, which is given
        // LauncherActivity, replacing any handler set before.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(LauncherActivity.class));
    }

    /**
     * Initialize Crash Manager for detection and reporting of crashes
     **/
    private static void initCrashManager(Context context) {
        OAuthHelper oauthHelper = new EmptyOAuthHelper();
        MetricsFactory metricsFactory = MetricService.getMetricsFactory(context);
        CrashDetectionHelper.setUpCrashDetection(
                "DEVICE_TYPE_ID_PLACEHOLDER",
                DeviceID.getUUId(context),
                oauthHelper,
                metricsFactory,
                context
        );
    }

    private static final class EmptyOAuthHelper implements OAuthHelper {
        @Override
        public String getAccessToken() throws Exception {
            // Crash reports are set up with an empty access token.
            return "";
        }
    }
}
