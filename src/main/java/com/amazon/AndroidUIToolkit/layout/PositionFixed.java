package com.amazon.AndroidUIToolkit.layout;

import android.graphics.Rect;
import android.view.View;

import com.amazon.AndroidUIToolkit.events.UIScrollEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * This interface should be implemented to allow a component to participate in the live
 * layout cycle.  Components which implement it will be allowed to place themselves
 * within the hierarchy, however their layout position
 * will be determined dynamically when a layout pass occurs.
 *
 * This interface is required for any component which wants to be treated as a fixed
 * position component.
 */
public interface PositionFixed {

    /**
     * Called when a layout pass is needed
     * @param siblings A list of {@link PositionFixed} objects which are all peers
     *                 of this one.  The object can use the peer list to compute its own
     *                 layout based on knowledge about its peers if it so desires
     */
    void onLayoutFixedComponents(List<PositionFixed> siblings);

    /**
     * Indicates that this object wants to have a spacer inserted into the live
     * view hierarchy to correctly display its location
     * @return True if a spacer view should be created to offset the fixed position component
     */
    boolean getWantsSpacerInLayout();

    /**
     * Tell the fixed position component which view it should use as an anchor
     * @param anchorView Anchor view which it should use for micro-layout
     */
    void setLayoutSpacerView(View anchorView);

    /**
     * Marked for Otto, so implementations receive scroll events once registered on the event bus.
     */
    @Subscribe
    void onScroll(UIScrollEvent scrollEvent);

    /**
     * Get the current rect in which the fixed position component lives.
     * @return Rectangle representing the components current layout
     */
    Rect getViewRect();
}
