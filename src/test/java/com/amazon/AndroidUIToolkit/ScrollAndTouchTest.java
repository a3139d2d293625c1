package com.amazon.AndroidUIToolkit;

import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.AndroidUIToolkit.events.UIEvent;
import com.amazon.AndroidUIToolkit.events.UIEventCenter;
import com.amazon.AndroidUIToolkit.events.UIScrollEvent;
import com.amazon.AndroidUIToolkit.views.ScrollYEvent;
import com.amazon.AndroidUIToolkit.views.UIScrollView;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.examples.ToolkitPageExample;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScrollAndTouchTest {

    /** Listens on the page's bus for the scroll positions the root component passes on. */
    public static class ScrollListener {
        /**
         * Scroll tops, in the order the bus delivered them.
         */
        final List<Integer> tops = new ArrayList<>();

        @Subscribe
        public void onScroll(UIScrollEvent event) {
            tops.add(event.top);
        }
    }

    /**
     * Depth-first search returning the first view of the given type, checking children before the
     * view itself.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    private static boolean touch(UIEventCenter.OnTouchUIEventEmitter emitter, View view, int action, long downTime) {
        // Touches at (5, 5) with no meta state. The shared down time ties the down and up events
        // into one tap.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 5, 5, 0);
        boolean handled = emitter.onTouch(view, event);
        // Events from obtain() come from a pool, so each is returned once it has been handled.
        event.recycle();
        return handled;
    }

    @Test
    public void thePagesScrollViewFollowsScrollRequestsReportsScrollsAndPassesOnTaps() throws Exception {
        StandInServer server = TestBackend.start();
        ToolkitRenderingTest.Host host = ToolkitRenderingTest.Host.open(server.getBaseUrl() + "/uitoolkit/home");
        // Waits for the bus, the scroll view and both texts, so the page is fully rendered before
        // it is scrolled.
        waitFor("rendered page", () -> host.bus != null && find(host.getWindow().getDecorView(), UIScrollView.class) != null
                && ToolkitPageExample.texts(host.getWindow().getDecorView()).size() == 2);
        UIScrollView scrollView = find(host.getWindow().getDecorView(), UIScrollView.class);
        ScrollListener listener = new ScrollListener();
        host.bus.registerEventBusSubscriber(listener);

        // A scroll request on the page's bus scrolls the view, and the root component reports the scroll on the bus.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 300, 10);
        ScrollYEvent request = new ScrollYEvent();
        request.yOffset = 8;
        host.bus.postEvent(request);
        assertEquals(8, scrollView.getScrollY());
        // One report, carrying the same 8 that was requested.
        assertEquals(List.of(8), listener.tops);

        // A tap on a view inside the page is emitted to the scroll view, its nearest presenter.
        View dish = find(scrollView, android.widget.TextView.class);
        List<UIEvent> received = new ArrayList<>();
        // Records each event the scroll view receives as presenter.
        scrollView.setPresenterDelegate(event -> received.add(event));
        UIEventCenter.OnTouchUIEventEmitter emitter = new UIEventCenter.OnTouchUIEventEmitter(host, "dish.tap");
        long downTime = SystemClock.uptimeMillis();
        // The text view is not clickable, so the emitter claims the touch for the rest of the tap to reach it.
        assertTrue(touch(emitter, dish, MotionEvent.ACTION_DOWN, downTime));
        // The same down time makes this up event finish the tap begun above.
        touch(emitter, dish, MotionEvent.ACTION_UP, downTime);
        assertEquals(1, received.size());
        assertEquals("dish.tap", received.get(0).eventKey);
        // The hit target is the touched text view, not the scroll view that received the event.
        assertEquals(dish, received.get(0).getHitTarget());
        // An event with parameters carries its key too.
        UIEventCenter.emit(new UIEvent("dish.tap", dish, Map.of("dish", "Idli")));
        // Index 1 relies on this event arriving after the tap's event.
        assertEquals("dish.tap", received.get(1).eventKey);
    }
}
