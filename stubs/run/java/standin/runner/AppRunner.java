// The device and launcher for a run of the app (run support, not a test): it starts the stand-in
// server, points the app's own base-URL settings at it, launches the manifest's MAIN/LAUNCHER
// activity under Robolectric with the manifest's Application, and keeps the main looper going in
// real time while it runs the services, alarms and activities the app starts, as a device would.
// It prints each new screen's visible text, the activities started and the events sent to JS, and
// saves a PNG of each screen under target/runner/.
//
//   mvn -q test -Dtest=AppRunner -Drunner.args="--seconds 20 --tap accept_address@5s"
//
// Options: --seconds N (run time, default 20), --tap VIEW_ID@Ns (repeatable), --data FILE (server
// data, default stubs/data/server.json), --serial S (the device serial, default the data file's
// first device), --port N (default a free port).
package standin.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.ember.restaurant.merchant.util.DeviceID;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.facebook.react.bridge.ReactContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * Each 50 ms tick advances the main looper by the real time that has passed since the last tick,
 * then runs the started services, fires a due alarm, starts queued activities, performs due taps
 * and prints any change, in that order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private static final String DEVICE_ID_PREFS = "com.amazon.ember.restaurant.merchant.PREF_UNIQUE_ID";
    private final File outputDir = new File("target/runner");
    private final Map<String, Long> taps = new LinkedHashMap<>();
    private Application app;
    private ActivityController<? extends Activity> current;
    private String lastScreen = "";
    private int screenshots;
    private int printedEvents;

    @Test
    public void run() throws Exception {
        Map<String, String> options = parseOptions(System.getProperty("runner.args", ""));
        File dataFile = new File(options.getOrDefault("--data", StandInServer.DEFAULT_DATA_FILE));
        StandInServer server = new StandInServer(dataFile).start(Integer.parseInt(options.getOrDefault("--port", "0")));
        outputDir.mkdirs();
        app = RuntimeEnvironment.getApplication();
        ThreadSafeCookies.install();

        // The device's settings: the app's own base-URL overrides, and its serial.
        SharedPreferenceManager.setPreference(app, "override-emmas-base-url", server.getBaseUrl());
        SharedPreferenceManager.setPreference(app, "override-rmwa-base-url", server.getBaseUrl());
        String serial = options.containsKey("--serial") ? options.get("--serial")
                : new ObjectMapper().readTree(dataFile).path("devices").path(0).path("serial").asText(null);
        if (serial != null) {
            app.getSharedPreferences(DEVICE_ID_PREFS, Context.MODE_PRIVATE).edit().putString(DEVICE_ID_PREFS, serial).commit();
            Field cachedId = DeviceID.class.getDeclaredField("uniqueID");
            cachedId.setAccessible(true);
            cachedId.set(null, null);
        }
        System.out.println("[runner] server " + server.getBaseUrl() + ", device serial " + DeviceID.getUUId(app));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcherActivity = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        startActivity(launcher.setClassName(app, launcherActivity.activityInfo.name));

        long start = System.currentTimeMillis();
        long deadline = start + 1000L * Long.parseLong(options.getOrDefault("--seconds", "20"));
        long last = start;
        while (System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            runStartedServices();
            fireDueAlarms(now);
            startStartedActivities();
            tapDueViews(now - start);
            printScreen();
            printEvents();
        }
        System.out.println("[runner] metrics recorded: " + AndroidMetricsFactoryImpl.RECORDED.size());
        server.stop();
    }

    private void startActivity(Intent intent) throws ClassNotFoundException {
        System.out.println("[runner] activity started: " + intent.getComponent().getClassName() + " " + intent.getExtras());
        if (current != null) {
            if (current.get().isFinishing()) {
                current.pause().stop().destroy();
            } else {
                current.pause().stop();
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(activityClass, intent).setup();
    }

    private void startStartedActivities() throws ClassNotFoundException {
        // Robolectric hands back the latest started first; start them oldest first, so the latest ends on top
        Deque<Intent> started = new ArrayDeque<>();
        do {
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.push(intent);
            }
            for (Intent intent; (intent = started.poll()) != null; ) {
                startActivity(intent);
            }
        } while (shadowOf(app).peekNextStartedActivity() != null);
        if (current != null && current.get().isFinishing() && !current.get().isDestroyed()) {
            System.out.println("[runner] activity finished: " + current.get().getClass().getName());
            current.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
            System.out.println("[runner] service started: " + serviceClass.getName());
            if (IntentService.class.isAssignableFrom(serviceClass)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) serviceClass, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService((Class<? extends Service>) serviceClass, intent).create().startCommand(0, 1).destroy();
            }
        }
    }

    /**
     * Only the earliest scheduled alarm is checked, so at most one alarm fires per tick, unlike a
     * device, which delivers every alarm that has come due. Three alarms due at the same moment go
     * off on three successive ticks, about 150 ms apart.
     */
    private void fireDueAlarms(long now) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next != null && next.getTriggerAtMs() <= now) {
            alarms.fireAlarm(next);
        }
    }

    private void tapDueViews(long elapsed) {
        for (Map.Entry<String, Long> tap : new ArrayList<>(taps.entrySet())) {
            if (tap.getValue() <= elapsed && current != null) {
                taps.remove(tap.getKey());
                int id = app.getResources().getIdentifier(tap.getKey(), "id", app.getPackageName());
                View view = current.get().findViewById(id);
                System.out.println("[runner] tap " + tap.getKey() + (view != null && view.isShown() ? "" : " (not on screen)"));
                if (view != null && view.isShown()) {
                    view.performClick();
                }
            }
        }
    }

    private void printScreen() throws Exception {
        if (current == null || current.get().isDestroyed()) {
            return;
        }
        View root = current.get().getWindow().getDecorView();
        List<String> lines = new ArrayList<>();
        collectText(root, lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            lines.add("[dialog]");
            collectText(root, lines);
        }
        String screen = current.get().getClass().getSimpleName() + ":\n  " + String.join("\n  ", lines);
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            File png = new File(outputDir, String.format("screen-%02d.png", ++screenshots));
            saveScreenshot(root, png);
            System.out.println("[runner] screen (" + png + ") " + screen);
        }
    }

    private static void collectText(View view, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString().replace("\n", "\n  "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    private static void saveScreenshot(View root, File file) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void printEvents() {
        while (printedEvents < ReactContext.EMITTED_EVENTS.size()) {
            System.out.println("[runner] event to JS: " + ReactContext.EMITTED_EVENTS.get(printedEvents++));
        }
    }

    private Map<String, String> parseOptions(String args) {
        Map<String, String> options = new LinkedHashMap<>();
        String[] words = args.trim().isEmpty() ? new String[0] : args.trim().split("\\s+");
        for (int i = 0; i + 1 < words.length; i += 2) {
            if (words[i].equals("--tap")) {
                String[] tap = words[i + 1].split("@");
                taps.put(tap[0], (long) (1000 * Double.parseDouble(tap[1].replace("s", ""))));
            } else {
                options.put(words[i], words[i + 1]);
            }
        }
        return options;
    }
}
