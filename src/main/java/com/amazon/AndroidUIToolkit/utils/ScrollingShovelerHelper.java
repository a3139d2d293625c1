package com.amazon.AndroidUIToolkit.utils;

import android.view.MotionEvent;

public class ScrollingShovelerHelper {
    private float swipeOrientationSlopeThreshold = 2.0F;

    // A move that is mostly horizontal (slope below the threshold) is not considered for interception
    public boolean shouldConsiderInterceptTouchEvent(MotionEvent ev) {
        boolean isSwipe = true;
        // Only a move is checked; every other action counts as a swipe.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (ev.getHistorySize() > 0) {
                // Compares the first pointer's current position with its oldest batched historical
                // sample.
                float dy = Math.abs(ev.getY(0) - ev.getHistoricalY(0));
                float dx = Math.abs(ev.getX(0) - ev.getHistoricalX(0));
                float slope;
                if (dx == 0.0F) {
                    // A move with no horizontal distance is treated as steepest, so it always
                    // passes the threshold.
                    slope = Integer.MAX_VALUE;
                } else {
                    slope = dy / dx;
                }

                // With a threshold of 2, a move of dx 10 and dy 15 has slope 1.5 and is not
                // treated as a swipe.
                if (slope < this.swipeOrientationSlopeThreshold) {
                    isSwipe = false;
                }
            }
        }

        return isSwipe;
    }
}
