// Stand-in for the Android support library's v7 RecyclerView (not served by Maven Central).
// A plain vertical list: one holder is created and bound per adapter item, without recycling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private LayoutManager layoutManager;
    private Adapter adapter;
    private int boundItems;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        for (OnItemTouchListener listener : touchListeners) {
            // Only interception is forwarded; onTouchEvent is never called here, whereas the
            // support library sends it the rest of a gesture that a listener intercepted.
            if (listener.onInterceptTouchEvent(this, event)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        boundItems = 0;
        requestLayout();
    }

    public void scrollToPosition(int position) {
        populate();
        if (position >= 0 && position < getChildCount()) {
            scrollTo(0, getChildAt(position).getTop());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings("unchecked")
    private void populate() {
        if (adapter == null) {
            return;
        }
        // Rows are bound once, in order, and only appended as the item count grows; unlike the
        // support library, bound rows are never rebound or recycled, so changed data shows only
        // after setAdapter.
        for (; boundItems < adapter.getItemCount(); boundItems++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(boundItems));
            if (holder != null) {
                adapter.onBindViewHolder(holder, boundItems);
                addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
