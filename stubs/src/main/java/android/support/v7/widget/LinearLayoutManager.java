// Stand-in for the Android support library's v7 LinearLayoutManager (not served by Maven Central).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /**
     * Unlike the support class, both arguments are ignored.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    /**
     * The first child whose bottom lies below the list's scroll position, or -1 when none.
     */
    public int findFirstVisibleItemPosition() {
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.getBottom() > recyclerView.getScrollY()) {
                return i;
            }
        }
        return -1;
    }
}
