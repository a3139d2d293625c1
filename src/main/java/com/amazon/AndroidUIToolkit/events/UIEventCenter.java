package com.amazon.AndroidUIToolkit.events;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.amazon.AndroidUIToolkit.utils.UXUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton responsible for collecting touch events and bouncing them to the correct component.
 */
public class UIEventCenter {
  /**
   * Created lazily without synchronization, so getInstance is meant for a single thread such as
   * the UI thread.
   */
  private static UIEventCenter instance = null;

  protected UIEventCenter() { }

  public static UIEventCenter getInstance() {
    if (instance == null) {
      instance = new UIEventCenter();
    }

    return instance;
  }

  /**
   * Find the root presenter for a view.  Climb the chain of parents until
   * one is found which is an instance of the {@link UIPresenter} interface.
   * @param view The view present in your presenter's view hierarchy to find for
   * @return The UIPresenter representing the root component for the view or null if not found
   */
  public UIPresenter findPresenter(View view) {
    // The search starts at the parent, so a view that is itself a UIPresenter is never returned
    // for itself; a null view or a view with no presenter ancestor gives null.
    UIPresenter presenter = null;
    View currentView = view;

    if (view != null) {
      // Stops at the first parent that is not a View, such as the view root.
      while (currentView.getParent() != null && currentView.getParent() instanceof  View) {
        currentView = (View)currentView.getParent();
        if (currentView instanceof UIPresenter) {
          presenter = (UIPresenter)currentView;
          break;
        }
      }
    }

    return presenter;
  }

  /**
   * Indicates whether or not a view contains a specific touch point
   *
   * @param view The view to investigate
   * @param event The motion event we're considering
   * @return True if the rectangle for this view contains the point represented
   * by the motion event
   */
  public boolean viewContainsTouchEvent(View view, MotionEvent event) {
    // Compares in screen coordinates, which is why the raw touch position is used rather than
    // view-relative x and y.
    Rect viewFrame = UXUtils.getScreenRectForView(view);
    return viewFrame.contains((int)event.getRawX(), (int)event.getRawY());
  }

  /**
   * Indicates whether the given view should capture touch events
   * @param view The view to consider
   * @return True if the view should capture touch events
   */
  public boolean viewShouldCaptureTouchEvent(View view) {

    // Responders, scroll views and list views claim touches; other views are only searched
    // through.
    return (view instanceof UIResponder || view instanceof  ScrollView || view instanceof AbsListView);
  }

  /**
   * Emit a UIEvent
   * @param event The event to emit
   */
  public static void emit(UIEvent event) {
    // Events whose hit target has no presenter ancestor are dropped silently.
    UIPresenter root = getInstance().findPresenter(event.getHitTarget());
    if (root != null) {
      root.handleUIEvent(event);
    }
  }

  private static class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private OnTouchUIEventEmitter mListener;

    public TapGestureListener(OnTouchUIEventEmitter listener) {
      this.mListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      // Claims the gesture, so the rest of a tap reaches the detector on a view that is not
      // clickable.
      return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // Emits on tap-up, then returns the default result so the detector behaves as usual.
      mListener.doEmit();
      return super.onSingleTapUp(e);
    }
  }

  /**
   * Convenience method for extracting all views from a given view hierarchy which are affected
   * by a given motion event
   * @param rootView The root view for the search
   * @param event The motion event
   * @return All of the views which contain the event
   */
  public static List<View> getChildViewsAffectedByEvent(View rootView, MotionEvent event) {
    // A null root gives an immutable empty list; otherwise the list is new and mutable.
    List<View> affectedViews;
    if (rootView == null) {
      affectedViews = Collections.emptyList();
    } else {
      affectedViews = new ArrayList<>();
      if (rootView instanceof ViewGroup) {
        ViewGroup rootGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
          View view = rootGroup.getChildAt(i);
          // Only children under the touch are searched, and a parent is added before its nested
          // matches, giving outermost-first order.
          if (UIEventCenter.getInstance().viewContainsTouchEvent(view, event)) {
            if (UIEventCenter.getInstance().viewShouldCaptureTouchEvent(view)) {
              affectedViews.add(view);
            }
            affectedViews.addAll(getChildViewsAffectedByEvent(view, event));
          }
        }
      }
    }
    return affectedViews;
  }

  /**
   * Convenience implementation of the OnTouchListener pattern which emits a UIEvent with a given
   * eventKey when a tap occurs on the attached view
   */
  public static class OnTouchUIEventEmitter implements View.OnTouchListener {
    private View targetView;
    private String eventKey;
    private GestureDetector gestureDetector;

    public OnTouchUIEventEmitter(Context context, String eventKey) {
      this.eventKey = eventKey;
      gestureDetector = new GestureDetector(context, new TapGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Remembers the touched view so a later tap emits with it as hit target.
      targetView = v;
      return gestureDetector.onTouchEvent(event);
    }

    public void doEmit() {
      // Uses the two-argument constructor, so the event key is parsed from the stored key and no
      // extras are set.
      UIEventCenter.emit(new UIEvent(eventKey, targetView));
    }
  }
}
