package com.amazon.AndroidUIToolkit.components;

import android.os.Bundle;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.amazon.AndroidUIToolkit.R;
import com.amazon.AndroidUIToolkit.events.UIEvent;
import com.amazon.AndroidUIToolkit.events.UIPresenterDelegate;
import com.amazon.AndroidUIToolkit.events.UIScrollEvent;
import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.layout.PositionFixed;
import com.amazon.AndroidUIToolkitContracts.activities.SetActionBarTitle;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ContainerComponent;
import com.amazon.AndroidUIToolkitContracts.components.ViewContext;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.util.CompatibilityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the root container component of a toolkit layout.
 * <p>
 * Children are added to the root container, except position-fixed ones, which are moved
 * into the fragment's fixed component container once the root has been laid out.
 */
public class RootComponent extends ContainerComponent<ViewGroup> implements UIPresenterDelegate {
    protected LinearLayout rootComponentContainer;
    protected ViewContext viewContext;
    protected List<View> fixedViewsAwaitingLayout = new ArrayList<View>();
    protected List<View> fixedViewsInLayout = new ArrayList<View>();
    /**
     * Initial capacity 3 is only a sizing hint; more fixed components still fit.
     */
    protected List<PositionFixed> fixedComponents = new ArrayList<PositionFixed>(3);
    protected ViewGroup mPositionFixedComponentContainer, mUITRenderedViewContainer;

    @Override
    protected ViewGroup createViewInstance(ViewContext context, Bundle savedInstanceState,
                                           ViewGroup parentView) {
        this.viewContext = context;
        final LayoutInflater inflater = context.getActivity().getLayoutInflater();
        // Inflated with attachToRoot false; the caller places the returned view.
        rootComponentContainer = (LinearLayout) inflater.inflate(R.layout.root_component, parentView, false);
        IToolkitFragment mFragment = context.getFragment();
        mPositionFixedComponentContainer = (mFragment.getPositionFixedComponentContainer());
        mUITRenderedViewContainer = (mFragment.getUITRenderedViewContainer());

        // Wait for the root component to be laid out once, then place and lay out the fixed components.
        final ViewTreeObserver observer = rootComponentContainer.getViewTreeObserver();
        // Runs once: the listener removes itself after the first layout, so later layouts do not
        // move fixed views again.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                computeViewDimensions();
                CompatibilityUtils.removeOnGlobalLayoutListener(rootComponentContainer, this);
            }
        });

        // Set title for new Actionbar
        if (getTitle() != null) {
            setActivityTitle();
        }

        return rootComponentContainer;
    }

    @Override
    public boolean onReceiveUIEvent(UIEvent event) {
        // Scroll events are passed on to the view context and reported as handled; every other
        // event is left unhandled.
        if (event instanceof UIScrollEvent) {
            viewContext.postEvent(event);
            return true;
        }
        Logs.d(getClass(), "RootComponent received UIEvent, no presenters handled: " + event.toString());
        return false;
    }

    @Override
    protected void addChild(ViewGroup viewGroup, View child, Component component) {

        // Add to the sticky component list
        if (component instanceof PositionFixed) {
            // Every PositionFixed component is tracked for layout, whatever its position value.
            fixedComponents.add((PositionFixed)component);
        }

        // Fixed children are buffered here and only moved into the fragment's fixed container
        // after the root's first layout.
        if ("fixed".equals(component.getPosition())) {
            // add to fixed layout buffer (to be added to UI layout view)
            fixedViewsAwaitingLayout.add(child);
            if (component instanceof PositionFixed &&
                    ((PositionFixed)component).getWantsSpacerInLayout()) {
                // add a 0 height space in the main layout, to allow padding below fixed items
                Space spacer = new Space(viewContext.getActivity());
                // Zero height, full width; a PositionFixed component can use it to reserve space
                // below fixed items.
                spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                // Add the spacer directly to the root container.
                rootComponentContainer.addView(spacer);
                ((PositionFixed)component).setLayoutSpacerView(spacer);
            }

        } else {
            // this item should be added to UI layout view (order the same as the json stanza)
            rootComponentContainer.addView(child);
        }
    }

    /**
     * Called once the Root Component has been laid out: moves the buffered fixed views
     * into the fixed component container and lays out the fixed components.
     */
    private void computeViewDimensions() {
        // Replace the fixed views in the fixed container with the buffered ones
        if (mPositionFixedComponentContainer != null) {
            // Views from an earlier pass are removed first so a view is never added to the
            // container twice.
            for (View v : fixedViewsInLayout) {
                mPositionFixedComponentContainer.removeView(v);
            }
            fixedViewsInLayout.clear();
            for (View v : fixedViewsAwaitingLayout) {
                mPositionFixedComponentContainer.addView(v);
                fixedViewsInLayout.add(v);
            }
            // Clearing the buffer means a second call moves nothing new unless addChild ran in
            // between.
            fixedViewsAwaitingLayout.clear();
        }
        // Fixed components are laid out only when the fragment supplies a rendered view container.
        if (mUITRenderedViewContainer != null) {
            layoutFixedComponents();
        }
    }

    /*
     * Lets every position-fixed component lay itself out.
     */
    public void layoutFixedComponents() {
        if (fixedComponents != null && fixedComponents.size() > 0) {
            for (PositionFixed c : fixedComponents) {
                // Each component receives the whole list so it can position itself relative to the
                // others.
                c.onLayoutFixedComponents(fixedComponents);
            }
        }
    }

    protected void setActivityTitle() {
        // cast to access toolbar elements
        if (viewContext.getActivity() instanceof SetActionBarTitle) {
            final String setTitle = getTitle();
            // The title is captured here and applied on the UI thread.
            viewContext.executeUI(new Runnable() {
                public void run() {
                    ((SetActionBarTitle)viewContext.getActivity()).setActionBarTitle(setTitle);
                }
            });
        }
    }
}
