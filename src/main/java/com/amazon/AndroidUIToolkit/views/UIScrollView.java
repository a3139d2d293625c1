package com.amazon.AndroidUIToolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.amazon.AndroidUIToolkit.events.UIEvent;
import com.amazon.AndroidUIToolkit.events.UIEventCenter;
import com.amazon.AndroidUIToolkit.events.UIPresenter;
import com.amazon.AndroidUIToolkit.events.UIPresenterDelegate;
import com.amazon.AndroidUIToolkit.events.UIScrollEvent;
import com.amazon.AndroidUIToolkit.utils.ScrollingShovelerHelper;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Scroll view that decides in onInterceptTouchEvent whether it handles a touch itself or leaves it to its children.
 * First the superclass's implementation is asked for a suggested value. On a DOWN event, the child views affected by
 * the touch are collected through UIEventCenter and stored, because later MOVE events no longer carry that information.
 * On a MOVE event, the capture decision is recomputed whenever the suggestion changes. The event is captured only if
 * the scroller wants it and no child view is affected.
 */
public class UIScrollView extends ScrollView implements UIPresenter {
    public static final String TAG = UIScrollView.class.getSimpleName();

    // Fields to handle touch events and scrolling
    private boolean captureEvent = false;
    private boolean previousSuggestion = false;
    private ViewGroup rootView;
    private List<View> affectedViews;
    private UIPresenterDelegate uiPresenterDelegate;
    private final UIScrollEvent scrollEvent = new UIScrollEvent("onScroll", this);
    private ScrollingShovelerHelper scrollingShovelerHelper = new ScrollingShovelerHelper();

    protected final RecordTime recordTime = new RecordTime();

    public UIScrollView(Context context) {
        super(context);
    }

    public UIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper can veto interception before the superclass sees the event, so the
        // superclass's drag tracking only updates for events the helper lets through.
        boolean shouldHandle = scrollingShovelerHelper.shouldConsiderInterceptTouchEvent(ev);
        if(!shouldHandle) {
         return false;
        }
        // The superclass is always asked first, even on DOWN, so its drag state stays current for
        // later MOVE events.
        boolean scrollViewSuggestion = super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first child is cached once and reused for every later DOWN; it is assumed to
                // be a ViewGroup.
                if (rootView == null) {
                    rootView = (ViewGroup) this.getChildAt(0);
                }
                // Stored here because later MOVE events are judged against the views hit by the
                // DOWN event.
                affectedViews = UIEventCenter.getChildViewsAffectedByEvent(rootView, ev);
                captureEvent = shouldCaptureEvent(scrollViewSuggestion);
                previousSuggestion = scrollViewSuggestion;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Each gesture starts uncaptured, so a new DOWN recomputes the decision from
                // scratch.
                captureEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Recomputed only when the suggestion flips, so a capture decision holds for the
                // rest of the gesture until the superclass changes its mind.
                if (scrollViewSuggestion != previousSuggestion)
                    captureEvent = shouldCaptureEvent(scrollViewSuggestion);
                previousSuggestion = scrollViewSuggestion;
                break;
            default:
                break;
        }
        return captureEvent;
    }

    @Override
    public boolean handleUIEvent(UIEvent event) {
            // Without a delegate every event counts as handled.
            return uiPresenterDelegate == null || uiPresenterDelegate.onReceiveUIEvent(event);
    }

    @Override
    public void setPresenterDelegate(UIPresenterDelegate delegate) {
        uiPresenterDelegate = delegate;
    }

    /**
     * Captures the event only if the scroller suggests it and no child view is affected by the touch.
     */
    private boolean shouldCaptureEvent(boolean scrollViewSuggestion) {
        // Relies on a DOWN having set affectedViews before any MOVE reaches this method.
        return scrollViewSuggestion && affectedViews.size() == 0;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleScrollYEvent(ScrollYEvent scrollYEvent) {
        // Smooth scrolling is switched on for the whole view, not just this scroll.
        setSmoothScrollingEnabled(true);
        this.scrollTo(0, scrollYEvent.yOffset);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // One event object is reused for every scroll change, so a delegate that keeps it sees
        // later values overwrite it.
        scrollEvent.left = l;
        scrollEvent.top = t;
        scrollEvent.oldLeft = oldl;
        scrollEvent.oldTop = oldt;
        if (uiPresenterDelegate != null) {
            uiPresenterDelegate.onReceiveUIEvent(scrollEvent);
        }
    }
}
