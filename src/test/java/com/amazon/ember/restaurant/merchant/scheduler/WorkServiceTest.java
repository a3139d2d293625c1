package com.amazon.ember.restaurant.merchant.scheduler;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.ember.restaurant.merchant.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The workers are made once per process, with the first test's application: every test
        // points its application at the server.
        server = TestBackend.start();
    }

    @Test
    public void aPassRunsTheDueWorkersAndArmsTheAlarmForTheNextPass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.setDevice(serial(), "Active", "r1");
        while (shadowOf(app).getNextStartedService() != null) {
            // the start the app asked for
        }

        // Taken before the pass, so the measured delay is at least as long as the real one.
        long start = System.currentTimeMillis();
        runWorkPass();
        for (String path : new String[]{"/businesses/rest-manager/token/generate", "/businesses/rest-manager/dashboardOrders",
                "/businesses/rest-manager/messages/list", "/businesses/merchant-mobile/checkUpdate",
                "/businesses/merchant-mobile/jsBundle"}) {
            // The path is the failure message, naming which endpoint got no request.
            assertTrue(path, requestCount(server, path) > 0);
        }
        // The heartbeat is sent off the test thread, so its count is polled.
        waitFor("heartbeat", () -> requestCount(server, "/businesses/merchant-mobile/initiateRestaurantHeartbeat") == 1);
        // The service made the channel of its foreground notification itself.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("default"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - start;
        // The next pass should be about a minute away: an alarm at start plus 61200 ms passes,
        // while one at 59000 ms or 65000 ms fails.
        assertTrue("next pass in " + delay + " ms", delay >= 60000 && delay < 65000);
        // Firing the alarm and idling the looper deliver its pending intent, which starts
        // WorkService.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(WorkService.class.getName(), next.getComponent().getClassName());

        // The workers ran moments ago: the next pass finds none of them due.
        int requests = server.getRequests().size();
        runWorkPass();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.getRequests().size());
    }

    @Test
    public void aWorkerRunsFirstThenOnlyWhenDueOrForced() {
        // A one-element array lets the anonymous subclass increment the counter.
        final int[] runs = {0};
        Worker worker = new Worker("ordersRefreshMilliseconds", RuntimeEnvironment.getApplication()) {
            @Override
            protected Boolean doWork() {
                runs[0]++;
                return true;
            }
        };
        assertTrue(worker.call());
        // Called right after a run, the worker is not due, so it returns FALSE without calling
        // doWork.
        assertEquals(Boolean.FALSE, worker.call());
        worker.forceNextRun();
        assertTrue(worker.call());
        // Two runs: the first call and the forced one.
        assertEquals(2, runs[0]);
    }
}
