package com.amazon.AndroidUIToolkit.components.RecyclerContainer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Touch listener of the recycler container; it lets every touch through to the list.
 */
public class RecyclerContainerScrollManager implements RecyclerView.OnItemTouchListener {

    public RecyclerContainerScrollManager(Activity activity) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Returning false never claims a gesture, so onTouchEvent is never called and the
        // RecyclerView scrolls normally.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    /**
     * There is nothing to track, since this listener never intercepts.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
