package com.amazon.AndroidUIToolkit.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.AndroidUIToolkit.device.DeviceHelper;
import com.amazon.AndroidUIToolkit.screenshots.ScreenshotUtil;
import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkit.threading.SingletonSimplePool;
import com.amazon.AndroidUIToolkit.utils.BundleHelper;
import com.amazon.AndroidUIToolkit.utils.UXUtils;
import com.amazon.AndroidUIToolkitContracts.navigation.BaseUriToUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkersAndUtilitiesTest {

    @Test
    public void workerThreadsAndThePoolRunTasksOffTheMainThread() throws Exception {
        // The result is discarded; the call only creates the toolkit singleton before any worker
        // is used.
        Toolkit.getInstance();
        // A CopyOnWriteArrayList is used because tasks on different threads may add names at the
        // same time.
        List<String> threads = new CopyOnWriteArrayList<>();
        // The count of 3 matches the three process calls below; await fails if any of them never
        // runs.
        CountDownLatch ran = new CountDownLatch(3);
        Runnable task = () -> {
            threads.add(Thread.currentThread().getName());
            ran.countDown();
        };
        RequestProcessorThread.get().process(task);
        LayoutProcessorThread.get().process(task);
        SingletonSimplePool.getInstance().process(task);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertFalse(threads.contains(Thread.currentThread().getName()));

        // A delayed request runs once its delay has passed.
        CountDownLatch delayed = new CountDownLatch(1);
        RequestProcessorThread.get().process(delayed::countDown, 500);
        // The 100 ms wait in real time must fail. The 500 ms delay passes only when the main
        // looper's clock is advanced by the full amount on the next line.
        assertFalse(delayed.await(100, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(delayed.await(5, TimeUnit.SECONDS));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSmallUtilitiesDoWhatTheirNamesSay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 360 comes straight from the w360dp qualifier in the test's Config.
        assertEquals(360f, DeviceHelper.getDisplayWidthDp(activity), 0);

        Bundle bundle = new Bundle();
        bundle.putString("Uri", "https://shop.local/menu");
        // A bundle is formatted as "key = value", and a null bundle gives the text "null".
        assertEquals("Uri = https://shop.local/menu", BundleHelper.toString(bundle));
        assertEquals("null", BundleHelper.toString(null));

        BaseUriToUrl uriToUrl = new BaseUriToUrl() {
            @Override
            protected String getHost() {
                return "shop.local/";
            }
        };
        assertEquals("https://shop.local/menu?day=1", uriToUrl.getUrl(Uri.parse("uit://menu?day=1")));
        assertEquals("https://shop.local/menu", uriToUrl.getUrl(Uri.parse("uit://menu")));

        // A view placed at a rectangle reports it back, also on screen and relative to a scrolled view.
        FrameLayout parent = new FrameLayout(activity);
        TextView view = new TextView(activity);
        view.setText("Masala Dosa");
        // The view starts with 0×0 layout params, so any size it reports comes from setViewRect.
        parent.addView(view, new FrameLayout.LayoutParams(0, 0));
        activity.setContentView(parent);
        UXUtils.setViewRect(view, 10, 20, 100, 50);
        shadowOf(Looper.getMainLooper()).idle();
        // The 100×50 size at top 20 gives a bottom of 20+50=70.
        assertEquals(new Rect(0, 20, 100, 70), UXUtils.getViewRect(view));
        Rect screen = UXUtils.getScreenRectForView(view);
        assertEquals(100, screen.width());
        parent.scrollTo(0, 5);
        // Scrolling the parent by 5 shifts the converted rectangle up: 20−5=15 and 70−5=65.
        assertEquals(new Rect(0, 15, 100, 65), UXUtils.convertRectToView(UXUtils.getViewRect(view), parent));
        view.setTranslationX(4);
        // The rectangle includes translation, so an X translation of 4 moves left from 0 to 4 and
        // right from 100 to 104.
        assertEquals(new Rect(4, 20, 104, 70), UXUtils.getViewRect(view));

        // A screenshot of the view is written to the external cache as a JPEG named after its page.
        ScreenshotUtil.takeScreenshot(activity, view, Uri.parse("https://shop.local/menu"));
        // The page URI's ":" and "/" characters become "_" in the name. The filter matches only
        // the prefix before "+" and the ".jpeg" suffix.
        File[] shots = activity.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("https__shop.local_menu+") && name.endsWith(".jpeg"));
        assertEquals(1, shots.length);
        // A non-empty file shows that image bytes were written, not just an empty file created.
        assertTrue(shots[0].length() > 0);
    }
}
