package com.amazon.AndroidUIToolkit.components;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ComponentException;
import com.amazon.AndroidUIToolkitContracts.components.ContainerRegistry;
import com.amazon.AndroidUIToolkitContracts.components.DataComponent;
import com.amazon.AndroidUIToolkitContracts.components.ViewContext;
import com.amazon.AndroidUIToolkitContracts.components.VisitorContext;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;

import java.io.IOException;

/**
 * Defines a component that is <i>repeating</i>, for each item in a collection of data, display some
 * meaningful chunk of components.
 */
public class Repeater extends DataComponent<LinearLayout, ArrayValue> {
    private Iterable<Component> dataBlockComponents;

    private final ContainerRegistry containerRegistry = new ContainerRegistry(this);

    @Override
    protected LinearLayout createViewInstance(ViewContext context, Bundle savedInstanceState, ViewGroup parentView) {
        // An existing vertical LinearLayout parent is reused so repeated items stack directly in
        // it; any other parent gets a new vertical LinearLayout.
        if (parentView instanceof LinearLayout && ((LinearLayout) parentView).getOrientation() == LinearLayout.VERTICAL) {
            return (LinearLayout) parentView;
        }
        LinearLayout layout = new LinearLayout(context.getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    public boolean visit(final VisitorContext visitor) {
        // Children are visited only if the superclass visit continues, and the result reports
        // whether the visitor was cancelled meanwhile.
        if (super.visit(visitor)) {
            containerRegistry.visit(visitor);
            return !visitor.isCancelled();
        } else {
            return false;
        }
    }

    @Override
    protected void prepareView(ViewContext context, LinearLayout viewGroup) throws ComponentException {
        super.prepareView(context, viewGroup);
    }


    /**
     * Called back when the watched data block has been populated with data. The components are
     * laid out directly when no data source is given, otherwise on the view context's executor.
     *
     * @param dataSource       data source name, may be null
     * @param context          view context for this component
     * @param view             view being updated
     * @param object       contains the value whose change caused the callback
     */
    @Override
    public void receivedData( String dataSource, ViewContext context, final LinearLayout view, final ArrayValue object) {
        // A null array is ignored, leaving any items already laid out in place.
        if (object != null){
            Runnable runnable = new LayoutRunnable(view, context, object);
            // With no data source the layout is built on the calling thread; otherwise it is
            // handed to the context's executor.
            if (dataSource == null){
                runnable.run();
            } else {
                context.execute(runnable);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Null until data has been received and parsed, so nothing is saved before then.
        if (dataBlockComponents != null) {
            for (Component component: dataBlockComponents) {
                component.onSaveInstanceState(savedInstanceState);
            }
        }
    }


    @Override
    public Component findByFullId(String fullId) {
        return containerRegistry.findByFullId(fullId);
    }


    /**
     * Static so it holds no reference to the Repeater; it replaces the views of the previous items
     * with the given ones.
     */
    private static class AddViewRunnable implements Runnable {
        private final LinearLayout view;
        private final Iterable<Component> previous;
        private final Iterable<Component> components;
        private final ErrorSink errorSink;

        public AddViewRunnable(final LinearLayout view, Iterable<Component> previous,
                               Iterable<Component> components, ErrorSink errorSink) {
            this.view = view;
            this.previous = previous;
            this.components = components;
            this.errorSink = errorSink;
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    for (Component c : previous) {
                        view.removeView(c.getView());
                    }
                }
                // Each item fills the width and takes its own height. An exception stops the loop,
                // so earlier items stay added and later ones are skipped.
                for (Component c : components) {
                    view.addView(c.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } catch (Exception e) {
                errorSink.raise(getClass(), e, ErrorCode.CREATING_LAYOUT);
            }
        }
    }

    /**
     * A runnable that creates the layout components programmatically then
     * adds it to the UI environment.
     */
    private class LayoutRunnable implements Runnable {
        private final LinearLayout view;
        private final ViewContext viewContext;
        private final ArrayValue contents;

        public LayoutRunnable(final LinearLayout view, final ViewContext viewContext,
                              final ArrayValue contents) {
            this.view = view;
            this.viewContext = viewContext;
            this.contents = contents;
        }

        public void run() {
            final ErrorSink errorSink = viewContext.getErrorSink();
            try {
                // Parsing registers the new components in containerRegistry, which is what
                // findByFullId and visit consult.
                Iterable<Component> previous = dataBlockComponents;
                dataBlockComponents = viewContext.parseDeferredLayout(contents, containerRegistry);
                Runnable runnable = new AddViewRunnable(view, previous, dataBlockComponents, errorSink);
                // Views are added on the UI thread, while parsing may have run on the executor
                // thread.
                viewContext.executeUI(runnable);
            } catch (IOException e) {
                errorSink.raise(getClass(), e, ErrorCode.CREATING_LAYOUT);
            } catch (ComponentException e) {
                errorSink.raise(getClass(), e, ErrorCode.CREATING_LAYOUT);
            }
        }
    }
}
