/*
 * Checks what starting the application sets up: the instance accessor, the request queue, the
 * default uncaught-exception handler and a WorkService start. It also checks that a stored version
 * code different from the running app's makes the next onCreate delete a leftover index.bundle and
 * then store the current code, 188500.
 */
package com.amazon.ember.restaurant.merchant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.ember.restaurant.merchant.exception.DefaultExceptionHandler;
import com.amazon.ember.restaurant.merchant.http.RequestQueueInstance;
import com.amazon.ember.restaurant.merchant.scheduler.WorkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EmberRestaurantApplicationTest {

    @Test
    public void startRunsTheWholeInitChain() throws Exception {
        // Robolectric creates the application and runs onCreate once before the test body, so
        // these checks look at that first start.
        EmberRestaurantApplication app = (EmberRestaurantApplication) RuntimeEnvironment.getApplication();
        assertSame(app, EmberRestaurantApplication.getInstance());
        assertNotNull(RequestQueueInstance.getInstance());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WorkService.class.getName(), started.getComponent().getClassName());

        // A bundle left by another app version is removed on the next start.
        File bundle = new File(app.getFilesDir(), "index.bundle");
        new FileOutputStream(bundle).close();
        SharedPreferenceManager.setLongPreference(app, "last-run-app-version-code", 1L);
        app.onCreate();
        assertFalse(bundle.exists());
        assertEquals(188500L, SharedPreferenceManager.getLongPreference(app, "last-run-app-version-code", 0L));
    }
}
